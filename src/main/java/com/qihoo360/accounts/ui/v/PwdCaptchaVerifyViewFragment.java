/*
 * Hosts the captcha page shown during password login: onCreateView inflates and initialises once,
 * and later calls detach and reuse the same root view. The bound presenter supplies the captcha
 * image and refresh action through showCaptcha and the submit action through setSendSmsListener,
 * then reads the typed text through getCaptcha. The full-page argument decides whether the
 * translucent backdrop shows.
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
import account.ui2.VerifyCaptchaView;
import account.ui3.InputUtils;
import account.ui3.ViewHeights;
import account.ui4.CaptchaPanel;
import account.ui4.FullPageTitleBar;
import core.presenter.Action;

import com.qihoo360.accounts.ui.base.p.PwdCaptchaVerifyPresenter;

/**
 * 密码登录时输入图形验证码界面
 */
@PresenterBinding(PwdCaptchaVerifyPresenter.class)
public class PwdCaptchaVerifyViewFragment extends AccountPageHost implements VerifyCaptchaView {

    private View mRootView;
    private Button mSendMsgBtn;
    /**
     * 输入图形验证数字字符view
     */
    private CaptchaPanel mCaptchaInputView;

    private Bundle mArgsBundle;

    /**
     * 节点引用容器
     */
    private View containerView;

    /**
     * 透明层的View
     */
    private View mTranslucentView;

    /**
     * 初始化界面
     *
     * @param args
     */
    private void initViews(Bundle args) {
        // Every lookup below goes through mRootView, so this only proceeds after inflation.
        if (null == mRootView) {
            return;
        }

        containerView = mRootView.findViewById(ViewIds.contentContainer);
        if (containerView != null) {
            ViewHeights.applyDefaultHeight(getAppViewActivity(), this, containerView);
        }

        // Defaults to full page when the flag is missing; showCaptchaView on the phone-login page
        // sets it in both of its branches.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", true);
        mTranslucentView = mRootView.findViewById(ViewIds.translucentLayer);
        if (isFullPage) {
            mTranslucentView.setVisibility(View.VISIBLE);
        } else {
            mTranslucentView.setVisibility(View.GONE);
        }

        //页面标题设置
        FullPageTitleBar title = new FullPageTitleBar(this, mRootView, args);
        // The title reads mArgsBundle, which onCreateView set to the same bundle as args.
        title.setTitleWithFallback(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title", StringRes.captchaVerifyTitle, false);
        title.hideFullPageStub();

        mCaptchaInputView = new CaptchaPanel(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(ViewIds.submitButton);
        mSendMsgBtn.setText(ResourceUtils.getString(getAppViewActivity(), StringRes.submitText));

        // Enter in the captcha field simulates a submit click.
        InputUtils.bindEnterKey(mActivity, new InputUtils.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);
        InputUtils.bindClearButton(getAppViewActivity(), mCaptchaInputView.getInputField(), mCaptchaInputView.hintView);
        // The submit button's watcher covers only the captcha field.
        InputUtils.watchFields(mSendMsgBtn, mCaptchaInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be non-null on the first call, because initViews reads flags from it.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.pwdCaptchaVerify, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent rootViewParent = mRootView.getParent();
            if (null != rootViewParent) {
                ((ViewGroup) rootViewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showVerifyView(Bundle args) {
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, final Action action) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setClickCallback(action);

        // The refresh control is rebound on every showCaptcha so it calls the latest action;
        // unlike in setSendSmsListener, the action is called without a null check.
        mRootView.findViewById(ViewIds.captchaRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.call();
            }
        });
    }

    @Override
    public String getCaptcha() {
        // Returned untrimmed, unlike getCaptcha on the phone-login page.
        return mCaptchaInputView.getText();
    }

    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ColorIds.registerAccount);
    }

    @Override
    public void setSendSmsListener(final Action action) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action leaves the button clickable but doing nothing.
                if (null != action) {
                    action.call();
                }
            }
        });
    }
}
