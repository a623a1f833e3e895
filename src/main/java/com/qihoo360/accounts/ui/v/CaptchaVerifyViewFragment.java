/*
 * Shows an image-captcha step, then sends the user on to the page that needs the result.
 * onCreateView inflates the layout and runs initViews once; later calls reuse the detached root.
 * The bundle sets whether the back button shows and supplies the title. After verification,
 * showVerifyView reads the verify mode from the bundle, marks it and opens the matching page
 * through showView. If the bundle's source flag is set, it goes back instead. The submit button
 * runs the presenter callback and logs a stat event.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.CaptchaVerifyPresenter;

import account.ui2.VerifyCaptchaView;
import account.ui3.InputUtils;
import account.ui3.ViewHeights;
import account.ui4.CaptchaPanel;
import account.ui4.FullPageTitleBar;

import core.presenter.Action;

@PresenterBinding(CaptchaVerifyPresenter.class)
public class CaptchaVerifyViewFragment extends AccountPageHost implements VerifyCaptchaView {

    private View mRootView;

    private CaptchaPanel mCaptchaInputView;
    private Button mSendMsgBtn;

    /**
     * The bundle from onCreateView, used as the arguments for the title text.
     */
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.captcha_verify, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle bundle) {
        if (mRootView == null) {
            return;
        }

        final View desView = mRootView.findViewById(ViewIds.captcha_description);
        if (desView != null) {
            // The default height is applied only when the layout contains the description view.
            ViewHeights.applyDefaultHeight(getAppViewActivity(), this, desView);
        }
        // The flag defaults to true, so the back button stays visible unless the bundle turns it
        // off.
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", true);
        View backView = mRootView.findViewById(ViewIds.back_button);
        if (!isFullPage) {
            // The button is only hidden; its click listener is still attached below.
            backView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });

        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, bundle);
        titleBar.setTitleWithFallback(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title", StringRes.captcha_verify_title, false);

        // After the title is set, the full-page stub is hidden and the short title layout is
        // shown.
        titleBar.hideFullPageStub();
        titleBar.showShortLayout();

        mCaptchaInputView = new CaptchaPanel(this, mRootView);

        mSendMsgBtn = (Button) mRootView.findViewById(ViewIds.confirm_button);
        mSendMsgBtn.setText(ResourceUtils.getString(getAppViewActivity(), StringRes.captcha_confirm_text));

        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);

        // Opens the keyboard on the captcha input as soon as the page is built.
        InputUtils.showKeyboard(getAppViewActivity(), mCaptchaInputView.getInputField());
        InputUtils.watchFields(mSendMsgBtn, mCaptchaInputView);


    }

    @Override
    public void showCaptcha(Bitmap bitmap, final Action action) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setClickCallback(action);
        // The refresh view calls the action with no null check, so action must be non-null.
        mRootView.findViewById(ViewIds.captcha_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.call();
            }
        });
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // When the request came from a verify page, this page only goes back and leaves the bundle
        // unchanged.
        if (bundle.getBoolean("key.source.verify", false)) {
            backView();
            return;
        }
        // These flags are written into the caller's bundle in place before it is passed to
        // showView.
        bundle.putBoolean("qihoo_account_be_cover", true);
        //get activity type: custom or full screen
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }

        // A missing mode defaults to LOGINSMS. valueOf throws IllegalArgumentException for a name
        // that is not a VerifyMode constant. For example, "FINDPASSMS" opens
        // qihoo_account_find_pwd.
        String modelStr = bundle.getString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        CaptchaVerifyPresenter.VerifyMode modeEnum = CaptchaVerifyPresenter.VerifyMode.valueOf(modelStr);
        switch (modeEnum) {
            case LOGINEMAIL:
                // LOGINEMAIL opens no page, though the bundle has already been changed above.
                break;
            case LOGINSMS:
                showView("qihoo_account_sms_verify_view", bundle);
                break;
            case LOGINEMS:
                showView("qihoo_account_ems_verify_view", bundle);
                break;
            case FINDPASSMS:
                showView("qihoo_account_find_pwd", bundle);
                break;
            case FINDPASEMAIL:
                showView("qihoo_account_find_pwd_other", bundle);
                break;
            case COMPLETESMS:
                showView("qihoo_account_complete_user_info", bundle);
                break;
            case REGISTERSMS:
                showView("qihoo_account_mobile_register", bundle);
                break;
            case REGISTEREMAIL:
                showView("qihoo_account_email_register", bundle);
                break;
            case COMPLETEEMAIL:
                showView("qihoo_account_complete_user_email_info", bundle);
                break;
            default:
                // Any constant not listed above opens the SMS verify page.
                showView("qihoo_account_sms_verify_view", bundle);
                break;
        }
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    public int getRegisterAccountColor() {
        // The colour is read from resources on every call.
        int color = ResourceUtils.getColor(getAppViewActivity(), ColorIds.register_account_color);
        return color;
    }

    @Override
    public void setSendSmsListener(final Action callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is skipped, but the stat event is still logged.
                if (callback != null) {
                    callback.call();
                }
                QHStatManager.getInstance().onEvent("picCaptcha_submit_button");
            }
        });
    }

}
