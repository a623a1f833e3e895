/*
 * Mutable set of shape settings read through getters. PathBuilder uses the center, radius, points
 * and rotation, treating rotation as degrees. Fields that resetDefaults doesn't set start at
 * Java's zero or false, so points and radius must be set before a path is built.
 */
package shape;

import android.graphics.Color;

public class StarConfig {
    public float cornerRadius, centerX, centerY, innerRadius, radius, rotation;

    public int points, style, color;

    /**
     * These three have no setters in this class; apart from direct field writes, only
     * resetDefaults assigns them.
     */
    public float strokeWidth, offsetX, offsetY;

    public boolean dashed, enabled;


    public StarConfig() {
        super();

        resetDefaults();
    }

    /**
     * Sets stroke width 7.5, zero offsets and black, and touches no other field. It is final, so
     * the constructor's call cannot reach an override.
     */
    public final void resetDefaults() {
        strokeWidth = (float) 7.5;
        offsetX = 0f;
        offsetY = 0f;
        color = Color.BLACK;
    }

    /**
     * Disabling also restores those four defaults; enabling changes nothing else.
     */
    public void setEnabled(boolean value) {
        enabled = value;

        if (!value) {
            resetDefaults();
        }
    }


    public int getStyle() {
        return style;
    }


    public float getCornerRadius() {
        return cornerRadius;
    }


    public float getCenterX() {
        return centerX;
    }


    public float getCenterY() {
        return centerY;
    }


    public float getInnerRadius() {
        return innerRadius;
    }


    public float getRadius() {
        return radius;
    }


    public int getPoints() {
        return points;
    }


    public float getRotation() {
        return rotation;
    }


    public int getColor() {
        return color;
    }


    public float getStrokeWidth() {
        return strokeWidth;
    }


    public float getOffsetX() {
        return offsetX;
    }


    public float getOffsetY() {
        return offsetY;
    }


    public boolean isDashed() {
        return dashed;
    }


    public boolean isEnabled() {
        return enabled;
    }



    public void setStyle(int style) {
        this.style = style;
    }


    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }


    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }


    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }


    public void setRadius(float radius) {
        this.radius = radius;
    }



    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }


    public void setPoints(int points) {
        this.points = points;
    }


    public void setRotation(float rotation) {
        this.rotation = rotation;
    }


    public void setColor(int color) {
        this.color = color;
    }

}
