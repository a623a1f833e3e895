package com.telvifen.sdk.cubism.core;

public class CubismCanvasInfo {
    private final float[] originInPixels;
    private float pixelsPerUnit;
    private final float[] sizeInPixels;

    /**
     * Copies the first two values of each array, so later changes to the caller's arrays have no
     * effect; shorter arrays throw ArrayIndexOutOfBoundsException.
     */
    public CubismCanvasInfo(float[] size, float[] origin, float pixelsPerUnit) {
        float[] fArr = new float[2];
        this.sizeInPixels = fArr;
        float[] fArr2 = new float[2];
        this.originInPixels = fArr2;
        fArr[0] = size[0];
        fArr[1] = size[1];
        fArr2[0] = origin[0];
        fArr2[1] = origin[1];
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
