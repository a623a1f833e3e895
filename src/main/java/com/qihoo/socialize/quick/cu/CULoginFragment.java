package com.qihoo.socialize.quick.cu;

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

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import app.unicom.UnicomLoginProvider;

import account.ui.KeyboardUtils;
import account.ui2.AuthClickHost;
import account.ui2.AuthHandler;
import account.ui2.ClickableView;
import account.ui2.LoginDialogView;
import account.ui3.DensityUtils;
import account.ui3.DialogManager;
import account.ui3.ViewHeights;
import account.ui4.AgreementText;
import account.ui4.FullPageTitleBar;
import account.ui4.LoginMethodPanel;

import core.presenter.Action;

import mobilelogin.MobLoginFactory;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

/**
 * The one-tap carrier login page. The listed presenters are bound to it, and CULoginPresenter
 * drives it through the LoginDialogView methods.
 */
@PresenterBinding({CULoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CULoginFragment extends AccountPageHost implements LoginDialogView, AuthClickHost, ClickableView {
    private View mRootView;
    private TextView tvPhoneNumber;
    private TextView tvTips;
    private Button mLoginBtn;
    private AgreementText mProtocolView;
    private LoginMethodPanel mAuthLoginInputView;
    private ViewGroup mContainer;
    private AuthLoginDialog mAuthLoginDialogView;
    private boolean mShowProtocolCheckbox;
    private boolean mPickProtocolCheckbox;
    private String[] mLicenses;
    private Bundle mArgsBundle;
    private View mChangeLogin;
    private AuthCallback mAuthClickListener;
    private Handler mHandler = new Handler();

    private void initAccountLoginTV() {
        tvTips = (TextView) mRootView.findViewById(ViewIds.tv_tips);
        String defaultString = ResourceUtils.getString(mActivity,
                StringRes.cu_login_tips);
        tvTips.setText(defaultString);
    }

    private void initAuthView() {
        mAuthLoginInputView = new LoginMethodPanel(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setExtras(mArgsBundle);
        mAuthLoginInputView.refresh("qihoo_account_umc_cu_login_view");
        mAuthLoginInputView.setPanelListener(new LoginMethodPanel.PanelListener() {

        });
    }

    private void initViews(Bundle args) {
        // 设置背景图片
        ResourceUtils.setViewBackground(getAppViewActivity(), mRootView,
                "qihoo_account_view_bg");

        // This writes into the caller's args bundle, which mArgsBundle also refers to.
        args.putString("qihoo_account_current_page", "qihoo_account_umc_cu_login_view");

        // 全屏配置
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            ViewHeights.applyDefaultHeight(getAppViewActivity(), this, mRootView);
        }
        initFullConfigure(isFullPage);

        // 协议勾选信息
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);

        // 头 部
        FullPageTitleBar mTitleBar = new FullPageTitleBar(this, mRootView, args);
        if (isFullPage) {
            mTitleBar.setTitleText("");
            mTitleBar.hideFullPageStub();
            //umc 按配置显示图标
            if (args.getBoolean("qihoo_account_show_icon_umc", false)) {
                mRootView.findViewById(ViewIds.iv_full_header_icon).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(ViewIds.iv_full_header_icon).setVisibility(View.GONE);
            }
        } else {
            // mArgsBundle is the same bundle as args here, because onCreateView stores it before
            // calling initViews.
            mTitleBar.setTitleWithFallback(mArgsBundle, "qihoo_accounts_umc_login_title", StringRes.umc_login_title, false);
        }

        mLoginBtn = mRootView.findViewById(ViewIds.login_btn);
        tvPhoneNumber = mRootView.findViewById(ViewIds.tv_phone_number);
        //	另外登录方式
        mChangeLogin = mRootView.findViewById(ViewIds.change_login);
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cu_changeLogin_button");

            }
        });
        initAccountLoginTV();

        // 初始化 授权和登录按钮部分
        initAuthView();

        // The checkbox is visible by default and unchecked by default.
        mShowProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        // 点击事件，消除软键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

    }

    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }
        ViewGroup pager = null;
        // 全屏或者竖屏
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        if (isFullPage) {
            pager = (ViewGroup) this.mContainer.getParent();
        } else {
            pager = (ViewGroup) this.mContainer.getParent()
                    .getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogManager.shared().showDialog(this,
                pager, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView
                .setShowToastListener(new AuthLoginDialog.ToastListener() {

                    @Override
                    public void show() {//先展示一个toast提示看协议后在选择登录
                        AgreementText.showToast(mActivity,
                                mProtocolView.getViewLocation());
                    }
                });
        mAuthLoginDialogView.setAuthClickListener(this.mAuthClickListener);
    }


    @Override
    public AuthHandler getAuthListener(String loginType) {
        // loginType must be non-null, because a switch on a null String throws
        // NullPointerException. Any value other than "mob_login" uses the Unicom handler.
        switch (loginType) {
            case "mob_login":
                return new MobLoginFactory();
            default:
                return new UnicomLoginProvider().createLoginView();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle args) {
        this.mArgsBundle = args;
        this.mContainer = container;

        // The view is built once and reused. initViews runs only on first inflation, so later args
        // do not re-run view setup, while mArgsBundle and mContainer are updated on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.fragment_cu_login, container,
                    false);

            initViews(args);
        } else {
            //每个 fragment 的 root view 只能分配一次，需要先从旧的 parent 中移除
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }


    @Override
    public boolean isProtocolChecked() {
        // With no protocol view yet, agreement is treated as given, so startLogin skips the
        // license dialog.
        if (mProtocolView != null) {
            return mProtocolView.isAgreementChecked();
        }
        return true;
    }

    @Override
    public void showLicenseDialogView(final Bundle args, final Object clickListener) {
        //先展示toast
        if (mShowProtocolHint) {
            AgreementText.showToast(mActivity, mProtocolView
                    .getViewLocation());
            return;
        }

        ViewGroup parent = null;
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        if (isFullPage) {
            // The full-page dialog attaches to the container's parent; otherwise it attaches to
            // the container itself.
            parent = (ViewGroup) this.mContainer.getParent();
        } else {
            parent = this.mContainer;
        }
        //显示弹窗再看看吧
        LicensePromptDialog dialog = (LicensePromptDialog) DialogManager.shared().showDialog(this,
                parent, "qihoo_account_license_prompt_view", args);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog
                .getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        // The dialog takes the root view's current height; before the first layout pass getHeight
        // returns 0.
        lp.height = this.mRootView.getHeight();
        dialog.showProtocolText(ResourceUtils.getString(mActivity,
                StringRes.license_prompt_text), mLicenses);
        // Button handling is attached only when the listener is an OnPromptClickListener; any
        // other object leaves the dialog with no click handling.
        if (clickListener instanceof CommonPromptDialog.OnPromptClickListener) {
            dialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {
                @Override
                public void onPromptButtonClick(View v, int which) {
                    ((CommonPromptDialog.OnPromptClickListener) clickListener).onPromptButtonClick(v, which);
                    //同意并登录
                    if (which == 2) {
                        //默认选中
                        if (mProtocolView != null) {
                            mProtocolView.setAgreementChecked(true);
                        }
                    }

                }
            });
        }
    }

    //展示更换号码登录的引导弹窗.
    @Override
    public void showPhoneDiffDialogView(final Bundle args) {
        if (mHandler == null) {
            return;
        }
        //需要延迟下，等界面唤起后再弹窗
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 页面已离开或销毁（视图不在窗口上）时不再弹窗
                if (mRootView == null || mRootView.getWindowToken() == null) {
                    return;
                }
                ViewGroup parent = null;
                boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
                if (isFullPage) {
                    parent = (ViewGroup) mContainer.getParent();
                } else {
                    parent = mContainer;
                }

                CommonPromptDialog dialog = (CommonPromptDialog) DialogManager.shared().showDialog(CULoginFragment.this,
                        parent, "qihoo_account_common_prompt_view", args);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog
                        .getLayoutParams();
                lp.gravity = Gravity.BOTTOM;//底部对齐
                // Non-full-page dialogs get the same height adjustment that initViews applies to
                // the root view.
                if (!isFullPage) {
                    ViewHeights.applyDefaultHeight(getAppViewActivity(),
                            CULoginFragment.this, dialog);
                }

                dialog.setTitles(ResourceUtils.getString(mActivity,
                        StringRes.phone_diff_title), ResourceUtils.getString(mActivity,
                        StringRes.phone_diff_second_title));
                dialog.setContent(ResourceUtils.getString(mActivity,
                        StringRes.phone_diff_content));
                dialog.setOnClickEvent(new CommonPromptDialog.OnPromptClickListener() {

                    @Override
                    public void onPromptButtonClick(View v, int which) {
                        // Button 1 and button 2 reuse the page's own buttons through performClick,
                        // so their listeners and stat events fire as if tapped directly.
                        switch (which) {
                            // 确定
                            case 1:
                                //执行登录
                                if (mLoginBtn != null) {
                                    mLoginBtn.performClick();
                                }
                                break;
                            case 2:
                                //切换到手机号登录
                                if (mChangeLogin != null) {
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
    public void setClickListener(ClickableView.ClickListener listener) {
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setDismissListener(listener);
        }
    }

    @Override
    public void setProtocolView(String... licenses) {
        mLicenses = licenses;
        mProtocolView = new AgreementText(this, ResourceUtils.getString(mActivity,
                StringRes.cu_protocol_text), mRootView,
                licenses);
        // The two checkbox flags are read in initViews; until initViews runs, both are false.
        mProtocolView.setCheckBoxVisible(mShowProtocolCheckbox);
        mProtocolView.clear();
        // A hidden checkbox always counts as checked. A visible one starts from the "ischecked"
        // argument, which defaults to unchecked.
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

    private boolean mShowProtocolHint = false;

    @Override
    public int[] getProtocolCheckboxPos() {
        // The checkbox position is returned only in hint mode; otherwise null.
        if (mShowProtocolHint) {
            return mProtocolView.getViewLocation();
        }
        return null;
    }


    public void initFullConfigure(boolean isFullPage) {
        View mIvFullHeaderIcon = mRootView.findViewById(ViewIds.iv_full_header_icon);
        if (!isFullPage) {
            mIvFullHeaderIcon.setVisibility(View.GONE);

            RelativeLayout mLayout = mRootView.findViewById(ViewIds.login_layout);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
            // 25 dp is converted to pixels for the density. At density 2.0 this gives 50 px.
            params.topMargin = DensityUtils.dip2px(mActivity, 25);
            mLayout.setLayoutParams(params);
        }
    }

    @Override
    public void setAuthClickListener(AuthCallback mListener) {
        mAuthLoginInputView.setClickCallback(mListener);
    }

    @Override
    public void setLoginButtonText(String phone) {
        tvPhoneNumber.setText(phone);
    }

    @Override
    public void setLoginListener(final Action action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.call();
                QHStatManager.getInstance().onEvent("one_cu_login_button");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the back-press state is set, only the close event is logged. Otherwise the three
        // dialogs this page can open are closed by their keys.
        if (getBackPressState()) {
            QHStatManager.getInstance().onEvent("one_cu_close_button");
            return;
        } else {
            DialogManager.shared().closeDialog(this,
                    "qihoo_account_other_login_dialog_view");
            DialogManager.shared().closeDialog(this,
                    "qihoo_account_common_prompt_view");
            DialogManager.shared().closeDialog(this,
                    "qihoo_account_license_prompt_view");
        }
    }
}
