/*
 * Fills one or two rows with buttons for alternative login methods. refresh picks the full-screen
 * or inline layout, and both call filterLoginMethods. That method drops configured methods hidden
 * by extras, screen orientation or the current view, maps the carrier one-click method to its
 * carrier-specific name, and keeps only usable providers. Each button is sized and given an icon
 * and a click handler. The handler checks the license agreement flag, set through onResult, before
 * passing the provider to clickCallback. setExtras must be called before refresh, and setContainer
 * before any license dialog can open.
 */
package account.ui4;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.config.LoginMethodConfig;
import account.ui.LeakWarningDialog;
import account.ui.ClickThrottle;
import account.ui2.AuthClickHost.AuthCallback;
import account.ui2.BoolCallback;
import account.ui2.ClickableView.ClickListener;
import account.ui3.DensityUtils;
import account.ui3.DialogManager;
import account.ui3.ScreenUtils;
import app.host.AccountPageHost;
import app.login.provider.LoginProvider;
import app.login.provider.LoginProviderRegistry;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import auth.ChannelRegistry;
import auth.LoginChannel;
import auth.LoginManager;
import auth2.LoginHandler;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginMethodPanel implements BoolCallback {
    public AuthCallback clickCallback = null;
    public ClickListener dismissListener = null;
    public AccountPageHost activity;
    public LayoutInflater inflater;
    public ViewGroup container;
    public View rootView;
    public LinearLayout firstRow;
    public LinearLayout secondRow;
    public LinearLayout moreRow;

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public PanelListener panelListener = null;
    public Bundle extras;

    /**
     * Mirrors the license checkbox state and starts false. Until onResult reports true, every
     * non-exempt method prompts for agreement instead of logging in.
     */
    public boolean enabled = false;
    /**
     * Login type read once at construction. Only the provider whose name equals it gets a hint
     * bubble.
     */
    public final String accountKey;

    public LoginMethodPanel(AccountPageHost activity, View rootView) {
        this.accountKey = new LeakWarningDialog(activity.getAppViewActivity()).getLoginType();
        this.activity = activity;
        this.rootView = rootView;

        this.firstRow = (LinearLayout) rootView.findViewById(ViewIds.firstRow);
        this.secondRow = (LinearLayout) rootView.findViewById(ViewIds.secondRow);
        this.moreRow = (LinearLayout) rootView.findViewById(ViewIds.moreRow);


        this.inflater = LayoutInflater.from(activity.getAppViewActivity());
    }


    /**
     * Returns false for a null provider. A provider whose login view needs an SDK counts as usable
     * only when LoginManager has a handler for its name and its registered channel reports
     * available. Every other provider is usable.
     */
    public final boolean isLoginMethodUsable(final LoginProvider p) {
        if (p == null) {
            return false;
        }
        if (p.createLoginView().requiresSdk()) {
            Context context = this.firstRow.getContext().getApplicationContext();
            LoginManager loginManager = LoginManager.getInstance(context);
            LoginHandler handler = loginManager.getChannel(p.getName());
            LoginChannel channel = ChannelRegistry.get(p.getName());
            return handler != null && channel.isAvailable();
        }

        return true;
    }

    /**
     * The swap happens only when extras name one of the three carrier ways. For example,
     * "umc_login" with extras way "cm_login" returns "cm_login". With no extras way, it returns
     * "umc_login" unchanged.
     */
    public final String resolveUmcWay(String loginWay) {
        //umc一键登录按运营商细分：ct_login、cm_login、cu_login
        if ("umc_login".equals(loginWay)
                && ("ct_login".equals(extras.getString("qihoo_account_umc_login_way")) || "cm_login".equals(extras.getString("qihoo_account_umc_login_way")) || "cu_login".equals(extras.getString("qihoo_account_umc_login_way")))) {
            loginWay = extras.getString("qihoo_account_umc_login_way");
        }
        return loginWay;
    }


    public final List<String> filterLoginMethods(String viewName) {
        ArrayList<String> savedMethods = LoginMethodConfig.getInstance().getMethodsFor(viewName);
        // No configured methods for this view yields an empty list, so no buttons are built.
        if (savedMethods == null || savedMethods.size() == 0) {
            return new ArrayList<>();
        }

        boolean isPhoneLogin = extras.getBoolean("qihoo_account_is_only_phone_login", false);
        boolean isHideAccountPwd = extras.getBoolean("qihoo_is_hide_account_pwd_login", false);
        boolean isHidePhonePwd = extras.getBoolean("qihoo_is_hide_phone_pwd_login", false);
        boolean isHideSms = extras.getBoolean("qihoo_is_hide_sms_login", false);
        boolean isHideEms = extras.getBoolean("qihoo_is_hide_ems_login", false);
        // In landscape, the "qq" method is always dropped.
        boolean isLandscape = activity.getAppViewActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            savedMethods.remove("qq");
        }
        // Each of the next four checks removes a method when its own view is the one being shown
        // or when an extras flag hides it. Phone-only login also removes both PhonePwd and
        // default_360.
        if ("qihoo_account_sms_phone_login_view".equals(viewName) || isHideSms) {
            savedMethods.remove("SMS");
        }
        if ("qihoo_account_phone_pwd_login_view".equals(viewName) || isHidePhonePwd || isPhoneLogin) {
            savedMethods.remove("PhonePwd");
        }
        if ("qihoo_account_login_view".equals(viewName) || isHideAccountPwd || isPhoneLogin) {
            savedMethods.remove("default_360");
        }
        if ("qihoo_account_ems_login_view".equals(viewName) || isHideEms) {
            savedMethods.remove("EMS");
        }
        // On a carrier one-click view, both the one-click entry and SMS are removed. On any other
        // view, the one-click entry is kept only when extras name a carrier way.
        if ("qihoo_account_umc_cm_login_view".equals(viewName)
                || "qihoo_account_umc_ct_login_view".equals(viewName)
                || "qihoo_account_umc_cu_login_view".equals(viewName)) {
            savedMethods.remove("umc_login");
            savedMethods.remove("SMS");
        } else if (!"ct_login".equals(extras.getString("qihoo_account_umc_login_way"))
                && !"cm_login".equals(extras.getString("qihoo_account_umc_login_way"))
                && !"cu_login".equals(extras.getString("qihoo_account_umc_login_way"))) {
            savedMethods.remove("umc_login");
        }

        List<String> methods = new ArrayList<>();
        // Surviving names keep their configured order. Each is resolved, then kept only if a
        // provider exists and is usable. For example, [default_360, SMS, umc_login] on the plain
        // login view with way "ct_login" gives [SMS, ct_login], assuming both are usable.
        for (String name : savedMethods) {
            String loginWay = resolveUmcWay(name);
            LoginProviderRegistry registry = LoginProviderRegistry.getInstance();
            LoginProvider p = registry.createProvider(loginWay);
            if (isLoginMethodUsable(p)) {
                methods.add(loginWay);
            }
        }
        return methods;
    }

    /**
     * Does nothing unless this provider matches accountKey. Otherwise the bubble is added 100 ms
     * later on the main thread.
     */
    public final void showHintBubble(final LoginProvider p, final View method) {
        if (!isSameAccountKey(p.getName())) {
            return;
        }
        // 延迟100毫秒显示气泡
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the bubble if the item, or its row, has been detached in the meantime.
                if (method == null || method.getParent() == null || method.getParent().getParent() == null) {
                    return;
                }
                // Coordinates are relative to the item's row. A left of 200 and a width of 100 put
                // the bubble's left margin at 250, the item's horizontal centre.
                int x = method.getLeft() + method.getWidth()/2;
                int y = method.getTop();
                LayoutInflater inflater = LayoutInflater.from(firstRow.getContext());
                View view = inflater.inflate(LayoutIds.hintBubble,null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = x;
                params.topMargin = y;
                view.setLayoutParams(params);

                ViewParent topParent0 = method.getParent();
                ViewGroup parent = (ViewGroup)topParent0.getParent();
                // The bubble goes into the row's parent, which is assumed to accept
                // RelativeLayout.LayoutParams.
                parent.addView(view);
            }
        }, 100);
    }

    public final void showLicenseDialog(final LoginProvider p) {
        // On a full page, the dialog attaches to the container's parent; otherwise it attaches to
        // the container itself.
        ViewGroup dialogContainer = (!this.extras.getBoolean("qihoo_account_is_full_page", false)) ? this.container : (ViewGroup)this.container.getParent();
        LicensePromptDialog dialog = (LicensePromptDialog)DialogManager.shared().showDialog(
                this.activity, dialogContainer, "qihoo_account_license_prompt_view", this.extras);

        // The dialog is pinned to the bottom and made as tall as this panel's root view.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dialog.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.height = this.rootView.getHeight();
        dialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener()
        {
            @Override
            public void onPromptButtonClick(View view, int id) {
                // Only button id 2 continues to login, with the same call a normal click makes.
                // Any other button just leaves the dialog's default handling.
                if (id == 2 && LoginMethodPanel.this.clickCallback != null)
                    LoginMethodPanel.this.clickCallback.onAuth(p.getName(), p.createLoginView());
            }
        });
    }

    public final void bindNarrowItem(View method, String name) {
        LoginProvider p = LoginProviderRegistry.getInstance().createProvider(name);
        if (p == null || this.activity == null) {
            return;
        }

        int screenWidth = ScreenUtils.getScreenWidth(this.activity.getAppViewActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)method.getLayoutParams();
        // Narrow items are one 4.5th of the screen width, so a 1080px screen gives 240px. They
        // show the selected icon and no title.
        params.width = ((int)(screenWidth / 4.5F));
        method.setLayoutParams(params);

        ImageView icon = (ImageView)method.findViewById(ViewIds.methodIcon);
        icon.setImageDrawable(ResourceUtils.loadIcon(this.activity.getAppViewActivity(), p.getSelectedIconResId()));

        setClickHandler(p, method);
        showHintBubble(p, method);
    }

    public final void bindItem(View method, String name, int countSize) {
        LoginProvider p = LoginProviderRegistry.getInstance().createProvider(name);
        if (p == null || this.activity == null) {
            return;
        }

        int screenWidth = ScreenUtils.getScreenWidth(this.activity.getAppViewActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)method.getLayoutParams();
        // Width is the screen width minus 30dp, shared among countSize items. At 1080px and
        // density 3, with 3 items, that is (1080 - 90) / 3 = 330px. Callers always pass at least
        // 1.
        params.width = ((screenWidth - DensityUtils.dip2px(method.getContext(), 30.0F)) / countSize);
        method.setLayoutParams(params);

        ImageView icon = (ImageView)method.findViewById(ViewIds.methodIcon);
        icon.setImageDrawable(ResourceUtils.loadIcon(this.activity.getAppViewActivity(), p.getIconResId()));

        TextView name1 = (TextView)method.findViewById(ViewIds.methodTitle);
        name1.setText(ResourceUtils.loadTitle(this.activity.getAppViewActivity(), p.getTitleResId()));

        setClickHandler(p, method);
        showHintBubble(p, method);
    }

    public void showFullScreenItems(String viewName) {
        // Both rows are emptied first, so repeated refreshes do not stack buttons.
        this.firstRow.removeAllViews();
        this.secondRow.removeAllViews();

        ViewGroup linearParams = (ViewGroup)this.rootView.findViewById(ViewIds.firstRowContainer);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)linearParams.getLayoutParams();
        frameParams.gravity = Gravity.CENTER;
        linearParams.setLayoutParams(frameParams);

        List<String> methods = filterLoginMethods(viewName);
        // Up to four methods fit in the first row, and the "more" row and second row stay hidden.
        // Five or more show both.
        if (methods.size() <= 4) {
            this.moreRow.setVisibility(View.GONE);
            this.secondRow.setVisibility(View.GONE);
        } else {
            this.moreRow.setVisibility(View.VISIBLE);
            this.secondRow.setVisibility(View.VISIBLE);
        }

        // Counts the methods drawn as large icons, so first-row widths split among only those. For
        // example, 6 methods with 2 large ones leave 4 narrow ones, which get the second row
        // centred.
        int largeIconCount = 0;
        for (String method : methods) {
            if ((method.equals("default_360"))
                    || (method.equals("SMS"))
                    || (method.equals("PhonePwd"))
                    || (method.equals("ct_login"))
                    || (method.equals("cm_login"))
                    || (method.equals("cu_login"))
                    || (method.equals("EMS"))) {
                largeIconCount++;
            }
        }
        // 大图标以外的登录方式不超过4个时居中
        if (methods.size() - largeIconCount <= 4) {
            ViewGroup linearParams2 = (ViewGroup)this.rootView.findViewById(ViewIds.secondRowContainer);
            FrameLayout.LayoutParams frameParams2 = (FrameLayout.LayoutParams) linearParams2.getLayoutParams();
            frameParams2.gravity = Gravity.CENTER;
            linearParams2.setLayoutParams(frameParams2);
        }
        for (int i = 0; i < methods.size(); i++) {
            String method = methods.get(i);
            // With four or fewer methods, every method becomes a full item sharing the width
            // equally, whatever its kind.
            if (methods.size() <= 4) {
                View item = this.inflater.inflate(LayoutIds.loginMethodItem, this.firstRow, false);
                this.firstRow.addView(item);

                bindItem(item, method, methods.size());
            }
            // 帐号、短信、手机号、运营商、邮箱登录放第一行，其余放第二行
            else if ((method.equals("default_360"))
                    || (method.equals("SMS"))
                    || (method.equals("PhonePwd"))
                    || (method.equals("ct_login"))
                    || (method.equals("cm_login"))
                    || (method.equals("cu_login"))
                    || (method.equals("EMS"))) {
                View item = this.inflater.inflate(LayoutIds.loginMethodItem, this.firstRow, false);
                this.firstRow.addView(item);

                bindItem(item, method, largeIconCount);
            } else {
                // Inflating against firstRow, without attaching, only supplies the
                // LinearLayout.LayoutParams that bindNarrowItem casts. The item is then added to
                // secondRow.
                View item = this.inflater.inflate(LayoutIds.loginMethodNarrowItem, this.firstRow, false);
                this.secondRow.addView(item);

                bindNarrowItem(item, method);
            }
        }
    }

    public final void bindSimpleItem(View method, String name) {
        LoginProvider p = LoginProviderRegistry.getInstance().createProvider(name);
        if (p == null || this.activity == null) {
            return;
        }

        int screenWidth = ScreenUtils.getScreenWidth(this.activity.getAppViewActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)method.getLayoutParams();
        // Inline items share the fixed width of one 4.5th of the screen, whatever the method
        // count.
        params.width = ((int)(screenWidth / 4.5F));
        method.setLayoutParams(params);

        ImageView icon = (ImageView)method.findViewById(ViewIds.methodIcon);
        icon.setImageDrawable(ResourceUtils.loadIcon(this.activity.getAppViewActivity(), p.getIconResId()));

        TextView title = (TextView)method.findViewById(ViewIds.methodTitle);
        title.setText(ResourceUtils.loadTitle(this.activity.getAppViewActivity(), p.getTitleResId()));

        setClickHandler(p, method);
        showHintBubble(p, method);
    }

    public void showInlineItems(String viewName) {
        // Inline mode uses only the first row, so the second row and the "more" row are hidden
        // whatever the method count.
        this.firstRow.removeAllViews();

        List<String> methods = filterLoginMethods(viewName);

        this.moreRow.setVisibility(View.GONE);
        this.secondRow.setVisibility(View.GONE);
        // 少于5个登录方式居中显示
        if (methods.size() <= 4) {
            ViewGroup linearParams = (ViewGroup)this.rootView.findViewById(ViewIds.firstRowContainer);
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)linearParams.getLayoutParams();
            frameParams.gravity = Gravity.CENTER;
        }
        for (int i = 0; i < methods.size(); i++) {
            String method = methods.get(i);

            View item = this.inflater.inflate(LayoutIds.loginMethodItem, this.firstRow, false);
            this.firstRow.addView(item);

            bindSimpleItem(item, method);
        }
    }

    public void refresh(String viewName) {
        // A null host also falls back to the inline layout.
        if (this.activity != null && this.activity.isFullScreen())
            showFullScreenItems(viewName);
        else
            showInlineItems(viewName);
    }

    @Override
    public void onResult(boolean isChecked) {
        this.enabled = isChecked;
    }

    public final void setClickHandler(final LoginProvider provider, final View v) {
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Rapid repeat clicks are dropped before any check runs.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }

                // 未同意协议时，提示勾选协议或弹出协议弹窗
                if (!provider.createLoginView().isLicenseExempt() && !LoginMethodPanel.this.enabled) {
                    // If the host exposes the checkbox position, a toast points at the checkbox.
                    // Otherwise the license dialog opens. Either way, this click ends without
                    // logging in.
                    if (LoginMethodPanel.this.activity.getProtocolCheckboxPos() != null) {
                        AgreementText.showToast(LoginMethodPanel.this.activity.getAppViewActivity(), LoginMethodPanel.this.activity.getProtocolCheckboxPos());
                    } else {
                        LoginMethodPanel.this.showLicenseDialog(provider);
                    }
                    return;
                }
                if (LoginMethodPanel.this.clickCallback != null) {
                    LoginMethodPanel.this.clickCallback.onAuth(provider.getName(), provider.createLoginView());
                }
            }
        });
    }

    public final boolean isSameAccountKey(String keySuffix) {
        // Exact, case-sensitive match. A null accountKey never matches.
        if (keySuffix.equals(this.accountKey)) {
            return true;
        }
        return false;
    }

    public void setClickCallback(AuthCallback callback) {
        this.clickCallback = callback;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setDismissListener(ClickListener callback) {
        this.dismissListener = callback;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Marker interface with no methods; it is only stored through setPanelListener.
     */
    public static abstract interface PanelListener
    {
    }
}
