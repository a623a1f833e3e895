/*
 * Contract for turning a StarConfig into an Android graphics Path.
 */
package shape;

import android.graphics.Path;

public interface PathProvider {
    Path buildPath(StarConfig starConfig);
}
