/*
 * Stand-in for ShadowLayout (com.lihang:ShadowLayout), which no registry here serves. A frame
 * that casts a shadow around its content, with only the members the app calls: the shadow colour
 * is set on the view's outline shadow.
 */
package com.lihang;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private int shadowColor;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOutlineAmbientShadowColor(color);
            setOutlineSpotShadowColor(color);
        }
    }

    public int getShadowColor() {
        return shadowColor;
    }
}
