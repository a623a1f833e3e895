/*
 * Shows the confirm-login screen after a QR code scan, acting as the view that QrLoginController
 * drives. onCreate installs custom request params and the API language, then builds the controller
 * and restores its state from the extras. It then binds views and asks the controller to verify
 * the scan. The controller calls back into the AccountActionView methods, and each one shows the
 * content area and rewrites the status icon, message and action button for that step. showLoading
 * hides all of that behind a progress bar, and results from pages opened through AccountNavigator
 * flow back to the controller.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import account.ui2.AccountActionView;
import account.ui3.BundleParams;
import screen.StatusBarHelper;

import app.host.ResultListener2;
import app.host.StringIds;
import app.res.AccountNavigator;
import app.res.ColorIds;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import app.ui.inflate.ViewInflaterFactory;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import core.presenter.Action;
import core.presenter.QrLoginController;
import core.presenter.TokenCallback;

import image.ImageLoader;

public class QrcodeOkActivity extends Activity implements AccountActionView, View.OnClickListener {
    /**
     * These views are looked up in initViews and stay null until then, so every callback that
     * touches them depends on initViews having run.
     */
    public ProgressBar loadingBar;
    public View contentLayout;
    public View statusLayout;
    public TextView messageView;
    public Button actionButton;
    public ImageView qrcodeImage;
    public ImageView statusIcon;

    public QrLoginController presenter;

    /**
     * Each step callback rebinds the single action button's listener, replacing both the previous
     * step's listener and the activity's own. A null action makes the button do nothing.
     */
    @Override
    public void setNextListener(final Action action) {
        showContent();
        setStatusIcon(DrawableRes.statusNext);
        messageView.setText(buildResourceText(StringRes.nextTipText));
        actionButton.setText(ResourceUtils.getString(this, StringRes.nextButtonText));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void checkAccount(String name, final Action action) {
        showContent();
        setStatusIcon(DrawableRes.statusCheckAccount);
        messageView.setText(buildText(name));
        actionButton.setText(ResourceUtils.getString(this, StringRes.checkAccountButtonText));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void checkPhone(String name, final Action action) {
        showContent();
        setStatusIcon(DrawableRes.statusAlert);
        messageView.setText(buildText(name));
        actionButton.setText(ResourceUtils.getString(this, StringRes.confirmButtonText));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void setCancelListener(final Action action) {
        showContent();
        setStatusIcon(DrawableRes.statusAlert);
        messageView.setText(buildResourceText(StringRes.cancelTipText));
        actionButton.setText(ResourceUtils.getString(this, StringRes.confirmButtonText));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void onAccountUpdated(String appName, QihooAccount account) {
        showContent();
        onAccountRefreshed(appName, account);
        actionButton.setText(ResourceUtils.getString(this, StringRes.loginButtonText));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter(QrcodeOkActivity.this).startQrLogin();
            }
        });
    }

    @Override
    public void onAccountRefreshed(String appName, QihooAccount account) {
        // A null account leaves the avatar, message and icon unchanged.
        if (account != null) {
            // The avatar is loaded into the qrcodeImage view and cropped to a circle.
            new ImageLoader.ImageRequestBuilder(this)
                    .url(account.getAvatarUrl())
                    .circle(true)
                    .imageView(qrcodeImage)
                    .build()
                    .load();

            messageView.setText(buildAccountText(appName, account));
            ResourceUtils.setImageDrawable(this, statusIcon, DrawableRes.statusAccount);
        }
    }

    /**
     * The color span covers only the newly appended range; a builder of length 3 given "abcd"
     * colors [3, 7). EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting the color.
     */
    public final void appendColoredText(SpannableStringBuilder builder, String text, int colorId) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(this, colorId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same as appendColoredText, but also attaches the given size span over the same range.
     */
    public final void appendSizedText(SpannableStringBuilder builder, String text, int colorId, AbsoluteSizeSpan sizeSpan) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(this, colorId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final SpannableStringBuilder buildResourceText(int stringRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        String text = ResourceUtils.getString(this, stringRes);
        appendColoredText(builder, text, ColorIds.messageColor);
        return builder;
    }

    public final SpannableStringBuilder buildText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        appendColoredText(builder, text, ColorIds.messageColor);
        return builder;
    }

    /**
     * The first line is appName, or the account's display name when appName is null or empty, in
     * the account color. After a newline comes the hint string in the hint color at 12dp, since
     * the size span's dip flag is true.
     */
    public final SpannableStringBuilder buildAccountText(String appName, QihooAccount account) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        String name = TextUtils.isEmpty(appName) ? account.getDisplayName() : appName;
        appendColoredText(builder, name, ColorIds.accountNameColor);
        builder.append("\n");
        appendSizedText(builder,
                ResourceUtils.getString(this, StringRes.accountHintText),
                ColorIds.hintColor,
                new AbsoluteSizeSpan(12, true));
        return builder;
    }

    /**
     * Hides the title and subtitle, wires the back button to this activity and caches the views
     * the callbacks update.
     */
    public final void initViews() {
        TextView tipLoginText = (TextView) findViewById(ViewIds.loginTipText);
        tipLoginText.setText(ResourceUtils.getString(this, StringRes.loginTipText));

        View back = findViewById(ViewIds.backButton);
        back.setOnClickListener(QrcodeOkActivity.this);

        View title = findViewById(ViewIds.title);
        title.setVisibility(View.GONE);

        View subTitle = findViewById(ViewIds.subTitle);
        subTitle.setVisibility(View.GONE);

        loadingBar = (ProgressBar) findViewById(ViewIds.loadingBar);
        contentLayout = findViewById(ViewIds.contentLayout);
        qrcodeImage = (ImageView) findViewById(ViewIds.qrcodeImage);
        statusIcon = (ImageView) findViewById(ViewIds.statusIcon);
        statusLayout = findViewById(ViewIds.statusLayout);
        messageView = (TextView) findViewById(ViewIds.messageText);

        presenter.notifyLogin();

        actionButton = (Button) findViewById(ViewIds.actionButton);
        // The initial listener is this activity, whose onClick reacts only to the back button. The
        // action button therefore does nothing until a step callback replaces the listener.
        actionButton.setOnClickListener(QrcodeOkActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button cancels the login; any other view routed here is ignored.
        if (v.getId() == ViewIds.backButton) {
            presenter.cancelLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater li = LayoutInflater.from(this);
        LayoutInflater.Factory factory = li.getFactory();
        li.setFactory(new ViewInflaterFactory(factory));

        setContentView(LayoutIds.qrcodeOkActivity);

        // Custom request params come from a nested Bundle and are installed before the controller
        // is created.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            BundleParams.installBundleParams(args.getBundle("qihoo_account_custome_request_params"));
        }

        initLanguage();
        presenter = new QrLoginController(this, this);
        presenter.restoreState(getIntent().getExtras());
        initViews();
        // Runs after restoreState and initViews, so the controller has its state and the views are
        // bound when verification starts.
        presenter.verifyQrScan();
        StatusBarHelper.apply(this);
    }

    @Override
    public void onDestroy() {
        // The controller's dialog is hidden before the activity is torn down.
        presenter.hideDialog();
        super.onDestroy();
    }

    /**
     * Uses "zh_CN" when the string lookup throws, and sets the result on ClientAuthKey either way.
     */
    public final void initLanguage() {
        String lang = "zh_CN";

        try {
            lang = ResourceUtils.getString(this, StringIds.qucLanguage);
        } catch (Exception e) {
            //ignore
        }

        ClientAuthKey.setQucLanguage(lang);
    }

    public static QrLoginController getPresenter(QrcodeOkActivity activity) {
        return activity.presenter;
    }

    /**
     * Opens the login page for the current view with the original extras, the controller's
     * listener and the type.
     */
    @Override
    public void onAccountLoaded(ResultListener2 listener, int type) {
        AccountNavigator.startLoginPageForCurrentView(this, getIntent().getExtras(), listener, type);
    }

    @Override
    public void loginWithAccount(QihooAccount account, TokenCallback callback, int type) {
        // Forwards two fields of the account, along with the original extras, the callback and the
        // type, to the bind-mobile page.
        AccountNavigator.startBindMobilePage(this,
                getIntent().getExtras(),
                callback,
                type,
                account.c,
                account.d);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * showContent and showLoading mirror each other. This one shows the status and content areas
     * and hides the bar, and showLoading does the reverse.
     */
    public void showContent() {
        statusLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        statusLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public final void setStatusIcon(int res) {
        ResourceUtils.setImageDrawable(this, statusIcon, res);
    }
}
