/*
 * Shows the page that verifies a security email with a code, implementing VerifyEmailView for the
 * bound VerifySecWayEmailPresenter. onCreateView inflates and initialises the layout once, and
 * afterwards only detaches and returns the cached root. The presenter fills in the email and tip
 * texts, attaches the next and send actions, and reads the entered code through getSmsCode. These
 * calls must come after onCreateView has assigned the views.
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
import app.ui.inflate.ResourceUtils;

import account.ui2.VerifyEmailView;
import account.ui3.InputUtils;
import account.ui4.BaseTitleBar;
import account.ui4.CountdownPanel;

import com.qihoo360.accounts.ui.base.p.VerifySecWayEmailPresenter;

import core.presenter.Action;

@PresenterBinding(VerifySecWayEmailPresenter.class)
public class VerifySecWayEmailFragment extends AccountPageHost implements VerifyEmailView {

    private View mRootView;

    private TextView mTipsTV;

    private TextView mEmailTV;

    private CountdownPanel mEmailCodeInputView;

    private Button mNextBtn;

    private void initViews(Bundle args) {
        BaseTitleBar titleBar = new BaseTitleBar(this, mRootView, args);
        titleBar.setTitleRes(StringRes.verifyEmailTitle);
        mTipsTV = (TextView) mRootView.findViewById(ViewIds.tipsTextId);
        mEmailTV = (TextView) mRootView.findViewById(ViewIds.emailTextId);
        mEmailCodeInputView = new CountdownPanel(this, mRootView, null);
        mEmailCodeInputView.setInputHint(ResourceUtils.getString(mActivity, StringRes.codeHint));
        mNextBtn = (Button) mRootView.findViewById(ViewIds.nextButtonId);
        // Pressing the enter key in the code field clicks the next button. That runs whatever
        // action setNextActoin installed, or nothing if none was set.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {

            @Override
            public void execute() {
                mNextBtn.performClick();
            }
        }, mEmailCodeInputView);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Only the first call inflates and runs initViews. A cached root is detached from any old
        // parent so it can be attached to the new container, because a view can have only one
        // parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.verifyEmailLayout, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Returns the code typed into the email code field.
     */
    @Override
    public String getSmsCode() {
        return mEmailCodeInputView.getText();
    }

    /**
     * Each call replaces the listener; a null action makes the button do nothing.
     */
    @Override
    public void setNextActoin(final Action nextAction) {
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nextAction != null) {
                    nextAction.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(Action sendAction) {
        mEmailCodeInputView.setClickCallback(sendAction);
    }

    @Override
    public void setVerifyEmail(String email) {
        mEmailTV.setText(email);
    }

    @Override
    public void setVerifyEmailTips(String tips) {
        mTipsTV.setText(tips);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailCodeInputView.onShow();
    }
}
