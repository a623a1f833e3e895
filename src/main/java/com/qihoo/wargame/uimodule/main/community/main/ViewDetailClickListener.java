package com.qihoo.wargame.uimodule.main.community.main;

import android.view.View;

import app.tabs.ViewExtensionsKt;

import app.upload.ApiConfig;

import app.router.AppRouter;

import app.route.AppUtils;

import app.view.ThrottledClickListener;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the post detail page in a full-screen web view and hides the message view.
 */
public final class ViewDetailClickListener extends ThrottledClickListener {
    public final String postId;
    public final UnReadAiMessageView view;

    @Override
    public void onThrottledClick(@Nullable View clicked) {
        String url = ApiConfig.COMMUNITY_POST_DETAIL;
        // String.replace swaps every occurrence. A null post id becomes empty, and "YYY" is always
        // blanked.
        url = url.replace("XXX", this.postId == null ? "" : this.postId);
        url = url.replace("YYY", "");
        url = AppUtils.decodeUrl(url);
        AppRouter.openFullScreenWebView(view.getContext(), url);
        // Clears any running slide so the view is not left mid-animation before it goes away.
        view.clearAnimation();
        ViewExtensionsKt.setGone(view);
    }

    public ViewDetailClickListener(String postId, UnReadAiMessageView view) {
        this.postId = postId;
        this.view = view;
    }
}
