/*
 * Adapts the shared change-bind-phone page for entering a new number. It hides the masked
 * current-number block, shows the phone field's touch area and makes enter in the phone, captcha
 * or SMS field click confirm. Country selection and the entered number are read from and applied
 * to the phone field, which trims the number.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import app.host.PresenterBinding;
import app.res.ViewIds;

import account.ui3.InputUtils;

import com.qihoo360.accounts.ui.base.p.BindNewPhonePresenter;

import core.presenter.Action;

@PresenterBinding(BindNewPhonePresenter.class)
public class BindNewPhoneFragment extends BaseChangeBindPhoneFragment {

    @Override
    public void initViews(Bundle bundle) {
        // The base setup runs first; this page then changes what it shows.
        super.initViews(bundle);

        // Hides the masked current-number block, which the change-phone page shows.
        mRootView.findViewById(ViewIds.mask_mobile_layout).setVisibility(View.GONE);

        mPhoneInputView.setTouchAreaVisibility(View.VISIBLE);

        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);

    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getCurrentMobile() {
        // Whitespace is trimmed, so " 123 " is returned as "123".
        return mPhoneInputView.getText().trim();
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }

    @Override
    public void setCountryAction(Action callback) {
        mPhoneInputView.setCountryCallback(callback);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryPicker(show);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String name) {
        // Only the code is applied; the country name is ignored.
        mPhoneInputView.setCountryCode(code);
    }
}
