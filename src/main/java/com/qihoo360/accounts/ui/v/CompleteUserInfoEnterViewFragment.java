/*
 * Shows the choice page for completing account info, with an email button, a phone button and a
 * skip button, and hands each click to an action the bound presenter supplies. onCreateView
 * inflates the layout once, and initViews sets the title, adds a subtitle only in full-page mode
 * and looks up the three buttons. Each setter wraps a presenter Action in a click listener, so the
 * setters need onCreateView to have run first.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui2.CompleteInfoView;
import account.ui4.BaseTitleBar;
import account.ui4.FullPageTitleBar;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEnterPresenter;

import core.presenter.Action;

@PresenterBinding(CompleteUserInfoEnterPresenter.class)
public class CompleteUserInfoEnterViewFragment extends AccountPageHost implements CompleteInfoView {
    private View mRootView;

    private BaseTitleBar mTitleBar;

    private View mcompleteEmailBtn;
    private View mcompletePhoneBtn;

    /**
     * Holds the arguments bundle from the first inflation.
     */
    private Bundle mBundle;

    private View mJumpView;

    private void initViews(Bundle args) {
        mBundle = args;
        // Full-page mode adds a localized subtitle under the title; otherwise only the title is
        // set, and the boolean passed to setTitleWithFallback follows the same flag.
        boolean isFPage = args.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar tb = new FullPageTitleBar(this, mRootView, args);
        if (isFPage) {
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_INFO_TITLE, true);
            tb.setSubtitleText(args, ResourceUtils.getString(mActivity, StringRes.COMPLETE_INFO_SUBTITLE));
        } else {
            tb.setTitleWithFallback(args, "", StringRes.COMPLETE_INFO_TITLE, false);
        }
        mcompletePhoneBtn = mRootView.findViewById(ViewIds.COMPLETE_PHONE_BUTTON);
        mcompleteEmailBtn = mRootView.findViewById(ViewIds.COMPLETE_EMAIL_BUTTON);
        mJumpView = mRootView.findViewById(ViewIds.JUMP_BUTTON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.COMPLETE_USER_INFO_ENTER, container, false);

            // initViews runs only on the first inflation, and the bundle given here supplies the
            // page arguments.
            initViews(savedInstanceState);
        } else {
            // A reused root is detached from its former container so the caller can attach it
            // again without Android rejecting a view that already has a parent.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setJumpClickListener(final Action listener) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call();
            }
        });
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        // Takes a View visibility constant such as View.GONE, which lets the presenter hide the
        // skip button.
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setCompleteEmailListener(final Action listener) {
        mcompleteEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call();
            }
        });
    }

    @Override
    public void setCompletePhoneListener(final Action listener) {
        mcompletePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call();
            }
        });
    }
}
