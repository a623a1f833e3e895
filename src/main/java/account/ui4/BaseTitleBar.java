/*
 * Wires the shared header of account pages: it finds the title, back, close, help and switch views
 * under a root view, decides which buttons show from the host page and the arguments bundle, and
 * attaches click handlers. Close runs backClickListener, which hides the keyboard, cancels the
 * host activity and logs a per-page statistic. Help opens the web view page with a help address,
 * and switch forwards to one static listener. Page keys drive both the visibility rules and the
 * event names sent through QHStatManager, with currentPage read from the arguments in the
 * constructor.
 */
package account.ui4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;

import account.ui.ClickThrottle;
import account.ui.KeyboardUtils;
import account.ui.WebUtil;
import app.host.AccountPageHost;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

public class BaseTitleBar {

    public RelativeLayout headerBar;
    public TextView titleView;
    public View backButton;
    public View helpButton;
    public View closeButton;
    public View bottomView;
    public View helpIcon;
    public View switchButton;

    public View rootView;
    public AccountPageHost page;

    /**
     * Read from the arguments in the constructor; when it is null or empty, the help click falls
     * back to the built-in address.
     */
    public String helpUrl;

    /**
     * Page key from the arguments that selects which event trackBackEvent and trackHelpEvent
     * report; when it is null or empty, nothing is reported.
     */
    public String currentPage;

    /**
     * Written first by shouldHideClose and then, unless the constructor returns early, overwritten
     * there. After construction it is true either when back is shown and close is hidden, or when
     * the early return hid both.
     */
    public boolean shouldHideBack;

    /**
     * Attached to the close button by default. ClickThrottle drops rapid repeat taps, and the soft
     * keyboard for rootView is hidden before the host activity is cancelled and the back event is
     * logged.
     */
    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            if (rootView != null) {
                KeyboardUtils.hideSoftInput(page.getAppViewActivity(), rootView);
            }
            page.getAppViewActivity().cancel();
            trackBackEvent(currentPage);
        }
    };

    public final View.OnClickListener helpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Builds web view arguments from the localized help title and helpUrl, or the built-in
            // address when helpUrl is null or empty. The bundle is tagged with the web view's page
            // key, the same key this class reads as currentPage.
            Bundle bundle = WebUtil.buildWebBundle(
                    ResourceUtils.getString(page.getAppViewActivity(), StringRes.helpPageTitle),
                    TextUtils.isEmpty(helpUrl) ?
                            "https://i.360.cn/findpwdwap/customerhelper?client=app" : helpUrl);
            bundle.putString("qihoo_account_current_page", "qihoo_account_web_view");
            page.showView("qihoo_account_web_view", bundle);
            trackHelpEvent(currentPage);
        }
    };

    // Shared listener notified when the switch button is clicked
    public static OnSwitchClickListener switchListener;

    /**
     * setSwitchVisible attaches this only when the switch is shown. It does nothing until some
     * code assigns the static switchListener, which every title bar instance shares.
     */
    public final View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(switchListener != null) {
                switchListener.onSwitchClick();
            }
        }
    };

    /**
     * The ids must resolve under rootView, because the header, back, help and close views are used
     * without null checks. switchButton may be missing, and setSwitchVisible allows for that.
     */
    public BaseTitleBar(AccountPageHost page, View rootView, Bundle arguments) {

        this.rootView = rootView;
        this.page = page;

        headerBar = (RelativeLayout) this.rootView.findViewById(ViewIds.headerBarId);
        titleView = (TextView) this.rootView.findViewById(ViewIds.headlineId);
        backButton = this.rootView.findViewById(ViewIds.optionOneId);
        helpButton = this.rootView.findViewById(ViewIds.optionThreeId);
        helpButton.setOnClickListener(helpClickListener);

        // The back button starts with a plain page.backView() listener, and setBackListener can
        // replace it with a throttled one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.backView();
            }
        });

        bottomView = this.rootView.findViewById(ViewIds.bottomViewId);
        helpIcon = this.rootView.findViewById(ViewIds.helpIconId);
        switchButton = this.rootView.findViewById(ViewIds.switchButtonId);

        closeButton = this.rootView.findViewById(ViewIds.optionTwoId);
        // Close gets the cancel listener by default, and the branches below may hide it and remove
        // that listener.
        closeButton.setOnClickListener(backClickListener);
        // Both buttons are hidden only when the host disallows back and shouldHideClose passes.
        // Returning here skips the argument parsing below, so helpUrl stays null, help and switch
        // keep their layout state, and currentPage stays null, which means no statistics are
        // logged.
        if (page.isNotShowBack() && shouldHideClose(arguments)) {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            return;
        } else {
            // Example: isNotShowBack false gives a visible back, shouldHideBack true, and a hidden
            // close with no listener. isNotShowBack true with shouldHideClose false hides back but
            // leaves close visible with backClickListener.
            if (page.isNotShowBack()) {
                backButton.setVisibility(View.GONE);
                shouldHideBack = false;
            } else {
                backButton.setVisibility(View.VISIBLE);
                shouldHideBack = true;
            }
            if (shouldHideBack) {
                closeButton.setVisibility(View.GONE);
                closeButton.setOnClickListener(null);
            }
        }

        // 设置忘记密码,帮助地址
        if (arguments != null) {
            helpUrl = arguments.getString("qihoo_account_help_url");
            // The help icon defaults to shown, and only an explicit false hides it. The switch
            // defaults to hidden, and setSwitchVisible still requires one of its listed page keys.
            boolean shouldShowHelpIcon = arguments.getBoolean("qihoo_account_show_help", true);
            if (!shouldShowHelpIcon) {
                setHelpVisible(false);
            }
            boolean showSwitch = arguments.getBoolean("qihoo_account_show_switch", false);
            setSwitchVisible(showSwitch);
            currentPage = arguments.getString("qihoo_account_current_page");
        }
    }

    /**
     * Reverse of showSubView. It hides the bottom view and asks for the help icon, which
     * setHelpVisible still suppresses on the web view page.
     */
    public void hideSubView() {
        bottomView.setVisibility(View.GONE);
        setHelpVisible(true);
    }

    /**
     * Returns true only with non-null arguments, both the full-page and hide-close-image flags
     * true, and a page key other than bind mobile. For example, full page plus the hide flag on
     * the bind-mobile page returns false. The page key must be non-null, and the result is also
     * stored in shouldHideBack.
     */
    public final boolean shouldHideClose(Bundle arguments) {
        if (arguments == null) {
            shouldHideBack = false;
            return false;
        }

        boolean shouldShowBindMobileCloseAsBack = !page.getKey().equals("qihoo_account_bind_mobile");
        boolean isFullPage = arguments.getBoolean("qihoo_account_is_full_page", false);
        boolean shouldHideCloseIcon = arguments.getBoolean("qihoo_account_is_hide_close_img", false);
        shouldHideBack = isFullPage && shouldHideCloseIcon && shouldShowBindMobileCloseAsBack;
        return shouldHideBack;
    }

    /**
     * Hides back and shows close, replacing close's listener with one that calls page.backView()
     * instead of cancelling the activity, with no throttling or statistics.
     */
    public void showCloseOnly() {
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.backView();
            }
        });
    }

    public void showSubView() {
        bottomView.setVisibility(View.VISIBLE);
        setHelpVisible(false);
    }

    /**
     * Visibility and helpButton's listener change together, so help is clickable only while the
     * icon shows. The web view page never shows help, even when visible is true.
     */
    public final void setHelpVisible(boolean visible) {
        boolean shouldShowHelpIcon = visible && !page.getKey().equals("qihoo_account_web_view");
        if (shouldShowHelpIcon) {
            helpIcon.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(helpClickListener);
        } else {
            helpIcon.setVisibility(View.GONE);
            helpButton.setOnClickListener(null);
        }
    }

    /**
     * Shows the switch only when it is requested and the page key is one of the five login or
     * register keys listed. Otherwise it is hidden and its listener removed, and a missing switch
     * view makes the call a no-op.
     */
    public final void setSwitchVisible(boolean visible) {
        if (switchButton == null) {
            return;
        }
        String pageKey = page.getKey();
        boolean shouldShowSwitch = visible && (pageKey.equals("qihoo_account_login_view")
                || pageKey.equals("qihoo_account_phone_pwd_login_view")
                || pageKey.equals("qihoo_account_sms_phone_login_view")
                || pageKey.equals("qihoo_account_mobile_register_input")
                || pageKey.equals("qihoo_account_email_register_input"));
        if (shouldShowSwitch) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setOnClickListener(switchClickListener);
        } else {
            switchButton.setVisibility(View.GONE);
            switchButton.setOnClickListener(null);
        }
    }

    /**
     * Maps a page key to a close or back event name. Null, empty and unlisted keys log nothing.
     */
    public final void trackBackEvent(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        switch (currentPage) {
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_close_button");
                break;
            case "qihoo_account_bind_mobile":
                QHStatManager.getInstance().onEvent("bindMobile_back_button");
                break;
            case "qihoo_account_mobile_register_input":
                QHStatManager.getInstance().onEvent("mobileRegister_back_button");
                break;
            case "qihoo_account_email_register_input":
                QHStatManager.getInstance().onEvent("emailRegister_back_button");
                break;
            case "qihoo_account_find_pwd_input":
                QHStatManager.getInstance().onEvent("mobileRePwd_back_button");
                break;
            case "qihoo_account_find_pwd":
                QHStatManager.getInstance().onEvent("mobileRePwdSms_back_button");
                break;
            case "qihoo_account_find_pwd_other_input":
                QHStatManager.getInstance().onEvent("emailRePwd_back_button");
                break;
            case "qihoo_account_find_pwd_other":
                QHStatManager.getInstance().onEvent("emailRePwdSms_back_button");
                break;
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLoign_close_button");
                break;
            case "qihoo_account_sms_captcha_verify_view":
                QHStatManager.getInstance().onEvent("picCaptcha_close_button");
                break;
            case "qihoo_account_sms_phone_login_view":
                QHStatManager.getInstance().onEvent("smsLogin_close_button");
                break;
            case "qihoo_account_mobile_register":
                QHStatManager.getInstance().onEvent("mobileSms_back_button");
                break;
            case "qihoo_account_sms_verify_view":
                QHStatManager.getInstance().onEvent("smsCaptcha_close_button");
                break;
            case "qihoo_account_email_register":
                QHStatManager.getInstance().onEvent("emailSms_back_button");
                break;
            case "qihoo_account_complete_user_enter_info":
                QHStatManager.getInstance().onEvent("supply_back_button");
                break;
            case "qihoo_account_umc_cm_login_view":
                QHStatManager.getInstance().onEvent("one_cm_close_button");
                break;
            case "qihoo_account_umc_cu_login_view":
                QHStatManager.getInstance().onEvent("one_cu_close_button");
                break;
            case "qihoo_account_umc_ct_login_view":
                QHStatManager.getInstance().onEvent("one_ct_close_button");
                break;
        }
    }

    /**
     * Same pattern for help clicks. The key sets differ: the captcha verify page has a back event
     * but no help event, and the bind-email page has the reverse.
     */
    public final void trackHelpEvent(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        switch (currentPage) {
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_help_button");
                break;
            case "qihoo_account_mobile_register_input":
                QHStatManager.getInstance().onEvent("mobileRegister_help_button");
                break;
            case "qihoo_account_email_register_input":
                QHStatManager.getInstance().onEvent("emailRegister_help_button");
                break;
            case "qihoo_account_find_pwd_input":
                QHStatManager.getInstance().onEvent("mobileRePwd_help_button");
                break;
            case "qihoo_account_find_pwd":
                QHStatManager.getInstance().onEvent("mobileRePwdSms_help_button");
                break;
            case "qihoo_account_find_pwd_other_input":
                QHStatManager.getInstance().onEvent("emailRePwd_help_button");
                break;
            case "qihoo_account_find_pwd_other":
                QHStatManager.getInstance().onEvent("emailRePwdSms_help_button");
                break;
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_help_button");
                break;
            case "qihoo_account_sms_phone_login_view":
                QHStatManager.getInstance().onEvent("smsLogin_help_button");
                break;
            case "qihoo_account_mobile_register":
                QHStatManager.getInstance().onEvent("mobileSms_help_button");
                break;
            case "qihoo_account_sms_verify_view":
                QHStatManager.getInstance().onEvent("smsCaptcha_help_button");
                break;
            case "qihoo_account_email_register":
                QHStatManager.getInstance().onEvent("emailSms_help_button");
                break;
            case "qihoo_account_complete_user_enter_info":
                QHStatManager.getInstance().onEvent("supply_help_button");
                break;
            case "qihoo_account_umc_cm_login_view":
                QHStatManager.getInstance().onEvent("one_cm_help_button");
                break;
            case "qihoo_account_umc_cu_login_view":
                QHStatManager.getInstance().onEvent("one_cu_help_button");
                break;
            case "qihoo_account_umc_ct_login_view":
                QHStatManager.getInstance().onEvent("one_ct_help_button");
                break;
            case "qihoo_account_bind_mobile":
                QHStatManager.getInstance().onEvent("bindMobile_help_button");
                break;
            case "qihoo_account_bind_email_view":
                QHStatManager.getInstance().onEvent("bindEmail_help_button");
                break;
        }
    }

    /**
     * Values above zero are treated as string resource ids, while zero or negative clears the
     * title.
     */
    public void setTitleRes(int titleRes) {
        if (titleRes > 0) {
            ResourceUtils.setText(titleView, titleRes);
        } else {
            titleView.setText("");
        }
    }

    /**
     * Null and empty input both clear the title to an empty string.
     */
    public void setTitleText(String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            titleView.setText("");
        }
    }

    /**
     * Replaces the back button's listener with a throttled wrapper. A null clickListener leaves
     * back doing nothing when tapped.
     */
    public void setBackListener(final View.OnClickListener clickListener) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Uses the paint's fake bold rather than a bold typeface.
     */
    public void boldTitle() {
        titleView.getPaint().setFakeBoldText(true);
    }

    /**
     * Implemented by whatever is assigned to the static switchListener and called from
     * switchClickListener.
     */
    public interface OnSwitchClickListener{
        void onSwitchClick();
    }
}
