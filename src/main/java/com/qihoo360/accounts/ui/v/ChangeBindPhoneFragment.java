/*
 * Adapts the shared change-bind-phone page to the step that confirms the current number. It shows
 * the masked number, hides the phone field's touch area and makes enter in the captcha or SMS
 * field click confirm. nextPageAction opens the new-number page with the bundle received in
 * initViews.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import app.host.PresenterBinding;

import account.ui3.InputUtils;

import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;

@PresenterBinding(BaseChangeBindPhonePresenter.class)
public class ChangeBindPhoneFragment extends BaseChangeBindPhoneFragment {

    /**
     * Kept from initViews so nextPageAction can forward the same bundle; null until initViews
     * runs.
     */
    private Bundle mBundle;

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        mBundle = bundle;
        mMaskMobileView.setVisibility(View.VISIBLE);
        // The phone field is left out of the enter-key list below, so only the captcha and SMS
        // fields submit.
        mPhoneInputView.setTouchAreaVisibility(View.GONE);

        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }

    @Override
    public void nextPageAction() {
        // Opens the page whose initViews hides the masked block and accepts a new number.
        showView("qihoo_account_bind_new_mobile_view", mBundle);
    }
}
