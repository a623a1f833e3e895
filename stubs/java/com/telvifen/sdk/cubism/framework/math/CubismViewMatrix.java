package com.telvifen.sdk.cubism.framework.math;

/**
 * Stand-in for the Live2D Cubism framework's view matrix (closed framework, renderer not rebuilt):
 * a CubismMatrix44 that also keeps the screen rectangle and scale limits.
 */
public class CubismViewMatrix extends CubismMatrix44 {
    private float screenLeft;
    private float screenRight;
    private float screenBottom;
    private float screenTop;
    private float maxLeft;
    private float maxRight;
    private float maxBottom;
    private float maxTop;
    private float maxScale;
    private float minScale;

    public CubismViewMatrix() {
    }

    public void setScreenRect(float left, float right, float bottom, float top) {
        screenLeft = left;
        screenRight = right;
        screenBottom = bottom;
        screenTop = top;
    }

    public void setMaxScreenRect(float left, float right, float bottom, float top) {
        maxLeft = left;
        maxRight = right;
        maxBottom = bottom;
        maxTop = top;
    }

    public void setMaxScale(float value) {
        maxScale = value;
    }

    public void setMinScale(float value) {
        minScale = value;
    }
}
