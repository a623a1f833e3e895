/*
 * Runs a screen that binds a phone number to an account already signed in through Q and T cookies,
 * reusing those cookies on every server call. The send button goes through sendSmsCode, which
 * checks input and shows a timed dialog. It then calls checkMobile, which runs a bind-check RPC
 * unless this number already passed one. checkMobile in turn calls sendSms, which asks for the
 * code using a picture captcha, a prior ticket or a slide-captcha token. The bind button goes
 * through submitBind, which posts the number, code and force_bind value, then refreshUserToken,
 * which finishes the screen with the refreshed account. onRestoreState must run first, since it
 * sets the cookies, the country, the phone pattern and the feature flags that the later steps
 * read.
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
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import core.presenter.Action;
import core.presenter.BasePresenter;
import core.presenter.TokenCallback;

import app.host.StringIds;

import static app.ui.inflate.ResourceUtils.getString;

import account.ui.CountryLocale;

import account.widget.LoadingDialog;

import account.ui.CountdownUtils;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.InputValidator;
import account.ui.KeyboardUtils;
import account.ui.MaskUtils;
import account.ui.SmsCodeObserver;
import account.ui.ToastManager;

import account.ui2.BindMobileView;

import java.util.HashMap;

import org.json.JSONObject;

public class BindMobilePresenter extends BasePresenter<BindMobileView> {

    /**
     * Timed dialog for the bind request. It stays open through the token refresh that follows a
     * successful bind, and cancelBindRequest closes it.
     */
    public LoadingDialog bindLoading;

    /**
     * Timed dialog covering the bind check and SMS send, closed by cancelSmsRequest from each
     * response path.
     */
    public LoadingDialog sendLoading;

    /**
     * Observer that fills in the received code. It is replaced after each successful send and
     * released in clearReferences.
     */
    public SmsCodeObserver smsReceiver;

    /**
     * Kept so checkMobile can add the multi-bind message and phone to it before opening the
     * multi-bind page.
     */
    public Bundle savedState;

    /**
     * Guards against overlapping send attempts. It is set in sendSmsCode and cleared by each SMS
     * and check response and by the send dialog's dismiss listener.
     */
    public boolean smsSending = false;

    /**
     * When this is non-null a picture captcha is shown, and its sc signature goes out with the
     * typed text. A successful send sets it back to null.
     */
    public CaptchaData captchaData = null;

    public boolean captchaPending = false;

    /**
     * The vt from the last successful send. sendSms reuses it for resends to the same number and
     * drops it when the number changes.
     */
    public String smsTicket = null;

    /**
     * Sent as force_bind. checkMobile resets it to 0 for a new number, and sendSmsAfterSlide sets
     * it to 2.
     */
    public int forceBind = 0;

    /**
     * Optional leading whitespace followed by 5 to 15 digits. A selected country's pattern
     * replaces it.
     */
    public String phoneRegex = "\\s*[0-9]{5,15}";

    public CountryLocale countryLocale;

    /**
     * The last number checked or sent, including its country-code prefix. checkMobile compares
     * against it to skip a repeat check.
     */
    public String lastPhone = "";

    public boolean bindSending = false;

    /**
     * Read from the arguments. It allows the voice-code dialog after the first send and is passed
     * to the SMS-code emptiness check.
     */
    public boolean voiceEnabled = false;

    /**
     * True once the check for lastPhone allowed sending (status 0) or took the force-bind path.
     * While true, sends to the same number go straight to sendSms.
     */
    public boolean multiBindChecked = false;

    /**
     * Set on every sendSmsCode call, even when its checks then stop it. It picks the voice or SMS
     * toast and is passed to setVoiceEnable.
     */
    public boolean voiceRequested = false;

    /**
     * Stays true until the first successful send. Until then the send button sends an SMS directly
     * instead of offering the voice choice.
     */
    public boolean firstSmsPending = true;

    public String countryCode;

    public boolean supportOverseas;

    public String phoneNumber;

    /**
     * Read from the arguments after the auto-login block. When true, the bind check sends
     * multi_bind=1.
     */
    public boolean supportMultiBind;
    public Dialog loadingDialog;
    /**
     * Built only when both Q and T are non-empty and otherwise stays null. It is passed as the
     * cookie map to both RPCs.
     */
    public HashMap<String, String> cookies;
    public String cookieQ;
    public String cookieT;
    public String qid;
    public TokenCallback bindMobileCallback;
    public String vt;
    /**
     * smsToken and smsVerifyData come back from the slide-captcha page. Once both are set, sendSms
     * switches to its token-based send.
     */
    public String smsToken;
    public String smsVerifyData;

    /**
     * Builds the arguments this presenter reads back in onRestoreState. The keys must match the
     * ones used there.
     */
    public static Bundle newArguments(TokenCallback cb, String q, String t) {
        Bundle extras = new Bundle();
        extras.putSerializable("qihoo_account_bind_mobile_callback", cb);
        extras.putString("qihoo_account_q", q);
        extras.putString("qihoo_account_t", t);
        return extras;
    }

    /**
     * Dismissing the send dialog, on timeout or by the user, clears smsSending so the user can try
     * again even if a response is still pending.
     */
    public final LoadingDialog.DialogDismissListener smsDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            smsSending = false;
            dialog.dismiss();
        }
    };

    /**
     * Each outcome first clears smsSending and closes the send dialog, then reports, asks for a
     * captcha, or starts the countdown.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int optType, int errCode, String errMsg) {
            smsSending = false;
            cancelSmsRequest();
            ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, optType, errCode, errMsg));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo data) {
            firstSmsPending = false;
            smsSending = false;
            cancelSmsRequest();
            if (voiceRequested) {
                ToastManager.getInstance().show(callback, getString(callback, StringIds.voiceCodeSentTip));
            } else {
                ToastManager.getInstance().show(callback, getString(callback, StringIds.smsCodeSentTip));
            }
            // Keeping the ticket lets the next send to the same number call the ticket overload in
            // sendSms instead of the captcha one.
            smsTicket = data.vt;
            // Clearing this means the next send neither reads the captcha field nor sends a
            // captcha signature.
            captchaData = null;
            showSmsCountdown();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            smsSending = false;
            cancelSmsRequest();
            ToastManager.getInstance().show(callback, getString(callback, StringIds.needCaptchaTip));
            // The captcha is fetched and shown, and the next sendSms call includes its signature
            // and text.
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            smsSending = false;
            cancelSmsRequest();
            // The slide page answers with request code 10000, and onActivityResult then stores its
            // token and sends again.
            openCaptchaPage();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            smsSending = false;
            cancelSmsRequest();
            requestCaptcha();
            ToastManager.getInstance().show(callback, getString(callback, StringIds.wrongCaptchaTip));
        }
    };

    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaError(int errCode) {
            // Clears the in-flight flag on both outcomes so the refresh action can request another
            // captcha.
            captchaPending = false;
            showCaptchaError(errCode);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaPending = false;
            showCaptchaImage(data);
        }

        @Override
        public void onCaptchaError(int errType, int errCode, String errMsg) {
        }
    };

    /**
     * Re-enables the bind button whenever the bind dialog is dismissed, including by its timeout.
     */
    public final LoadingDialog.DialogDismissListener bindDialogListener = new LoadingDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            bindSending = false;
            dialog.dismiss();
            view.setBtnEnable(true);
        }
    };

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        this.savedState = savedState;
        // A missing callback leaves bindMobileCallback null, and refreshUserToken then skips the
        // notify step.
        this.bindMobileCallback = (TokenCallback) savedState.getSerializable("qihoo_account_bind_mobile_callback");
        this.vt = savedState.getString("qihoo_account_bind_mobile_vt");
        String q = savedState.getString("qihoo_account_q");
        String t = savedState.getString("qihoo_account_t");
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            HashMap<String, String> cookies = new HashMap<String, String>();
            cookies.put("Q", q);
            cookies.put("T", t);
            this.cookies = cookies;
            this.cookieQ = q;
            this.cookieT = t;
        }
        this.supportOverseas = savedState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseas);
        voiceEnabled = savedState.getBoolean("qihoo_account_voice_code_enable", false);
        countryLocale = new CountryLocale(callback);
        if (!TextUtils.isEmpty(countryLocale.getCountryCode())) {
            // The country built from the locale carries the default digit pattern, so phoneRegex
            // stays the same and only the code and display change.
            Country country = new Country("", countryLocale.getCountryCode(), "\\s*[0-9]{5,15}", "");
            phoneRegex = country.getPattern();
            countryCode = country.getCountryCode();
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
        }
        // A country passed in for auto-login overrides the locale country. With the auto-login
        // flag and a phone, the SMS is sent at once. Any exception from these reads or that send
        // is dropped, so the restore goes on.
        try {
            final String phone = savedState.getString("_quc_subpage_auto_login_account");
            final Country country = savedState.getParcelable("_quc_subpage_auto_login_country");
            final boolean message = savedState.getBoolean("_quc_subpage_auto_login");

            if (!TextUtils.isEmpty(phone)) {
                view.setPhoneNumber(phone);
            }
            if (country != null) {
                phoneRegex = country.getPattern();
                countryCode = country.getCountryCode();
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            }
            if (message && !TextUtils.isEmpty(phone)) {
                sendSmsCode(false);
            }
        } catch (Exception e) {
        }
        supportMultiBind = savedState.getBoolean("qihoo_account_support_multi_bind", false);
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                // The voice choice appears only when voice is enabled and a code was already sent.
                // For example, the first press always sends an SMS, and a later press shows the
                // dialog.
                if (voiceEnabled && !firstSmsPending) {
                    showVoiceCodeTip();
                } else {
                    sendSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("bindMobile_getSms_button");
            }
        });
        view.setBindMobileListener(new Action() {
            @Override
            public void call() {
                submitBind();
            }
        });
        view.setCountryAction(new Action() {
            @Override
            public void call() {
                // Request code 17 is matched in onActivityResult to apply the chosen country.
                navigate("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("bindMobile_zone_button");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the country picker, 170 the multi-bind page, and 10000 the slide-captcha
        // page, which is handled after the switch.
        switch (requestCode) {
            case 17:
                // The picked country is applied only when overseas
                // numbers are supported.
                if (resultCode == Activity.RESULT_OK) {
                    if (supportOverseas) {
                        Country passportCountry = (Country) data.getParcelableExtra("data");
                        view.updateSelectedCountryInfo(passportCountry.getCountryCode(), passportCountry.getCountryName());
                        // Only the pattern is stored here. countryCode is read again from the view
                        // in submitBind and sendSmsCode.
                        phoneRegex = passportCountry.getPattern();
                    }
                }
                break;
            case 170:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The returned string goes to sendSmsAfterSlide, which sends with
                        // force_bind set to 2.
                        sendSmsAfterSlide(data.getStringExtra("data"));
                    }
                }
                break;
        }
        // Both token and vd are stored before resending, so sendSms takes its token-based branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            smsToken = data.getStringExtra("token");
            smsVerifyData = data.getStringExtra("vd");
            sendSmsCode(false);
        }
    }

    /**
     * The phone already carries the country-code prefix. A new number, or one that failed its last
     * check, runs the check RPC. The same number after status 0 goes straight to sendSms.
     */
    public final void checkMobile(final String phone) {
        if (!phone.equals(lastPhone) || !multiBindChecked) {
            // Check state is reset for the new number so an old ticket or force flag does not
            // carry over.
            lastPhone = phone;
            smsTicket = null;
            forceBind = 0;
            multiBindChecked = false;

            IQucRpcListener listener = new IQucRpcListener() {
                @Override
                public void onRpcSuccess(RpcResponseInfo info) {
                    // The check response closes the send dialog and clears smsSending, so the
                    // sendSms call that follows runs with no dialog and no guard.
                    smsSending = false;
                    cancelSmsRequest();
                    JSONObject json = info.getJsonObject();
                    int status = json.optInt("status");
                    // Status 0 sends the code, and 1 and 2 show the already-bound tip. Status 3 is
                    // a multi-bind case: if show_tips is 1 the multi-bind page opens, otherwise
                    // the code is sent with force_bind 2. Any other status shows a generic error.
                    switch (status) {
                        case 0:
                            multiBindChecked = true;
                            sendSms(phone);
                            break;
                        case 1:
                            multiBindChecked = false;
                            ToastManager.getInstance().show(callback, getString(callback, StringIds.mobileBoundTip));
                            break;
                        case 2:
                            multiBindChecked = false;
                            ToastManager.getInstance().show(callback, getString(callback, StringIds.mobileBoundTip));
                            break;
                        case 3:
                            boolean showTips = json.optInt("show_tips", 0) == 1;
                            if (showTips) {
                                String message = json.optString("tips");
                                savedState.putString(MultiBindPresenter.BUNDLE_MESSAGE, message);
                                savedState.putString(MultiBindPresenter.BUNDLE_PHONE, phone);
                                // The result comes back to onActivityResult under request code
                                // 170.
                                navigate("qihoo_account_multi_bind_view", savedState, 170);
                            } else {
                                sendSmsAfterSlide(phone);
                            }
                            break;
                        default:
                            ToastManager.getInstance().show(callback, getString(callback, StringIds.bindCheckErrorTip));
                            break;
                    }
                }

                @Override
                public void onRpcError(int optType, int errCode, String errMsg, RpcResponseInfo data) {
                    smsSending = false;
                    cancelSmsRequest();

                    ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, optType, errCode, errMsg));
                }
            };

            QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(), listener);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);
            if (supportMultiBind) {
                map.put("multi_bind", "1");
            }
            qucRpc.request(ApiMethodConstant.BIND_MOBILE_CHECK, map, cookies);
        } else {
            sendSms(phone);
        }
    }

    /**
     * The captcha is decoded at full size in ARGB_8888 and tagged high density for scaling. If the
     * bytes cannot be decoded, decodeByteArray returns null, setDensity throws, and the catch
     * swallows it while captchaData stays set. The refresh action fetches a new image.
     */
    public final void showCaptchaImage(CaptchaData dataBuf) {
        captchaData = dataBuf;
        byte[] bytes = dataBuf.bytes;
        try {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
            ops.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, ops);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, new Action() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Checks the phone, the captcha if shown, and the SMS code, then posts the bind with the
     * current forceBind. On success it hands the new cookies to refreshUserToken.
     */
    public final void submitBind() {
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }

        if (bindSending) {
            return;
        }
        countryCode = view.getCountryCode();
        // phoneNumber keeps the number without a prefix. newPhone below joins it to the country
        // code, and refreshUserToken masks the same pair.
        final String phone = phoneNumber = view.getPhoneNumber();
        if (!InputValidator.checkPhone(callback, phone, countryCode, phoneRegex)) {
            return;
        }

        if (view.isCaptchaVisiable()) {
            // The captcha text is checked only while the captcha is visible and a captcha was
            // actually loaded.
            String captcha = captchaData != null ? view.getCaptcha() : "";
            if (captchaData != null && !EmptyInputChecker.checkNotEmptyName(callback, captcha)) {
                return;
            }
        }
        String smsCode = view.getSmsCode();
        if (!EmptyInputChecker.checkNotEmptyOr(callback, smsCode, voiceEnabled)) {
            return;
        }
        // On success the guard and dialog stay active until the token refresh reports back. Only
        // the error path releases them here.
        bindSending = true;
        bindLoading = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 11, bindDialogListener);
        view.setBtnEnable(false);
        final String newPhone = countryCode + phoneNumber;

        IQucRpcListener listener = new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                view.setBtnEnable(true);
                // The Q and T cookies returned by the bind call are used to refresh the account's
                // token.
                refreshUserToken(newPhone, info.getCookies().get("Q"), info.getCookies().get("T"));
                QHStatManager.getInstance().onEvent("bindMobile_bindSuccess_jk");
            }

            @Override
            public void onRpcError(int optType, int errCode, String errMsg, RpcResponseInfo data) {
                bindSending = false;
                cancelBindRequest();
                ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, optType, errCode, errMsg));
                view.setBtnEnable(true);
                HashMap<String, String> errMap = new HashMap<>();
                errMap.put("error", "onSmsCodeError : errorcode=" + errCode + ",errorType=" + optType + ",errorMsg=" + errMsg);
                QHStatManager.getInstance().onEvent("bindMobile_bindFail_jk", errMap);
            }
        };

        QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(), listener);
        // The map is an anonymous HashMap subclass with an instance initializer, which reads the
        // captured newPhone, smsCode and the current forceBind.
        qucRpc.request(ApiMethodConstant.BIND_MOBILE, new HashMap<String, String>() {{
            put("mobile", newPhone);
            put("smscode", smsCode);
            put("force_bind", String.valueOf(forceBind));
        }}, cookies);
    }

    /**
     * Requests are dropped while one is pending. captchaListener clears the flag on either result.
     */
    public final void requestCaptcha() {
        if (captchaPending) {
            return;
        }

        captchaPending = true;

        Captcha captcha = new Captcha(callback,
                ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    public final void sendSmsCode(boolean voice) {
        voiceRequested = voice;
        KeyboardUtils.hideKeyboard(callback);

        if (view == null) {
            return;
        }

        if (smsSending) {
            return;
        }

        final String phone = view.getPhoneNumber();
        if (!InputValidator.checkPhone(callback, phone, view.getCountryCode(), phoneRegex)) {
            return;
        }

        // Once a captcha is loaded, an empty captcha field stops the send before any dialog or
        // request.
        String captcha = captchaData != null ? view.getCaptcha() : "";
        if (captchaData != null && !EmptyInputChecker.checkNotEmptyName(callback, captcha)) {
            return;
        }

        smsSending = true;
        sendLoading = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 5, smsDialogListener);
        // The country code is prefixed here, so lastPhone and the server calls all see the full
        // number.
        checkMobile(view.getCountryCode() + phone);
    }

    // Opens the slide captcha page; its token comes back in onActivityResult with request code 10000.
    public final void openCaptchaPage() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", cookieQ);
        intent.putExtra("T", cookieT);
        intent.putExtra("qid", qid);
        callback.startActivityForHandler(this, intent, 10000);
    }

    /**
     * Marking the number as checked lets later resends skip the check RPC. forceBind 2 is then
     * sent with the bind request.
     */
    public final void sendSmsAfterSlide(String phone) {
        multiBindChecked = true;
        forceBind = 2;
        sendSms(phone);
    }

    /**
     * On success the refresh masks the bound number into the token info, notifies the callback if
     * one exists, and finishes with result 2834 and the account in the intent. Both error
     * callbacks with codes release the bind guard and dialog and show the error.
     */
    public final void refreshUserToken(final String phone, String q, String t) {
        RefreshUser refreshUser = new RefreshUser(callback, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                // This uses the countryCode and phoneNumber fields as set by submitBind, not the
                // phone argument.
                userTokenInfo.u = MaskUtils.maskPhone(countryCode + phoneNumber);
                bindSending = false;
                cancelBindRequest();
                if (bindMobileCallback != null) {
                    bindMobileCallback.onTokenReceived(callback, userTokenInfo);
                }
                Intent intent = callback.getIntent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("qihoo_account_user_info", userTokenInfo.toQihooAccount());
                intent.putExtras(bundle);
                callback.finishWithResult(2834, intent);

            }

            @Override
            public void onInvalidQT(int optType, int errCode,
                                    String errMessage) {
                bindSending = false;
                cancelBindRequest();
                ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, optType, errCode, errMessage));
            }

            @Override
            public void onInvalidQT(String errMsg) {

            }

            @Override
            public void onRefreshError(int optType, int errCode,
                                       String errMessage) {
                bindSending = false;
                cancelBindRequest();
                ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, optType, errCode, errMessage));
            }
        });
        refreshUser.refresh(phone, q, t);
    }

    public final void cancelSmsRequest() {
        DialogUtil.dismissDialog(callback, sendLoading);
    }

    public final void cancelBindRequest() {
        DialogUtil.dismissDialog(callback, bindLoading);
    }

    /**
     * 10002 is passed as the operation type so the shared formatter builds the captcha error text.
     */
    public final void showCaptchaError(int errCode) {
        ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, 10002, errCode, ""));
    }

    /**
     * The send form is chosen in this order. With both slide values present, the token overload is
     * used. Otherwise a stored ticket is used, and with neither, the captcha signature and text go
     * out, empty when no captcha is loaded. The signature is sent only when the user actually
     * typed captcha text.
     */
    public final void sendSms(String phone) {
        String value;
        if (captchaData != null)
            value = view.getCaptcha();
        else
            value = "";
        final String captchaSign = (captchaData != null && !TextUtils.isEmpty(value)) ? captchaData.sc : "";
        final String captchaValue = value;

        // The sender is built once and reused. Its listener and bind-mobile scene stay fixed, and
        // only the voice flag changes per send.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(callback).clientAuthKey(ClientAuthKey
                    .getInstance()).condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT).listener(
                    smsCodeListener).smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_MOBILE).build();
        }
        // When called from checkMobile, lastPhone already matches, so this reset only matters for
        // calls that skip the check.
        if (!phone.equalsIgnoreCase(lastPhone)) {
            lastPhone = phone;
            smsTicket = null;
        }
        smsSender.setVoiceEnable(voiceRequested);
        if (TextUtils.isEmpty(smsToken) || TextUtils.isEmpty(smsVerifyData) || TextUtils.isEmpty("YOUR_APP_ID")) {
            if (smsTicket != null) {
                smsSender.send(phone, smsTicket);
            } else {
                smsSender.send(phone, captchaSign, captchaValue);
            }
        } else {
            smsSender.send(phone, smsVerifyData, smsToken, "YOUR_APP_ID", smsTicket);
        }
    }

    public SendSmsCode smsSender;

    /**
     * Button 0 sends an ordinary SMS, and button 1 moves to the voice confirmation dialog.
     */
    public void showVoiceCodeTip() {
        CustomDialogs.getInstance().showTitledDialog(callback, getString(callback, StringIds.voiceTipTitle),
                getString(callback, StringIds.voiceTipMessage), new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceCodeConfirm();
                                break;
                            default:
                                break;
                        }
                    }
                }, getString(callback, StringIds.voiceTipFirstButton), getString(callback, StringIds.voiceTipSecondButton));
    }

    /**
     * Button 0 sends a voice code, and button 1 only closes the dialog.
     */
    public void showVoiceCodeConfirm() {
        CustomDialogs.getInstance().showTitledDialog(callback, getString(callback, StringIds.voiceConfirmTitle),
                getString(callback, StringIds.voiceConfirmMessage), new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        switch (which) {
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
                }, getString(callback, StringIds.voiceConfirmFirstButton), getString(callback, StringIds.voiceConfirmSecondButton));
    }

    /**
     * The old observer is unregistered first so only one fills the field. The fill is skipped if
     * the view is already gone, and then the view's send-button countdown starts.
     */
    public final void showSmsCountdown() {
        CountdownUtils.unregisterObserver(callback, smsReceiver);
        smsReceiver = CountdownUtils.registerObserver(callback, new SmsCodeObserver.SmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                if (view != null) {
                    view.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    /**
     * Dialogs, the observer and the countdown timer are released first, and then the base class
     * clears its references.
     */
    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(sendLoading);
        DialogUtil.dismissDialogNoContext(bindLoading);
        DialogUtil.dismissDialogNoContext(loadingDialog);

        CountdownUtils.unregisterObserver(callback, smsReceiver);
        CountdownUtils.cancelTimer();

        super.clearReferences();
    }
}
