/*
 * Holds layout resource ids of the account pages, each pointing at an acc_-prefixed layout. For
 * nearly every field the resource is the field name in snake case with acc_ in front
 * (COMPLETE_USER_INFO → acc_complete_user_info, accountLoginLayout → acc_account_login_layout).
 * The last three fields all point at the same layout, acc_umc_login.
 */
package app.res;

import com.qihoo.wg.wows.R;

/**
 * Layouts of the account pages.
 */
public final class LayoutIds {
    /**
     * The upper-case fields follow the same mapping as the others; their case does not mark a
     * different kind of resource.
     */
    public static final int COMPLETE_USER_INFO = R.layout.acc_complete_user_info;
    public static final int COMPLETE_USER_INFO_EMAIL = R.layout.acc_complete_user_info_email;
    public static final int COMPLETE_USER_INFO_ENTER = R.layout.acc_complete_user_info_enter;
    public static final int COMPLETE_USER_INFO_INPUT = R.layout.acc_complete_user_info_input;
    public static final int COUNTRY_SELECT = R.layout.acc_country_select;
    public static final int DIRECT_AUTH_LOGIN = R.layout.acc_direct_auth_login;
    public static final int LOGIN_BUTTON_ITEM = R.layout.acc_login_button_item;
    public static final int OVERSEAS_LOGIN_VIEW = R.layout.acc_overseas_login_view;
    public static final int OVERSEAS_SMS_PHONE_VIEW = R.layout.acc_overseas_sms_phone_view;
    /**
     * accountLoginLayout and account_login_view are different layouts (acc_account_login_layout
     * and acc_account_login_view).
     */
    public static final int accountLoginLayout = R.layout.acc_account_login_layout;
    public static final int account_login_view = R.layout.acc_account_login_view;
    public static final int actionItemLayout = R.layout.acc_action_item_layout;
    public static final int authBindView = R.layout.acc_auth_bind_view;
    public static final int authLoginDialog = R.layout.acc_auth_login_dialog;
    public static final int authLoginItem = R.layout.acc_auth_login_item;
    public static final int bind_email = R.layout.acc_bind_email;
    public static final int bind_mobile = R.layout.acc_bind_mobile;
    /**
     * captchaLayoutId and captcha_verify are two layouts, and pwdCaptchaVerify further down is a
     * third (acc_pwd_captcha_verify).
     */
    public static final int captchaLayoutId = R.layout.acc_captcha_layout_id;
    public static final int captcha_verify = R.layout.acc_captcha_verify;
    public static final int changeBindPhoneView = R.layout.acc_change_bind_phone_view;
    public static final int choicePopup = R.layout.acc_choice_popup;
    public static final int common_prompt_dialog = R.layout.acc_common_prompt_dialog;
    /**
     * complete_email_input is a separate layout from COMPLETE_USER_INFO_EMAIL and
     * COMPLETE_USER_INFO_INPUT above.
     */
    public static final int complete_email_input = R.layout.acc_complete_email_input;
    public static final int countryItem = R.layout.acc_country_item;
    public static final int countrySectionItem = R.layout.acc_country_section_item;
    public static final int dialogButton = R.layout.acc_dialog_button;
    public static final int email_register_input_layout = R.layout.acc_email_register_input_layout;
    public static final int email_register_layout = R.layout.acc_email_register_layout;
    public static final int emsLoginView = R.layout.acc_ems_login_view;
    public static final int emsVerifyView = R.layout.acc_ems_verify_view;
    /**
     * The four find_pwd_* fields are four distinct layouts.
     */
    public static final int find_pwd_input_view = R.layout.acc_find_pwd_input_view;
    public static final int find_pwd_other_input_view = R.layout.acc_find_pwd_other_input_view;
    public static final int find_pwd_other_view = R.layout.acc_find_pwd_other_view;
    public static final int find_pwd_view = R.layout.acc_find_pwd_view;
    public static final int flow_bind_mobile_empty_view = R.layout.acc_flow_bind_mobile_empty_view;
    public static final int fragment_mobile_register = R.layout.acc_fragment_mobile_register;
    public static final int fragment_mobile_register_input = R.layout.acc_fragment_mobile_register_input;
    public static final int fragment_modify_email = R.layout.acc_fragment_modify_email;
    public static final int headerView = R.layout.acc_header_view;
    public static final int hintBubble = R.layout.acc_hint_bubble;
    /**
     * loginLayoutId (acc_login_layout_id) is not the carrier page; loginLayout below points at
     * acc_umc_login.
     */
    public static final int loginLayoutId = R.layout.acc_login_layout_id;
    public static final int loginMethodItem = R.layout.acc_login_method_item;
    public static final int loginMethodNarrowItem = R.layout.acc_login_method_narrow_item;
    public static final int messageDialog = R.layout.acc_message_dialog;
    public static final int mobileRegisterLayout = R.layout.acc_mobile_register_layout;
    public static final int overseasLoginActivity = R.layout.acc_overseas_login_activity;
    public static final int overseasLoginItem = R.layout.acc_overseas_login_item;
    public static final int passive_login_view = R.layout.acc_passive_login_view;
    /**
     * phonePasswordLoginLayout and phonePwdLogin are separate layouts
     * (acc_phone_password_login_layout and acc_phone_pwd_login).
     */
    public static final int phonePasswordLoginLayout = R.layout.acc_phone_password_login_layout;
    public static final int phonePwdLogin = R.layout.acc_phone_pwd_login;
    public static final int popupOption = R.layout.acc_popup_option;
    public static final int protocolDialogLayoutId = R.layout.acc_protocol_dialog_layout_id;
    public static final int pwdCaptchaVerify = R.layout.acc_pwd_captcha_verify;
    public static final int qrcodeOkActivity = R.layout.acc_qrcode_ok_activity;
    public static final int simpleChoicePopup = R.layout.acc_simple_choice_popup;
    public static final int smsVerifyLayout = R.layout.acc_sms_verify_layout;
    public static final int tagItemLayout = R.layout.acc_tag_item_layout;
    public static final int toastLayout = R.layout.acc_toast_layout;
    public static final int verifyEmailLayout = R.layout.acc_verify_email_layout;
    public static final int view_register_email_active = R.layout.acc_view_register_email_active;
    public static final int view_revalidate = R.layout.acc_view_revalidate;
    public static final int view_sec_ways = R.layout.acc_view_sec_ways;
    public static final int view_sms_phone = R.layout.acc_view_sms_phone;
    public static final int webViewLayout = R.layout.acc_web_view_layout;

    // The carrier one-tap login page, shared by the China Mobile, Telecom and Unicom pages.
    public static final int loginLayout = R.layout.acc_umc_login;
    /**
     * cm_login_fragment and fragment_cu_login hold the same id as loginLayout, so any change to
     * acc_umc_login shows on all three.
     */
    public static final int cm_login_fragment = R.layout.acc_umc_login;
    public static final int fragment_cu_login = R.layout.acc_umc_login;
}
