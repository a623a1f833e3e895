package com.qihoo.wargame.uimodule.main.community.main;

import android.view.animation.Animation;

import app.tabs.ViewExtensionsKt;

import org.jetbrains.annotations.Nullable;

import app.route.Logger;

/**
 * After the slide-out, fillAfter leaves the view translated off-screen but still VISIBLE. Setting
 * it gone at the end stops it taking layout space and taps.
 */
public final class HideAnimationListener implements Animation.AnimationListener {
    public final UnReadAiMessageView view;

    @Override
    public void onAnimationStart(@Nullable Animation animation) {
    }

    @Override
    public void onAnimationEnd(@Nullable Animation animation) {
        Logger.logDebug("hideAction", "slideOutAnimation动画已经结束了----");
        ViewExtensionsKt.setGone(HideAnimationListener.this.view);
    }

    @Override
    public void onAnimationRepeat(@Nullable Animation animation) {
    }

    public HideAnimationListener(UnReadAiMessageView view) {
        this.view = view;
    }
}
