/*
 * Holds acc_-prefixed drawable resource ids of the account pages. In the first group each field
 * names its resource in upper case, in lower camel case or as written (DOUYIN_ICON →
 * acc_douyin_icon, iconDouyin → acc_icon_douyin, email_icon → acc_email_icon). The second group
 * points at acc_login_* drawables, whose names differ more from the fields.
 */
package app.res;

import com.qihoo.wg.wows.R;

/**
 * Drawables of the account pages.
 */
public final class DrawableRes {
    /**
     * DOUYIN_ICON and iconDouyin are separate drawables (acc_douyin_icon and acc_icon_douyin), and
     * the same holds for every channel across the upper-case and iconX sets.
     */
    public static final int DOUYIN_ICON = R.drawable.acc_douyin_icon;
    public static final int EMAIL_ICON = R.drawable.acc_email_icon;
    public static final int FACEBOOK_ICON = R.drawable.acc_facebook_icon;
    public static final int GOOGLE_ICON = R.drawable.acc_google_icon;
    public static final int MOBILE_ICON = R.drawable.acc_mobile_icon;
    public static final int QQ_ICON = R.drawable.acc_qq_icon;
    public static final int SMS_ICON = R.drawable.acc_sms_icon;
    public static final int WEIBO_ICON = R.drawable.acc_weibo_icon;
    public static final int WEIXIN_ICON = R.drawable.acc_weixin_icon;
    public static final int defaultLogo = R.drawable.acc_default_logo;
    /**
     * email_icon and EMAIL_ICON hold the same id, acc_email_icon, so either refers to one
     * drawable.
     */
    public static final int email_icon = R.drawable.acc_email_icon;
    public static final int iconDouyin = R.drawable.acc_icon_douyin;
    public static final int iconEmail = R.drawable.acc_icon_email;
    public static final int iconFacebook = R.drawable.acc_icon_facebook;
    public static final int iconGoogle = R.drawable.acc_icon_google;
    public static final int iconMobile = R.drawable.acc_icon_mobile;
    public static final int iconQq = R.drawable.acc_icon_qq;
    public static final int iconSms = R.drawable.acc_icon_sms;
    public static final int iconWeibo = R.drawable.acc_icon_weibo;
    public static final int iconWeixin = R.drawable.acc_icon_weixin;
    public static final int passwordHiddenIcon = R.drawable.acc_password_hidden_icon;
    public static final int passwordVisibleIcon = R.drawable.acc_password_visible_icon;
    public static final int sec_way_item_icon = R.drawable.acc_sec_way_item_icon;
    public static final int statusAccount = R.drawable.acc_status_account;
    public static final int statusAlert = R.drawable.acc_status_alert;
    public static final int statusCheckAccount = R.drawable.acc_status_check_account;
    public static final int statusNext = R.drawable.acc_status_next;

    // Login channels and the carrier one-tap pages (login area).
    public static final int carrierLoginIcon = R.drawable.acc_login_carrier_icon;
    /**
     * The names here don't follow the resources: default360Icon is acc_login_account_icon, and
     * emsIcon, smsIcon and phonePwdIcon add login_ inside the resource name.
     */
    public static final int default360Icon = R.drawable.acc_login_account_icon;
    public static final int emsIcon = R.drawable.acc_login_ems_icon;
    public static final int smsIcon = R.drawable.acc_login_sms_icon;
    public static final int phonePwdIcon = R.drawable.acc_login_phone_pwd_icon;
    public static final int qqIcon = R.drawable.acc_login_qq_icon;
    /**
     * Four icons here (qq, sina, weixin and zhifubao) each have a second *_selected drawable next
     * to the plain one.
     */
    public static final int qqIconSelected = R.drawable.acc_login_qq_icon_selected;
    public static final int sinaIcon = R.drawable.acc_login_sina_icon;
    public static final int sinaIconSelected = R.drawable.acc_login_sina_icon_selected;
    public static final int weixinIcon = R.drawable.acc_login_weixin_icon;
    public static final int weixinIconSelected = R.drawable.acc_login_weixin_icon_selected;
    public static final int zhifubaoIcon = R.drawable.acc_login_zhifubao_icon;
    public static final int zhifubaoIconSelected = R.drawable.acc_login_zhifubao_icon_selected;
}
