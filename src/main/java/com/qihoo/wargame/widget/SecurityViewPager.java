/*
 * Wraps ViewPager's touch interception and dispatch in try/catch blocks. Any Throwable raised by
 * the superclass is logged as a warning under the SecurityViewPager tag, and the event is treated
 * as unhandled instead of propagating.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.LinkedHashMap;
import java.util.Map;

import app.route.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 安全版ViewPager
 */
public final class SecurityViewPager extends ViewPager {
    @NotNull
    public Map<Integer, View> viewCache;

    /**
     * Shared instance of an empty companion. Companion has no state or members beyond its two
     * constructors.
     */
    @NotNull
    public static final SecurityViewPager.Companion companion = new SecurityViewPager.Companion((DefaultConstructorMarker)null);

    public SecurityViewPager(@NotNull Context context) {
        super(context);

        this.viewCache = new LinkedHashMap();
    }

    public SecurityViewPager(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.viewCache = new LinkedHashMap();
    }

    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent event) {
        // Catches Throwable, so Errors are caught as well as exceptions. Returning false means the
        // pager does not take over the gesture.
        try {
            return super.onInterceptTouchEvent(event);

        } catch (Throwable throwable) {
            Logger.logWarning("SecurityViewPager", "onInterceptTouchEvent error:" + throwable);
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);

        } catch (Throwable throwable) {
            // Returning false tells the parent this event was not handled, so the failing gesture
            // is dropped rather than crashing.
            Logger.logWarning("SecurityViewPager", "dispatchTouchEvent error:" + throwable);
            return false;
        }
    }

    /**
     * 自定义ViewPager伴生对象
     */
    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) { this(); }
    }
}
