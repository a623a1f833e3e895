/*
 * A floating container that the user drags around the screen and that treats a short tap as a
 * click. The constructor records the screen size minus the status bar, then posts an initial
 * placement at the left edge, halfway down. onTouch moves the view with layout() on each move and
 * keeps it inside the screen rectangle. On release it writes the final position into margins. When
 * the finger's horizontal travel is under 20 pixels, onTouch returns false, so dispatch falls
 * through to onTouchEvent, which notifies the listener.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 可拖动的自定义 ViewGroup
 */
public class DragViewLayout extends RelativeLayout implements View.OnTouchListener {

    public Context context;
    public int lastX;
    public int lastY;

    public int downX;
    public int upX;

    public ViewGroup.MarginLayoutParams marginParams;

    public int screenWidth;
    public int screenHeight;

    public boolean isDragging = false;//是否正在拖动
    public OnDragViewClickListener dragClickListener;

    /**
     * 点击 和 拖拽 的点击监听器接口
     */
    public interface OnDragViewClickListener {
        //点击事件
        void onDragClick();
    }

    public DragViewLayout(Context context) {
        this(context,null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Screen height minus the status bar is the lower limit used by the bottom clamp in
        // onTouch.
        screenHeight = dm.heightPixels - getStatusBarHeight(); //获取屏幕宽高
        initLayout();
    }

    public void initLayout(){
        setOnTouchListener(this);

        // Posted so it runs after the view is attached and has layout params; the cast needs the
        // parent to supply MarginLayoutParams.
        post(new Runnable() {//定义初始位置
            @Override
            public void run() {
                marginParams = (ViewGroup.MarginLayoutParams) getLayoutParams();//获取对应布局的MarginLayoutParams
                marginParams.topMargin = screenHeight/2;
                marginParams.leftMargin = 0;
                setLayoutParams(marginParams);
            }
        });

    }

    public int getStatusBarHeight() {//获取状态栏高度
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Zero when the platform has no such dimension, so nothing is subtracted.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // downX keeps the press position for the tap test on release, while lastX is
                // overwritten on each move.
                downX = lastX;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                if (left < 0) {//左边界
                    left = 0;
                    right = left + v.getWidth();
                }
                // Example: with screenWidth 1080 and a 200-pixel-wide view, a move to left 950
                // gives right 1150, so right becomes 1080 and left 880.
                if (right > screenWidth) {//右边界
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (top < 0) {//上边界
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (bottom > screenHeight) {//下边界
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }
                // layout() moves the view only until the next layout pass; the margins written on
                // release make the position stick.
                v.layout(left, top, right, bottom);
                lastX = (int) event.getRawX();//重新设置初始坐标
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:

                upX = (int) event.getRawX();//停止移动时的x坐标

                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.leftMargin = v.getLeft();
                params.topMargin = v.getTop();
                params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                setLayoutParams(params);
                //如果手指离开屏幕时，x方向位移小于20像素，判定为点击
                if (Math.abs(downX - upX) < 20) {
                    performClick();
                    // Returning false lets dispatch continue to onTouchEvent, which calls the
                    // listener; e.g. down at 300 and up at 315 is 15 pixels, so it counts as a
                    // tap.
                    return false;
                }
                break;
        }
        return true;
    }

    //点击时通知监听器
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only when onTouch returns false, and onTouch does that only on a short-travel
        // release.
        if (dragClickListener != null) {
            dragClickListener.onDragClick();
        }
        return super.onTouchEvent(event);
    }

    public void setOnDragViewClickListener(OnDragViewClickListener listener) {
        dragClickListener = listener;
    }
}
