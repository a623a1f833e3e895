/*
 * Serializable holder for four integer edges: left, top, right and bottom.
 */
package ads;

import java.io.Serializable;

public class Region2 implements Serializable {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
