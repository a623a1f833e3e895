/*
 * Drives the screen shown after a third-party login, where the user can skip completing the
 * profile or go on to bind a phone or email. Skipping posts the OAuth login with skip_fill "1".
 * The phone and email buttons instead navigate to their input screens with the restored bundle.
 * The bundle read in onRestoreState supplies the login fields and decides whether the jump button
 * shows. A reply that carries a required action sets checkPasswordRequired, which changes how a
 * later fill submission is sent. A completed login hands its token to a PasswordWarningPresenter.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import account.ui.LoginSuccessInfo;

import core.presenter.Action;

import account.ui.CountryStore;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.KeyboardUtils;
import account.ui.ToastManager;

import account.ui.LeakWarningDialog;

import account.ui2.CompleteInfoView;

import account.widget.LoadingDialog;

public class CompleteUserInfoEnterPresenter extends BaseLoginPresenter<CompleteInfoView> {

    public String accessToken;

    public String openId;

    public String platformName;

    public String headType = CoreConstant.HeadType.DEFAULT;

    //默认为全量
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    /**
     * Kept from onRestoreState and reused as the argument bundle for navigation.
     */
    public Bundle restoredArguments;

    public Country country;

    /**
     * Pending flag for the login; submitLogin returns early while it is set.
     */
    public boolean loading2;

    public LoadingDialog loadingDialog;

    /**
     * Key written as false into the bundle passed to the phone and email screens.
     */
    public static String keyIsShowJump = "key_is_show_jump";

    public PasswordWarningPresenter userInfoBinder;

    public String verifyToken;

    /**
     * Set after a reply that carries a required action.
     */
    public boolean checkPasswordRequired = false;

    /**
     * Raw bundle value; onRestoreState only checks whether it equals "2".
     */
    public String socializeLoginSetUserinfo;

    public final int requestCode = 1037;


    /**
     * Packs the subpage extras that onRestoreState reads: access token, open id, platform name and
     * the must-set-info flag.
     */
    public static Bundle buildSubpageBundle(String access, String openid, boolean mustSetInfo, String platformName) {
        Bundle b = new Bundle();
        b.putString("_quc_subpage_access_token", access);
        b.putString("_quc_subpage_open_id", openid);
        b.putString("_quc_subpage_platform_name", platformName);
        b.putBoolean("_quc_subpage_must_set_info", mustSetInfo);
        return b;
    }

    @Override
    public void onStart2() {
        super.onStart2();
    }

    @Override
    public void onRestoreState(final Bundle bundle) {
        super.onRestoreState(bundle);
        country = CountryStore.defaultCountry(callback);
        bindListeners();
        // 获取关联 的 app（自身或服务）的 access_token
        accessToken = bundle.getString("_quc_subpage_access_token");
        openId = bundle.getString("_quc_subpage_open_id");
        platformName = bundle.getString("_quc_subpage_platform_name");
        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        socializeLoginSetUserinfo = bundle.getString("socialize_login_set_userinfo");


        // The jump button shows unless the value is "2", and a true must-set-info flag hides it
        // anyway. Example: value "1" with the flag false gives VISIBLE; with the flag true it
        // gives GONE whatever the value.
        int jumpVisibility = View.GONE;

        if (!"2".equals(socializeLoginSetUserinfo)) {
            jumpVisibility = View.VISIBLE;
        }

        if (bundle.getBoolean("_quc_subpage_must_set_info", false)) {
            jumpVisibility = View.GONE;
        }

        view.setJumpBtnVisibility(jumpVisibility);
        restoredArguments = bundle;
    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialogNoContext(loadingDialog);
        super.clearReferences();
    }

    public final void submitLogin(String skipFill) {
        KeyboardUtils.hideSoftInput(callback);
        if (null == view) {
            // view 已被释放
            return;
        }
        if (loading2) {
            // 请求中
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put( "platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        // 1. send login
        showLoading2();
        // With checkPasswordRequired set and skipFill "0", the login is sent from the CheckPwd
        // success callback instead of directly. Otherwise is_authorize "1" is added and the login
        // goes out at once.
        if(checkPasswordRequired && skipFill.equals("0")) {
            CheckPwd checkPwd = new CheckPwd(callback, ClientAuthKey.getInstance(), new ICheckPwdListener() {
                @Override
                public void onSuccess() {
                    requestLogin(params);
                }

                @Override
                public void onError(int errno, int ext, String errmsg) {
                    loading2 = false;
                    dismissLoading();
                    ToastManager.getInstance().show(callback, ErrorMessages.formatErrorMessage(callback, errno, ext, errmsg));
                }

            });
        } else {
            params.put("is_authorize", "1");
            requestLogin(params);
        }

    }

    public void showLoading2() {
        loading2 = true;
        loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 9, dismissListener2);
    }

    public void dismissLoading() {
        loading2 = false;
        DialogUtil.dismissDialog(callback, loadingDialog);
    }

    /**
     * Clears loading2 when the timed dialog dismisses itself, so a request without a reply stops
     * blocking submitLogin.
     */
    public final LoadingDialog.DialogDismissListener dismissListener2 = new LoadingDialog.DialogDismissListener() {

        @Override
        public void onDismiss(final Dialog dialog) {
            dialog.dismiss();
            loading2 = false;
        }

    };

    public final void requestLogin(final Map<String, String> params) {
        final QucRpc qucRpc = new QucRpc(callback, ClientAuthKey.getInstance(),
                rpcListener);
        qucRpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null,
                new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String response) {
                        LoginSuccessInfo info = new LoginSuccessInfo();
                        return info.from(response) ? info : null;
                    }
                });
    }
    /**
     * 登录请求回调
     */
    public final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(final RpcResponseInfo response) {
            // loading2 is cleared, but this path leaves the dialog to later steps; only the
            // required-action branch below closes it.
            loading2 = false;
            LoginSuccessInfo loginSuccessInfo = (LoginSuccessInfo) response;
            if (TextUtils.isEmpty(loginSuccessInfo.getRequiredAction())) {
                UserTokenInfo token = loginSuccessInfo.getUserTokenInfo();
                // The display account is empty when verifyToken is set; otherwise it is the
                // nickname, or the username if the nickname is empty. Example: verifyToken null
                // and nickname "" gives the username.
                token.mDisplayAccount = TextUtils.isEmpty(verifyToken)?(TextUtils.isEmpty(token.mNickname)?token.mUsername:token.mNickname):"";
                token.mPlatformName = platformName;
                new LeakWarningDialog(callback).setLoginType(platformName);
                if (null == userInfoBinder) {
                    userInfoBinder = new PasswordWarningPresenter (callback,CompleteUserInfoEnterPresenter.this);
                }
                userInfoBinder.checkUserToken(token);
            } else {
                // 下次提交前需先校验密码
                checkPasswordRequired = true;
                dismissLoading();

            }
        }

        @Override
        public void onRpcError(final int error, final int subError, final String errtips, final RpcResponseInfo response) {
            // The dialog is closed first, then the inherited handleLoginError reports the failure.
            dismissLoading();
            handleLoginError(error, subError,  errtips, null, 0);

        }
    };


    public final void bindListeners() {
        // Skip submits with "1" and logs supply_skip_button; the phone and email actions instead
        // navigate under request code 17 and log their own events.
        view.setJumpClickListener(new Action() {
            @Override
            public void call() {
                submitLogin("1");
                QHStatManager.getInstance().onEvent("supply_skip_button");
            }
        });
        view.setCompletePhoneListener(new Action() {
            @Override
            public void call() {
                // restoredArguments is set only in onRestoreState, so these buttons depend on state
                // having been restored first.
                restoredArguments.putBoolean(keyIsShowJump, false);
                navigate("qihoo_account_complete_user_input", restoredArguments, 17);
                QHStatManager.getInstance().onEvent("supply_mobile_button");
            }
        });
        view.setCompleteEmailListener(new Action() {
            @Override
            public void call() {
                restoredArguments.putBoolean(keyIsShowJump, false);
                navigate("qihoo_account_complete_user_email_input", restoredArguments, 17);
                QHStatManager.getInstance().onEvent("supply_email_button");
            }
        });
    }

    @Override
    public void onActivityResult(final int req, final int res, final Intent data) {
        super.onActivityResult(req, res, data);
    }

}
