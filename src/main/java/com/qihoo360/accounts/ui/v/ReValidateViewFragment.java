/*
 * Shows a page for re-verifying an account through a secure phone number or a login email, each
 * displayed masked as a clickable row. onCreateView inflates the layout once, and initViews reads
 * both values from the arguments and chooses which rows appear. getPhoneNumber and getEmail return
 * the raw values. The remaining interface methods attach click actions to the rows and open the
 * SMS, email or captcha verification pages.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.ClickThrottle;
import account.ui.MaskUtils;
import account.ui2.RevalidateView;
import account.ui4.FullPageTitleBar;

import com.qihoo360.accounts.ui.base.p.RevalidatePresenter;

import core.presenter.Action;

@PresenterBinding(RevalidatePresenter.class)
public class ReValidateViewFragment extends AccountPageHost implements RevalidateView {
    private View mRootView;
    /**
     * Holds the same bundle onCreateView receives; it is stored before initViews runs, so the
     * title calls there see the current arguments.
     */
    private Bundle mArgsBundle;
    private String mLoginEmail;
    private String mSecMobile;

    private void initViews(Bundle args) {
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, args);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });
        // getString with a default yields an empty string when the key is absent or mapped to
        // null, so these fields are never null after initViews, and the emptiness checks below
        // decide which rows appear.
        mSecMobile = args.getString("qihoo_account_revalidate_phone", "");
        mLoginEmail = args.getString("qihoo_account_revalidate_email", "");
        // In full-screen mode the tips text moves into the title bar's subtitle and the inline
        // tips view is hidden; otherwise the title bar gets no subtitle and the inline tips are
        // filled in.
        if (isFullScreen()) {
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_revalidate_page_title", StringRes.revalidate_title, true);
            titleBar.setFullPageSubtitle(mArgsBundle, "qihoo_account_revalidate_page_title", StringRes.revalidate_tips);
            mRootView.findViewById(ViewIds.revalidate_tips).setVisibility(View.GONE);
        } else {
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_revalidate_page_title", StringRes.revalidate_title, false);
            mRootView.findViewById(ViewIds.revalidate_tips).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(ViewIds.revalidate_tips)).setText(ResourceUtils.getString(getAppViewActivity(), StringRes.revalidate_tips));
        }
        // Both rows start hidden and each is shown only for a non-empty value; for example, a
        // phone with an empty email shows just the phone row, reading the phone prefix, a space,
        // then the masked number.
        mRootView.findViewById(ViewIds.revalidate_phone_layout).setVisibility(View.GONE);
        mRootView.findViewById(ViewIds.revalidate_email_layout).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mSecMobile)) {
            StringBuffer sb = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.revalidate_phone_prefix));
            sb.append(" ").append(MaskUtils.maskPhone(mSecMobile));
            ((TextView)mRootView.findViewById(ViewIds.revalidate_phone_text)).setText(sb);
            mRootView.findViewById(ViewIds.revalidate_phone_layout).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mLoginEmail)) {
            StringBuffer sb = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), StringRes.revalidate_email_prefix));
            sb.append(" ").append(MaskUtils.maskEmail(mLoginEmail));
            ((TextView)mRootView.findViewById(ViewIds.revalidate_email_text)).setText(sb);
            mRootView.findViewById(ViewIds.revalidate_email_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        // The root is built and initialised only once; later calls reuse it and skip initViews, so
        // new arguments only replace mArgsBundle. A view can have only one parent, so the reused
        // root is detached from its old parent first.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.view_revalidate, container, false);
            initViews(args);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup)p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        if (isFullScreen()) {
            // Both branches clear be_cover, and only the full-page flag follows isFullScreen; the
            // caller's bundle is changed in place before being passed on.
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    @Override
    public void showEMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        }else{
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_ems_verify_view", args);
    }

    @Override
    public void showSMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        }else{
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", args);
    }

    @Override
    public String getEmail() {
        // Returns the unmasked value read in initViews, or null if onCreateView has not run yet.
        return mLoginEmail;
    }

    @Override
    public String getPhoneNumber() {
        return mSecMobile;
    }

    @Override
    public void setEmailRevalidateListener(final Action action) {
        // Requires onCreateView to have run, since mRootView is dereferenced; clicks that
        // ClickThrottle reports as rapid are dropped without calling the action.
        mRootView.findViewById(ViewIds.revalidate_email_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                action.call();
            }
        });
    }

    @Override
    public void setPhoneRevalidateListener(final Action action) {
        mRootView.findViewById(ViewIds.revalidate_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                action.call();
            }
        });
    }
}
