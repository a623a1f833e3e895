package app.render;

/**
 * Stand-in for the Live2D renderer's sprite (renderer not rebuilt): it keeps its bounds and colour;
 * nothing is drawn.
 */
public class DialogUtils {
    private float x;
    private float y;
    private float width;
    private float height;
    private final int textureId;
    private final float[] color = new float[4];

    public DialogUtils(float x, float y, float width, float height, int textureId, int programId) {
        this.textureId = textureId;
        setBounds(x, y, width, height);
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void draw(int textureId, float[] uvVertex) {
    }
}
