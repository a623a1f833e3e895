package app.render;

/**
 * Stand-in for the Live2D renderer's model frame (renderer not rebuilt): the id of the surface the
 * model is drawn into, and its release.
 */
public class BindAccountRequest implements AutoCloseable {
    private int surfaceId;

    public int getSurfaceId() {
        return surfaceId;
    }

    @Override
    public void close() {
        surfaceId = 0;
    }
}
