/*
 * Wraps BottomSheetBehavior with two switches over touch handling. When touchEnabled is false,
 * interception, touch handling and nested scrolls are all refused. Otherwise, on each ACTION_DOWN
 * the optional TouchInterceptor decides whether the sheet may handle the gesture. That answer is
 * stored in interceptAllowed and holds for the rest of the gesture, whose events reach the base
 * behavior only if it was allowed.
 */
package com.qihoo.wargame.widget.bottomsheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class QMUIBottomSheetBehavior<V extends ViewGroup> extends BottomSheetBehavior<V> {
    public TouchInterceptor touchInterceptor;
    public boolean touchEnabled = true;
    /**
     * Only rewritten on ACTION_DOWN, so later move and up events of a gesture follow the decision
     * made at its start; a null touchInterceptor counts as allowed.
     */
    public boolean interceptAllowed = true;


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            interceptAllowed=touchInterceptor==null||touchInterceptor.shouldIntercept(parent,child,ev);
        }
        if (!interceptAllowed) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        if (!touchEnabled) {
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // This shares interceptAllowed with onInterceptTouchEvent, so a decision made on ACTION_DOWN in either method
        // applies to both.
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            interceptAllowed=touchInterceptor==null||touchInterceptor.shouldIntercept(parent,child,event);
        }
        if (!interceptAllowed) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }

    public interface TouchInterceptor {
        /**
         * @return 返回true表示允许拦截事件，返回false不允许拦截事件，将事件传递给child去处理
         */
        boolean shouldIntercept(CoordinatorLayout coordinatorLayout, View child, MotionEvent event);
    }
}
