/*
 * Runs the password-login step of an account flow and adds an image captcha or a web slide captcha
 * when the server asks for one. onRestoreState loads the account, password and request options
 * from the page Bundle, then fetches an image captcha. The view's action calls login(), which uses
 * the shared captcha fields to choose between the slide-captcha and image-captcha request forms.
 * Replies arrive on loginListener, whose callbacks hide the loading dialog and then show errors,
 * fetch a new captcha, move to another page or pass the token to PasswordWarningPresenter. That
 * check returns through onUserTokenLoaded, which records the login and finishes with the account.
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

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.ButtonAction;
import app.host.ResultListener2;
import app.host.StringIds;

import account.ui.LeakWarningDialog;
import account.ui.LastLoginInfo;
import account.ui.LoginTypeProvider;

import core.presenter.Action;
import core.presenter.BasePresenter;

import provider.core.DefaultProvider;

import app.ui.inflate.ResourceUtils;

import account.ui2.VerifyCaptchaView;

import account.ui.AccountGuardHelper;
import account.ui.AccountHistory;
import account.ui.AccountSession;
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
import account.ui.ToastManager;

import account.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Presenter that finishes a password login, asking for an image or slide captcha when needed.
 */
public class PwdCaptchaVerifyPresenter extends BasePresenter<VerifyCaptchaView> implements PasswordWarningPresenter.PasswordWarningCallback {

    public ResultListener2 callbackListener;
    public Bundle arguments;
    /**
     * Each read in onRestoreState passes an empty default, so these stay empty strings when the
     * Bundle lacks a key.
     */
    public String username = "", mobile = "", countryCode = "", password = "";
    public LoadingDialog pendingRequest;
    public Country country;
    /**
     * Stops login() from sending a second request while one is pending. login() and showLoading
     * set it; hideLoading and the loading dialog's dismissal clear it.
     */
    public boolean loginInProgress = false;
    /**
     * captchaVd and captchaToken come from the slide-captcha page in onActivityResult. Every
     * loginListener reply except the dynamic-password and revalidate ones clears them, so the
     * slide values are normally used by one login only.
     */
    public String captchaVd, captchaToken, captchaText;
    public Dialog dialog = null;
    /**
     * Non-null once an image captcha has arrived; after that, login() requires the user to type
     * its code.
     */
    public CaptchaData captchaData = null;
    public String qid, qParam, tParam;
    /**
     * Blocks a second captcha fetch while one is in flight; both handled captchaListener callbacks
     * reset it.
     */
    public boolean captchaRequested = false;
    public boolean findPwdEnterEnabled = false;
    public String findPwdFirstWay;
    /**
     * Static, so every instance shares the count and it outlives a single page. Each errorCode
     * 5009 reply raises it, and only a successful login resets it.
     */
    public static int retryCount;
    public final int maxRetryCount = 5;

    // login request params
    public String headType = CoreConstant.HeadType.DEFAULT;
    /**
     * Defaults apply unless onRestoreState finds a non-empty value under the matching key; all
     * three fields go to both login request forms.
     */
    public String secType = CoreConstant.SecType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    /**
     * Stores the inputs under the same keys that onRestoreState reads, so a page built from this
     * Bundle restores its account, country and password.
     */
    public static Bundle buildArguments(Country country, String mobile, String username, String pwd) {
        final Bundle result = new Bundle();
        result.putParcelable("key.sms.country", country);
        result.putString("key.sms.mobile", mobile);
        result.putString("key.sms.pwd", pwd);
        result.putString("key.sms.username", username);
        return result;
    }

    public PwdCaptchaVerifyPresenter() {
        super();
    }

    public PasswordWarningPresenter tokenSaver;

    // Token checking is delegated to a PasswordWarningPresenter
    public void saveAccount(UserTokenInfo o) {
        // Created once and reused. This presenter is passed as its PasswordWarningCallback, so the
        // result of checkUserToken comes back through onUserTokenLoaded or onUserTokenRejected
        // below.
        if (tokenSaver == null) tokenSaver = new PasswordWarningPresenter(callback, this);
        tokenSaver.checkUserToken(o);
    }

    /**
     * Does nothing without a host. The flag lets only one fetch run until captchaListener reports
     * success or error.
     */
    public final void requestCaptcha() {
        if (callback == null) {
            return;
        }
        if (captchaRequested) return;
        captchaRequested = true;
        Captcha captcha = new Captcha(callback, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }


    /**
     * Both handled outcomes clear captchaRequested, so the refresh action can fetch again.
     */
    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaRequested = false;
            showCaptchaImage(data);
        }


        @Override
        public void onCaptchaError(int error, int errorCode, String errMsg) {

        }

        @Override
        public void onCaptchaError(int type) {
            captchaRequested = false;
            showErrorMessage(type);
        }
    };

    /**
     * Dismissing the loading dialog, whether by timeout or by the user, also clears
     * loginInProgress so login() can run again.
     */
    public final LoadingDialog.DialogDismissListener dialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            loginInProgress = false;
            dialog.dismiss();
        }
    };

    public final void showCaptchaImage(CaptchaData data) {
        // Stored before decoding, so login() asks for a code even if decoding or display fails
        // afterwards.
        captchaData = data;
        final byte[] bytes = data.bytes;
        // Any Throwable from decoding or showing is swallowed. decodeByteArray returns null for
        // bytes it cannot decode, setDensity then throws, and no image is shown.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // Marks the bitmap as high-density, so the platform scales it relative to that density
            // when it is drawn.
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            // The action passed with the image fetches a new captcha, which replaces captchaData
            // on success.
            view.showCaptcha(bitmap, new Action() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable ignore) {
        }
    }

    /**
     * Builds the toast from the fixed first argument 10002 and the captcha failure type.
     */
    public final void showErrorMessage(int type) {
        ToastManager.getInstance().show(callback,
                ErrorMessages.formatErrorMessage(callback, 10002, type, ""));
    }

    /**
     * Registered on the view in onStart2; its action starts login().
     */
    public Action sendSmsListener = new Action() {
        @Override
        public void call() {
            login();
        }
    };

    /**
     * Connects the view's action to login() every time the presenter starts.
     */
    @Override
    public void onStart2() {
        super.onStart2();
        view.setSendSmsListener(sendSmsListener);
    }

    public final ILoginListener loginListener = new ILoginListener() {
        // For errorCode 5009 the static counter rises before showCoverDialog and handleLoginError
        // read it. Starting from 0, the first such failure (count 1) shows only the
        // remaining-attempts toast; from the second on (count 2 or more) only the find-password
        // dialog appears. After any error the host goes back.
        @Override
        public void onLoginError(int error, int errorCode, String errMsg, JSONObject responseJson) {
            hideLoading();

            if (errorCode == 5009) {
                retryCount++;
                showCoverDialog();
            }

            handleLoginError(error, errorCode, errMsg, responseJson, retryCount);
            callback.goBack();

            captchaVd = "";
            captchaToken = "";
        }

        // Shows a detail error dialog. A button other than CANCEL or CONFIRM opens the downloadUrl
        // from the response, but only when AccountGuardHelper.isInstalled returns false.
        @Override
        public void onLoginNeedDynamicPwd(int error, String errMsg, JSONObject responseJson) {
            hideLoading();
            dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback, new ErrorHelper.ErrorDialogListener() {
                @Override
                public void onButtonClick(Dialog dialog, int id) {
                    DialogUtil.dismissDialog(callback, PwdCaptchaVerifyPresenter.this.dialog);
                    if (id != ButtonAction.CANCEL && id != ButtonAction.CONFIRM
                            && !AccountGuardHelper.isInstalled(callback)) {
                        AccountGuardHelper.openDownloadPage(callback, responseJson.optString("downloadUrl"));
                    }
                }
            }, 1, 10000, 155000, errMsg);
            captchaVd = "";
            captchaToken = "";
        }

        // Keeps the previous captchaText when tk is empty and creates arguments if restore never
        // ran. It then adds phone, email and tk, so the revalidate page receives the login Bundle
        // plus these three keys.
        @Override
        public void onLoginNeedReValidate(String phone, String email, String tk) {
            hideLoading();

            captchaText = TextUtils.isEmpty(tk) ? captchaText : tk;
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("qihoo_account_revalidate_phone", phone);
            arguments.putString("qihoo_account_revalidate_email", email);
            arguments.putString("qihoo_account_revalidate_tk", tk);
            navigateDefault("qihoo_account_revalidate_view", arguments);
        }

        @Override
        public void onLoginNeedEmailActive(String tk, String email) {
            hideLoading();

            if (TextUtils.isEmpty(email)) {
                email = username.substring(username.indexOf("@") + 1, username.length());
                email = "http://mail." + email;
            }
            AccountSession.setUsername(callback, email);
            AccountSession.setToken(callback, tk);

            dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback, new ErrorHelper.ErrorDialogListener() {
                @Override
                public void onButtonClick(Dialog dialog, int id) {
                    DialogUtil.dismissDialog(callback, PwdCaptchaVerifyPresenter.this.dialog);

                    if (id != ButtonAction.CONFIRM && id != ButtonAction.CANCEL) {
                        sendActivationEmail();
                    }
                }
            }, 1, 10002, 20109, "");
            captchaVd = "";
            captchaToken = "";
        }

        // A button other than CANCEL or CONFIRM opens a find-password page chosen from arguments.
        // The enter view is used when the enable flag is true, with show_find_pwd set to false;
        // the other-input page when the first way is the email one; otherwise the default input
        // page, which also covers a missing key.
        @Override
        public void onLoginNeedForceChangePwd(String usernameReturn) {
            hideLoading();


            dialog = ErrorHelper.getInstance().showErrorDialogWithDetail(callback, new ErrorHelper.ErrorDialogListener() {
                @Override
                public void onButtonClick(Dialog dialog, int id) {
                    DialogUtil.dismissDialog(callback, PwdCaptchaVerifyPresenter.this.dialog);
                    if (id != ButtonAction.CANCEL && id != ButtonAction.CONFIRM) {
                        if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                            arguments.putBoolean("qihoo_account_show_find_pwd", false);
                            navigateDefault("qihoo_account_find_password_enter_view", arguments);
                        } else if ("pri_email_find_pwd".equals(arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                            navigateDefault("qihoo_account_find_pwd_other_input", arguments);
                        } else {
                            navigateDefault("qihoo_account_find_pwd_input", arguments);
                        }
                    }
                }
            }, 1, 10002, 201017, "");
        }

        // Keeps the old captchaText when the returned name is empty and fetches an image captcha.
        // Once it arrives, captchaData is set and the next login() sends the typed code.
        @Override
        public void onLoginNeedCaptcha(String usernameReturn) {
            hideLoading();
            captchaText = TextUtils.isEmpty(usernameReturn) ? captchaText : usernameReturn;
            requestCaptcha();
            captchaVd = "";
            captchaToken = "";
        }

        // Opens the slide-captcha page. Its reply is handled in onActivityResult, which stores the
        // token and vd and calls login() again.
        @Override
        public void onLoginNeedSlideCaptcha(String sc) {
            captchaVd = "";
            captchaToken = "";
            captchaText = TextUtils.isEmpty(sc) ? captchaText : sc;
            hideLoading();
            openCaptchaWebView();
        }

        // The code was rejected, so a new image is fetched and the wrong-captcha tip is shown.
        @Override
        public void onLoginWrongCaptcha() {
            hideLoading();
            requestCaptcha();
            ToastManager.getInstance().show(callback, ResourceUtils.getString(callback, StringIds.WRONG_CAPTCHA_TIP));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onLoginSuccess(UserTokenInfo o) {

            // Prefers username, then countryCode plus mobile, and falls back to the server's o.u
            // when that is empty or at most five characters. Example: countryCode "+86" with an
            // empty mobile gives "+86", length 3, so o.u is used. The result is trimmed and masked
            // into o.u before the token check.
            String nUserName;
            if (!TextUtils.isEmpty(username)) {
                nUserName = username;
            } else {
                nUserName = countryCode + mobile;
            }
            if (TextUtils.isEmpty(nUserName) ||
                    (!TextUtils.isEmpty(nUserName) && nUserName.length() <= 5)) {
                nUserName = o.u;
            }
            nUserName = nUserName.trim();
            o.u = MaskUtils.maskPhone(nUserName);

            // Reset here so the next run of wrong passwords counts from 0 again.
            retryCount = 0;
            saveAccount(o);

            captchaVd = "";
            captchaToken = "";
        }


    };

    /**
     * Closes the error and loading dialogs before the base class drops its references.
     */
    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(dialog);
        DialogUtil.dismissDialogNoContext(pendingRequest);
        super.clearReferences();
    }

    /**
     * Needs an attached view and no pending request. If both slide-captcha values are set, the
     * vd/token request form is sent. Otherwise the image-captcha form is sent, with the typed code
     * and captchaData.sc when an image captcha is shown, or empty strings when none has been
     * fetched.
     */
    public final void login() {
        KeyboardUtils.hideKeyboard(callback);
        if (view == null) {
            return;
        }
        if (loginInProgress) {
            return;
        }

        String accountName = getAccountName();
        String pwd = password;

        if (!InputValidator.checkNotEmpty(callback, accountName)) {
            return;
        }

        Login login = new Login(callback, ClientAuthKey.getInstance(), loginListener);
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            loginInProgress = true;
            pendingRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 1, dialogListener);

            login.login(accountName, pwd, "", captchaVd, captchaToken, "YOUR_APP_ID", false, headType, secType, userInfoFields, "");
        } else {
            String code;
            if (captchaData != null) {
                code = view.getCaptcha();
            } else {
                code = "";
            }
            String sc;
            // sc is sent only together with a non-empty typed code.
            if (captchaData == null || TextUtils.isEmpty(code)) {
                sc = "";
            } else {
                sc = captchaData.sc;
            }
            // While a captcha is shown, EmptyInputChecker refuses an empty code and no request is
            // sent; loginInProgress stays false.
            if (captchaData != null && !EmptyInputChecker.checkNotEmptyName(callback, code)) {
                return;
            }
            loginInProgress = true;
            pendingRequest = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 1, dialogListener);

            login.login(accountName, pwd, sc, code, headType, secType, userInfoFields);
        }
    }

    /**
     * Example: username "" with countryCode "+86" and mobile "123" gives "+86123". A non-empty
     * username is returned untrimmed.
     */
    public final String getAccountName() {
        return (TextUtils.isEmpty(username)) ? (countryCode + mobile).trim() : username;
    }

    /**
     * Request code 10000 is the one onActivityResult checks; Q, T and qid come from
     * onRestoreState.
     */
    public final void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qParam);
        intent.putExtra("T", tParam);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10000);
    }


    @Override
    public void onUserTokenRejected(UserTokenInfo o) {
    }

    /**
     * For a username login, the account is added to DefaultProvider when o.u is set, and the
     * username and login type are recorded. Otherwise a non-empty mobile is saved with its country
     * as the last login. Loading is hidden in every branch, and the host finishes with the account
     * unless callbackListener.onAccountSelected returns true.
     */
    @Override
    public void onUserTokenLoaded(UserTokenInfo o) {
        if (!TextUtils.isEmpty(username)) {
            // The account store has no per-app key here: all pages share the app's one store.
            DefaultProvider provider = new DefaultProvider();
            if (!TextUtils.isEmpty(o.u)) {
                QihooAccount a = new QihooAccount("noused", o.u, "noused", "noused", false, null);
                provider.addAccount(callback, a);
            }
            new LeakWarningDialog(callback).setLoginType("default_360");
            new AccountHistory(callback).recordAccount(username);
            new AccountHistory(callback).saveLoginType("default_360");
        } else if (!TextUtils.isEmpty(mobile)) {
            LoginTypeProvider provider = new LoginTypeProvider(callback);
            LastLoginInfo u = new LastLoginInfo(mobile, country);
            provider.save(u);

            new LeakWarningDialog(callback).setLoginType("PhonePwd");
            new AccountHistory(callback).saveLoginType("PhonePwd");
        }

        if (o == null) {
            hideLoading();
        } else {
            if (callbackListener != null && callbackListener.onAccountSelected(callback, o)) {
                hideLoading();
            } else {
                hideLoading();

                if (callback != null)
                    callback.finishWithAccount(o);
            }
        }
    }

    /**
     * Pairs with hideLoading; together they keep loginInProgress in step with the loading dialog.
     */
    @Override
    public void showLoading() {
        loginInProgress = true;
        pendingRequest = account.ui.LoadingDialog.getInstance()
                .showTimedDialog(callback, 1, dialogListener);
    }

    @Override
    public void hideLoading() {
        loginInProgress = false;
        DialogUtil.dismissDialog(callback, pendingRequest);
    }

    /**
     * Errors from outside loginListener pass a retry count of 0, so for errorCode 5009 the
     * remaining-attempts toast appears whenever a response is given.
     */
    @Override
    public void onError2(int error, int errorCode, String errMsg, JSONObject responseJson) {
        handleLoginError(error, errorCode, errMsg, responseJson, 0);
    }

    /**
     * If callbackListener.onStatus returns true, nothing is shown. For errorCode 5009, restTimes
     * from the response replaces the message when it parses to 0 through 5: "3" gives prefix + 3 +
     * suffix, while "9", a missing key or unparsable text keeps errMsg. That toast appears only
     * when responseJson is non-null and mRetryCount is at most 1. Any other code shows the
     * formatted errMsg.
     */
    public void handleLoginError(int error, int errorCode, String errMsg, JSONObject responseJson, int mRetryCount) {
        // ResultListener2.onStatus, return true, do nothing
        if (callbackListener != null && callbackListener.onStatus(error, errorCode, errMsg)) {
            return;
        }
        if (errorCode == 5009) {
            String toast = errMsg;
            if (responseJson != null) {
                int rest = -1;
                try {
                    rest = Integer.parseInt(responseJson.optString("restTimes", "-1"));
                } catch (Exception ignore) {

                }

                if (rest <= 5 && rest >= 0) {
                    toast = ResourceUtils.getString(callback, StringIds.REST_TIMES_PREFIX)
                            + rest + ResourceUtils.getString(callback, StringIds.REST_TIMES_SUFFIX);
                }
                if (mRetryCount <= 1)
                    ToastManager.getInstance().show(callback,
                            ErrorMessages.formatErrorMessage(callback, error, errorCode, toast));
            }
        }
        if (errorCode != 5009) {
            ToastManager.getInstance().show(callback,
                    ErrorMessages.formatErrorMessage(callback, error, errorCode, errMsg));
        }
    }

    /**
     * The navigation carries no Bundle; the only data set here goes through AccountSession.
     */
    public final void sendActivationEmail() {
        AccountSession.setPhone(callback, password);
        navigateDefault("qihoo_account_register_email_active", null);
    }

    /**
     * Acts only from the second counted 5009 failure on. Button 0 sets be_cover in arguments and
     * makes the same find-password page choice as onLoginNeedForceChangePwd, but from the fields
     * copied in onRestoreState. Button 1 only dismisses.
     */
    public final void showCoverDialog() {
        if (retryCount >= 2) {
            CustomDialogs.getInstance().showContentDialog(callback,
                    ResourceUtils.getString(callback, StringIds.PASSWORD_ERROR_DIALOG_MESSAGE),
                    new DialogClickListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int which) {
                            switch (which) {
                                case 0:
                                    arguments.putBoolean("qihoo_account_be_cover", true);
                                    if (findPwdEnterEnabled) {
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
                                default:
                                    break;
                            }
                        }
                    }, ResourceUtils.getString(callback, StringIds.FIND_PASSWORD),
                    ResourceUtils.getString(callback, StringIds.CANCEL));
        }
    }

    /**
     * Only a RESULT_OK reply to the slide-captcha request is used; its token and vd make login()
     * take the slide-captcha form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                captchaToken = data.getStringExtra("token");
                captchaVd = data.getStringExtra("vd");
                login();
            }
        }
    }

    /**
     * The saved Bundle becomes arguments and is passed on to the pages navigated to. An exception
     * while reading leaves the fields not yet read at their previous values. If no country is
     * stored, CountryStore's default supplies countryCode.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        this.arguments = savedInstanceState;
        try {
            // Any failure reading or casting leaves callbackListener null, so errors and account
            // selection use the default handling.
            callbackListener = (ResultListener2) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception ignore) {
            callbackListener = null;
        }

        try {
            username = this.arguments.getString("key.sms.username", "");
            mobile = this.arguments.getString("key.sms.mobile", "");
            country = this.arguments.getParcelable("key.sms.country");
            if (country == null) {
                country = CountryStore.defaultCountry(callback);
            }
            countryCode = country.getCountryCode();
            password = this.arguments.getString("key.sms.pwd", "");

            // read more extra data from arguments
            String headTypeRead = savedInstanceState.getString("user_head_icon_size");
            headType = TextUtils.isEmpty(headTypeRead) ? CoreConstant.HeadType.DEFAULT : headTypeRead;
            String secTypeRead = savedInstanceState.getString("user_login_sec_type");
            secType = TextUtils.isEmpty(secTypeRead) ? CoreConstant.SecType.DEFAULT : secTypeRead;
            String userInfoFieldsRead = savedInstanceState.getString("user_info_fields");
            userInfoFields = TextUtils.isEmpty(userInfoFieldsRead) ? CoreConstant.DEFAULT_USERINFO_FIELDS : userInfoFieldsRead;

            findPwdEnterEnabled = savedInstanceState.getBoolean("qihoo_account_find_password_enter_enable", false);
            findPwdFirstWay = savedInstanceState.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        } catch (Exception ignore) {

        }

        // Fetches an image captcha on every restore; once it arrives, even the first login needs a
        // typed code.
        requestCaptcha();
        qid = savedInstanceState.getString("qihoo_account_qid");
        qParam = savedInstanceState.getString("qihoo_account_q");
        tParam = savedInstanceState.getString("qihoo_account_t");
    }
}
