/*
 * Builds the overseas login chooser from three optional string arrays in the bundle. Basic login
 * types become labelled icon rows, third-party auth types become 40dp square icons, and register
 * types become labelled rows, each in its own container. getButtonContent and getButtonImage pick
 * the labels and icons from the type string, and both fall back to email. After the views are
 * added, a posted task measures the top section and pushes the bottom section down. The root view
 * is inflated and filled only on the first onCreateView and is returned unchanged afterwards.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;

import app.host.AccountPageHost;
import app.host.PresenterBinding;

import account.ui3.DensityUtils;
import account.ui3.ScreenUtils;

/**
 * @see LayoutIds#OVERSEAS_LOGIN_VIEW
 */
@PresenterBinding(OverseasLoginPresenter.class)
public class OverseasLoginViewFragment extends AccountPageHost {

    private ViewGroup mContainer;
    private View mRootView;

    /**
     * Maps a type string to a drawable and starts from the email icon, so "emaillogin" and any
     * unknown type both get it.
     */
    private int getButtonImage(String loginType) {
        int res = DrawableRes.EMAIL_ICON;
        switch (loginType) {
            case "facebook":
                res = DrawableRes.FACEBOOK_ICON;
                break;
            case "google":
                res = DrawableRes.GOOGLE_ICON;
                break;
            case "emaillogin":
                break;
            case "mobilelogin":
                res = DrawableRes.MOBILE_ICON;
                break;
            case "qq":
                res = DrawableRes.QQ_ICON;
                break;
            case "smslogin":
                res = DrawableRes.SMS_ICON;
                break;
            case "weibo":
                res = DrawableRes.WEIBO_ICON;
                break;
            case "weixin":
                res = DrawableRes.WEIXIN_ICON;
                break;
            // This case has no break and falls into default, which only breaks, so "douyin" keeps
            // its own icon.
            case "douyin":
                res = DrawableRes.DOUYIN_ICON;
            default:
                break;
        }
        return res;
    }

    private void initViews(Bundle arg) {
        // A null bundle skips all three lists, but the layout adjustment below is still posted.
        if (null != arg) {
            //基本登录方式
            final String[] basicLogin = arg.getStringArray("qihoo_account_overseas_login");
            if (null != basicLogin) {
                final ViewGroup loginButtonContainer = (ViewGroup) mRootView.findViewById(ViewIds.LOGIN_BUTTON_CONTAINER);
                for (int i = 0; i < basicLogin.length; i++) {
                    // Inflated without attaching so that its layout params come from the
                    // container, then added explicitly; rows appear in array order.
                    View view = LayoutInflater.from(getAppViewActivity()).inflate(LayoutIds.LOGIN_BUTTON_ITEM, loginButtonContainer, false);
                    ((TextView) view.findViewById(ViewIds.BUTTON_TEXT)).setText(getButtonContent(basicLogin[i]));
                    ((ImageView) view.findViewById(ViewIds.BUTTON_ICON)).setImageResource(getButtonImage(basicLogin[i]));
                    loginButtonContainer.addView(view);
                }
            }
            //海外第三方登录
            String[] authLogins = arg.getStringArray("qihoo_account_overseas_auth_login");
            if (null != authLogins) {
                final ViewGroup authLoginContainer = (ViewGroup) mRootView.findViewById(ViewIds.AUTH_LOGIN_CONTAINER);
                for (int i = 0; i < authLogins.length; i++) {
                    ImageView v = new ImageView(getAppViewActivity());
                    v.setImageResource(getButtonImage(authLogins[i]));
                    // Each auth icon is a 40dp square with a 12dp margin on every side, converted
                    // to pixels for the current density.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getAppViewActivity(), 40.0F), DensityUtils.dip2px(getAppViewActivity(), 40.0F));
                    layoutParams.setMargins(DensityUtils.dip2px(getAppViewActivity(), 12.0F), DensityUtils.dip2px(getAppViewActivity(), 12.0F), DensityUtils.dip2px(getAppViewActivity(), 12.0F), DensityUtils.dip2px(getAppViewActivity(), 12.0F));
                    v.setLayoutParams(layoutParams);
                    authLoginContainer.addView(v);
                }
            }
            //海外注册方式
            final String[] registers = arg.getStringArray("qihoo_account_overseas_register");
            if (null != registers) {
                final ViewGroup registerButtonContainer = (ViewGroup) mRootView.findViewById(ViewIds.REGISTER_BUTTON_CONTAINER);
                for (int i = 0; i < registers.length; i++) {
                    // Register rows reuse the login row layout but only get a label; no icon is
                    // set here.
                    View view = LayoutInflater.from(getAppViewActivity()).inflate(LayoutIds.LOGIN_BUTTON_ITEM, registerButtonContainer, false);
                    ((TextView) view.findViewById(ViewIds.BUTTON_TEXT)).setText(getButtonContent(registers[i]));
                    registerButtonContainer.addView(view);
                }
            }
        }

        // Posted so that it runs after the current layout pass, when getMeasuredHeight() returns
        // real sizes rather than 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup top = (ViewGroup) mRootView.findViewById(ViewIds.TOP_SECTION);
                ViewGroup buttom = (ViewGroup) mRootView.findViewById(ViewIds.BOTTOM_SECTION);

                // Example: with a screen height of 1920px and a top section of 1200px, the bottom
                // section gets a 720px top margin, so it starts one screen height down; if the top
                // section is as tall as the screen or taller, nothing changes.
                if (top.getMeasuredHeight() < ScreenUtils.getScreenHeight(getAppViewActivity())) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttom.getLayoutParams();
                    int topMargin = ScreenUtils.getScreenHeight(getAppViewActivity()) - top.getMeasuredHeight();
                    layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    buttom.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        if (null == mRootView) {
            mRootView = inflater.inflate(LayoutIds.OVERSEAS_LOGIN_VIEW, container, false);
            initViews(savedInstanceState);
        }
        return mRootView;
    }

    /**
     * Unknown types, including auth names such as "google", fall back to "Email Login", and only
     * the five listed types get their own text.
     */
    private String getButtonContent(String loginType) {
        switch (loginType) {
            case "emailregister":
                return "Email Registration";
            case "mobileregister":
                return "Mobile Registration";
            case "emaillogin":
                return "Email Login";
            case "mobilelogin":
                return "Mobile Login";
            case "smslogin":
                return "sms Login";
            default:
                return "Email Login";
        }
    }
}
