package com.telvifen.sdk.cubism.framework.rendering.android;

/**
 * Stand-in for the Live2D Cubism framework's off-screen GL surface (closed framework, renderer not
 * rebuilt): it only records its size; nothing is drawn.
 */
public class CubismOffscreenSurfaceAndroid {
    private final int[] colorBuffer = new int[1];
    private int width;
    private int height;
    private boolean valid;

    public void createOffscreenSurface(int width, int height, int[] colorBuffer) {
        this.width = width;
        this.height = height;
        this.valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public int[] getColorBuffer() {
        return colorBuffer;
    }

    public void beginDraw(int[] restoreFbo) {
    }

    public void endDraw() {
    }

    public void clear(float r, float g, float b, float a) {
    }
}
