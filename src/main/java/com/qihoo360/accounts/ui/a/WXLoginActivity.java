/*
 * Shows a login screen whose main button starts a direct OAuth login of the "weixin" type, gated
 * by an agreement checkbox. onCreate installs a wrapping inflater factory, inflates the layout,
 * wires the buttons in setupViews and then reads the launch extras in parseArguments. The click
 * handlers read the shared fields extras, listener, requestCode, firstPage, helpUrl and
 * protocolHintEnabled only when tapped, so that order is enough. One builder produces the
 * agreement text, with links that open web pages, for both the inline text and the confirmation
 * dialog. The "next step" button closes this screen and opens the login page that firstPage names.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.host.ResultListener2;
import app.host.StringIds;
import app.res.AccountNavigator;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.StyleIds;
import app.res.ViewIds;
import account.ui4.AgreementText;
import loginstate.CarrierState;
import app.ui.inflate.ResourceUtils;
import app.ui.inflate.ViewInflaterFactory;
import core.presenter.Action;
import account.ui3.ScreenUtils;
import screen.StatusBarHelper;
import account.ui.ColoredLinkTagHandler;
import account.ui.WebUtil;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.util.ArrayList;
import java.util.List;

public class WXLoginActivity extends Activity {
  /**
   * Launch extras, handed to every page this screen starts; startDirectOauthLogin writes extra
   * keys into this same bundle.
   */
  public Bundle extras;
  public int requestCode;
  public ResultListener2 listener;
  public String firstPage;
  public String helpUrl;
  /**
   * When the box is unchecked, true shows a toast at the checkbox and false opens the agreement
   * dialog instead.
   */
  public boolean protocolHintEnabled = false;

  /**
   * Parses an HTML string resource with a tag handler that turns links into colored clickable
   * spans. A link's position picks its URL: 0 opens the license URL and 1 the privacy URL, each
   * falling back to a built-in address when the bundle value is missing or empty. Positions 2 and
   * above open nothing.
   */
  public final Spanned buildAgreementText(Bundle bundle) {
    String licenseUrl = bundle.getString("qihoo_account_license_url");
    String privacyUrl = bundle.getString("qihoo_account_privacy_url");
    List<String> list = new ArrayList<>();
    list.add(TextUtils.isEmpty(licenseUrl) ? "https://accounts.example/reg/protocol" : licenseUrl);
    list.add(TextUtils.isEmpty(privacyUrl) ? "https://accounts.example/reg/privacy" : privacyUrl);
    ColoredLinkTagHandler coloredLinkTagHandler = new ColoredLinkTagHandler();
    final String[] strs = list.toArray(new String[0]);
    coloredLinkTagHandler.setListener(new ColoredLinkTagHandler.LinkClickListener() {
      public void onLinkClick(View view, int position, String text) {
        if (position < strs.length) {
          String string = text;
          // Strip surrounding straight or curly quotes from the link text
          if ((text.startsWith("\"") && text.endsWith("\"") || text.startsWith("“") && text.endsWith("”")) && text.length() >= 2) {
            // For example, the link text “Privacy” becomes Privacy and is used as the web page
            // title.
            string = text.substring(1, text.length() - 1);
          }
          Bundle bundle = WebUtil.buildWebBundle(string, strs[position]);
          // Request code 10 is used for every web page opened from this screen.
          AccountNavigator.startWebViewPage(WXLoginActivity.this, bundle, 10);
        }
      }
    });
    coloredLinkTagHandler.setLinkColor(ResourceUtils.getColor(this, ColorIds.linkColorId));
    return Html.fromHtml(ResourceUtils.getString(this, StringRes.agreementHtmlId), null, coloredLinkTagHandler);
  }

  /**
   * Opens EmptyViewDialogAddAccountActivity for a result, marking the bundle so that activity
   * starts at the direct OAuth step with the given login type. With a null bundle only the
   * listener is passed.
   */
  public final void startDirectOauthLogin(String loginType, Bundle bundle, ResultListener2 resultListener2, int requestCode) {
    Intent intent = new Intent(this, EmptyViewDialogAddAccountActivity.class);
    if (bundle != null) {
      bundle.putString("qihoo_account_first_page", "qihoo_account_direct_oauth_login");
      bundle.putString("qihoo_accounts_auth_login_type", loginType);
      intent.putExtras(bundle);
    }
    intent.putExtra("qihoo_account_callback_listener", resultListener2);
    this.startActivityForResult(intent, requestCode);
  }

  /**
   * Copies the launch extras into fields, and requestCode defaults to 0. If the listener extra has
   * the wrong type, the cast throws inside the try, so listener and firstPage stay null while
   * extras and requestCode are already stored.
   */
  public final void parseArguments(Bundle bundle) {
    if (bundle == null) {
      return;
    }
    this.extras = bundle;
    this.requestCode = bundle.getInt("requestCode", 0);
    try {
      this.listener = (ResultListener2)bundle.getSerializable("qihoo_account_callback_listener");
      this.firstPage = bundle.getString("qihoo_account_first_page");
    }
    catch (Exception e) {}
  }

  public final void setupAgreementView(Bundle bundle) {
    TextView textView = (TextView)this.findViewById(ViewIds.agreementTextId);
    textView.setText(this.buildAgreementText(bundle));
    // LinkMovementMethod is what delivers taps to the link spans; without it the links would not
    // react.
    textView.setMovementMethod(new LinkMovementMethod());
    // Highlight color 0 is transparent, so a tapped link is not painted over.
    textView.setHighlightColor(0);
  }

  /**
   * Wires the four buttons and resets the agreement checkbox to visible and unchecked, so every
   * launch asks for consent again. The help URL, the hint flag and the agreement text are read
   * only when the bundle is non-null.
   */
  public final void setupViews(Bundle bundle) {
    this.findViewById(ViewIds.optionTwoId).setOnClickListener(new View.OnClickListener(){

      public void onClick(View view) {
        WXLoginActivity.this.finish();
      }
    });
    if (bundle != null) {
      this.helpUrl = bundle.getString("qihoo_account_help_url");
      this.protocolHintEnabled = bundle.getBoolean("qihoo_account_protocol_hint_enable", false);
      this.setupAgreementView(bundle);
    }
    this.findViewById(ViewIds.optionThreeId).setOnClickListener(new View.OnClickListener(){

      public void onClick(View view) {
        // Falls back to a built-in help address when no help URL was supplied.
        Bundle bundle = WebUtil.buildWebBundle(ResourceUtils.getString(WXLoginActivity.this, StringRes.helpTitleId), !TextUtils.isEmpty(WXLoginActivity.this.helpUrl) ? WXLoginActivity.this.helpUrl : "https://accounts.example/findpwdwap/customerhelper?client=app");
        AccountNavigator.startWebViewPage(WXLoginActivity.this, bundle, 10);
      }
    });
    this.findViewById(ViewIds.loginButtonId).setOnClickListener(new View.OnClickListener(){

      public void onClick(View view) {
        // There are three outcomes. A checked box starts the login at once. An unchecked box with
        // the hint enabled only shows a toast at the checkbox. Otherwise the agreement dialog
        // opens, and its confirm action ticks the box and then starts the login.
        if (WXLoginActivity.this.isAgreementChecked()) {
          WXLoginActivity.this.startDirectOauthLogin("weixin", WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
        } else if (WXLoginActivity.this.protocolHintEnabled) {
          AgreementText.showToast(WXLoginActivity.this, AgreementText.getCheckBoxLocation((CheckBox)WXLoginActivity.this.findViewById(ViewIds.agreementCheckBoxId)));
        } else {
          WXLoginActivity.this.showAgreementDialog(WXLoginActivity.this.extras, new Action(){

            public void call() {
              ((CheckBox)WXLoginActivity.this.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
              WXLoginActivity.this.startDirectOauthLogin("weixin", WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
            }
          });
        }
      }
    });
    this.findViewById(ViewIds.nextStepButtonId).setOnClickListener(new View.OnClickListener(){

      public void onClick(View view) {
        // finish runs first, so this screen closes even when firstPage is empty or names an
        // unknown carrier.
        WXLoginActivity.this.finish();
        if (TextUtils.isEmpty(WXLoginActivity.this.firstPage)) return;
        switch (WXLoginActivity.this.firstPage) {
          case "PhonePwd": {
            AccountNavigator.startPhonePwdLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
            return;
          }
          case "default_360": {
            AccountNavigator.startLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
            return;
          }
          case "EMS": {
            AccountNavigator.startEmsLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
            return;
          }
          case "SMS": {
            // "SMS" breaks out of the switch and reaches the SMS page call after it.
            break;
          }
          case "umc_login": {
            // Without both a carrier operator and a token, the SMS page is opened instead. An
            // operator matching none of the three cases opens nothing.
            if (CarrierState.operator == null || CarrierState.token == null) {
              AccountNavigator.startSmsLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
              return;
            }
            switch (CarrierState.operator) {
              case "ct_login": {
                AccountNavigator.startUmcCtLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, CarrierState.token, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
                return;
              }
              case "cu_login": {
                AccountNavigator.startUmcCuLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, CarrierState.token, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
                return;
              }
              case "cm_login": {
                AccountNavigator.startUmcCmLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, CarrierState.token, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
                return;
              }
              default: {
                return;
              }
            }
          }
          default: {
            // Any other non-empty firstPage value gets the default login page.
            AccountNavigator.startLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
            return;
          }
        }
        AccountNavigator.startSmsLoginPage(WXLoginActivity.this, WXLoginActivity.this.extras, WXLoginActivity.this.listener, WXLoginActivity.this.requestCode);
      }
    });
    this.findViewById(ViewIds.agreementCheckBoxId).setVisibility(View.VISIBLE);
    ((CheckBox)this.findViewById(ViewIds.agreementCheckBoxId)).setChecked(false);
  }

  /**
   * Reads the checkbox at call time. After the dialog's confirm path ticks the box, later taps
   * start the login directly.
   */
  public boolean isAgreementChecked() {
    return ((CheckBox)this.findViewById(ViewIds.agreementCheckBoxId)).isChecked();
  }

  /**
   * Passes the language from a string resource to the auth client, keeping "zh_CN" when the lookup
   * throws.
   */
  public final void configureLanguage() {
    String string = "zh_CN";
    try {
      string = ResourceUtils.getString(this, StringIds.languageId);
    }
    catch (Exception e) {}
    ClientAuthKey.setQucLanguage(string);
  }

  /**
   * Shows a bottom-aligned dialog sized to the screen, holding the same agreement text. Cancel
   * only closes it; confirm closes it and then runs action when it is non-null. Touches outside do
   * not dismiss it, and it is not shown once the activity is finishing.
   */
  public final void showAgreementDialog(Bundle bundle, final Action action) {
    final Dialog dialog = new Dialog(this, StyleIds.themeStyle);
    View view = this.getLayoutInflater().inflate(LayoutIds.protocolDialogLayoutId, null);
    view.findViewById(ViewIds.dialogCancelId).setOnClickListener(new View.OnClickListener(){

      public void onClick(View view) {
        dialog.cancel();
      }
    });
    view.findViewById(ViewIds.dialogConfirmId).setOnClickListener(new View.OnClickListener(){

      public void onClick(View view) {
        dialog.cancel();
        if (action != null) {
          action.call();
        }
      }
    });
    TextView textView = (TextView)view.findViewById(ViewIds.dialogAgreementTextId);
    textView.setText(this.buildAgreementText(bundle));
    textView.setMovementMethod(new LinkMovementMethod());
    textView.setHighlightColor(0);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(false);
    if (dialog.getWindow() != null) {
      dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
    }
    int width = ScreenUtils.getScreenWidth(this);
    int height = ScreenUtils.getScreenHeight(this);
    dialog.getWindow().setLayout(width, height);
    if (!this.isFinishing()) {
      dialog.show();
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    StatusBarHelper.apply(this);
    this.extras = this.getIntent().getExtras();
    this.configureLanguage();
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    LayoutInflater.Factory factory = layoutInflater.getFactory();
    // The wrapping factory must be set before setContentView, so the layout is inflated through
    // it.
    layoutInflater.setFactory(new ViewInflaterFactory(factory));
    this.setContentView(LayoutIds.loginLayoutId);
    // setupViews looks up views, so it has to follow setContentView.
    this.setupViews(this.getIntent().getExtras());
    this.parseArguments(this.getIntent().getExtras());
  }

}
