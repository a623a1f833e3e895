/*
 * After a third-party quick login, dismisses the loading dialog and opens one of three user-info
 * completion pages, passing the login details in a subpage bundle; the bind callbacks are left
 * empty.
 */
package com.qihoo360.accounts.ui.base.p;

/**
 * 第三方快速登陆后自动完善用户信息
 */
public class AuthLoginByAutoCompleteInfoPresenter extends AbsAuthLoginPresenter {

    @Override
    public void onLoginSuccess(String username, String token, boolean u,
            String registeredTime, String lastLoginTime) {
        dismissDialog();
        // lastLoginTime acts as a selector here: "0" opens the general input page, "1" the email
        // input page, and any other value the enter-info page; a null value throws at this call.
        if(lastLoginTime.equalsIgnoreCase("0")){
            navigateDefault("qihoo_account_complete_user_input",
                    CompleteUserInfoEnterPresenter.buildSubpageBundle(username,token,u,registeredTime));
        }else if(lastLoginTime.equalsIgnoreCase("1")){
            navigateDefault("qihoo_account_complete_user_email_input",
                    CompleteUserInfoEnterPresenter.buildSubpageBundle(username,token,u,registeredTime));
        }else{
            navigateDefault("qihoo_account_complete_user_enter_info",
                    CompleteUserInfoEnterPresenter.buildSubpageBundle(username,token,u,registeredTime));
        }
    }

    @Override
    public void onBindVerify(String platform, String username, String nickname, String token,
            String refreshToken) {
        //do nothing
    }

    @Override
    public void onBindSuccess(String u) {
        //do nothing
    }

    @Override
    public void onBindFailure(int code, int cloudErrorCode, String message) {
        //do nothing
    }

}
