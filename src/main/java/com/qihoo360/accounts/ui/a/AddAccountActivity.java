/*
 * Hosts the account pages: initPages pairs each string key with a fragment class through addPage,
 * and presenters reach pages by these keys, for example MobileRegisterInputPresenter opening
 * "qihoo_account_select_country" and FlowBindMobilePresenter opening "qihoo_account_bind_mobile".
 * A LoginFlowHandler is built in onBeforeCreate from the start extras. It then sees every activity
 * result after the base class has handled it and is cancelled before the base onDestroy.
 * onActivityResult and onDestroy use loginFlowHandler with no null check, so both rely on
 * onBeforeCreate having run first.
 */
package com.qihoo360.accounts.ui.a;

import com.qihoo.socialize.quick.ct.CTLoginFragment;
import com.qihoo.socialize.quick.cu.CULoginFragment;
import com.qihoo.socialize.quick.login.CMLoginFragment;
import com.qihoo360.accounts.ui.v.AuthBindViewFragment;
import com.qihoo360.accounts.ui.v.BindEmailViewFragment;
import com.qihoo360.accounts.ui.v.BindMobileFragment;
import com.qihoo360.accounts.ui.v.BindNewPhoneFragment;
import com.qihoo360.accounts.ui.v.CaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.ChangeBindPhoneFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEnterViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoViewFragment;
import com.qihoo360.accounts.ui.v.CountrySelectFragment;
import com.qihoo360.accounts.ui.v.DirectAuthLoginViewFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.EmsLoginViewFragment;
import com.qihoo360.accounts.ui.v.EmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherInputFragment;
import com.qihoo360.accounts.ui.v.FlowBindMobileEmptyViewFragment;
import com.qihoo360.accounts.ui.v.ModifyEmailViewFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSMobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSPhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSQihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSSmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.PwdCaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountsPassiveLoginViewFragment;
import com.qihoo360.accounts.ui.v.ReValidateViewFragment;
import com.qihoo360.accounts.ui.v.RegisterEmailActiveViewFragment;
import com.qihoo360.accounts.ui.v.SecWaysFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.SmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.VerifySecWayEmailFragment;
import com.qihoo360.accounts.ui.v.WebViewFragment;

import android.content.Intent;
import android.os.Bundle;

import app.account.BaseAccountActivity;
import app.account2.LoginFlowHandler;

/**
 * The account pages' host: AccountNavigator starts it with the first page's key
 * ("qihoo_account_first_page"), and the pages open one another by these keys.
 */
public class AddAccountActivity extends BaseAccountActivity {

    /** Offers the accounts that other apps on the phone are signed in with (SSO). */
    public LoginFlowHandler loginFlowHandler;

    @Override
    public void onBeforeCreate(Bundle extras) {
        // The handler is built and given the start extras before the rest of the activity is
        // created.
        loginFlowHandler = new LoginFlowHandler(this);
        loginFlowHandler.handleArguments(extras);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first; the flow handler then gets the same result as
        // well.
        loginFlowHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The handler is cancelled while the activity is still whole, before the base class tears
        // it down.
        loginFlowHandler.cancel();
        super.onDestroy();
    }

    @Override
    public void initPages() {
        // Login pages by account, by phone and password, and by SMS code.
        addPage("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        addPage("qihoo_account_phone_pwd_login_view", PhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        // SMS code and captcha pages; MobileRegisterInputPresenter builds their arguments with
        // CaptchaVerifyPresenter.createMobileArgs.
        addPage("qihoo_account_sms_verify_view", SmsVerifyViewFragment.class);
        addPage("qihoo_account_sms_captcha_verify_view", CaptchaVerifyViewFragment.class);
        addPage("qihoo_account_ems_login_view", EmsLoginViewFragment.class);
        addPage("qihoo_account_ems_verify_view", EmsVerifyViewFragment.class);
        addPage("qihoo_account_pwd_captcha_verify_view", PwdCaptchaVerifyViewFragment.class);
        addPage("qihoo_account_mobile_register", MobileRegisterFragment.class);
        addPage("qihoo_account_mobile_register_input", MobileRegisterInputFragment.class);
        addPage("qihoo_account_email_register", EmailRegisterFragment.class);
        addPage("qihoo_account_email_register_input", EmailRegisterInputFragment.class);
        addPage("qihoo_account_register_email_active", RegisterEmailActiveViewFragment.class);
        // Two keys lead to the same FindPwdViewFragment class.
        addPage("qihoo_account_find_password_enter_view", FindPwdViewFragment.class);
        addPage("qihoo_account_find_pwd", FindPwdViewFragment.class);
        addPage("qihoo_account_find_pwd_input", FindPwdViewInputFragment.class);
        addPage("qihoo_account_find_pwd_other", FindPwdViewOtherFragment.class);
        addPage("qihoo_account_find_pwd_other_input", FindPwdViewOtherInputFragment.class);
        // Overseas variants use their own OS-prefixed classes, except email register input below,
        // which reuses EmailRegisterInputFragment.
        addPage("qihoo_account_overseas_sms_phone_login_view", OSSmsPhoneViewFragment.class);
        addPage("qihoo_account_overseas_phone_pwd_login_view", OSPhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_overseas_email_login_view", OSQihooAccountLoginViewFragment.class);
        addPage("qihoo_account_overseas_mobile_register_input", OSMobileRegisterInputFragment.class);
        // Same class as "qihoo_account_email_register_input"; MobileRegisterInputPresenter opens
        // that domestic key.
        addPage("qihoo_account_overseas_email_register_input", EmailRegisterInputFragment.class);
        // MobileRegisterInputPresenter opens this page with request code 17 and reads the picked
        // Country from the result extra "data".
        addPage("qihoo_account_select_country", CountrySelectFragment.class);
        // Pages that complete a user's info, by phone or by email.
        addPage("qihoo_account_complete_user_info", CompleteUserInfoViewFragment.class);
        addPage("qihoo_account_complete_user_input", CompleteUserInfoInputFragment.class);
        addPage("qihoo_account_complete_user_enter_info", CompleteUserInfoEnterViewFragment.class);
        addPage("qihoo_account_complete_user_email_info", CompleteUserInfoEmailViewFragment.class);
        addPage("qihoo_account_complete_user_email_input", CompleteUserInfoEmailInputFragment.class);
        // Bind and change-phone pages; the flow page is the empty page whose presenter replaces
        // itself with "qihoo_account_bind_mobile".
        addPage("qihoo_account_bind_mobile", BindMobileFragment.class);
        addPage("qihoo_account_bind_new_mobile_view", BindNewPhoneFragment.class);
        addPage("qihoo_account_change_bind_phone_view", ChangeBindPhoneFragment.class);
        addPage("qihoo_account_flow_bind_mobile_view", FlowBindMobileEmptyViewFragment.class);
        addPage("qihoo_account_bind_email_view", BindEmailViewFragment.class);
        addPage("qihoo_account_modify_email_view", ModifyEmailViewFragment.class);
        // Security-way list and its email verification page.
        addPage("qihoo_account_sec_ways", SecWaysFragment.class);
        addPage("qihoo_account_verify_sec_way_email", VerifySecWayEmailFragment.class);
        addPage("qihoo_account_revalidate_view", ReValidateViewFragment.class);
        // First page of EmptyViewDialogAddAccountActivity.
        addPage("qihoo_account_direct_oauth_login", DirectAuthLoginViewFragment.class);
        addPage("qihoo_account_passive_login_view", QihooAccountsPassiveLoginViewFragment.class);
        addPage("qihoo_account_auth_bind_view", AuthBindViewFragment.class);
        addPage("qihoo_account_web_view", WebViewFragment.class);
        // Three quick-login pages, one per fragment class from the quick package.
        addPage("qihoo_account_umc_cm_login_view", CMLoginFragment.class);
        addPage("qihoo_account_umc_ct_login_view", CTLoginFragment.class);
        addPage("qihoo_account_umc_cu_login_view", CULoginFragment.class);
    }
}
