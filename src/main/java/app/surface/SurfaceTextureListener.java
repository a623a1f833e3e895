/*
 * Callbacks for a Surface's lifecycle: it becoming available, being destroyed with a boolean
 * result, changing size to a given width and height, and being updated.
 */
package app.surface;

import android.view.Surface;

public interface SurfaceTextureListener {
    void onSurfaceAvailable(Surface surface);

    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    void onSurfaceUpdated(Surface surface);
}
