/*
 * Runs the SMS-code screen of the account flow: it sends SMS or voice codes, submits an SMS login
 * or a complete-info RPC, and hands any resulting token to PasswordWarningPresenter before
 * finishing. The static create*Args factories fill a Bundle that onRestoreState reads back into
 * the public fields, so keys must match on both sides. onStart2 wires the view's send and login
 * buttons to sendSmsCode or submitSmsLogin, or to requestCompleteInfoByFlow when fromTag is
 * COMPLETE_INFO. The flags sending, loading and rpcInProgress block repeat requests until a
 * callback or dialog dismissal clears them. A slide-captcha result returns through
 * onActivityResult and resubmits the login with the captcha token.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.ButtonAction;
import app.host.ResultListener2;
import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import account.ui.AccountHistory;
import account.ui.CountdownUtils;
import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorHelper;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.SmsCodeObserver;
import account.ui.ToastManager;

import account.ui2.SmsLoginView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import account.ui.CaptchaScene;

import java.util.HashMap;
import java.util.Map;

import account.ui.LoginSuccessInfo;

import account.ui.CountryLocale;
import account.ui.LeakWarningDialog;
import account.ui.LoginTypeProvider;
import account.ui.LastLoginInfo;

import account.widget.LoadingDialog;

import org.json.JSONObject;

public class SmsVerifyPresenter extends BasePresenter<SmsLoginView>
        implements PasswordWarningPresenter.PasswordWarningCallback {
    /**
     * Head icon size, security type and user-info fields are read in onRestoreState, fall back to
     * library defaults when empty, and are passed unchanged to every login and RPC request.
     */
    public String headType;
    public String secType;
    public String userInfoFields;

    /**
     * Argument keys written by the create*Args factories and read back in onRestoreState; renaming
     * one side without the other silently leaves that field at its default.
     */
    public static final String EXTRA_COUNTRY = "key.sms.country";

    public static final String EXTRA_MOBILE = "key.sms.mobile";

    public static final String EXTRA_CAPTCHA_UC = "key.sms.captcha_uc";

    public static final String EXTRA_CAPTCHA_SC = "key.sms.captcha_sc";

    /**
     * The value stored under this key is read back into verifyToken, not into verifyData, and
     * sendSmsCode uses it as the verify token for the next code request.
     */
    public static final String EXTRA_VERIFY_DATA = "key.sms.vt";

    /**
     * Holds the CaptchaScene that decides, in onStart2, whether the login button runs the SMS
     * login or the complete-info RPC.
     */
    private static final String EXTRA_FROM_TAG = "key.from_tag";

    /**
     * When this flag is true, onRestoreState clears countryCode and mobilePattern, so mobile must
     * already carry its own country prefix.
     */
    private static final String EXTRA_FULL_MOBILE_NUMBER = "isfullmobilenumber";

    private static final String EXTRA_PLATFORM_NAME = "key.complete.user_info.platform_name";

    private static final String EXTRA_ACCESS_TOKEN = "key.complete.user_info.access_token";

    private static final String EXTRA_OPEN_ID = "key.complete.user_info.open_id";

    /**
     * Page id used for the onPageStart in onRestoreState and the matching onPageEnd in
     * clearReferences.
     */
    private static final String SMS_CAPTCHA_PAGE_ID = "sms_captcha_page";

    /**
     * Compared with the find-password rule tag; any other tag, including the default mobile rule,
     * routes to the mobile input page.
     */
    private static final String PASSWORD_RULE_PRI_EMAIL = "pri_email_find_pwd";

    /**
     * App id sent with captcha-backed logins and to the captcha web page; submitSmsLogin takes the
     * captcha branch only when this is non-empty.
     */
    private static final String CAPTCHA_APP_ID = "YOUR_APP_ID";

    /**
     * Country 参数
     */
    public Country country;

    /**
     * 手机号码
     */
    public String mobile = "";

    /**
     * 手机验证码认证码
     */
    public String captchaUc = "";
    /**
     * The captchaSc and captchaUc pair is the fallback sent with code requests and SMS logins when
     * there is no verify token or slide-captcha token.
     */
    public String captchaSc = "";
    /**
     * Platform name is "SMS" for the LOGIN scene factories, or the caller's platform for
     * complete-info flows; it is stamped on tokens and passed as the RPC platform.
     */
    public String platformName = "";
    /**
     * Third-party access token and open id, used only as RPC parameters in
     * requestCompleteInfoByFlow.
     */
    public String accessToken = "";
    public String openId = "";
    /**
     * Prefix concatenated in front of mobile for every request and for masking; empty when
     * fullMobileNumber is true.
     */
    public String countryCode = "";

    /**
     * true: 手机号码为完整的国际带+手机号，false:只有手机号国内号或国际号不带+号
     */
    public boolean fullMobileNumber = false;

    /**
     * true：支持语音验证码刷新
     */
    public boolean voiceEnable = false;

    /**
     * 按钮状态标志，登录短信验证页面
     */
    public boolean sendDone = false;
    /**
     * Set in sendSmsCode and cleared by each SMS callback and by dismissal of the send dialog;
     * while set, further send taps are ignored.
     */
    public boolean sending = false;

    /**
     * Starts from the bundle's verify data and is replaced by info.vt after each successful send;
     * it is also added as "vt" to complete-info requests when present.
     */
    public String verifyToken = null;

    /**
     * 登录请求进行中标志
     */
    public boolean loading = false;
    /**
     * The restore bundle itself, reused as the navigation bundle for the revalidation and
     * find-password pages, so entries added here travel to those pages.
     */
    public Bundle arguments;
    /**
     * 使用全局的手机号码正则校验
     */
    public String mobilePattern = "\\s*[0-9]{5,15}";
    /**
     * The token and verifyData fields are set only from the slide-captcha page result; once both
     * are present, submitSmsLogin switches to the captcha-backed login call.
     */
    public String token;
    public String verifyData;
    /**
     * Defaults to LOGIN, so the login button runs the SMS login unless the arguments say
     * COMPLETE_INFO.
     */
    public CaptchaScene fromTag = CaptchaScene.LOGIN;

    /**
     * The qid and Q/T parameters come from the restore bundle and are forwarded unchanged to the
     * captcha web page.
     */
    public String qid;
    public String qParam;
    public String tParam;

    /**
     * Keeps the last non-empty token delivered by login callbacks; an empty token leaves the
     * previous value in place.
     */
    public String captchaToken;
    /**
     * Created in onRestoreState; if it is still null, onUserTokenLoaded skips saving the
     * last-login record.
     */
    public LoginTypeProvider mobileSaver;

    /**
     * 手机验证码发送
     */
    public SendSmsCode smsSender;

    /**
     * Snapshot of mobile taken when the RPC starts; the RPC success path masks this value rather
     * than the current mobile.
     */
    public String loginAccount;
    /**
     * Optional host listener, restored from the bundle; it gets first refusal on both the success
     * token and errors, and a true return stops the default handling.
     */
    public ResultListener2 callbackListener;


    /**
     * The send dialog and the loading dialog are tracked so later callbacks and clearReferences
     * can dismiss them; showLoading and showRpcLoading share loadingDialog, so the latest one
     * shown wins.
     */
    public LoadingDialog sendSmsDialog;
    public LoadingDialog loadingDialog = null;
    /**
     * Current SMS observer; startSmsCountDownTimer unregisters the old one before registering a
     * replacement, so at most one stays registered.
     */
    public SmsCodeObserver smsReceiver;
    /**
     * Created lazily on the first successful login or RPC with this presenter as its callback,
     * then reused; onActivityResult also forwards results to it.
     */
    public PasswordWarningPresenter loginHandler;
    /**
     * Set by showRpcLoading and cleared by the RPC callbacks or dialog dismissal; while set,
     * requestCompleteInfoByFlow returns early.
     */
    public boolean rpcInProgress;

    /**
     * Builds plain SMS-login arguments; only the LOGIN scene records "SMS" as the platform name,
     * and other scenes leave it unset, so platformName restores as null.
     */
    public static Bundle createLoginArgs(
            CaptchaScene fromTag, Country country, String mobile, String verifyData) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FROM_TAG, fromTag);
        args.putParcelable(EXTRA_COUNTRY, country);
        args.putString(EXTRA_MOBILE, mobile);
        args.putString(EXTRA_VERIFY_DATA, verifyData);
        if (CaptchaScene.LOGIN == fromTag) {
            args.putString(EXTRA_PLATFORM_NAME, "SMS");
        }
        return args;
    }

    /**
     * Same as createLoginArgs, but also carries the captcha pair that later code requests and SMS
     * logins send when there is no verify token.
     */
    public static Bundle createCaptchaArgs(CaptchaScene fromTag, Country country,
                                           String mobile, String verifyData, String captchaUc,
                                           String captchaSc) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FROM_TAG, fromTag);
        args.putParcelable(EXTRA_COUNTRY, country);
        args.putString(EXTRA_MOBILE, mobile);
        args.putString(EXTRA_VERIFY_DATA, verifyData);
        args.putString(EXTRA_CAPTCHA_UC, captchaUc);
        args.putString(EXTRA_CAPTCHA_SC, captchaSc);
        if (CaptchaScene.LOGIN == fromTag) {
            args.putString(EXTRA_PLATFORM_NAME, "SMS");
        }
        return args;
    }

    /**
     * Arguments for the complete-info flow; the platform, access token and open id come from the
     * caller and are always stored, whatever the scene.
     */
    public static Bundle createCompleteInfoArgs(CaptchaScene fromTag, Country country,
                                                String mobile, String verifyData, String platform,
                                                String accessToken, String openId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FROM_TAG, fromTag);
        args.putParcelable(EXTRA_COUNTRY, country);
        args.putString(EXTRA_MOBILE, mobile);
        args.putString(EXTRA_VERIFY_DATA, verifyData);

        args.putString(EXTRA_PLATFORM_NAME, platform);
        args.putString(EXTRA_ACCESS_TOKEN, accessToken);
        args.putString(EXTRA_OPEN_ID, openId);
        return args;
    }

    /**
     * Complete-info arguments that also carry the captcha pair, combining createCaptchaArgs and
     * createCompleteInfoArgs.
     */
    public static Bundle createFullCompleteInfoArgs(CaptchaScene fromTag, Country country,
                                                    String mobile, String verifyData,
                                                    String captchaUc,
                                                    String captchaSc, String platform,
                                                    String accessToken, String openId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FROM_TAG, fromTag);
        args.putParcelable(EXTRA_COUNTRY, country);
        args.putString(EXTRA_MOBILE, mobile);
        args.putString(EXTRA_VERIFY_DATA, verifyData);
        args.putString(EXTRA_CAPTCHA_UC, captchaUc);
        args.putString(EXTRA_CAPTCHA_SC, captchaSc);

        args.putString(EXTRA_PLATFORM_NAME, platform);
        args.putString(EXTRA_ACCESS_TOKEN, accessToken);
        args.putString(EXTRA_OPEN_ID, openId);
        return args;
    }

    /**
     * Stores no country; because the full-mobile flag is set, onRestoreState leaves countryCode
     * and mobilePattern empty and skips the default-country lookup.
     */
    public static Bundle createFullMobileArgs(CaptchaScene fromTag,
                                              boolean fullMobileNumber, String mobile,
                                              String verifyData) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FROM_TAG, fromTag);
        args.putBoolean(EXTRA_FULL_MOBILE_NUMBER, fullMobileNumber);
        args.putString(EXTRA_MOBILE, mobile);
        args.putString(EXTRA_VERIFY_DATA, verifyData);
        if (CaptchaScene.LOGIN == fromTag) {
            args.putString(EXTRA_PLATFORM_NAME, "SMS");

        }
        return args;
    }

    /**
     * Uses its own auto-login keys, none of which onRestoreState reads; they are meant for
     * whatever screen consumes them.
     */
    public static Bundle createAutoLoginArgs(String accountName, Country country) {
        Bundle args = new Bundle();
        args.putString("_quc_subpage_auto_login_account", accountName);
        args.putParcelable("_quc_subpage_auto_login_country", country);
        args.putBoolean("_quc_subpage_auto_login", true);
        return args;
    }


    @Override
    public void onUserTokenLoaded(UserTokenInfo token) {
        if (mobileSaver != null) {
            // A full number has no separate country, so the country is looked up from the number
            // and its code is removed before saving; if no country matches, nothing is saved.
            if (fullMobileNumber) {
                Country matchCountry = CountryStore.findCountry(callback, mobile);

                if (matchCountry != null) {
                    // For example, a matched code "+1" and mobile "+15550100" give "5550100";
                    // replace removes every occurrence of the code, not only a leading one.
                    String mobileWithOutCountryCode = mobile.replace(matchCountry.getCountryCode(), "");
                    mobileSaver.save(new LastLoginInfo(mobileWithOutCountryCode, matchCountry));
                }
            } else {
                mobileSaver.save(new LastLoginInfo(mobile, country));
            }
        }

        LeakWarningDialog leakWarningDialog = new LeakWarningDialog(callback);
        leakWarningDialog.setLoginType(platformName);

        // The locale is stored only when a country code is known, which never happens in the
        // full-number mode.
        if(!TextUtils.isEmpty(countryCode)) {
            CountryLocale countryLocale = new CountryLocale(callback);
            countryLocale.save(countryCode);
        }


        // The loading dialog is dismissed before the listener runs, so it is gone even when the
        // listener consumes the token and finishActivity is skipped.
        dismissLoadingDialog();
        if (callbackListener != null) {
            boolean handled = callbackListener.onAccountSelected(callback, token);
            if (handled) {
                return;
            }
        }
        callback.finishWithAccount(token);
    }

    /**
     * Dismissing the timed send dialog also clears sending, so the user can retry even if no SMS
     * callback arrives.
     */
    public final LoadingDialog.DialogDismissListener smsDialogCallback = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome clears sending and dismisses the send dialog first, so one of these callbacks
     * always re-enables the send button.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sending = false;
            dismissSendSmsDialog();
            // sendDone holds the voice flag of the last sendSmsCode call, so a voice request shows
            // the voice-sent toast and an SMS request shows the SMS-sent toast.
            if (sendDone) {
                ToastManager.getInstance().show(callback,
                        ResourceUtils.getString(callback, StringIds.VOICE_CODE_SENT));
            } else {
                ToastManager.getInstance().show(callback,
                        ResourceUtils.getString(callback, StringIds.SMS_CODE_SENT));
            }
            // The returned vt replaces verifyToken, so the next resend uses it instead of the
            // captcha pair.
            verifyToken = info.vt;
            startSmsCountDownTimer();
            // 点击发送验证码成功后统计
            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaSuccess_jk");
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissSendSmsDialog();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.SMS_NEED_CAPTCHA));
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissSendSmsDialog();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.CAPTCHA_ERROR));
        }

        @Override
        public void onSmsCodeError(int errorNo, int subCode, String errorMsg) {
            sending = false;
            dismissSendSmsDialog();
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, errorNo, subCode, errorMsg));
            // 统计获取短信验证码失败
            HashMap<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("error", errorMsg);
            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaFail_jk", errorMap);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissSendSmsDialog();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.SMS_NEED_CAPTCHA));
        }

    };

    /**
     * Dismissal only clears loading and leaves the dialog itself alone, so the login button works
     * again after the timed dialog ends.
     */
    public final LoadingDialog.DialogDismissListener loadingCancelCallback = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            loading = false;
        }
    };
    
    /**
     * Unlike the login variant, this one also dismisses the dialog and clears rpcInProgress.
     */
    public final LoadingDialog.DialogDismissListener rpcCancelCallback = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            rpcInProgress = false;
        }
    };

    public Dialog forceChangeDialog = null;

    /**
     * Results of Login calls made by submitSmsLogin; each branch clears loading or hides the
     * dialog so the login button is usable again.
     */
    public final ILoginListener loginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess(final UserTokenInfo userTokenInfo) {
            loading = false;
            // The account shown for the token is the masked country code plus mobile, the same
            // string that was sent to the server.
            userTokenInfo.u =
                    MaskUtils.maskPhone(countryCode + mobile);
            if (loginHandler == null) {
                loginHandler = new PasswordWarningPresenter(callback, SmsVerifyPresenter.this);
            }
            // The warning presenter checks the token and reports back through this presenter's
            // callback methods, which end in onUserTokenLoaded on success.
            loginHandler.checkUserToken(userTokenInfo);
            QHStatManager.getInstance().onEvent("smsCaptcha_loginSuccess_jk");
            AccountHistory history = new AccountHistory(callback);
            history.saveLoginType("SMS");
        }

        @Override
        public void onLoginError(int err, int subCode, String errorMsg, JSONObject extra) {
            loading = false;
            // The typed code is cleared on failure, so a resubmit requires a new entry.
            view.fillSmsCode("");
            dismissLoadingDialog();
            handleLoginError(err, subCode, errorMsg, extra);
            HashMap<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("error", errorMsg);
            QHStatManager.getInstance()
                    .onEvent("smsCaptcha_loginFail_jk", errorMap);
        }

        @Override
        public void onLoginNeedReValidate(String phone, String email, String token) {
            hideLoading();
            // An empty token keeps the previous captchaToken; the raw token, empty or not, is
            // still put in the navigation bundle.
            captchaToken = TextUtils.isEmpty(token) ? captchaToken : token;
            // arguments can be null if restore never ran, so a fresh bundle is made before the
            // revalidation page is opened with phone, email and token.
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("qihoo_account_revalidate_phone", phone);
            arguments.putString("qihoo_account_revalidate_email", email);
            arguments.putString("qihoo_account_revalidate_tk", token);
            navigateDefault("qihoo_account_revalidate_view", arguments);
        }

        @Override
        public void onLoginNeedEmailActive(String email, String token) {

        }

        @Override
        public void onLoginNeedCaptcha(String token) {
            loading = false;
            dismissLoadingDialog();
            captchaToken = TextUtils.isEmpty(token) ? captchaToken : token;
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.CAPTCHA_ERROR));
            HashMap<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("error", "need captcha");
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", errorMap);
        }

        @Override
        public void onLoginNeedSlideCaptcha(String token) {
            // The slide captcha opens in a separate activity; its result returns through
            // onActivityResult, which resubmits the login.
            hideLoading();
            captchaToken = TextUtils.isEmpty(token) ? captchaToken : token;
            openCaptchaWebPage();
        }

        @Override
        public void onLoginWrongCaptcha() {
            loading = false;
            dismissLoadingDialog();
            ToastManager.getInstance().show(callback,
                    ResourceUtils.getString(callback, StringIds.CAPTCHA_ERROR));
            HashMap<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("error", "wrong captcha");
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", errorMap);
        }

        @Override
        public void onLoginNeedDynamicPwd(int err, String errmsg, JSONObject data) {

        }

        @Override
        public void onLoginNeedForceChangePwd(String token) {
            hideLoading();
            // The dialog is kept in forceChangeDialog so the click handler can dismiss it before
            // it decides where to go.
            forceChangeDialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback,
                    new ErrorHelper.ErrorDialogListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int button) {
                            DialogUtil.dismissDialog(callback, forceChangeDialog);
                            // Cancel and close just dismiss the dialog; any other button leads to
                            // a find-password page.
                            if (button == ButtonAction.CANCEL ||
                                    button == ButtonAction.CLOSE) {
                                return;
                            }

                            // When the find-password entry page is enabled, it is opened with its
                            // own find-password link switched off, and the rule tag is not
                            // consulted.
                            if (arguments
                                    .getBoolean("qihoo_account_find_password_enter_enable", false)) {
                                arguments.putBoolean("qihoo_account_show_find_pwd", false);
                                navigateDefault("qihoo_account_find_password_enter_view", arguments);
                                return;
                            }

                            // The default tag is the mobile rule, so a missing setting sends the
                            // user to the mobile input page.
                            String findPasswordRuleTag =
                                    arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
                            if (PASSWORD_RULE_PRI_EMAIL.equals(findPasswordRuleTag)) {
                                navigateDefault("qihoo_account_find_pwd_other_input", arguments);
                            } else {
                                navigateDefault("qihoo_account_find_pwd_input", arguments);
                            }
                        }
                    }, 1, 10002, 201017, "");
        }
    };

    /**
     * 重新获取验证码时选择短信或语音的对话框
     */
    public final void showSendConfirmDialog() {
        // Button 0 resends by SMS at once; button 1 opens the voice confirmation, and only that
        // second dialog actually sends a voice code.
        CustomDialogs.getInstance().showTitledDialog(callback,
                ResourceUtils.getString(callback, StringIds.RESEND_DIALOG_TITLE),
                ResourceUtils.getString(callback, StringIds.RESEND_DIALOG_MESSAGE),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int button) {

                        switch (button) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showRetryConfirmDialog();
                                break;
                            default:
                                break;
                        }
                    }
                }, ResourceUtils.getString(callback, StringIds.RESEND_BY_SMS)
                , ResourceUtils.getString(callback, StringIds.RESEND_BY_VOICE)
        );
    }

    /**
     * 语音验证码的确认对话框
     */
    public final void showRetryConfirmDialog() {
        // Button 0 sends a voice code; button 1 only closes the dialog.
        CustomDialogs.getInstance().showTitledDialog(callback,
                ResourceUtils.getString(callback, StringIds.VOICE_DIALOG_TITLE),
                ResourceUtils.getString(callback, StringIds.VOICE_DIALOG_MESSAGE),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int button) {
                        switch (button) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, ResourceUtils.getString(callback, StringIds.VOICE_DIALOG_CONFIRM)
                , ResourceUtils.getString(callback, StringIds.VOICE_DIALOG_CANCEL)
        );
    }

    /**
     * Results of the complete-info RPC started by requestLoginNew; both paths clear rpcInProgress
     * before doing anything else.
     */
    public final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo data) {
            rpcInProgress = false;

            // The cast relies on the parser in requestLoginNew, which returns only
            // LoginSuccessInfo instances, or null when parsing fails.
            LoginSuccessInfo successInfo = (LoginSuccessInfo) data;
            successInfo.validate();
            UserTokenInfo userTokenInfo = successInfo.getUserTokenInfo();
            userTokenInfo.u =
                    MaskUtils.maskPhone(countryCode + loginAccount);

            // With no login account, for example when skip_fill was not "0", the nickname is
            // shown, or the username when the nickname is empty; otherwise the masked phone is
            // shown.
            String maskedAccount = TextUtils.isEmpty(loginAccount) ?
                    (TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername : userTokenInfo.mNickname)
                    :
                    userTokenInfo.u;

            userTokenInfo.u = maskedAccount;


            // The platform name is stamped on the token so later steps know which third-party flow
            // produced it.
            userTokenInfo.mPlatformName = platformName;


            LeakWarningDialog leakWarningDialog = new LeakWarningDialog(callback);
            leakWarningDialog.setLoginType(platformName);

            if (loginHandler == null) {
                loginHandler = new PasswordWarningPresenter(callback, SmsVerifyPresenter.this);
            }
            // Hands off to the same warning check as the SMS login, so both flows end in
            // onUserTokenLoaded.
            loginHandler.checkUserToken(userTokenInfo);
            QHStatManager.getInstance().onEvent("smsCaptcha_bindSuccess_jk");
        }

        @Override
        public void onRpcError(int errNo, int subCode, String errMsg, RpcResponseInfo info) {
            rpcInProgress = false;
            view.fillSmsCode("");
            dismissLoadingDialog();
            // The RPC error carries no JSON extra, so null is passed on to the shared error
            // handler.
            handleLoginError(errNo, subCode, errMsg, null);
            HashMap<String, String> errorMap = new HashMap<String, String>();
            errorMap.put("error", errMsg);
            QHStatManager.getInstance()
                    .onEvent("smsCaptcha_bindFail_jk", errorMap);
        }
    };

    /**
     * Runs only when the view is attached, no login is loading, the phone passes the country
     * pattern (full numbers skip this check) and a code was entered; it then shows loading and
     * sends the login.
     */
    public final void submitSmsLogin() {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }

        if (loading) {
            return;
        }

        if (!fullMobileNumber
                && !InputValidator.checkPhone(callback, mobile,
                countryCode, mobilePattern)) {
            return;
        }

        // 短信验证码
        String vCode = view.getSmsCode();
        // The voice flag is passed to the empty-input check along with the code, and the check
        // shows its own message when it fails.
        if (!EmptyInputChecker.checkNotEmptyOr(callback, vCode, voiceEnable)) {
            return;
        }

        // loading is set before the request, so repeated taps return early until a login callback
        // or dialog dismissal clears it.
        showLoading();
        Login login = new Login(callback, ClientAuthKey.getInstance(), loginListener);
        // After a slide captcha, token and verifyData are both set, so the captcha-backed login is
        // used; otherwise the plain SMS-code login sends the captcha pair.
        if (!TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(verifyData)
                && !TextUtils.isEmpty(CAPTCHA_APP_ID)) {

            // The account is country code plus mobile; for example "+1" and "5550100" give
            // "+15550100", while a full number is sent as entered because the prefix is empty.
            login.login(countryCode + mobile, "", vCode, verifyData,
                    token, CAPTCHA_APP_ID, false, headType, secType, userInfoFields, "");
        } else {
            login.loginBySmsCode(countryCode + mobile, vCode, captchaSc, captchaUc, headType, secType, userInfoFields);
        }
    }

    /**
     * The voice flag is saved in sendDone before any guard, so the success toast reflects the last
     * requested mode.
     */
    public final void sendSmsCode(final boolean voiceEnable) {
        this.sendDone = voiceEnable;
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }

        if (sending) {
            return;
        }

        if (!fullMobileNumber && !InputValidator.checkPhone(callback, mobile,
                countryCode, mobilePattern)) {
            return;
        }

        // sending is set before the timed dialog appears; the dialog's dismissal or any SMS
        // callback clears it.
        sending = true;
        sendSmsDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, smsDialogCallback);
        // The sender is built once, for the login scene without checking the account, and then
        // reused, so only its voice flag changes between sends.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)
                    .listener(smsCodeListener).build();
        }
        smsSender.setVoiceEnable(voiceEnable);
        String mobileContent = countryCode + mobile;

        // Once a verify token exists, from the arguments or a previous send, it is used instead of
        // the captcha pair.
        if (!TextUtils.isEmpty(verifyToken)) {
            smsSender.send(mobileContent, verifyToken);
        } else {
            smsSender.send(mobileContent, captchaSc, captchaUc);
        }
    }

    @Override
    public void showLoading() {
        loading = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 1, loadingCancelCallback);
    }

    public void showRpcLoading() {
        rpcInProgress = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 9, rpcCancelCallback);
    }

    @Override
    public void hideLoading() {
        loading = false;
        dismissLoadingDialog();
    }

    /**
     * The captcha page is started for result with request code 10000, which onActivityResult
     * checks; the empty url is passed as is.
     */
    public final void openCaptchaWebPage() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", CAPTCHA_APP_ID);
        intent.putExtra("url", "");
        intent.putExtra("Q", qParam);
        intent.putExtra("T", tParam);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    /**
     * The warning presenter sees every result first, then this presenter handles its own captcha
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHandler != null) {
            loginHandler.handleActivityResult(requestCode, resultCode, data);
        }
        // 滑块验证码页面返回成功后重新登录
        if (requestCode == 10000) {
            // Only on success are the token and vd read from data and
            // the login resubmitted, which then takes the captcha-backed branch.
            if (resultCode == Activity.RESULT_OK) {
                // The token and vd extras become token and verifyData, which make the resubmitted
                // login take the captcha-backed branch.
                token = data.getStringExtra("token");
                verifyData = data.getStringExtra("vd");
                submitSmsLogin();
            }
        }
    }


    /**
     * The RPC result is parsed into LoginSuccessInfo; a failed parse returns null to the library
     * instead of a half-filled object.
     */
    public final void requestLoginNew(Map<String, String> params) {
        QucRpc rpc = new QucRpc(callback, ClientAuthKey.getInstance(), rpcListener);
        // The current mobile is copied before the request so that the success handler masks the
        // number that was actually submitted.
        loginAccount = mobile;
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params,
                null, null, new QucRpc.RpcParserListener() {

                    @Override
                    public RpcResponseInfo parser(String rst) {
                        LoginSuccessInfo info = new LoginSuccessInfo();
                        boolean parseRet = info.from(rst);
                        if (parseRet) {
                            return info;
                        }
                        return null;
                    }
                }
        );
    }

    /**
     * Builds the complete-info RPC; only when skip_fill is "0" is the phone validated and the
     * mobile, SMS code and optional vt added, and any other value sends the third-party fields
     * alone.
     */
    public final void requestCompleteInfoByFlow(String skipFill) {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }

        if (rpcInProgress) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);

        if (skipFill.equals("0")) {
            // Unlike submitSmsLogin, this check uses the country's own pattern, not mobilePattern.
            if (!fullMobileNumber && !InputValidator.checkPhone(callback, mobile,
                    countryCode, country.getPattern())) {
                return;
            }

            // 短信验证码
            String vCode = view.getSmsCode();
            if (!EmptyInputChecker.checkNotEmptyOr(callback, vCode, voiceEnable)) {
                return;
            }

            params.put("mobile", countryCode + mobile);
            params.put("smscode", vCode);
            if (!TextUtils.isEmpty(verifyToken)) {
                params.put("vt", verifyToken);
            }
        }


        // The RPC loading dialog sets rpcInProgress, which blocks further submits until a callback
        // or dismissal clears it.
        showRpcLoading();

        requestLoginNew(params);

    }

    /**
     * Shared failure path: the host listener may consume the error; otherwise a formatted toast is
     * shown.
     */
    public final void handleLoginError(int err, int subCode, String errorMsg, JSONObject extra) {
        // 检查登录失败监听器
        if (callbackListener != null) {
            boolean handled = callbackListener.onFailure(err, subCode, errorMsg);
            if (handled) {
                return;
            }
        }

        // 显示登录失败提示
        ToastManager.getInstance().show(callback,
                ErrorMessages.formatErrorMessage(callback, err, subCode, errorMsg));
    }

    @Override
    public void onUserTokenRejected(UserTokenInfo userTokenInfo) {
    }

    @Override
    public void onError2(int errorCode, int subCode, String msg, JSONObject externData) {
        handleLoginError(errorCode, subCode, msg, externData);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        QHStatManager.getInstance().onPageStart(SMS_CAPTCHA_PAGE_ID);
        arguments = savedInstanceState;
        // A missing or wrong-typed listener entry leaves callbackListener null instead of failing
        // the restore.
        try {
            callbackListener =
                    (ResultListener2) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }

        // Any exception in this block is swallowed, so the fields after the failing read keep
        // their earlier values.
        try {
            fromTag = (CaptchaScene) arguments.getSerializable(EXTRA_FROM_TAG);

            mobile = arguments.getString(EXTRA_MOBILE);
            captchaUc = arguments.getString(EXTRA_CAPTCHA_UC, "");
            captchaSc = arguments.getString(EXTRA_CAPTCHA_SC, "");
            verifyToken = arguments.getString(EXTRA_VERIFY_DATA);
            platformName = arguments.getString(EXTRA_PLATFORM_NAME);
            accessToken = arguments.getString(EXTRA_ACCESS_TOKEN);
            openId = arguments.getString(EXTRA_OPEN_ID);

            country = arguments.getParcelable(EXTRA_COUNTRY);
            fullMobileNumber = arguments.getBoolean(EXTRA_FULL_MOBILE_NUMBER, false);
            // Full numbers skip the country entirely; otherwise a missing country falls back to
            // the default one, and its code and pattern drive validation and the request prefix.
            if (fullMobileNumber) {
                countryCode = "";
                mobilePattern = "";
            } else {
                if (country == null) {
                    country = CountryStore.defaultCountry(callback);
                }
                countryCode = country.getCountryCode();
                mobilePattern = country.getPattern();
            }
        } catch (Exception e) {
        }

        // The voice flag decides whether the send button offers the SMS or voice choice.
        voiceEnable = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
        headType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        secType = savedInstanceState.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // The last-login saver is created here, so onUserTokenLoaded can save only after a
        // restore.
        this.mobileSaver = new LoginTypeProvider(callback);

        // 开始倒计时
        startSmsCountDownTimer();

        // The qid and Q/T values are read after the countdown starts, and only the captcha page
        // uses them.
        qid = savedInstanceState.getString("qihoo_account_qid");
        qParam = savedInstanceState.getString("qihoo_account_q");
        tParam = savedInstanceState.getString("qihoo_account_t");
    }

    /**
     * Restarts the SMS observer that fills received codes into the view, then shows the 120-second
     * countdown; the view must be attached, because it is used without a null check.
     */
    public final void startSmsCountDownTimer() {
        CountdownUtils.unregisterObserver(callback, smsReceiver);
        smsReceiver = CountdownUtils.registerObserver(callback, new SmsCodeObserver.SmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                // The observer can outlive the view, so the code is filled only while a view is
                // attached.
                if (view != null) {
                    view.fillSmsCode(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(sendSmsDialog);
        DialogUtil.dismissDialogNoContext(loadingDialog);
        CountdownUtils.unregisterObserver(callback, smsReceiver);
        CountdownUtils.cancelTimer();
        super.clearReferences();
        QHStatManager.getInstance().onPageEnd(SMS_CAPTCHA_PAGE_ID);
    }

    /**
     * Dismisses whichever dialog was last stored in loadingDialog, the login one or the RPC one.
     */
    public final void dismissLoadingDialog() {
        DialogUtil.dismissDialog(callback, loadingDialog);
    }

    public final void dismissSendSmsDialog() {
        DialogUtil.dismissDialog(callback, sendSmsDialog);
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                // With voice enabled the user first chooses SMS or voice; otherwise an SMS is sent
                // directly.
                if (voiceEnable) {
                    showSendConfirmDialog();
                } else {
                    sendSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("smsCaptcha_refreshCaptcha_button");
            }
        });
        view.setLoginListener(new Action() {
            @Override
            public void call() {
                // The complete-info scene always submits with skip_fill "0", so the phone and code
                // are required.
                if (CaptchaScene.COMPLETE_INFO == fromTag) {
                    requestCompleteInfoByFlow("0");
                } else {
                    submitSmsLogin();
                }
            }
        });
    }
}
