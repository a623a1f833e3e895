/*
 * Builds the email entry page for completing user info, with a confirm button and a skip button.
 * The view is inflated and initView runs only on the first onCreateView. The full-page flag, which
 * defaults to false, picks the title style and adds a subtitle. The presenter gets the email
 * through getEmail and wires the buttons through Action callbacks. showCaptchaView and
 * showVerifyView set page flags in the given bundle and open the next page through showView. A
 * pre-draw listener keeps the suggestion drop-down as wide as its background.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui2.JumpEmailView;
import account.ui3.InputUtils;
import account.ui4.FullPageTitleBar;
import account.ui4.IconField;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import core.presenter.Action;

@PresenterBinding(CompleteUserInfoEmailInputPresenter.class)
public class CompleteUserInfoEmailInputFragment extends AccountPageHost implements JumpEmailView {

    /**
     * Inflated once and reused; a later onCreateView only detaches it from its old parent.
     */
    private View mRootView;

    private IconField mEmailInputView;
    private View mCompleteView;
    private View mJumpView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.complete_email_input, container, false);
            initView(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initView(Bundle bundle) {

        // Defaults to false here, while the captcha page defaults the same key to true.
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, bundle);
        if (isFullPage) {
            titleBar.setTitleWithFallback(bundle, "", StringRes.complete_email_title, true);
            // Only the full-page style gets a subtitle.
            titleBar.setSubtitleText(bundle, ResourceUtils.getString(mActivity, StringRes.complete_email_subtitle));
        } else {
            titleBar.setTitleWithFallback(bundle, "", StringRes.complete_email_title, false);
        }

        mEmailInputView = new IconField(this, mRootView);
        mEmailInputView.setIconBackground(DrawableRes.email_icon);
        mEmailInputView.getInputField().setHint(ResourceUtils.getString(mActivity, StringRes.email_hint));

        // The action reads mCompleteView when enter is pressed, not now, so assigning it a few
        // lines below is enough.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailInputView);

        mCompleteView = mRootView.findViewById(ViewIds.confirm_button);
        mJumpView = mRootView.findViewById(ViewIds.skip_button);

        // Ties the confirm button to the email field through InputUtils.
        InputUtils.watchFields(mCompleteView, mEmailInputView);

        // Match the email drop-down width to its background once laid out
        final View targetView = mRootView.findViewById(ViewIds.email_input_layout);
        // This listener is not removed here, so before each draw it sets the drop-down to the
        // background's measured width. It skips frames drawn before layout gives a nonzero width.
        targetView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (targetView.getMeasuredWidth() == 0) {
                            return true;
                        }
                        View draweeViewBg = mRootView.findViewById(ViewIds.email_input_background);
                        ((QAccountEditText) mRootView.findViewById(ViewIds.email_edit_text))
                                .setDropDownWidth(draweeViewBg.getMeasuredWidth());
                        return true;
                    }
                });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        if (isFullScreen()) {
            // be_cover is false in both branches; only the full-page flag follows isFullScreen.
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // The full-page flag mirrors isFullScreen before the email verify page opens.
        showView("qihoo_account_complete_user_email_info", bundle);
    }

    @Override
    public String getEmail() {
        // Returns the typed text without trimming.
        return mEmailInputView.getText();
    }

    @Override
    public void setJumpBtnVisibility(int visible) {
        // Takes a View visibility constant such as View.GONE and passes it through.
        mJumpView.setVisibility(visible);
    }

    @Override
    public void setJumpClickListener(final Action action) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is called with no null check, so it must be non-null.
                action.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(final Action action) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm tap runs the action directly, with no rapid-click check.
                action.call();
            }
        });
    }

}
