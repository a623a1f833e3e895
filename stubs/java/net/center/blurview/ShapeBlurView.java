package net.center.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the unserved ShapeBlurView library: a view that lies over the content behind it.
 * It blurs nothing; it draws a translucent white wash, so what lies under it is dimmed.
 */
public class ShapeBlurView extends View {
    private static final int OVERLAY = Color.argb(0x99, 0xFF, 0xFF, 0xFF);

    public ShapeBlurView(Context context) {
        super(context);
    }

    public ShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY);
    }
}
