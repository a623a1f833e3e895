/*
 * Builds the About screen: it shows the app version, lets ten quick taps on the version open
 * DebugActivity when debug URLs are enabled, starts the self-upgrade check, and turns a fixed
 * string of document titles into five clickable links that open web pages. It also offers account
 * cancellation through a dialog that is built once and reused. Cancellation runs as a separate
 * screen started with request code 161, and onActivityResult handles its result by refreshing the
 * token and then logging out. The screen closes itself when an ACTION_LOGINOUT broadcast arrives.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeMgr;
import com.qihoo.wg.wows.R;

import app.config.AppConfig;
import app.highlight.HighlightSpannable;
import app.highlight.OnRangeClickListener;
import app.highlight.Range;
import app.router.AppRouter;
import app.session.LoginManager;
import app.ui.BaseActivity;
import app.ui.BaseApplication;
import app.route.AppUtils;
import app.route.Logger;
import app.view.ResultCallback;
import app.view.ThrottledClickListener;
import app.widget.CommonAlertDialog;

public class AboutWotBoxActivity extends BaseActivity {

    /**
     * Source text for the policy links; each title highlighted in setupPolicyLinks must appear
     * here exactly as written, so an edit to one needs a matching edit to the other.
     */
    public final String policyTitles = "《隐私政策》 《战舰助手软件许可使用协议》 《儿童隐私政策》 《营业执照》 《算法备案》                                   ";


    public TextView versionView = null;
    public Button checkUpgradeButton = null;
    /**
     * Created on the first showUnregisterDialog call and reused afterwards, so its views and
     * buttons are set up only once.
     */
    public CommonAlertDialog unregisterDialog;
    public TextView privacyPolicyView = null;
    public final TextView hintView = null;

    /**
     * Tap counter for the hidden debug entry; lastClickTime marks the first tap of the current
     * run, and both go back to 0 whenever a run ends.
     */
    public int clickCount = 0;
    public long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view from it.
        setContentLayout(R.layout.activity_me_sub_about_wot_box);

        getTitleHelper().setTitle("关于");

        initView();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Finishes the screen when the logout broadcast arrives; every other action is left to the
        // base class.
        if ("ACTION_LOGINOUT".equals(action)) {
            finish();
        }
    }


    public final void initView() {

        versionView = (TextView) findViewById(R.id.me_about_app_version);
        checkUpgradeButton = (Button) findViewById(R.id.me_about_check_upgrade_btn);
        unregisterAccountView = (TextView) findViewById(R.id.tv_unregister_account);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);

        if (versionView != null) {

            // Example: version name 3.1.0 gives V3.1.0, or V3.1.0 BETA when debugUrlEnabled is
            // set.
            StringBuilder versionBuilder = new StringBuilder("V");
            versionBuilder.append(AppUtils.getVersionName());

            if (AppConfig.debugUrlEnabled) {
                versionBuilder.append(" BETA");
            }
            versionView.setText(versionBuilder.toString());
        }

        // 2秒内连续点击版本号10次进入调试页（仅测试版）
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap of a run stamps the start time, so tmp below always measures from
                // that first tap, not from the previous one.
                if (clickCount == 0) {
                    lastClickTime = System.currentTimeMillis();
                }
                clickCount++;

                long tmp = System.currentTimeMillis() - lastClickTime;
                // Trace: taps every 200 ms from t=0 put the 10th tap at t=1800, which is under
                // 2000, so the run resets and DebugActivity opens in debug builds; the counter
                // resets even when the flag is off.
                if (clickCount >= 10 && tmp < 2 * 1000) {
                    clickCount = 0;
                    lastClickTime = 0;

                    if (AppConfig.debugUrlEnabled) {
                        Intent intent = new Intent(getContext(), DebugActivity.class);
                        getContext().startActivity(intent);
                    }
                } else {
                    // A tap more than 2000 ms after the run began wipes the run and is not
                    // counted, so the next tap starts a new run; at exactly 2000 ms neither branch
                    // resets, and the following tap does.
                    if (tmp > 2 * 1000) {
                        clickCount = 0;
                        lastClickTime = 0;
                    }
                }
            }
        });


        if (checkUpgradeButton != null) {
            checkUpgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the whole upgrade check to SelfUpgradeMgr, with this activity as the
                    // context.
                    SelfUpgradeMgr.ins().startSelfUpgradeFromMeAboutUi(AboutWotBoxActivity.this);
                }
            });
        }
        if (unregisterAccountView != null) {
            unregisterAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUnregisterDialog();
                }
            });
        }

        // Link setup runs after privacyPolicyView has been looked up, because setupPolicyLinks
        // writes to it directly.
        setupPolicyLinks();
        findViewById(R.id.tv_beian_num).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppRouter.openWebLink(AboutWotBoxActivity.this, "https://beian.miit.gov.cn/");
            }
        });
    }

    public final void setupPolicyLinks() {
        // All five titles are highlighted on one spannable built from policyTitles. Each call
        // colours one title and binds its click to privacyPolicyView, and that view's text is set
        // only after every range is configured.
        final HighlightSpannable highlightSpannable = HighlightSpannable.create(this, policyTitles);
        highlightSpannable.highlight("《隐私政策》").colorize(R.color.color_1677FF).makeClickable(privacyPolicyView, new OnRangeClickListener() {
            @Override
            public void onRangeClick(CharSequence text, Range range, Object extraData) {
                AppRouter.openWebLink(AboutWotBoxActivity.this, "https://policy.example/wows_policy.html#/privacyPolicyShip");
            }
        });

        highlightSpannable.highlight("《战舰助手软件许可使用协议》").colorize(R.color.color_1677FF).makeClickable(privacyPolicyView, new OnRangeClickListener() {
            @Override
            public void onRangeClick(CharSequence text, Range range, Object extraData) {
                AppRouter.openWebLink(AboutWotBoxActivity.this, "https://policy.example/wows_policy.html#/serviceAgreeShip");
            }
        });

        highlightSpannable.highlight("《儿童隐私政策》").colorize(R.color.color_1677FF).makeClickable(privacyPolicyView, new OnRangeClickListener() {
            @Override
            public void onRangeClick(CharSequence text, Range range, Object extraData) {
                AppRouter.openWebLink(AboutWotBoxActivity.this, "https://policy.example/wows_policy.html#/childrenPolicyShip");
            }
        });

        highlightSpannable.highlight("《营业执照》").colorize(R.color.color_1677FF).makeClickable(privacyPolicyView, new OnRangeClickListener() {
            @Override
            public void onRangeClick(CharSequence text, Range range, Object extraData) {
                AppRouter.openWebLink(AboutWotBoxActivity.this, "http://camp.example/license.html#/license");
            }
        });

        highlightSpannable.highlight("《算法备案》").colorize(R.color.color_1677FF).makeClickable(privacyPolicyView, new OnRangeClickListener() {
            @Override
            public void onRangeClick(CharSequence text, Range range, Object extraData) {
                AppRouter.openWebLink(AboutWotBoxActivity.this, "https://policy.example/wows_policy.html#/algorithmfiling");
            }
        });


        privacyPolicyView.setText(highlightSpannable);
        // This view-wide listener only logs; the page links come from the range listeners bound
        // above.
        privacyPolicyView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                Logger.logDebug("mYinSiTv", "onSingleClick: -----------");
            }
        });
    }

    /**
     * Assigned in initView along with the other views; a click on it opens the account-cancel
     * dialog.
     */
    public TextView unregisterAccountView;

    public final void showUnregisterDialog() {
        // Builds the dialog only on the first call; later calls go straight to show() with the
        // same views and listeners.
        if (unregisterDialog == null) {
            unregisterDialog = new CommonAlertDialog(this);
            View customView = View.inflate(this, R.layout.dialog_unregister_layout, null);
            TextView title = (TextView) customView.findViewById(R.id.tv_title);
            TextView messages = (TextView) customView.findViewById(R.id.tv_message);
            title.setText(BaseApplication.getInstance().getString(R.string.dialog_unregister_title));
            messages.setText(BaseApplication.getInstance().getString(R.string.dialog_unregister_message));
            unregisterDialog.setCustomView(customView);
            // The positive button keeps the account and the negative one goes ahead with
            // cancellation; both dismiss the dialog first.
            unregisterDialog.setPositiveButton("暂不注销", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unregisterDialog.dismiss();
                }
            });
            unregisterDialog.setNegativeButton("继续注销", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unregisterDialog.dismiss();
                    // Written with its full package because the simple name LoginManager already
                    // refers to app.session.LoginManager here; 161 is the request code that
                    // onActivityResult checks.
                    app.login2.LoginManager.cancelAccount(AboutWotBoxActivity.this, 161);
                }
            });
        }
        unregisterDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 161) {
            // Only result code 1 from that screen triggers a token refresh. Logout happens inside
            // the refresh callback, so it runs after the refresh reports back, whatever object it
            // passes.
            if (resultCode == 1) {
                app.login2.LoginManager.refreshToken(this, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        LoginManager.getInstance().logout();
                    }
                });
            }
        }
    }

}
