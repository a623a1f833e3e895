/*
 * Hosts a WebView page for the bound WebViewPresenter, which drives it through the WebPageView
 * callbacks. onCreateView switches the window to resize for the keyboard, reuses or inflates the
 * root, and rebuilds the title bar from the args title on every call. The presenter reports page
 * start, page finish and title changes, which show or hide the title bar's sub view and update its
 * text. onPageDestroyed switches the window to pan mode.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.ViewIds;

import account.ui2.WebPageView;
import account.ui4.BaseTitleBar;

import com.qihoo360.accounts.ui.base.p.WebViewPresenter;

/**
 * 网页显示View
 */
@PresenterBinding(WebViewPresenter.class)
public class WebViewFragment extends AccountPageHost implements WebPageView {

    private View mRootView;

    private BaseTitleBar mTitleBar;

    private String mTitle;

    private void initView(Bundle args) {
        // The option control leaves the page through the activity's back handling, just as
        // backView does.
        mRootView.findViewById(ViewIds.optionOneId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mTitleBar = new BaseTitleBar(this, mRootView, args);
        mTitleBar.setTitleText(mTitle);
        // The sub view is visible from creation until the first onPageFinished.
        mTitleBar.showSubView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Failures to set the soft input mode are ignored, so the page still opens.
        try {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
        }
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.webViewLayout, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // 得到title
        mTitle = args.getString("title");
        // 初始化视图
        initView(args);
        // 返回
        return mRootView;
    }

    @Override
    public void backView() {
        mActivity.onBackPressed();
    }

    /**
     * Looked up on each call, so it works only after onCreateView has produced the root.
     */
    @Override
    public WebView getWebView() {
        return (WebView) mRootView.findViewById(ViewIds.webViewId);
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void onPageDestroyed() {
        try {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageFinished() {
        mTitleBar.hideSubView();
    }

    @Override
    public void onPageStarted() {
        mTitleBar.showSubView();
    }

    @Override
    public void onUpdateTitle(String title) {
        mTitleBar.setTitleText(title);
    }

}
