/*
 * A FrameLayout whose children can be cut off from touch input by a flag.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BaseTouchFrameLayout extends FrameLayout {

    /**
     * When false, onInterceptTouchEvent claims every event, so events go to this layout's own
     * onTouchEvent and children receive none. Defaults to true.
     */
    public boolean enableTouch = true;

    public BaseTouchFrameLayout(Context context) {
        super(context);
    }

    public BaseTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Intercepts every touch event while touch is disabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableTouch) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * The public field and this setter change the same value, which is checked on each intercepted
     * event.
     */
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }
}
