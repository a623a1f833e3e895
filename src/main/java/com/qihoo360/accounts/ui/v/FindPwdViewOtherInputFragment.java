/*
 * Builds the first step of email-based password recovery, where the user types an address into an
 * icon field whose drop-down is sized once layout is measured. onCreateView inflates the layout
 * once and initViews sets up the title, the link to other recovery ways and the input handling
 * from the bundle. The presenter installs the other-ways and send-code actions, reads the address
 * through getEmail, and moves on to the captcha or verify page through showView after the
 * full-page flag has been chosen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.host.StringIds;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui.KeyboardUtils;

import account.ui2.EmailOtherWaysView;

import account.ui3.InputUtils;

import account.ui4.FullPageTitleBar;
import account.ui4.IconField;

import core.presenter.Action;

import com.qihoo360.accounts.ui.base.p.FindPwdOtherInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

/**
 * 找回密码，输入邮箱 Fragment
 */
@PresenterBinding(FindPwdOtherInputPresenter.class)
public class FindPwdViewOtherInputFragment extends AccountPageHost implements EmailOtherWaysView {
    private View mRootView;
    private IconField mEmailInputView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;
    private View mInputView;
    private QAccountEditText mQAccountEdit;
    /**
     * Same bundle that initViews receives; the title bar calls and the first-way check read this
     * field, so it is assigned before initViews runs.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads this bundle without a null check, so the host must pass one; later calls
        // reuse the cached tree and do not apply the new bundle to it.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.find_pwd_other_input_view, container, false);
            initViews(savedInstanceState);
        } else {
            // The cached root is detached from a previous container because Android will not add a
            // View that already has a parent.
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, savedInstanceState);

        // The subtitle string is loaded in both modes but shown only in full-page mode.
        String hintString = ResourceUtils.getString(mActivity, StringIds.find_pwd_email_subtitle);
        if (isFullPage) {
            titleBar.setTitleWithFallback(mArgsBundle, "", StringRes.find_pwd_title, true);
            titleBar.setSubtitleText(mArgsBundle, hintString);
        } else {
            titleBar.setTitleWithFallback(mArgsBundle, "", StringRes.find_pwd_title, false);
        }
        mEmailInputView = new IconField(this, mRootView);
        mEmailInputView.setIconBackground(DrawableRes.email_icon);
        mEmailInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.email_hint));
        mInputView = mRootView.findViewById(ViewIds.input_layout);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(ViewIds.account_edit);
        final View v = mRootView.findViewById(ViewIds.input_frame);
        // Size the drop-down to the input once the layout has been measured
        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // While the frame is still unmeasured its width is 0 and the listener stays
                // registered for the next pass. The width given to the drop-down comes from the
                // input layout, not from the frame that is checked. Removing the listener after
                // the first measured pass makes this run once, and returning true lets each frame
                // draw.
                int w = v.getMeasuredWidth();
                if (w == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(mInputView.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        mResetPwdBtn = (Button) mRootView.findViewById(ViewIds.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(ViewIds.other_ways_text);

        // The link stays visible only while the show flag is true and the first recovery way is
        // set to something other than mobile. Mobile is the default, so with no first way in the
        // bundle the link is hidden; with "pri_email_find_pwd" and no show flag it is shown.
        boolean isCloudConfig = savedInstanceState.getBoolean("qihoo_account_show_find_pwd", true);
        if (!isCloudConfig) {
            mOtherWaysTV.setVisibility(View.GONE);
        }

        if ("pri_mobile_find_pwd".equals(mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way",
                "pri_mobile_find_pwd"))) {
            mOtherWaysTV.setVisibility(View.GONE);
        }

        // Enter in the email field acts as a tap on the reset button and runs the send-code
        // callback.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailInputView);

        InputUtils.watchFields(mResetPwdBtn, mEmailInputView);

        // Tapping empty space closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        // The reset button is kept above the keyboard only when the page is not full screen.
        if (!isFullScreen()) {
            InputUtils.keepAboveKeyboard(this.getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }


    @Override
    public void setOtherWaysAction(final Action callback) {
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendEmailSmsListener(final Action callback) {
        // Each call replaces the button's earlier listener; a null callback leaves the button
        // doing nothing.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {

        // The captcha page never covers this one, and its full-page flag follows this page's
        // full-screen state.
        if (this.isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        this.showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Only the full-page flag is set before opening the verify view; the cover flag keeps
        // whatever value the bundle already had.
        if (this.isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        this.showView("qihoo_account_find_pwd_other", bundle);
    }

    @Override
    public String getEmail() {
        // Reads the field at call time, so the presenter gets the address as currently typed.
        return mEmailInputView.getText();
    }
}
