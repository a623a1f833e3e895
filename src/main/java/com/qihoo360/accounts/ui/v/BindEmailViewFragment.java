/*
 * Builds the email-binding page and lets its presenter reach the page only through the
 * EmailBindView getters and setters: the email, captcha and SMS code text, the button state and
 * the click callbacks. onCreateView inflates the layout once and keeps it in mRootView. Unlike the
 * sibling pages, it calls initViews on every call, so the field wrappers are rebuilt over the same
 * views each time. A pre-draw listener keeps the email suggestion drop-down as wide as its
 * background. Only the newest listener stays registered; each stale one finds it no longer matches
 * mDropDownWidthListener and removes itself.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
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
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui2.EmailBindView;
import account.ui3.InputUtils;
import account.ui4.BaseTitleBar;
import account.ui4.CaptchaPanel;
import account.ui4.IconField;
import account.ui4.ReportingField;

import com.qihoo360.accounts.ui.base.p.BindEmailPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import core.presenter.Action;

@PresenterBinding(BindEmailPresenter.class)
public class BindEmailViewFragment extends AccountPageHost implements EmailBindView {
    /**
     * Inflated on the first onCreateView and reused by later calls, so view state survives when
     * the fragment's view is recreated.
     */
    private View mRootView;

    private IconField mEmailInputView;
    private CaptchaPanel mCaptchaInputView;
    private ReportingField mMobileSmsCodeInputView;
    private TextView mMaskEmailView;
    private Button mBindemailBtn;
    private BaseTitleBar mTitleBar;
    /**
     * Holds the listener registered by the latest initViews call; older listeners compare
     * themselves with this field to learn they are stale.
     */
    private ViewTreeObserver.OnPreDrawListener mDropDownWidthListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.bind_email, container, false);
        } else {
            // A reused root view may still be attached to its previous container, and a View can
            // have only one parent, so it is detached before being returned for reattachment.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }
        // This runs on every call, including when the root is reused, so each wrapper object is
        // created again over the existing views.
        initViews(savedInstanceState);
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {

        // TitleBar
        mTitleBar = new BaseTitleBar(this, mRootView, savedInstanceState);
        mTitleBar.setTitleRes(StringRes.bind_email_title);

        mMaskEmailView = (TextView) mRootView.findViewById(ViewIds.mask_email);

        mEmailInputView = new IconField(this, mRootView);
        mEmailInputView.setIconBackground(DrawableRes.email_icon);
        mEmailInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.email_hint));

        final View targetView = mRootView.findViewById(ViewIds.bind_email_extra);
        // The extra block under the email field is always hidden on this page, while the field's
        // touch area is made visible.
        targetView.setVisibility(View.GONE);
        mEmailInputView.setTouchAreaVisibility(View.VISIBLE);

        mCaptchaInputView = new CaptchaPanel(this, mRootView);
        mMobileSmsCodeInputView = new ReportingField(this, mRootView, mCaptchaInputView);

        mBindemailBtn = (Button) mRootView.findViewById(ViewIds.bind_email_button);

        // Pressing enter in the captcha or SMS code field clicks the bind button, so keyboard
        // submission goes through the listener set in setBindEmailListener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mBindemailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
        // Ties the bind button to the SMS code field through InputUtils; the email and captcha
        // fields are not passed here.
        InputUtils.watchFields(mBindemailBtn, mMobileSmsCodeInputView);

        // Match the email drop-down width to its background once laid out
        final View targetView2 = mRootView.findViewById(ViewIds.email_input_layout);
        // Assigned before it is registered, so this listener matches the field and takes the
        // normal path on its first pre-draw.
        mDropDownWidthListener =
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The width is 0 until the first layout pass, so that frame is skipped.
                        // Returning true never cancels a draw. The current listener stays
                        // registered, so it runs before every draw and keeps the drop-down width in
                        // step with the background. A listener from an earlier call removes itself.
                        if (mDropDownWidthListener != this) {
                            targetView2.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        if (targetView2.getMeasuredWidth() == 0) {
                            return true;
                        }
                        // The width comes from the background view, not from email_input_layout,
                        // which only signals that layout has happened; a background measured at
                        // 600 px gives a 600 px drop-down.
                        View draweeViewBg = mRootView.findViewById(ViewIds.email_input_background);
                        ((QAccountEditText) mRootView.findViewById(ViewIds.email_edit_text))
                                .setDropDownWidth(draweeViewBg.getMeasuredWidth());
                        return true;
                    }
                };
        targetView2.getViewTreeObserver().addOnPreDrawListener(mDropDownWidthListener);
    }

    @Override
    public boolean isNotShowBack() {
        // Always false for this page.
        return false;
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        // The Boolean is unboxed for setEnabled, so a null argument throws NullPointerException.
        mBindemailBtn.setEnabled(enable);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setBackListener(listener);
    }

    @Override
    public void setSendEmailSmsListener(Action callback) {
        mMobileSmsCodeInputView.setClickCallback(callback);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Action action) {
        // The bitmap is shown and the action becomes the captcha panel's click callback.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setClickCallback(action);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getCurrentEmail() {
        // Returns the field text as typed, with no trimming.
        return mEmailInputView.getText();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setBindEmailListener(View.OnClickListener listener) {
        // The listener is attached as given, with no rapid-click check, unlike the bind button on
        // the mobile page.
        mBindemailBtn.setOnClickListener(listener);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Delegates to the SMS field's onShow; what is displayed after sending is decided there.
        mMobileSmsCodeInputView.onShow();
    }
}
