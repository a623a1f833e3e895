/*
 * Builds a login chooser screen whose buttons come from string arrays in the launching Intent's
 * extras, then routes each tap to another account activity. onCreate inflates the layout and has
 * populateLoginButtons add one row or icon per listed type. Only after that does restoreArguments
 * store the extras, request code and wrapped callback listener in fields. Click listeners read
 * those fields through the static getters when tapped, so the later restore still reaches them.
 * Each type string maps to a label, an icon and a target in three separate switch statements, so a
 * new type needs a case in each.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.ui.ColoredLinkTagHandler;
import account.ui.WebUtil;
import account.ui3.DensityUtils;
import account.ui3.ScreenUtils;

import app.host.ResultListener2;
import app.io.StreamUtils;
import app.res.ColorIds;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.resource.AssetsReader;
import app.resource.StringResources;
import app.ui.inflate.ResourceUtils;
import app.ui.inflate.ViewInflaterFactory;

import com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity;
import com.qihoo360.accounts.ui.base.p.OverseasLoginPresenter;

import java.io.InputStream;

public class OverseasLoginActivity extends Activity {
    /**
     * Set by restoreArguments, and always a ListenerWrapper once restored, even when the extras
     * carried no listener.
     */
    public ResultListener2 callbackListener;
    /**
     * The launching Intent's extras. Click handlers add flags to this same Bundle and pass it on
     * to the next activity.
     */
    public Bundle savedArguments;
    /**
     * Read from the "requestCode" extra, or 0 when it is absent. It is reused for every
     * startActivityForResult call made from this screen.
     */
    public int requestCode;
    public OverseasLoginPresenter presenter;

    /**
     * Maps a button type to its display text. Any unmatched type, including every OAuth type,
     * falls back to the SMS login label. A null type throws NullPointerException from the String
     * switch.
     */
    public final String getLoginLabel(String type) {
        int labelRes = StringRes.smsLoginLabel;
        String result = ResourceUtils.getString(this, labelRes);

        switch (type) {
            case "emaillogin":
                labelRes = StringRes.emailLoginLabel;
                result = ResourceUtils.getString(this, labelRes);
                break;
            case "mobilelogin":
                labelRes = StringRes.mobileLoginLabel;
                result = ResourceUtils.getString(this, labelRes);
                break;
            case "smslogin":
                labelRes = StringRes.smsLoginLabel;
                result = ResourceUtils.getString(this, labelRes);
                break;
            case "emailregister":
                labelRes = StringRes.emailRegisterLabel;
                result = ResourceUtils.getString(this, labelRes);
                break;
            case "mobileregister":
                labelRes = StringRes.mobileRegisterLabel;
                result = ResourceUtils.getString(this, labelRes);
                break;
        }

        return result;
    }

    /**
     * The listener captures only the type string. The Bundle, listener and request code are
     * fetched when the tap happens, so they reflect whatever restoreArguments stored. An unknown
     * type yields a listener that does nothing.
     */
    public final View.OnClickListener createClickListener(String type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "emaillogin":
                        // Email login, phone-password login and mobile register set
                        // support_oversea_type on the shared arguments before launching. SMS login
                        // and email register pass them without setting it. Because the Bundle
                        // object is shared, once the flag is set it stays in place for later taps
                        // of any type.
                        getSavedArguments(OverseasLoginActivity.this).putBoolean("support_oversea_type", true);
                        launchFullScreen(OverseasLoginActivity.this,
                                "qihoo_account_overseas_email_login_view",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "mobilelogin":
                        getSavedArguments(OverseasLoginActivity.this).putBoolean("support_oversea_type", true);
                        launchFullScreen(OverseasLoginActivity.this,
                                "qihoo_account_overseas_phone_pwd_login_view",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "smslogin":
                        launchFullScreen(OverseasLoginActivity.this,
                                "qihoo_account_overseas_sms_phone_login_view",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "emailregister":
                        launchFullScreen(OverseasLoginActivity.this,
                                "qihoo_account_overseas_email_register_input",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "mobileregister":
                        getSavedArguments(OverseasLoginActivity.this).putBoolean("support_oversea_type", true);
                        launchFullScreen(OverseasLoginActivity.this,
                                "qihoo_account_overseas_mobile_register_input",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    // OAuth types go to the direct OAuth flow with a provider key. "weibo" is sent
                    // as "Sina"; every other type is sent unchanged.
                    case "douyin":
                        launchOauth(OverseasLoginActivity.this,
                                "douyin",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "qq":
                        launchOauth(OverseasLoginActivity.this,
                                "qq",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "weixin":
                        launchOauth(OverseasLoginActivity.this,
                                "weixin",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "weibo":
                        launchOauth(OverseasLoginActivity.this,
                                "Sina",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "google":
                        launchOauth(OverseasLoginActivity.this,
                                "google",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                    case "facebook":
                        launchOauth(OverseasLoginActivity.this,
                                "facebook",
                                getSavedArguments(OverseasLoginActivity.this),
                                getCallbackListener(OverseasLoginActivity.this),
                                getRequestCode(OverseasLoginActivity.this));
                        break;
                }
            }
        };
    }

    /**
     * Unmatched types, including all the register types, get the email icon.
     */
    public final int getIconRes(String type) {
        int result = DrawableRes.iconEmail;
        switch (type) {
            case "douyin":
                result = DrawableRes.iconDouyin; break;
            case "emaillogin":
                result = DrawableRes.iconEmail; break;
            case "facebook":
                result = DrawableRes.iconFacebook; break;
            case "google":
                result = DrawableRes.iconGoogle; break;
            case "mobilelogin":
                result = DrawableRes.iconMobile; break;
            case "qq":
                result = DrawableRes.iconQq; break;
            case "smslogin":
                result = DrawableRes.iconSms; break;
            case "weibo":
                result = DrawableRes.iconWeibo; break;
            case "weixin":
                result = DrawableRes.iconWeixin; break;
        }

        return result;
    }

    /**
     * A null Bundle returns early and leaves all three fields untouched.
     */
    public final void restoreArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        savedArguments = arguments;
        requestCode = savedArguments.getInt("requestCode", 0);

        ResultListener2 listener = null;
        // A missing key gives a null listener. A value of another type throws ClassCastException,
        // which is swallowed, so listener also stays null.
        try {
            listener = ((ResultListener2) savedArguments.getSerializable("qihoo_account_callback_listener"));
        } catch (Exception ex) {
            //ignore
        }

        // The wrapper is created even around a null listener, so callers always receive a non-null
        // callback object.
        callbackListener = new OverseasLoginPresenter.ListenerWrapper(listener);
    }

    /**
     * These static accessors let the anonymous listeners read the fields at call time.
     */
    public static int getRequestCode(OverseasLoginActivity activity) {
        return activity.requestCode;
    }

    public static Bundle getSavedArguments(OverseasLoginActivity activity) {
        return activity.savedArguments;
    }

    /**
     * Reads a bundled PNG through AssetsReader and decodes it. A missing asset, an empty byte
     * array or any exception leaves the logo view as the layout set it.
     */
    public final void loadLogo() {
        Bitmap src = null;

        try {
            InputStream is = AssetsReader.getInstance().open("icon_overseas_logo.png");
            if (is != null) {
                byte[] bytes = StreamUtils.readBytes(is);
                if (bytes.length != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                }
            }
        } catch (Exception ex) {
            //ignore
        }

        // Only a successful decode replaces the image.
        if (src != null) {
            ImageView logoView = (ImageView) findViewById(ViewIds.logoImage);
            logoView.setImageBitmap(src);
        }
    }

    public static ResultListener2 getCallbackListener(OverseasLoginActivity activity) {
        return activity.callbackListener;
    }

    /**
     * Uses the SSO full-screen activity when its class can be loaded, and otherwise
     * FullScreenAddAccountActivity. The chosen activity is started for a result on the given first
     * page.
     */
    public final void startFullScreenActivity(String loginView, Bundle args, ResultListener2 listener, int requestCode) {
        Class<?> fullscreen;

        try {
            fullscreen = FullScreenSsoAddAccountActivity.class;
            // reading a static field checks that the SSO activity can be loaded
            int loadCheck = FullScreenSsoAddAccountActivity.loadCheck;
        } catch (Exception ex) {
            // An Exception thrown while touching the SSO class selects the fallback activity.
            fullscreen = null;
        }

        if (fullscreen == null) {
            fullscreen = FullScreenAddAccountActivity.class;
        }

        Intent i = new Intent(OverseasLoginActivity.this, fullscreen);
        // If an instance of the target activity is already in the task, the activities above it
        // are cleared instead of a new copy being stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (args != null) {
            i.putExtras(args);
        }

        // These two extras are put after args, so they override any keys of the same name that the
        // Bundle carried.
        i.putExtra("qihoo_account_first_page", loginView);
        i.putExtra("qihoo_account_callback_listener", listener);
        startActivityForResult(i, requestCode);
    }

    /**
     * Renders the licenseText HTML string with colored links. Each tapped link, by its position,
     * opens the URL at the same index of links in the full-screen web view.
     */
    public final void setProtocolLinks(String ...links) {
        // The (String[]) null call makes links itself null, which selects the two default protocol
        // and privacy URLs.
        if (links == null) {
            links = new String[] {
                    "https://account.example/reg/protocol",
                    "https://account.example/reg/privacy",
            };
        }

        final String[] linkUrls = links;

        TextView licenseText = (TextView) findViewById(ViewIds.licenseTextView);
        ColoredLinkTagHandler tagHandler = new ColoredLinkTagHandler();
        tagHandler.setListener(new ColoredLinkTagHandler.LinkClickListener() {
            @Override
            public void onLinkClick(View widget, int position, String link) {
                // Links past the end of the URL array are ignored. For example, a license text
                // with three links and two URLs leaves the third link inert.
                if (position < linkUrls.length) {
                    // Strips one pair of straight or curly quotes from the link text, which
                    // becomes the web page title; “"Terms"” becomes Terms. A lone straight quote
                    // has length 1 and both starts and ends with the mark, so the length check
                    // keeps it.
                    if ((link.startsWith("\"") && link.endsWith("\"")) || (link.startsWith("“") && link.endsWith("”"))) {
                        if (link.length() >= 2) {
                            link = link.substring(1, link.length() - 1);
                        }
                    }

                    Bundle b = WebUtil.buildWebBundle(link, linkUrls[position]);
                    // The web view is launched with a null callback listener and the screen's
                    // request code.
                    launchFullScreen(OverseasLoginActivity.this, "qihoo_account_web_view", b, null, getRequestCode(OverseasLoginActivity.this));

                }
            }
        });
        tagHandler.setLinkColor(ResourceUtils.getColor(this, ColorIds.linkColor));
        licenseText.setText(Html.fromHtml(ResourceUtils.getString(this, StringRes.licenseText), null, tagHandler));
        // Without LinkMovementMethod, the link spans in the TextView would not receive taps.
        licenseText.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * Fills the three button containers, shows the optional exit, welcome and tip views, loads the
     * logo and license links, then adjusts the bottom part's position. With null args, only the
     * text, logo, default license links and layout adjustment run.
     */
    public final void populateLoginButtons(Bundle args) {
        if (args != null) {
            String[] loginButtons = args.getStringArray("qihoo_account_overseas_login");
            if (loginButtons != null) {
                ViewGroup parent = (ViewGroup) findViewById(ViewIds.loginButtonContainer);

                // Each type gets an inflated row with a label and an icon, in the same order as
                // the array.
                for (String type : loginButtons) {
                    View v = LayoutInflater.from(this).inflate(LayoutIds.overseasLoginItem, parent, false);
                    TextView tip = (TextView) v.findViewById(ViewIds.itemLabel);
                    tip.setText(getLoginLabel(type));
                    ImageView icon = (ImageView) v.findViewById(ViewIds.itemIcon);
                    icon.setImageResource(getIconRes(type));
                    v.setOnClickListener(createClickListener(type));
                    parent.addView(v);
                }
            }

            String[] authLoginButtons = args.getStringArray("qihoo_account_overseas_auth_login");
            if (authLoginButtons != null) {
                ViewGroup parent = (ViewGroup) findViewById(ViewIds.authLoginContainer);
                for (String type : authLoginButtons) {
                    View v = new ImageView(this);
                    ((ImageView) v).setImageResource(getIconRes(type));
                    // Auth buttons are bare ImageViews, 40dp square with a 12dp margin on every
                    // side, converted to pixels for this screen's density.
                    ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 40.0F), DensityUtils.dip2px(this, 40.0F));
                    lp.setMargins(DensityUtils.dip2px(this, 12.0F), DensityUtils.dip2px(this, 12.0F), DensityUtils.dip2px(this, 12.0F), DensityUtils.dip2px(this, 12.0F));
                    v.setLayoutParams(lp);
                    v.setOnClickListener(createClickListener(type));
                    parent.addView(v);
                }
            }

            String[] registerButtons = args.getStringArray("qihoo_account_overseas_register");
            if (registerButtons != null) {
                ViewGroup parent = (ViewGroup) findViewById(ViewIds.registerButtonContainer);
                // Register rows set only a label; the item layout's icon view is left as inflated.
                for (String type : registerButtons) {
                    View v = LayoutInflater.from(this).inflate(LayoutIds.overseasLoginItem, parent, false);
                    TextView tip = (TextView) v.findViewById(ViewIds.itemLabel);
                    tip.setText(getLoginLabel(type));
                    v.setOnClickListener(createClickListener(type));
                    parent.addView(v);
                }
            }

            // The exit button keeps its layout visibility unless this flag is true. Tapping it
            // only finishes this activity.
            boolean showExitButton = args.getBoolean("qihoo_account_overseas_show_exit", false);
            if (showExitButton) {
                ImageView exitButton = (ImageView) findViewById(ViewIds.exitButton);
                exitButton.setVisibility(View.VISIBLE);
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OverseasLoginActivity.this.finish();
                    }
                });
            }
        }

        String welcome = ResourceUtils.getString(this, StringRes.welcomeText);
        // The welcome and tip views are made visible only when their strings are non-empty.
        if (!TextUtils.isEmpty(welcome)) {
            TextView welcomeText = (TextView) findViewById(ViewIds.welcomeText);
            welcomeText.setVisibility(View.VISIBLE);
            welcomeText.setText(welcome);
        }

        String tip = ResourceUtils.getString(this, StringRes.tipText);
        if (!TextUtils.isEmpty(tip)) {
            TextView tipText = (TextView) findViewById(ViewIds.tipText);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(tip);
        }

        loadLogo();
        if (args != null) {
            setProtocolLinks(args.getString("qihoo_account_license_url"), args.getString("qihoo_account_license_url"));
        } else {
            setProtocolLinks((String[]) null);
        }

        TextView topTitle = (TextView) findViewById(ViewIds.topTitle);
        topTitle.setText(ResourceUtils.getString(this, StringRes.topTitleText));

        TextView bottomTitle = (TextView) findViewById(ViewIds.bottomTitle);
        bottomTitle.setText(ResourceUtils.getString(this, StringRes.bottomTitleText));

        Handler handler = new Handler();
        // Posted to the main thread so the check runs after onCreate returns instead of inside it.
        // If the top part is shorter than the screen, the bottom part's top margin is set to the
        // difference. For example, a 2000px screen and a 1400px top part give a 600px margin. The
        // new value replaces the old top margin rather than adding to it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup topPart = (ViewGroup) findViewById(ViewIds.topPart);
                ViewGroup bottomPart = (ViewGroup) findViewById(ViewIds.bottomPart);
                if (topPart.getMeasuredHeight() < ScreenUtils.getScreenHeight(OverseasLoginActivity.this)) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomPart.getLayoutParams();
                    int distance = ScreenUtils.getScreenHeight(OverseasLoginActivity.this) - topPart.getMeasuredHeight();
                    lp.setMargins(lp.leftMargin, distance, lp.rightMargin, lp.bottomMargin);
                    bottomPart.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Opens the dialog-style add-account activity on the direct OAuth page for the given provider.
     * The two keys are written into args itself, so the shared Bundle keeps them afterwards. With
     * null args, only the listener extra is sent.
     */
    public final void startOauthActivity(String type, Bundle args, ResultListener2 listener, int requestCode) {
        Intent i = new Intent(OverseasLoginActivity.this, EmptyViewDialogAddAccountActivity.class);
        if (args != null) {
           args.putString("qihoo_account_first_page", "qihoo_account_direct_oauth_login");
           args.putString("qihoo_accounts_auth_login_type", type);
           i.putExtras(args);
        }

        i.putExtra("qihoo_account_callback_listener", listener);
        startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together these four window calls let the layout draw under a transparent status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        StringResources.getInstance().loadLocale();

        LayoutInflater li = LayoutInflater.from(this);
        // Wraps any existing factory so inflation still delegates to it. LayoutInflater accepts a
        // factory only once, so this must happen before setContentView inflates anything.
        LayoutInflater.Factory factory = li.getFactory();
        li.setFactory(new ViewInflaterFactory(factory));

        setContentView(LayoutIds.overseasLoginActivity);
        // Buttons are built before restoreArguments fills the fields. This works only because
        // click listeners read the fields when tapped, not when created.
        populateLoginButtons(getIntent().getExtras());
        restoreArguments(getIntent().getExtras());

        // The presenter is created after the views and fields exist, and is released in onDestroy.
        presenter = new OverseasLoginPresenter(OverseasLoginActivity.this);
        presenter.init(getIntent().getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Static forwarders called from the anonymous click listeners.
     */
    public static void launchFullScreen(OverseasLoginActivity activity, String loginType, Bundle args, ResultListener2 listener, int requestCode) {
        activity.startFullScreenActivity(loginType, args, listener, requestCode);
    }

    public static void launchOauth(OverseasLoginActivity activity, String type, Bundle args, ResultListener2 listener, int requestCode) {
        activity.startOauthActivity(type, args, listener, requestCode);
    }
}
