package account.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;

public class LoginViewOptions {

    public Bundle options;

    public String qihoo_account_first_page = "qihoo_account_sms_phone_login_view";
    public String socialize_login_set_userinfo = "0";
    public String socialize_login_set_userinfo_showview = "2";
    public String user_head_icon_size = CoreConstant.HeadType.Q;

    public String user_info_fields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public String oauth_user_info_fields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    public String qihoo_accounts_account_register_first_way = "pri_mobile_reg";
    public int add_email = 0xFF;
    public int add_mobile = 0xFF0F;

    public int reg_hidden_flags = 0xFF00;
    public boolean show_last_login_account = true;
    public boolean support_oversea_type = true;

    public LoginViewOptions() {
        options = new Bundle();
    }

    public Bundle build() {
        flushToBundle();
        return options;
    }

    public LoginViewOptions setSocializeUserInfo(String userInfo) {
        if (!TextUtils.isEmpty(userInfo)) {
            socialize_login_set_userinfo = userInfo;
        }

        return this;
    }

    public final void flushToBundle() {
        options.putString("qihoo_account_first_page", qihoo_account_first_page);
        options.putInt("add_email", add_email);
        options.putInt("add_mobile", add_mobile);
        options.putBoolean("show_last_account", show_last_login_account);
        options.putBoolean("support_oversea_type", support_oversea_type);
        options.putString("socialize_login_set_userinfo", socialize_login_set_userinfo);
        options.putString("socialize_login_set_userinfo_showview", socialize_login_set_userinfo_showview);
        options.putString("user_head_icon_size", user_head_icon_size);
        options.putString("user_info_fields", user_info_fields);
        options.putString("oauth_user_info_fields", oauth_user_info_fields);
        options.putString("qihoo_accounts_account_register_first_way", qihoo_accounts_account_register_first_way);
    }

    public LoginViewOptions setLegalUrls(String qihoo_account_license_url, String qihoo_account_privacy_url, String qihoo_account_custom_url) {
        if (!TextUtils.isEmpty(qihoo_account_license_url)) {
            options.putString("qihoo_account_license_url", qihoo_account_license_url);
        }

        if (!TextUtils.isEmpty(qihoo_account_privacy_url)) {
            options.putString("qihoo_account_privacy_url", qihoo_account_privacy_url);
        }

        if (!TextUtils.isEmpty(qihoo_account_custom_url)) {
            options.putString("qihoo_account_custom_url", qihoo_account_custom_url);
        }

        options.putBoolean("white_url", true);
        return this;
    }

    public LoginViewOptions setLoginSubTitle(String loginSubTitle) {
        if (loginSubTitle == null) {
            return this;
        }
        options.putString("qihoo_accounts_account_login_sub_title", loginSubTitle);
        return this;
    }

    public LoginViewOptions setAddEmail(int addEmail) {
        this.add_email = addEmail;
        return this;
    }

    public LoginViewOptions setFullPage(boolean isFill) {
        options.putBoolean("qihoo_account_is_full_page", isFill);
        return this;
    }

    public LoginViewOptions setHideAccountLogin(boolean isHide) {
        options.putBoolean("qihoo_account_is_hide_account_login", isHide);
        return this;
    }

    public LoginViewOptions setHideStatusBar(boolean isHide) {
        options.putBoolean("qihoo_account_is_hide_status_bar", isHide);
        return this;
    }

    public LoginViewOptions setOnlyPhoneLogin(boolean isPhoneLogin) {
        options.putBoolean("qihoo_account_is_only_phone_login", isPhoneLogin);
        return this;
    }

    public LoginViewOptions setMultiBind(boolean isSupportMultiBind) {
        options.putBoolean("qihoo_account_support_multi_bind", isSupportMultiBind);
        return this;
    }

    public LoginViewOptions setPhonePwdSubTitle(String phonePwdSubTitle) {
        if(phonePwdSubTitle == null) {
            return this;
        }
        options.putString("qihoo_accounts_phone_pwd_login_sub_title", phonePwdSubTitle);
        return this;
    }

    public LoginViewOptions setPhoneLoginSubTitle(String phoneLoginSubTitle) {
        if(phoneLoginSubTitle == null) {
            return this;
        }
        options.putString("qihoo_account_phone_login_page_sub_title", phoneLoginSubTitle);
        return this;
    }

    public LoginViewOptions setUmcLoginSubTitle(String umcLoginSubTitle) {
        if(umcLoginSubTitle == null) {
            return this;
        }
        options.putString("qihoo_accounts_umc_login_sub_title", umcLoginSubTitle);
        return this;
    }
}
