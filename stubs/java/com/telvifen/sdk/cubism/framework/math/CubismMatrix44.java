package com.telvifen.sdk.cubism.framework.math;

/**
 * Stand-in for the Live2D Cubism framework's 4x4 matrix (closed framework, renderer not rebuilt):
 * the scale and translation part that the app uses for touch coordinates.
 */
public class CubismMatrix44 {
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float translateX;
    protected float translateY;

    protected CubismMatrix44() {
    }

    public static CubismMatrix44 create() {
        return new CubismMatrix44();
    }

    public void loadIdentity() {
        scaleX = 1f;
        scaleY = 1f;
        translateX = 0f;
        translateY = 0f;
    }

    /** Multiplies the current scale (applied after this matrix's own transform). */
    public void scaleRelative(float x, float y) {
        scaleX *= x;
        scaleY *= y;
    }

    public void scale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /** Moves in the current scaled space. */
    public void translateRelative(float x, float y) {
        translateX += x * scaleX;
        translateY += y * scaleY;
    }

    public float transformX(float src) {
        return scaleX * src + translateX;
    }

    public float transformY(float src) {
        return scaleY * src + translateY;
    }

    public float invertTransformX(float src) {
        return (src - translateX) / scaleX;
    }

    public float invertTransformY(float src) {
        return (src - translateY) / scaleY;
    }
}
