/*
 * Holds a canvas's size and origin in pixels plus its pixels-per-unit scale, copying the first two
 * entries of each input array into private two-element arrays.
 */
package com.telvifen.sdk.cubism.core;

public class CubismCanvasInfo {
    private final float[] originInPixels;
    private float pixelsPerUnit;
    private final float[] sizeInPixels;

    /**
     * Throws if size or origin has fewer than two entries; any further entries are ignored.
     */
    public CubismCanvasInfo(float[] size, float[] origin, float pixelsPerUnit) {
        float[] sizeInPixels = new float[2];
        this.sizeInPixels = sizeInPixels;
        float[] originInPixels = new float[2];
        this.originInPixels = originInPixels;
        sizeInPixels[0] = size[0];
        sizeInPixels[1] = size[1];
        originInPixels[0] = origin[0];
        originInPixels[1] = origin[1];
        this.pixelsPerUnit = pixelsPerUnit;
    }

    public float[] getOriginInPixels() {
        return this.originInPixels;
    }

    public float getPixelsPerUnit() {
        return this.pixelsPerUnit;
    }

    public float[] getSizeInPixels() {
        return this.sizeInPixels;
    }
}
