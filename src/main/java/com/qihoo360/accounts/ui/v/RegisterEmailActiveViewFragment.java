/*
 * Shows an email-activation page with the address and an activate button; setEmail fills in the
 * address and setActiveAction supplies the button's click action. The layout is inflated and wired
 * once, then reused.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import account.ui2.ActivateEmailView;
import account.ui3.InputUtils;
import account.ui4.BaseTitleBar;

import com.qihoo360.accounts.ui.base.p.RegisterEmailActivePresenter;

import core.presenter.Action;

@PresenterBinding(RegisterEmailActivePresenter.class)
public class RegisterEmailActiveViewFragment extends AccountPageHost implements ActivateEmailView {
    private View mRootView;
    private TextView mEmailTV;
    private Button mActiveBtn;

    private void initViews(Bundle args) {
        BaseTitleBar titleBar = new BaseTitleBar(this, mRootView, args);
        titleBar.setTitleRes(StringRes.register_email_active_title);
        mEmailTV = (TextView) mRootView.findViewById(ViewIds.active_email_text);
        mActiveBtn = (Button) mRootView.findViewById(ViewIds.active_email_btn);
        // Pressing the enter key clicks the activate button, so it runs whatever listener
        // setActiveAction last installed.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mActiveBtn.performClick();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Reused roots skip initViews and are detached from any previous parent, since a view can
        // belong to only one.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.view_register_email_active, container, false);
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
    public void setEmail(String email) {
        // Both setters dereference views looked up in initViews, so they must be called after
        // onCreateView.
        mEmailTV.setText(email);
    }

    @Override
    public void setActiveAction(final Action action) {
        mActiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action leaves the button doing nothing on click.
                if (action != null) {
                    action.call();
                }
            }
        });
    }
}
