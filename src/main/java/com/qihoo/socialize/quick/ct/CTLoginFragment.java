/*
 * Renders the one-tap carrier login page and acts as the LoginDialogView for CTLoginPresenter.
 * onCreateView inflates the layout once, and initViews wires the title bar, login panel,
 * switch-to-SMS link and the flags read from the arguments. The presenter then calls
 * setProtocolView, setLoginButtonText and setLoginListener, which rely on views and flags that
 * initViews sets. Agreement state lives in an AgreementText, and isProtocolChecked gates the
 * presenter's login. Prompt dialogs are shown through DialogManager in a container chosen by
 * full-page mode, and onBackPressed closes them by their view names.
 */
package com.qihoo.socialize.quick.ct;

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

import app.host.AccountPageHost;
import app.host.PresenterBinding;

import app.ui.inflate.ResourceUtils;

import app.login.ct.CtLoginFactory;

import mobilelogin.MobLoginFactory;

import account.ui.KeyboardUtils;

import account.ui2.AuthHandler;
import account.ui2.AuthClickHost;
import account.ui2.ClickableView;
import account.ui2.LoginDialogView;

import account.ui3.DensityUtils;
import account.ui3.DialogManager;
import account.ui3.ViewHeights;

import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.LoginMethodPanel;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import core.presenter.Action;

/**
 * CTLoginPresenter is typed on LoginDialogView, which this fragment implements, so that
 * presenter's view calls arrive here.
 */
@PresenterBinding({CTLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CTLoginFragment extends AccountPageHost
        implements LoginDialogView, AuthClickHost, ClickableView {
    private View mRootView;
    private LoginMethodPanel mAuthLoginInputView;
    private TextView tvChangeLoginWay;
    private AgreementText mProtocolView;
    private TextView tvTips;
    private TextView tvPhoneNumber;
    // Read from the arguments in initViews and applied later in setProtocolView: one sets whether
    // the agreement checkbox is shown, the other whether it starts ticked.
    private boolean mShowProtocolCheckbox;
    private boolean mPickProtocolCheckbox;
    private View mChangeLogin;
    private ViewGroup mContainer;
    private Button mLoginBtn;
    private Bundle mArgsBundle;
    // Kept from setProtocolView so the license dialog can list the same agreement links.
    private String[] mLicenses;
    private AuthLoginDialog mAuthLoginDialogView;
    private AuthClickHost.AuthCallback mAuthClickListener;
    // Created along with the fragment, so it posts to the looper of the thread that constructs it;
    // it delays the phone mismatch prompt.
    private Handler mHandler = new Handler();
    /**
     * 协议未勾选时是否以提示代替协议弹窗
     */
    private boolean mShowProtocolHint = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle passed in here serves as the page arguments: initViews writes the current
        // page name into it, and later handlers reuse it as mArgsBundle.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // The root view is inflated only once. On later calls the kept view is detached from its
        // old parent so it can be returned and attached again with its listeners intact.
        if (null == mRootView) {
            mRootView = inflater.inflate(LayoutIds.loginLayout, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent mViewParent = mRootView.getParent();
            if (null != mViewParent) {
                ((ViewGroup) mViewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initAccountLoginTV() {
        tvTips = mRootView.findViewById(ViewIds.tipsId);
        tvTips.setText(ResourceUtils.getString(mActivity, StringRes.loginTips));
    }

    private void initViews(Bundle arguments) {
        ResourceUtils.setBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        // Tags the bundle with this page's name before the title bar and login panel receive it.
        arguments.putString("qihoo_account_current_page", "qihoo_account_umc_ct_login_view");
        boolean isFullPage = arguments.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            // Embedded mode gives the page a default height; full-page mode keeps the layout's own
            // size.
            ViewHeights.applyDefaultHeight(getAppViewActivity(), this, mRootView);
        }
        initFullConfigure(isFullPage);
        mShowProtocolHint = arguments.getBoolean("qihoo_account_protocol_hint_enable", false);
        FullPageTitleBar titleBar = new FullPageTitleBar(this, mRootView, arguments);
        // Full-page mode blanks the title, hides the stub and shows the carrier icon only when the
        // arguments ask for it. Embedded mode takes the title from the arguments, falling back to
        // a string resource.
        if (isFullPage) {
            titleBar.setTitleText("");
            titleBar.hideFullPageStub();
            if (arguments.getBoolean("qihoo_account_show_icon_umc", false)) {
                mRootView.findViewById(ViewIds.umcIconId).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(ViewIds.umcIconId).setVisibility(View.GONE);
            }
        } else {
            titleBar.setTitleWithFallback(mArgsBundle, "qihoo_accounts_umc_login_title", StringRes.loginTitle, false);
        }
        mLoginBtn = mRootView.findViewById(ViewIds.loginBtnId);
        tvPhoneNumber = mRootView.findViewById(ViewIds.phoneNumberId);
        mChangeLogin = mRootView.findViewById(ViewIds.changeLoginId);
        // Opens the SMS login page with the same arguments and records the click.
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_ct_changeLogin_button");
            }
        });
        initAccountLoginTV();
        initAuthView();
        // By default the checkbox is shown and starts unticked. Both values must be set before the
        // presenter calls setProtocolView.
        mShowProtocolCheckbox = arguments.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = arguments.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        // Tapping an empty area of the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
    }

    private void initAuthView() {
        // The panel receives the container and the arguments before refresh; setProtocolView later
        // registers it as the agreement listener.
        mAuthLoginInputView = new LoginMethodPanel(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setExtras(mArgsBundle);
        mAuthLoginInputView.refresh("qihoo_account_umc_cu_login_view");
        mAuthLoginInputView.setPanelListener(new LoginMethodPanel.PanelListener() {
        });
    }

    @Override
    public void setAuthClickListener(AuthCallback listener) {
        // Passes click callbacks straight to the login panel, so this must run after initViews has
        // created it.
        mAuthLoginInputView.setClickCallback(listener);
    }


    private void showDialogView(Bundle arguments) {
        if (null == arguments) {
            return;
        }
        ViewGroup container;
        if (arguments.getBoolean("qihoo_account_is_full_page", false)) {
            container = (ViewGroup) mContainer.getParent();
        } else {
            container = (ViewGroup) mContainer.getParent().getParent();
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
    public AuthHandler getAuthListener(String loginType) {
        // mob_login gets a MobLoginFactory; ct_login and any other type fall through to the
        // carrier factory's login view.
        switch (loginType) {
            case "mob_login":
                return new MobLoginFactory();
            case "ct_login":
            default:
                return new CtLoginFactory().createLoginView();
        }
    }


    @Override
    public void onBackPressed() {
        // When getBackPressState returns false, the three prompt dialogs this page can open are
        // closed by name. When it returns true, only the close event is recorded.
        if (!getBackPressState()) {
            DialogManager.shared().closeDialog(this, "qihoo_account_other_login_dialog_view");
            DialogManager.shared().closeDialog(this, "qihoo_account_common_prompt_view");
            DialogManager.shared().closeDialog(this, "qihoo_account_license_prompt_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }

    }

    @Override
    public void setClickListener(ClickableView.ClickListener dismissListener) {
        // Does nothing until initViews has built the panel.
        if (null != mAuthLoginInputView) {
            mAuthLoginInputView.setDismissListener(dismissListener);
        }
    }

    @Override
    public void setProtocolView(String... licenses) {
        // Keeps the license list for the license dialog and builds a new agreement view; clear
        // runs before the tick state is applied.
        mLicenses = licenses;
        mProtocolView = new AgreementText(this,
                ResourceUtils.getString(mActivity, StringRes.protocolTitle), mRootView, licenses);
        mProtocolView.setCheckBoxVisible(mShowProtocolCheckbox);
        mProtocolView.clear();
        // A hidden checkbox counts as agreed, so it never blocks login; a shown one starts ticked
        // only when the arguments ask for it. For example, qihoo_account_protocol_checkbox_isp
        // false with qihoo_account_protocol_checkbox_ischecked false still yields a ticked
        // agreement.
        if (!mShowProtocolCheckbox) {
            mProtocolView.setAgreementChecked(true);
        } else {
            if (mPickProtocolCheckbox) {
                mProtocolView.setAgreementChecked(true);
            } else {
                mProtocolView.setAgreementChecked(false);
            }
        }
        mProtocolView.setListener(mAuthLoginInputView);
    }

    @Override
    public void setLoginButtonText(String text) {
        // Sets the phone number label, not the login button itself.
        tvPhoneNumber.setText(text);
    }

    @Override
    public void showPhoneDiffDialogView(final Bundle arguments) {
        if (null == mHandler) {
            return;
        }
        // Shows the prompt 500 ms later; the check inside drops it if the page has left the window
        // by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 页面已离开或销毁（视图不在窗口上）时不再弹窗
                if (mRootView == null || mRootView.getWindowToken() == null) {
                    return;
                }
                boolean isFullPage = arguments.getBoolean("qihoo_account_is_full_page", false);
                ViewGroup container;
                // Full-page mode places the dialog in the container's parent; embedded mode places
                // it in the container itself.
                if (isFullPage) {
                    container = (ViewGroup) mContainer.getParent();
                } else {
                    container = mContainer;
                }
                CommonPromptDialog phoneDiffDialog =
                        (CommonPromptDialog) DialogManager.shared().showDialog(CTLoginFragment.this, container,
                                "qihoo_account_common_prompt_view", arguments);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) phoneDiffDialog.getLayoutParams();
                // Anchored to the bottom edge; in embedded mode it also gets the page's default
                // height.
                layoutParams.gravity = Gravity.BOTTOM;
                if (!isFullPage) {
                    ViewHeights.applyDefaultHeight(getAppViewActivity(), CTLoginFragment.this, phoneDiffDialog);
                }
                phoneDiffDialog.setTitles(ResourceUtils.getString(mActivity, StringRes.phoneDiffTitle),
                        ResourceUtils.getString(mActivity, StringRes.phoneDiffConfirm));
                phoneDiffDialog.setContent(ResourceUtils.getString(mActivity, StringRes.phoneDiffContent));
                phoneDiffDialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
                    @Override
                    public void onPromptButtonClick(View view, int action) {
                        // Action 1 keeps the detected number by clicking the login button, which
                        // runs the presenter's login action. Action 2 clicks the switch link,
                        // which opens SMS login. Any other action does nothing here.
                        switch (action) {
                            case 1:
                                //用当前手机号登录
                                if (null != mLoginBtn) {
                                    mLoginBtn.performClick();
                                }
                                break;
                            case 2:
                                //用其他手机号码
                                if (null != mChangeLogin) {
                                    mChangeLogin.performClick();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }, 500);

    }


    @Override
    public void showLicenseDialogView(Bundle arguments, final Object listener) {
        // In hint mode no dialog appears: a toast points at the agreement checkbox and the
        // listener is never called, so login does not start.
        if (mShowProtocolHint) {
            AgreementText.showToast(mActivity, mProtocolView.getViewLocation());
        } else {
            boolean isFullPage = arguments.getBoolean("qihoo_account_is_full_page", false);
            ViewGroup container;
            if (isFullPage) {
                container = (ViewGroup) mContainer.getParent();
            } else {
                container = mContainer;
            }
            LicensePromptDialog
                    dialog =
                    (LicensePromptDialog) DialogManager.shared().showDialog(this, container,
                            "qihoo_account_license_prompt_view", arguments);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            // The dialog is as tall as the page currently is and sits on its bottom edge.
            layoutParams.height = mRootView.getHeight();
            dialog.showProtocolText(ResourceUtils.getString(mActivity, StringRes.licenseTitle), mLicenses);
            // Only a prompt click listener is wired. The caller's handler runs first; then action
            // 2, on which the presenter starts login, also ticks the agreement box.
            if (listener instanceof CommonPromptDialog.OnPromptClickListener) {
                dialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
                    @Override
                    public void onPromptButtonClick(View view, int i) {
                        ((CommonPromptDialog.OnPromptClickListener) listener).onPromptButtonClick(view, i);
                        if (i == 2) {
                            if (null != mProtocolView) {
                                mProtocolView.setAgreementChecked(true);
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public void setLoginListener(final Action action) {
        // Each click first runs the presenter's action, which either starts login or shows the
        // license prompt, and then records the click.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.call();
                QHStatManager.getInstance().onEvent("one_ct_login_button");
            }
        });
    }

    // Embedded mode hides the carrier icon and moves the top layout 25 dp down, converted to
    // pixels; in full-page mode initViews handles the icon instead.
    public void initFullConfigure(boolean isFullPage) {
        View view = mRootView.findViewById(ViewIds.umcIconId);
        if (!isFullPage) {
            view.setVisibility(View.GONE);
            RelativeLayout topLayout = (RelativeLayout) mRootView.findViewById(ViewIds.topLayoutId);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(mActivity, 25.0F);
            topLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isProtocolChecked() {
        return null == mProtocolView ? true : mProtocolView.isAgreementChecked();  // 协议视图未初始化时视为已勾选
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns the checkbox location only in hint mode and null otherwise.
        return mShowProtocolHint ? mProtocolView.getViewLocation() : null;
    }

}
