/*
 * Runs a one-tap phone-number login page: it inflates a root view once and caches it, then wires
 * the number label, login button, switch-to-SMS link, agreement text and alternative-login panel.
 * It serves them to the bound presenters through the view interfaces it implements. The
 * presenter's setup calls (setProtocolView, setLoginButtonText, setLoginListener) use fields
 * filled by initViews, so they rely on the views having been created first. The license,
 * phone-mismatch and other-login prompts are shown through the shared DialogManager in a container
 * chosen by the full-page flag, and onBackPressed closes them by the same keys.
 */
package com.qihoo.socialize.quick.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import app.host.AccountPageHost;
import app.host.PresenterBinding;

import account.ui2.AuthClickHost;
import account.ui2.AuthHandler;
import account.ui2.ClickableView;
import account.ui2.LoginDialogView;

import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.LoginMethodPanel;

import app.carrier.CmLoginProvider;

import app.ui.inflate.ResourceUtils;

import account.ui3.DensityUtils;
import account.ui3.DialogManager;
import account.ui3.ViewHeights;

import account.ui.KeyboardUtils;

import mobilelogin.MobLoginFactory;

import core.presenter.Action;

/**
 * Binds the presenters for this page; CMLoginPresenter drives the login flow by calling back
 * through the LoginDialogView methods below.
 */
@PresenterBinding({
        CMLoginPresenter.class,
        AuthLoginByAutoCompleteInfoPresenter.class,
        LoginWayPresenter.class})
public class CMLoginFragment extends AccountPageHost implements LoginDialogView,
        AuthClickHost, ClickableView {

    // The bundle handed to onCreateView, used as the page arguments: flags are read from it, the
    // current page key is written into it, and it is passed on to the panel and to the SMS page.
    private Bundle mArgsBundle;
    // Cached across onCreateView calls so views and listeners are built only on the first call.
    private View mRootView;
    private AuthLoginDialog mAuthLoginDialogView;
    private AuthCallback mAuthClickListener;
    private ViewGroup mContainer;
    private AgreementText mProtocolView;
    private LoginMethodPanel mAuthLoginInputView;
    private TextView tvTips;
    private TextView tvPhoneNumber;
    private Button mLoginBtn;
    private View mChangeLogin;
    // Created with the fragment, so its callbacks run on that thread; it delays the phone-mismatch
    // prompt.
    private Handler mHandler = new Handler();
    // Read in initViews and applied later in setProtocolView; the show flag defaults to true and
    // the pick flag to false.
    private boolean mShowProtocolCheckbox;
    private boolean mPickProtocolCheckbox;
    // Kept so the license prompt can list the same links that the agreement text shows.
    private String[] mLicenses;
    // When true, an unchecked agreement produces a toast at the checkbox instead of the license
    // prompt.
    private boolean mShowProtocolHint = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanseState) {
        // Must be non-null on first inflation, because initViews writes into this bundle.
        mArgsBundle = savedInstanseState;
        mContainer = container;
        // On later calls the cached root is detached from its old parent, since a view that still
        // has a parent cannot be returned for a new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.cm_login_fragment, container, false);
            initViews(savedInstanseState);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null)
                ((ViewGroup)p).removeView(mRootView);
        }
        return mRootView;
    }

    private void initAccountLoginTV() {
        tvTips = (TextView) mRootView.findViewById(ViewIds.tv_login_tips);
        tvTips.setText(ResourceUtils.getString(mActivity, StringRes.login_tips));
    }

    private void initAuthView() {
        // The panel works on the same root view, gets the container and arguments, and is
        // refreshed with this page's key; its listener overrides nothing.
        mAuthLoginInputView = new LoginMethodPanel(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setExtras(mArgsBundle);
        mAuthLoginInputView.refresh("qihoo_account_umc_cu_login_view");
        mAuthLoginInputView.setPanelListener(new LoginMethodPanel.PanelListener() {
        });
    }

    private void initViews(Bundle bundle) {
        ResourceUtils.applyBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        // Writes the page key into the same bundle object that the panel and the SMS page receive
        // later.
        bundle.putString("qihoo_account_current_page", "qihoo_account_umc_cm_login_view");
        //全屏页
        boolean fullPageEnabled = bundle.getBoolean("qihoo_account_is_full_page", false);
        // Outside full-page mode the page gets the default height, and initFullConfigure hides the
        // logo and pushes the content down.
        if (!fullPageEnabled) {
            ViewHeights.applyDefaultHeight(getAppViewActivity(), this, mRootView);
        }
        initFullConfigure(fullPageEnabled);
        mShowProtocolHint = bundle.getBoolean("qihoo_account_protocol_hint_enable", false);
        FullPageTitleBar titleBarView = new FullPageTitleBar(this, mRootView, bundle);
        // In full-page mode the title is blanked and the logo shown only when its flag is true;
        // initFullConfigure leaves the logo untouched in this mode.
        if (fullPageEnabled) {
            titleBarView.setTitleText("");
            titleBarView.hideFullPageStub();
            boolean logoVisible = bundle.getBoolean("qihoo_account_show_icon_umc", false);
            if (logoVisible) {
                mRootView.findViewById(ViewIds.iv_logo).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(ViewIds.iv_logo).setVisibility(View.GONE);
            }
        } else {
            titleBarView.setTitleWithFallback(mArgsBundle, "qihoo_accounts_umc_login_title", StringRes.cm_login_title, false);
        }

        mLoginBtn = (Button) mRootView.findViewById(ViewIds.btn_login);
        tvPhoneNumber = (TextView) mRootView.findViewById(ViewIds.tv_phone_number);
        mChangeLogin = mRootView.findViewById(ViewIds.change_login);
        // Opens the SMS login page with the same arguments and records the switch event; the
        // phone-mismatch prompt reuses this through performClick.
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cm_changeLogin_button");
            }
        });
        initAccountLoginTV();
        initAuthView();
        // With the defaults, the checkbox is shown and unchecked, so the user must tick it before
        // login proceeds.
        mShowProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        //隐藏键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    private void showDialogView(final Bundle arguments) {
        if (arguments == null) {
            return;
        }
        ViewGroup container = null;
        boolean fullPageEnabled = arguments.getBoolean("qihoo_account_is_full_page", false);
        if (!fullPageEnabled) {
            container = (ViewGroup) mContainer.getParent().getParent();
        } else {
            container = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogManager.shared().showDialog(this, container,
                "qihoo_account_other_login_dialog_view", arguments);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void show() {
                AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
            }
        });
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    @Override
    public void setAuthClickListener(AuthCallback listener) {
        // Forwards to the panel rather than storing the listener, so initAuthView must already
        // have run.
        mAuthLoginInputView.setClickCallback(listener);
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns the checkbox position only in hint mode; null otherwise.
        if (mShowProtocolHint) {
            return mProtocolView.getViewLocation();
        } else {
            return null;
        }
    }

    @Override
    public void setProtocolView(String... licenses) {
        // Every license link passed here is reused by the license prompt.
        mLicenses = licenses;
        String text = ResourceUtils.getString(mActivity, StringRes.protocol_text);
        mProtocolView = new AgreementText(this, text, mRootView, licenses);
        mProtocolView.setCheckBoxVisible(mShowProtocolCheckbox);
        mProtocolView.clear();
        // A hidden checkbox counts as agreed; a shown one starts checked only when the pick flag
        // is true, e.g. show=true and pick=false gives an unchecked box and blocks login.
        if (!mShowProtocolCheckbox) {
            mProtocolView.setAgreementChecked(true);
        } else {
            if (mPickProtocolCheckbox) {
                mProtocolView.setAgreementChecked(true);
            } else {
                mProtocolView.setAgreementChecked(false);
            }
        }
        // The panel is notified of agreement changes.
        mProtocolView.setListener(mAuthLoginInputView);
    }

    public void initFullConfigure(boolean fullPage) {
        View logoIconView = mRootView.findViewById(ViewIds.iv_logo);
        if (!fullPage) {
            logoIconView.setVisibility(View.GONE);
            // Outside full page, the top margin is set to 25 dp converted to pixels for the
            // current density.
            View contentView = (RelativeLayout) mRootView.findViewById(ViewIds.content_layout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            lp.topMargin = DensityUtils.dip2px(mActivity, 25f);
            contentView.setLayoutParams(lp);
        }
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, each of the three prompts this page may open is closed
        // by key; otherwise only the close event is recorded.
        boolean backPressed = getBackPressState();
        if (!backPressed) {
            DialogManager.shared().closeDialog(this, "qihoo_account_other_login_dialog_view");
            DialogManager.shared().closeDialog(this, "qihoo_account_common_prompt_view");
            DialogManager.shared().closeDialog(this, "qihoo_account_license_prompt_view");
        } else {
            QHStatManager.getInstance().onEvent("one_cm_close_button");
        }
    }

    @Override
    public void setClickListener(ClickableView.ClickListener listener) {
        // Null check, because this may be called before initAuthView has created the panel.
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setDismissListener(listener);
        }
    }

    @Override
    public boolean isProtocolChecked() {
        // Before setProtocolView runs there is no agreement view, and login is then not blocked.
        if (mProtocolView != null) {
            return mProtocolView.isAgreementChecked();
        }
        return true;
    }

    @Override
    public AuthHandler getAuthListener(String loginType) {
        // loginType must be non-null; "mob_login" selects MobLoginFactory and any other value
        // selects CmLoginProvider.
        if (loginType.equals("mob_login")) {
            return new MobLoginFactory();
        } else {
            return new CmLoginProvider().createLoginView();
        }
    }

    @Override
    public void showLicenseDialogView(final Bundle bundle, Object listener) {
        // Hint mode replaces the prompt with a toast, and the listener is then never called.
        if (mShowProtocolHint) {
            AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
        } else {
            ViewGroup container = null;
            boolean fullPageEnabled = bundle.getBoolean("qihoo_account_is_full_page", false);
            // Outside full page the prompt goes into mContainer itself; in full-page mode it goes
            // into its parent.
            if (!fullPageEnabled) {
                container = mContainer;
            } else {
                container = (ViewGroup) mContainer.getParent();
            }
            LicensePromptDialog licensePromptDialog = (LicensePromptDialog) DialogManager.shared().showDialog(this,
                    container, "qihoo_account_license_prompt_view", bundle);
            // Pins the prompt to the bottom and makes it as tall as the login page's root.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) licensePromptDialog.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.height = mRootView.getHeight();
            String title = ResourceUtils.getString(mActivity, StringRes.license_dialog_title);
            licensePromptDialog.showProtocolText(title, mLicenses);
            // The wrapper forwards every click, then ticks the agreement on clickId 2, so a later
            // isProtocolChecked returns true; a listener of another type leaves the prompt without
            // a click handler.
            if (listener instanceof CommonPromptDialog.OnPromptClickListener) {
                licensePromptDialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
                    @Override
                    public void onPromptButtonClick(View view, int clickId) {
                        ((CommonPromptDialog.OnPromptClickListener) listener).onPromptButtonClick(view, clickId);
                        if (clickId == 2 && mProtocolView != null) {
                            mProtocolView.setAgreementChecked(true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setLoginButtonText(String text) {
        // Despite the method name, the text goes to the phone-number label, not the button.
        tvPhoneNumber.setText(text);
    }

    @Override
    public void setLoginListener(final Action action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the presenter's action first, then records the login click.
                action.call();
                QHStatManager.getInstance().onEvent("one_cm_login_button");
            }
        });
    }

    @Override
    public void showPhoneDiffDialogView(final Bundle args) {
        if (mHandler == null) {
            return;
        }
        // The prompt is built 500 ms later, so the page may already be gone; the check below
        // handles that.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 页面已离开或销毁（视图不在窗口上）时不再弹窗
                if (mRootView == null || mRootView.getWindowToken() == null) {
                    return;
                }
                boolean fullPageEnabled = args.getBoolean("qihoo_account_is_full_page", false);
                ViewGroup container;
                // Container choice follows the same full-page rule as the license prompt.
                if (!fullPageEnabled) {
                    container = mContainer;
                } else {
                    container = (ViewGroup) mContainer.getParent();
                }
                CommonPromptDialog promptDialogView = (CommonPromptDialog) DialogManager.shared().showDialog(
                        CMLoginFragment.this, container, "qihoo_account_common_prompt_view", args);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) promptDialogView.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                // The default height is applied only outside full-page mode; in full-page mode
                // only the bottom gravity is set.
                if (!fullPageEnabled) {
                    ViewHeights.applyDefaultHeight(getAppViewActivity(), CMLoginFragment.this, promptDialogView);
                }
                promptDialogView.setTitles(ResourceUtils.getString(mActivity, StringRes.phone_diff_title_first),
                        ResourceUtils.getString(mActivity, StringRes.phone_diff_title_second));
                promptDialogView.setContent(ResourceUtils.getString(mActivity, StringRes.phone_diff_content));
                promptDialogView.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
                    @Override
                    public void onPromptButtonClick(View v, int clickId) {
                        // clickId 1 replays a login-button tap, including its action and stat
                        // event; clickId 2 replays the switch to SMS login; other ids do nothing.
                        switch (clickId) {
                            case 1:
                                if (mLoginBtn != null) {
                                    mLoginBtn.performClick();
                                }
                                break;
                            case 2:
                                if (mChangeLogin != null) {
                                    mChangeLogin.performClick();
                                }
                                break;
                        }
                    }
                });
            }
        }, 500);
    }
}
