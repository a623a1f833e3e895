/*
 * Builds and launches the intents that open the account pages for a result: bind mobile, the
 * various login pages, the QR-code confirmation page and web pages. Most login launchers go
 * through createLoginIntent. It picks the host activity class from the full-page flag in the
 * config bundle, copies the bundle, and records the first page to show and the result listener.
 * resolveLoginViewName and resolveLoginTitle both read the stored last login type, so
 * startLoginPageForCurrentView reopens the page that matches how the user last logged in. Several
 * launchers write keys into the caller's bundle before it is copied, so the caller's bundle keeps
 * those keys afterwards.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.a.QrcodeOkActivity;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;

import account.ui.LeakWarningDialog;
import account.ui.LoginTypeProvider;
import account.ui.AccountHistory;
import account.ui.WebUtil;
import account.ui3.AddAccountRouter;
import app.host.ResultListener2;
import core.presenter.TokenCallback;

public class AccountNavigator {

    /**
     * 绑定手机。
     */
    public static void startBindMobilePage(Activity activity, Bundle extras, TokenCallback presenter, int code, String qid, String accessToken) {
        // A null extras bundle counts as not full page. With extras present, a missing flag also
        // defaults to false.
        Class<?> clazz = AddAccountRouter.getAddAccountClass(extras != null ? extras.getBoolean("qihoo_account_is_full_page", false) : false);

        Intent intent = new Intent(activity, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Written after the caller's extras are copied, so it replaces any first-page value the
        // caller passed.
        intent.putExtra("qihoo_account_first_page", "qihoo_account_bind_mobile");
        // The presenter arguments are added last, so on a key clash they win over the caller's
        // extras.
        Bundle args = BindMobilePresenter.newArguments(presenter, qid, accessToken);
        intent.putExtras(args);
        activity.startActivityForResult(intent, code);
    }

    /**
     * configs must not be null: it is read for the full-page flag and then copied whole into the
     * intent. Bundle.getBoolean reports a missing flag as false.
     */
    public static Intent createLoginIntent(Context from, Bundle configs, ResultListener2 listener, String view) {
        Class<?> clazz = AddAccountRouter.getAddAccountClass(configs.getBoolean("qihoo_account_is_full_page"));

        Intent intent = new Intent(from, clazz);
        // setFlags replaces any flags instead of adding to them. CLEAR_TOP finishes the activities
        // above an existing instance of the host activity in the task instead of stacking them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(configs);
        // Put after configs is copied, so the view argument overrides any first-page value that
        // configs carried.
        intent.putExtra("qihoo_account_first_page", view);
        intent.putExtra("qihoo_account_callback_listener", listener);
        return intent;
    }

    // 按上次登录方式返回对应的账号
    public static String resolveLoginTitle(Activity from) {
        // An empty or missing stored login type returns null without reading either account store.
        if (!TextUtils.isEmpty(new LeakWarningDialog(from).getLoginType())) {

            String lastLoginWay = new LeakWarningDialog(from).getLoginType();
            if (TextUtils.isEmpty(lastLoginWay)) {
                return null;
            }

            // The default type reads AccountHistory.getAccount. PhonePwd and SMS read the phone of
            // LoginTypeProvider's last login. The three ways that the Umc launchers store
            // (ct_login, cu_login, cm_login) read AccountHistory.getPhone. Any other value, EMS
            // included, gives null.
            switch (lastLoginWay) {
                case "default_360":
                    return new AccountHistory(from).getAccount();
                case "PhonePwd":
                case "SMS":
                    return new LoginTypeProvider(from).getLastLogin().getPhone();
                case "ct_login":
                case "cu_login":
                case "cm_login":
                    return new AccountHistory(from).getPhone();
                default:
                    return null;
            }
        }
        return null;
    }

    // 按上次登录方式选择登录页面
    public static String resolveLoginViewName(Activity from) {
        // SMS phone login is the fallback. It is returned for an empty stored type, for SMS itself
        // and for any type without its own case.
        String view = "qihoo_account_sms_phone_login_view";
        if (!TextUtils.isEmpty(new LeakWarningDialog(from).getLoginType())) {

            String lastLoginWay = new LeakWarningDialog(from).getLoginType();
            if (TextUtils.isEmpty(lastLoginWay)) {
                return view;
            }

            // Example: a stored type of cu_login matches no case and falls to default, giving the
            // SMS phone login view. EMS and PhonePwd get their own pages.
            switch (lastLoginWay) {
                case "default_360":
                    return "qihoo_account_login_view";
                case "EMS":
                    return "qihoo_account_ems_login_view";
                case "PhonePwd":
                    return "qihoo_account_phone_pwd_login_view";
                default:
                    return view;
            }
        }
        return view;
    }

    public static void startLoginPage(Activity from, Bundle configs, ResultListener2 listener, int code) {
        Intent intent = createLoginIntent(from, configs, listener, "qihoo_account_login_view");
        from.startActivityForResult(intent, code);
    }

    public static void startEmsLoginPage(Activity from, Bundle configs, ResultListener2 listener, int code) {
        Intent intent = createLoginIntent(from, configs, listener, "qihoo_account_ems_login_view");
        from.startActivityForResult(intent, code);
    }

    public static void startLoginPageForCurrentView(Activity from, Bundle configs, ResultListener2 listener, int code) {
        // The view comes from the stored last login type, so a user who last logged in by phone
        // and password lands on the phone-password page.
        String view = resolveLoginViewName(from);
        Intent intent = createLoginIntent(from, configs, listener, view);
        from.startActivityForResult(intent, code);
    }

    public static void startPhonePwdLoginPage(Activity from, Bundle configs, ResultListener2 listener, int code) {
        Intent intent = createLoginIntent(from, configs, listener, "qihoo_account_phone_pwd_login_view");
        from.startActivityForResult(intent, code);
    }

    /**
     * Unlike the other login launchers, this one targets QrcodeOkActivity directly, sets no flags
     * and passes no listener. The QR JSON and the account object are written into configs itself,
     * so configs must be non-null and keeps both keys after the call.
     */
    public static void startQrcodeOkPage(Activity from, Bundle configs, String json, QihooAccount fromFragment, int code) {
        Intent intent = new Intent(from, QrcodeOkActivity.class);
        configs.putString("_quc_accounts_qr_code", json);
        configs.putParcelable("_quc_accounts_info", fromFragment);
        intent.putExtras(configs);
        from.startActivityForResult(intent, code);
    }

    public static void startSmsLoginPage(Activity from, Bundle configs, ResultListener2 listener, int code) {
        Intent intent = createLoginIntent(from, configs, listener, "qihoo_account_sms_phone_login_view");
        from.startActivityForResult(intent, code);
    }

    public static void startUmcCmLoginPage(Activity from, Bundle configs, String footerCaption, ResultListener2 listener, int code) {
        // The login way and phone number must go into configs before createLoginIntent copies it;
        // keys written after the copy would not reach the intent.
        configs.putString("qihoo_account_umc_login_way", "cm_login");
        configs.putString("qihoo_account_umc_login_phone_number", footerCaption);
        Intent intent = createLoginIntent(from, configs, listener, "qihoo_account_umc_cm_login_view");
        from.startActivityForResult(intent, code);
    }

    public static void startUmcCtLoginPage(Activity from, Bundle configs, String footerCaption, ResultListener2 listener, int code) {
        // Same pattern as the cm launcher, with ct_login as the stored way and the ct view as the
        // first page.
        configs.putString("qihoo_account_umc_login_way", "ct_login");
        configs.putString("qihoo_account_umc_login_phone_number", footerCaption);
        Intent intent = createLoginIntent(from, configs, listener, "qihoo_account_umc_ct_login_view");
        from.startActivityForResult(intent, code);
    }

    public static void startUmcCuLoginPage(Activity from, Bundle configs, String footerCaption, ResultListener2 listener, int code) {
        // Same pattern again, with cu_login and the cu view.
        configs.putString("qihoo_account_umc_login_way", "cu_login");
        configs.putString("qihoo_account_umc_login_phone_number", footerCaption);
        Intent intent = createLoginIntent(from, configs, listener, "qihoo_account_umc_cu_login_view");
        from.startActivityForResult(intent, code);
    }

    public static void startWebViewPage(Activity activity, Bundle args, int code) {
        // Here a bundle without the flag defaults to full page (true), unlike the false default of
        // the other launchers. A null args bundle still maps to false.
        Class<?> clazz = AddAccountRouter.getAddAccountClass(args != null ? args.getBoolean("qihoo_account_is_full_page", true) : false);

        Intent intent = new Intent(activity, clazz);

        // args is written to directly, so the caller's bundle keeps the first-page entry.
        args.putString("qihoo_account_first_page", "qihoo_account_web_view");

        intent.putExtras(args);
        activity.startActivityForResult(intent, code);
    }

    public static void startWebPageWithParams(Activity activity, Bundle args, int code, String url, String title, String qid, String Q, String T) {
        Class<?> clazz = AddAccountRouter.getAddAccountClass(args != null ? args.getBoolean("qihoo_account_is_full_page", false) : false);
        Intent intent = new Intent(activity, clazz);

        // The web bundle is built from url and title first. args is then merged over it, so any
        // key in args that buildWebBundle also set replaces that value.
        Bundle webBundle = WebUtil.buildWebBundle(url, title);
        if (args != null) {
            webBundle.putAll(args);
        }

        // These four entries are written last, so they override anything args held under the same
        // keys. A null argument is stored as a null entry.
        webBundle.putString("Q", Q);
        webBundle.putString("T", T);
        webBundle.putString("qid", qid);
        webBundle.putString("qihoo_account_first_page", "qihoo_account_web_view");

        intent.putExtras(webBundle);
        activity.startActivityForResult(intent, code);
    }
}
