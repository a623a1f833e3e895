/*
 * Drives the screen that verifies the currently bound mobile number before it is changed: it sends
 * an SMS or voice code, answers image and slide captcha demands, and confirms the typed code with
 * a server check. onStart2 wires the view's buttons, and the send button reaches sendSmsCode,
 * which guards with smsRequesting, shows a timed loading dialog and calls doSendSms. Results come
 * back through smsCodeListener2, which clears the flag. On a captcha demand it either fetches an
 * image captcha, stored in captchaData and shown by showCaptcha, or opens a web view whose result
 * returns in onActivityResult and triggers a resend. onRestoreState supplies the account Q/T
 * values and phone number that every request uses.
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
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import app.email.SmsCodeSender;
import app.host.StringIds;
import account.widget.LoadingDialog;
import account.widget.LoadingDialog.DialogDismissListener;
import app.ui.inflate.ResourceUtils;

import account.ui.CountdownUtils;
import account.ui.CustomDialogs;
import account.ui.DialogClickListener;
import account.ui.DialogUtil;
import account.ui.EmptyInputChecker;
import account.ui.ErrorMessages;
import account.ui.KeyboardUtils;
import account.ui.SmsCodeObserver;
import account.ui.ToastManager;

import account.ui2.MobileVerifyView;

import core.presenter.Action;
import core.presenter.BasePresenter;

import java.util.HashMap;

public class BaseChangeBindPhonePresenter extends BasePresenter<MobileVerifyView> {

    /**
     * Account values read from the arguments in onRestoreState and passed to every send and check
     * request.
     */
    public String accountQ;
    public String accountT;
    public String phoneNumber;

    public SmsCodeObserver smsCodeWatcher;
    public SmsCodeSender smsSender;
    /**
     * Whether voice codes may be offered, read from the arguments. Together with firstSend it
     * decides whether the send button sends an SMS at once or shows a choice dialog first.
     */
    public boolean voiceCodeEnable;
    /**
     * Stays true until the first successful send, so the first tap always sends a plain SMS even
     * when voice codes are enabled.
     */
    public boolean firstSend;
    public LoadingDialog loadingHelper;

    /**
     * Token from a successful send (stat.vt). Once it is set, later sends take the plain
     * sendSmsCode path instead of the image-captcha path, unless a slide-captcha result is
     * pending.
     */
    public String smsVt = null;
    /**
     * Non-null only while an image captcha is shown. While it is set, sendSmsCode and doSendSms
     * require a typed captcha.
     */
    public CaptchaData captchaData = null;
    /**
     * Prevents overlapping captcha fetches. It is cleared when the captcha listener reports
     * success or a single-code error.
     */
    public boolean captchaRequesting = false;
    /**
     * Slide-captcha results from the web view. When both are set, the next send uses the slide
     * path, and both are cleared after a successful send.
     */
    public String captchaToken;
    public String captchaVerifyData;
    /**
     * Set while a send is in flight so that repeated taps are ignored. Each send outcome clears
     * it, and so does the loading dialog's dismissListener.
     */
    public boolean smsRequesting = false;

    /**
     * Mode of the latest send, read again in onSmsCodeSuccess to choose the toast text.
     */
    public boolean useVoiceCode = false;

    public BaseChangeBindPhonePresenter() {
        voiceCodeEnable = false;
        firstSend = true;
    }

    @Override
    public void onStart2() {
        view.setSendSmsListener(new Action() {
            @Override
            public void call() {
                // Example: with voiceCodeEnable true and firstSend true, an SMS is sent directly.
                // After one success firstSend is false, so the next tap shows the SMS/voice
                // choice.
                if (voiceCodeEnable && !firstSend) {
                    showSendChoiceDialog();
                } else {
                    sendSmsCode(false);
                }
            }
        });

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.goBack();
            }
        });

        view.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = view.getSmsCode();
                // Returns early when the empty-input check fails, which leaves the button enabled.
                if (!(EmptyInputChecker.checkNotEmptyOr(callback, code, voiceCodeEnable))) {
                    return;
                }
                // The button stays disabled until the check answers; both RPC callbacks in
                // checkSecWays enable it again.
                view.setBtnEnable(false);
                checkSecWays(code);
            }
        });
    }

    /**
     * Reachable only after a first successful send, because onStart2 opens it only when firstSend
     * is false.
     */
    public void showSendChoiceDialog() {
        CustomDialogs.getInstance().showTitledDialog(callback,
                ResourceUtils.getString(callback, StringIds.sendChoiceDialogTitle),
                ResourceUtils.getString(callback, StringIds.sendChoiceDialogContent),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // 0: send an SMS code, 1: offer the voice code
                        if (which != 0) {
                            if (which == 1) {
                                dialog.dismiss();
                                showVoiceChoiceDialog();
                            }
                        } else {
                            dialog.dismiss();
                            sendSmsCode(false);
                        }
                    }
                },
                ResourceUtils.getString(callback, StringIds.sendChoiceDialogFirstButton),
                ResourceUtils.getString(callback, StringIds.sendChoiceDialogSecondButton));
    }

    /**
     * Holds the only call that passes true to sendSmsCode, so a voice code is sent only after both
     * dialogs are confirmed.
     */
    public void showVoiceChoiceDialog() {
        CustomDialogs.getInstance().showTitledDialog(callback,
                ResourceUtils.getString(callback, StringIds.voiceDialogTitle),
                ResourceUtils.getString(callback, StringIds.voiceDialogContent),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // 0: send a voice code, 1: close
                        if (which != 0) {
                            if (which == 1) {
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                            sendSmsCode(true);
                        }
                    }
                },
                ResourceUtils.getString(callback, StringIds.voiceDialogFirstButton),
                ResourceUtils.getString(callback, StringIds.voiceDialogSecondButton));
    }

    public void sendSmsCode(boolean voice) {
        // The mode is stored before the in-flight check, so doSendSms and the success toast read
        // it from the field.
        useVoiceCode = voice;
        KeyboardUtils.hideKeyboard(callback);
        if (smsRequesting) {
            return;
        }
        String captcha = "";
        //坑：如果一开始就不显示验证码，则跳过校验
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null) {
            if (!EmptyInputChecker.checkNotEmptyName(callback, captcha)) {
                return;
            }
        }
        // The flag is set before the loading dialog opens. The dialog's dismissListener also
        // clears it, so sending is unlocked once the timed dialog is dismissed, even without a
        // reply.
        smsRequesting = true;
        loadingHelper = account.ui.LoadingDialog.getInstance().showTimedDialog(callback,
                5, dismissListener);
        doSendSms();
    }

    public final void dismissLoading() {
        DialogUtil.dismissDialog(callback, loadingHelper);
    }

    /**
     * Any previous observer is unregistered first so that repeated sends keep only one. The new
     * observer fills arriving codes into the view only while the view is still attached.
     */
    public final void startSmsCountdown() {
        CountdownUtils.unregisterObserver(callback, smsCodeWatcher);
        smsCodeWatcher = CountdownUtils.registerObserver(callback, new SmsCodeObserver.SmsCodeListener() {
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
     * The result arrives through captchaListener, which clears captchaRequesting and shows the
     * image on success.
     */
    public final void requestCaptcha() {
        if (captchaRequesting) {
            return;
        }
        captchaRequesting = true;
        Captcha handler = new Captcha(callback, ClientAuthKey.getInstance(), captchaListener);
        handler.getCaptcha();
    }

    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaRequesting = false;
            showCaptcha(data);
        }

        @Override
        public void onCaptchaError(int module, int errCode, String errMsg) {
        }

        @Override
        public void onCaptchaError(int code) {
            captchaRequesting = false;
            reportCaptchaError(code);
        }
    };

    public final DialogDismissListener dismissListener = new DialogDismissListener() {
        @Override
        public void onDismiss(android.app.Dialog dialog) {
            smsRequesting = false;
            dialog.dismiss();
        }
    };

    /**
     * Each callback clears smsRequesting and hides the loading dialog before it acts on the
     * result.
     */
    public final ISendSmsCodeListener smsCodeListener2 = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int module, int errcode, String retmsg) {
            smsRequesting = false;
            dismissLoading();
            ToastManager.getInstance().show(
                    callback, ErrorMessages.formatErrorMessage(callback, module, errcode, retmsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            smsRequesting = false;
            dismissLoading();
            ToastManager.getInstance().show(
                    callback, ResourceUtils.getString(callback, StringIds.smsNeedCaptchaTip));
            // A new image captcha is fetched; once it is shown, captchaData makes the next send
            // require the typed captcha.
            requestCaptcha();
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo stat) {
            firstSend = false;
            smsRequesting = false;
            dismissLoading();
            if (useVoiceCode) {
                ToastManager.getInstance().show(
                        callback, ResourceUtils.getString(callback, StringIds.voiceCodeSentTip));
            } else {
                ToastManager.getInstance().show(
                        callback, ResourceUtils.getString(callback, StringIds.smsCodeSentTip));
            }
            smsVt = stat.vt;
            // A slide-captcha result is single use.
            captchaToken = null;
            captchaVerifyData = null;
            // Clearing captchaData as well means later sends skip the captcha check and, with
            // smsVt set, take the plain path.
            captchaData = null;
            startSmsCountdown();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            smsRequesting = false;
            dismissLoading();
            // The web view's reply returns through onActivityResult with request code 10000.
            openCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            smsRequesting = false;
            dismissLoading();
            //验证码错误，则再次获取验证码
            requestCaptcha();
            ToastManager.getInstance().show(
                    callback, ResourceUtils.getString(callback, StringIds.captchaErrorTip));
        }
    };

    /**
     * Chooses one of three send paths. The slide path is used when both the token and verify data
     * are present, the plain path when smsVt exists, and otherwise the image-captcha path. When no
     * captcha is shown, captchaId and captcha stay empty.
     */
    public void doSendSms() {
        String captcha = "";
        String captchaId = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }

        if (captchaData != null) {
            if (!TextUtils.isEmpty(captcha)) {
                // The captcha id is sent only when text was typed.
                captchaId = captchaData.sc;
            }
        }

        if (captchaData != null) {
            if (!EmptyInputChecker.checkNotEmptyName(callback, captcha)) {
                return;
            }
        }
        // Built once and reused, always reporting to smsCodeListener2.
        if (smsSender == null) {
            smsSender = new SmsCodeSender.Builder(callback)
                    .setCondition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setClientAuthKey(ClientAuthKey.getInstance())
                    .setSmsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE)
                    .setListener(smsCodeListener2)
                    .build();
        }
        // The voice flag is set on every call, so each send follows the current useVoiceCode.
        smsSender.setVoiceSms(useVoiceCode);

        // Example: when both the token and vd are set, sendSlideSmsCode runs even if smsVt is also
        // set, and smsVt is passed along with them.
        if (!TextUtils.isEmpty(captchaToken)
                && !TextUtils.isEmpty(captchaVerifyData)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsSender.sendSlideSmsCode(accountQ, accountT, captchaVerifyData,
                    captchaToken, "YOUR_CAPTCHA_APP_ID", smsVt, null);
        } else if (smsVt != null) {
            smsSender.sendSmsCode(this.accountQ, accountT, smsVt, null);
        } else {
            smsSender.sendGraphSmsCode(this.accountQ, accountT, captchaId, captcha, null);
        }
    }

    @Override
    public void onRestoreState(Bundle arguments) {
        super.onRestoreState(arguments);
        // The phone number is shown on the view at once. voiceCodeEnable defaults to false when
        // the argument is absent.
        phoneNumber = arguments.getString("default_phone_number");
        accountQ = arguments.getString("qihoo_account_q");
        accountT = arguments.getString("qihoo_account_t");
        view.setMobile(phoneNumber);
        voiceCodeEnable = arguments.getBoolean("qihoo_account_voice_code_enable", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 10000 from openCaptchaWebView is handled. The token
        // and vd extras are stored, then an SMS (not voice) send starts, and doSendSms routes it
        // to the slide path.
        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVerifyData = data.getStringExtra("vd");
            sendSmsCode(false);
        }
    }

    public final void showCaptcha(CaptchaData data) {
        // captchaData is set before decoding so that the send checks require input. If decoding or
        // display throws, it is reset to null and no captcha is required.
        this.captchaData = data;
        final byte[] image = data.bytes;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            Bitmap bpImage = BitmapFactory.decodeByteArray(image, 0, image.length, opts);
            bpImage.setDensity(DisplayMetrics.DENSITY_HIGH);
            // Tapping the captcha fetches a new one.
            view.showCaptcha(bpImage, new Action() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable e) {
            this.captchaData = null;
        }
    }

    public final void openCaptchaWebView() {
        Intent intent = new Intent(callback, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", "");
        // Request code 10000 lets onActivityResult match the reply.
        callback.startActivityForHandler(
                this, intent, 10000);
    }

    public final void reportCaptchaError(int ret) {
        // The message is formatted with module value 10002 and an empty text.
        String msg = ErrorMessages.formatErrorMessage(callback, 10002, ret, "");
        ToastManager.getInstance().show(callback, msg);
    }

    /**
     * Checks the typed code with vtype secMobile and sensop modifyMobile, passing Q and T in a
     * separate map from the code fields. On success the view moves to its next page; either
     * outcome re-enables the confirm button.
     */
    public final void checkSecWays(final String smsCode) {
        QucRpc rpcHelper = new QucRpc(callback, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int module, int errcode, String retmsg, RpcResponseInfo response) {
                ToastManager.getInstance().show(
                        callback, ErrorMessages.formatErrorMessage(callback, module, errcode, retmsg));
                view.setBtnEnable(true);
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                view.nextPageAction();
                view.setBtnEnable(true);
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Q", accountQ);
        params.put("T", accountT);

        rpcHelper.request(ApiMethodConstant.CHECK_SEC_WAYS, new HashMap<String, String>() {
            {
                put("vtype", "secMobile");
                put("vc", smsCode);
                put("sensop", "modifyMobile");
            }
        }, params);
    }

}
