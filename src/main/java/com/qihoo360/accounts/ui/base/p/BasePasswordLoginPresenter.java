/*
 * Runs a password login screen: it reads the account and password from the view, validates them,
 * and sends a login request carrying slide-captcha data, an image-captcha answer, or neither.
 * Results come back through loginListener, whose branches hide the loading dialog and then fetch a
 * fresh image captcha, open the slide-captcha web page, show guidance dialogs or navigate
 * elsewhere. captchaData, loginTk, slideToken, slideVd and failCount are shared between the
 * listener and doLogin, so each failure shapes what the next attempt sends. Options restored in
 * onRestoreState feed both request variants, and onStart2 binds the login button to doLogin.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import app.host.ButtonAction;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.ui.AccountGuardHelper;
import account.ui.AccountSession;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.InputValidator2;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.ToastManager;

import core.presenter.Action;

import account.ui2.LoginBaseView;

import account.widget.LoadingDialog;
import account.ui.LoadingDialog.InstanceHolder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 密码登录Presenter基类。
 *
 */
public abstract class BasePasswordLoginPresenter<T extends LoginBaseView>
        extends BaseLoginPresenter<T> {
    /**
     * These three defaults stay in force unless onRestoreState finds a non-empty value; both
     * request builders in doLogin pass them unchanged.
     */
    public String headType = CoreConstant.HeadType.DEFAULT;
    public String secType = CoreConstant.SecType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    // 验证码数据
    public CaptchaData captchaData;
    // 登录tk
    public String loginTk;
    // 滑块倒置验证码ticket
    public String slideToken;
    // 滑块倒置验证码验证数据
    public String slideVd;
    // 失败计数
    public int failCount = 0;
    // 当前页面
    public String currentPage;
    // 是否支持手机登录入口
    public boolean phoneLoginEnabled = true;
    // 是否显示找回密码入口
    public boolean findPwdEnterEnabled = false;
    // 找回密码第一个验证方式
    public String findPwdFirstWay;

    // 是否正在请求验证码
    public boolean captchaRequesting;
    /**
     * Loading dialog shown while a captcha image is fetched; the captcha listener and
     * clearReferences both dismiss it.
     */
    public LoadingDialog captchaTask;

    @Override
    public void onRestoreState(Bundle bundle) {
        // A missing or empty string in the bundle falls back to the CoreConstant default rather
        // than leaving null, so the builders always get a value.
        super.onRestoreState(bundle);

        // 图片大小
        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        // 安全类型
        secType = bundle.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }

        // 获取指定个人信息字段
        userInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // 当前页面
        currentPage = bundle.getString("qihoo_account_current_page");

        // 是否展示手机登录入口
        phoneLoginEnabled = bundle.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        // 是否显示找回密码入口
        findPwdEnterEnabled = bundle.getBoolean("qihoo_account_find_password_enter_enable", false);
        // 找回密码第一个验证方式
        findPwdFirstWay = bundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        // Both the error dialog and the captcha loading dialog are dismissed without a context, so
        // neither outlives the presenter's references.
        DialogUtil.dismissDialogNoContext(dialog);
        DialogUtil.dismissDialogNoContext(captchaTask);
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Until this runs, tapping the login button does not reach doLogin.
        view.setLoginBtnOnClickListener(loginClickListener);
    }

    @Override
    public void onError2(int category, int code, String qid, JSONObject error) {
        super.onError2(category, code, qid, error);
        // When an image captcha is in use, any error fetches a new image so the next attempt is
        // answered against a fresh code.
        if (captchaData != null) {
            requestCaptcha();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // 10000 is the request code used by openCaptchaWebView, so only a successful slide-captcha
        // result lands here.
        if (reqCode == 10000 && resultCode == Activity.RESULT_OK) {
            // With both values set, the retried doLogin takes the slide-captcha branch instead of
            // the image-captcha one.
            slideToken = data.getStringExtra("token");
            slideVd = data.getStringExtra("vd");

            doLogin();
        }
    }

    public void requestCaptcha() {
        // The flag stops a second fetch while one is in flight; it is cleared in onCaptchaSuccess
        // and in the code-only onCaptchaError.
        if (captchaRequesting) {
            return;
        }

        captchaRequesting = true;
        // The timed loading dialog is kept in captchaTask so the listener can close it when the
        // captcha result arrives.
        captchaTask = account.ui.LoadingDialog.getInstance()
                .showTimedDialog(callback, 9, dismissListener);
        new Captcha(callback, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    //region common listeners

    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaRequesting = false;
            // showCaptchaImage stores the data first, so even if decoding fails later attempts
            // still send a captcha answer.
            showCaptchaImage(data);
            DialogUtil.dismissDialog(callback, captchaTask);
        }

        @Override
        public void onCaptchaError(int code) {
            captchaRequesting = false;
            showCaptchaError(code);
            DialogUtil.dismissDialog(callback, captchaTask);
        }

        // 忽略此回调
        @Override
        public void onCaptchaError(int category, int errno, String errmsg) {
        }
    };

    //endregion

    //region login listeners

    public Action loginClickListener = new Action() {
        @Override
        public void call() {
            // The login button and the slide-captcha result both funnel into doLogin, so its
            // checks apply to every attempt.
            doLogin();
        }
    };

    public final void doLogin() {
        // The keyboard is hidden before the null-view check, so it also happens when the view is
        // gone.
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }

        // 正在登录，等待上次结果返回
        if (loading) {
            return;
        }

        String account = view.getAccount();
        String password = view.getPassword();

        // 账号不能为空，密码长度在指定范围
        if (!InputValidator.checkNotEmpty(callback, account)
                || !InputValidator2.checkPasswordLength(callback, password)) {
            return;
        }

        // 倒置验证码
        if (!TextUtils.isEmpty(slideToken)
                && !TextUtils.isEmpty(slideVd)
                && !TextUtils.isEmpty("YOUR_APP_ID")) {
            loading = true;
            loadingHandle = InstanceHolder.getInstance()
                    .showTimedDialog(callback, 1, dismissListener);

            Login login = new Login(callback, ClientAuthKey.getInstance(), loginListener);

            Login.LoginParamBuilder builder = new Login.LoginParamBuilder()
                    .setUsername(account)
                    .setPassword(password)
                    .setSlideVd(slideVd)
                    .setSlideToken(slideToken)
                    .setAppId("YOUR_APP_ID")
                    .setHeadType(headType)
                    .setSecType(secType)
                    .setFields(userInfoFields);
            // token tk
            if (!TextUtils.isEmpty(loginTk)) {
                builder.setTk(loginTk);
            }
            login.login(builder);
        }
        // 普通验证码或无验证码
        else {
            // Without an image captcha, sc and uc stay empty strings and the request goes out with
            // no captcha.
            String sc = "";
            String uc = "";

            // 普通验证码
            if (captchaData != null) {
                uc = view.getCaptcha();
            }

            // 检查是否需要验证码
            if (captchaData != null) {
                if (!TextUtils.isEmpty(uc)) {
                    // The captcha id is paired only with a non-empty answer; an empty answer then
                    // fails the check below, so no request is sent.
                    sc = captchaData.sc;
                }
                if (!EmptyInputChecker.checkNotEmptyName(callback, uc)) {
                    return;
                }
            }

            loading = true;
            loadingHandle = InstanceHolder.getInstance()
                    .showTimedDialog(callback, 1, dismissListener);
            Login login = new Login(callback, ClientAuthKey.getInstance(), loginListener);

            Login.LoginParamBuilder builder = new Login.LoginParamBuilder()
                    .setUsername(account)
                    .setPassword(password)
                    .setSC(sc)
                    .setUC(uc)
                    .setHeadType(headType)
                    .setSecType(secType)
                    .setFields(userInfoFields);
            // token tk
            if (!TextUtils.isEmpty(loginTk)) {
                builder.setTk(loginTk);
            }
            login.login(builder);
        }
    }

    public final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo result) {
            // 掩码用户名
            if (view.getAccount() != null && view.getAccount().length() > 5) {
                result.u = MaskUtils.maskPhone(view.getAccount());
            } else {
                result.u = MaskUtils.maskPhone(result.u);
            }
            // A successful login resets the counter that controls the find-password dialog.
            failCount = 0;
            startTokenFlow(result);
            trackLoginSuccess(currentPage);
        }

        @Override
        public void onLoginNeedCaptcha(String t) {
            hideLoading();
            // An empty tk from the server keeps the previous value instead of erasing it.
            loginTk = TextUtils.isEmpty(t) ? loginTk : t;
            requestCaptcha();
            trackLoginFail(currentPage, "needCaptcha");
        }

        @Override
        public void onLoginNeedSlideCaptcha(String t) {
            hideLoading();
            loginTk = TextUtils.isEmpty(t) ? loginTk : t;
            // The user is sent to the slide-captcha page, whose result returns through
            // onActivityResult and retries the login.
            openCaptchaWebView();
        }

        @Override
        public void onLoginWrongCaptcha() {
            hideLoading();
            // A new image is requested because the old one was answered wrongly; the toast
            // explains why it changed.
            requestCaptcha();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.WRONG_CAPTCHA));
            trackLoginFail(currentPage, "wrongCaptcha");
        }

        @Override
        public void onLoginError(int category, int code, String qid, JSONObject error) {
            hideLoading();

            // 展示找回密码入口
            if (code == 5009) {
                failCount++;
                showFindPwdDialog();
            }

            // The current failCount goes to the shared handler, so it also sees how many 5009
            // errors came before.
            handleLoginError(category, code, qid, error, failCount);
            // For this path the failure label recorded is the qid.
            trackLoginFail(currentPage, qid);
        }

        @Override
        public void onLoginNeedForceChangePwd(String t) {
            hideLoading();
            dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback,
                    new ErrorHelper.ErrorDialogListener() {
                        @Override
                        public void onButtonClick(Dialog errorDialog, int action) {
                            DialogUtil.dismissDialog(callback, dialog);
                            if (action != ButtonAction.CANCEL &&
                                    action != ButtonAction.DISMISS) {
                                // 跳转到找回密码界面
                                if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                                    arguments.putBoolean("qihoo_account_show_find_pwd", false);
                                    navigateDefault("qihoo_account_find_password_enter_view", arguments);
                                } else {
                                    if ("pri_email_find_pwd".equals(
                                            arguments.getString("qihoo_accounts_account_find_pwd_first_way",
                                                    "pri_mobile_find_pwd"))) {
                                        navigateDefault("qihoo_account_find_pwd_other_input", arguments);
                                    } else {
                                        navigateDefault("qihoo_account_find_pwd_input", arguments);
                                    }
                                }
                            }
                        }
                    },
                    1,
                    10002, 201017,
                    "");
        }

        @Override
        public void onLoginNeedDynamicPwd(int category, String qid, final JSONObject error) {
            hideLoading();
            dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback,
                    new ErrorHelper.ErrorDialogListener() {
                        @Override
                        public void onButtonClick(Dialog errorDialog, int action) {
                            DialogUtil.dismissDialog(callback, dialog);
                            if (action != ButtonAction.CANCEL &&
                                    action != ButtonAction.DISMISS) {
                                // The download page opens only if the guard app is absent; when it
                                // is installed the button just closes the dialog.
                                if (!AccountGuardHelper.isInstalled(callback)) {
                                    AccountGuardHelper.openDownloadPage(callback,
                                            error.optString("downloadUrl"));
                                }
                            }
                        }
                    },
                    1,
                    10000, 155000,
                    qid);
            trackLoginFail(currentPage, "needDynamicPwd");
        }

        @Override
        public void onLoginNeedEmailActive(String tk, String email) {
            hideLoading();
            String emailUrl = email;
            // With no email from the server, the address is built from the part of the account
            // after the first "@". With no "@", indexOf gives -1, so the whole account is used.
            if (TextUtils.isEmpty(emailUrl)) {
                String account = view.getAccount();
                emailUrl = "http://mail." + account.substring(account.indexOf("@") + 1,
                        account.length());
            }
            // The username and token are saved to the session before the dialog, so the
            // email-activation screen opened by navigateEmailActive can read them.
            AccountSession.setUsername(callback, emailUrl);
            AccountSession.setToken(callback, tk);
            dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback,
                    new ErrorHelper.ErrorDialogListener() {
                        @Override
                        public void onButtonClick(Dialog errorDialog, int action) {
                            DialogUtil.dismissDialog(callback, dialog);
                            if (action != ButtonAction.DISMISS &&
                                    action != ButtonAction.CANCEL) {
                                navigateEmailActive();
                            }
                        }
                    },
                    1,
                    10002, 20109,
                    "");
            trackLoginFail(currentPage, "needEmailActive");
        }

        @Override
        public void onLoginNeedReValidate(String phone, String email, String tk) {
            hideLoading();
            // loginTk keeps its old value on an empty tk, but the raw tk, even if empty, is what
            // goes into arguments for the revalidate screen.
            loginTk = TextUtils.isEmpty(tk) ? loginTk : tk;
            // arguments may be null here, so a new bundle is created before the revalidate values
            // are stored.
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("qihoo_account_revalidate_phone", phone);
            arguments.putString("qihoo_account_revalidate_email", email);
            arguments.putString("qihoo_account_revalidate_tk", tk);
            navigateDefault("qihoo_account_revalidate_view", arguments);
        }
    };
    //endregion

    //region actions

    public final void navigateEmailActive() {
        AccountSession.setPhone(callback, view.getPassword());
        navigateDefault("qihoo_account_register_email_active", null);
    }

    public final void showCaptchaError(int code) {
        ToastManager.getInstance().show(callback,
                ErrorMessages.formatErrorMessage(callback,
                        10002, code, ""));
    }

    public final void openCaptchaWebView() {
        Intent i = new Intent(callback, CaptchaWebViewActivity.class);
        // The Q, T and qid values come from the screen arguments; the page's result returns under
        // request code 10000.
        i.putExtra("app_id", "YOUR_APP_ID");
        i.putExtra("url", "");
        i.putExtra("Q", arguments.getString("qihoo_account_q"));
        i.putExtra("T", arguments.getString("qihoo_account_t"));
        i.putExtra("qid", arguments.getString("qihoo_account_qid"));
        callback.startActivityForHandler(this, i, 10000);
    }

    public final void showCaptchaImage(CaptchaData data) {
        captchaData = data;

        byte[] picture = data.bytes;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Sample size 1 decodes at full resolution, and ARGB_8888 keeps full color depth.
            options.inSampleSize = 1;
            // decodeByteArray returns null for bytes it cannot decode, so setDensity would throw;
            // the catch below absorbs that and no image is shown.
            Bitmap bmp = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            // Marking the bitmap as high density controls how it is scaled when drawn.
            bmp.setDensity(DisplayMetrics.DENSITY_HIGH);

            view.showCaptcha(bmp, captchaRefreshCallback);
        } catch (Throwable t) {
            // 解码失败时忽略
        }
    }

    /**
     * Tapping the captcha image asks for a new one, still subject to the captchaRequesting guard.
     */
    public Action captchaRefreshCallback = new Action() {
        @Override
        public void call() {
            requestCaptcha();
        }
    };

    public final void showFindPwdDialog() {
        // With one 5009 error so far nothing is shown; from the second one the dialog appears each
        // time.
        if (failCount < 2) {
            return;
        }

        CustomDialogs.getInstance().showContentDialog(callback,
                ResourceUtils.getString(callback, StringIds.FIND_PWD_TITLE),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int action) {
                        switch (action) {
                            // Action 0 is the confirm button: it routes to the choice screen when
                            // enabled, else to email or mobile recovery depending on
                            // findPwdFirstWay.
                            case 0:
                                if (findPwdEnterEnabled) {
                                    // 跳转到找回密码选择界面
                                    arguments.putBoolean("qihoo_account_show_find_pwd", false);
                                    navigateDefault("qihoo_account_find_password_enter_view", arguments);
                                } else if ("pri_email_find_pwd".equals(findPwdFirstWay)) {
                                    navigateDefault("qihoo_account_find_pwd_other_input", arguments);
                                } else {
                                    navigateDefault("qihoo_account_find_pwd_input", arguments);
                                }

                                dialog.dismiss();
                                break;

                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                },
                ResourceUtils.getString(callback, StringIds.FIND_PWD_OK),
                ResourceUtils.getString(callback, StringIds.FIND_PWD_CANCEL));
    }

    public final void trackLoginSuccess(String currentPage) {
        // Pages other than the two login views listed, or no page at all, record no event.
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        switch (currentPage) {
            // 手机登录界面
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_loginSuccess_jk");
                break;
            // 通行证登录界面
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginSuccess_jk");
                break;
            default:
        }
    }

    public final void trackLoginFail(String currentPage, String qid) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        HashMap<String, String> error = new HashMap<>();
        // The failure label is sent under the key "error"; callers pass either a fixed reason or
        // the qid.
        error.put("error", qid);
        switch (currentPage) {
            // 手机登录界面
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_loginFail_jk", error);
                break;
            // 通行证登录界面
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginFail_jk", error);
                break;

            default:
        }
    }

    //endregion
}
