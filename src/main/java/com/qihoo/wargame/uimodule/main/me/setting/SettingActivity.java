/*
 * Shows the settings screen for a signed-in user. onCreate sets the layout and title bar, then
 * closes the screen if no profile is stored. Otherwise it calls initView and then initListeners,
 * in that order, because the listeners use the view fields that initView assigns. initView fills
 * the avatar, names and switch states and measures the cache size on a worker thread. The click
 * handlers open web pages, sub-pages, confirmation dialogs and a cache-clearing worker. The push
 * flag is kept in SpUtils preferences and the hide-number flag in KvStore.ConfigStore, and each
 * switch toggles its stored value rather than reading the switch's own state.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.luck.picture.lib.utils.SpUtils;
import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeMgr;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import app.upload.ApiConfig;
import app.view.ThrottledClickListener;
import app.livedata.StickyEventBus;
import app.me.MeHistoryStore;
import app.prefs.KvStore;
import app.profile.MeUserInfoHelper;
import app.router.AppRouter;
import app.runtime.ChatKeys;
import app.session.LoginManager;
import app.ui.BaseActivity;
import app.route.AppUtils;
import app.route.CacheCleaner;
import app.route.Logger;
import app.widget.CommonAlertDialog;
import app.widget.DialogUtils;
import app.widget.ToastUtils;

public class SettingActivity extends BaseActivity {

    /**
     * Key in KvStore.ConfigStore for hiding battle numbers. It is read with a default of false
     * both when the page opens and on each toggle, so a missing value means numbers are shown.
     */
    private static final String BATTLE_HIDE_NUMBER_KEY = "me_info_number_hide";
    /**
     * Key in SpUtils preferences for push. A missing value reads as true, so push counts as on
     * until the user turns it off here.
     */
    private static final String PUSH_TURN_KEY = "push_turn";

    public ImageView headIcon;
    public TextView nickname;
    public TextView _360account;
    public Switch pushSwitch;
    public Switch hideNumberSwitch;
    public RelativeLayout clearCacheParent;
    public RelativeLayout debunkParent;
    public RelativeLayout aboutParent;
    public TextView quitAccount;
    public TextView clearCacheHint;

    /**
     * Holds the hide-number value read once in initView. The delayed check in the switch listener
     * compares the stored value with it to decide whether to post the change event.
     */
    public boolean hideNumber = false;


    /**
     * Needs the content layout set in onCreate. initListeners uses the fields assigned here, so it
     * must run after this method.
     */
    public final void initView() {
        headIcon = findViewById(R.id.me_head_icon);
        nickname = findViewById(R.id.me_nickname);
        _360account = findViewById(R.id.me_360account);

        pushSwitch = findViewById(R.id.me_push_switch);
        hideNumberSwitch = findViewById(R.id.me_hide_battle_number);
        clearCacheParent = findViewById(R.id.me_clear_cache_parent);
        debunkParent = findViewById(R.id.me_debunk_parent);
        aboutParent = findViewById(R.id.me_about_parent);
        quitAccount = findViewById(R.id.me_quit_account);
        clearCacheHint = findViewById(R.id.me_clear_cache_hint);
        TextView checkUpdate = findViewById(R.id.me_about_checkupdate);
        // The check-update label is shown only when SelfUpgradeMgr reports an upgrade mode.
        // INVISIBLE keeps the label's space in the row instead of collapsing it.
        if (SelfUpgradeMgr.ins().getUpgradeMode() != null) {
            checkUpdate.setVisibility(View.VISIBLE);
        } else {
            checkUpdate.setVisibility(View.INVISIBLE);
        }

        // refreshUserInfo may finish the activity when the stored profile has no user_info. The
        // rest of this method still runs on the finishing activity.
        refreshUserInfo();

        // Measuring the cache size runs on a plain thread. The resulting text is posted back with
        // runOnUiThread, because views may only be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String cacheSizeText = CacheCleaner.getCacheSizeText();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen can be closed while the size is being measured. Returning
                        // here avoids setting text on a destroyed activity.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        clearCacheHint.setText(cacheSizeText);
                    }
                });
            }
        }.start();

        findViewById(R.id.rl_third_sdk).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppRouter.handleBannerJump(SettingActivity.this, "weblink", "https://site.example/policy.html#/infolistprotocolship");
            }
        });
        // define push status
        boolean push = SpUtils.getBoolean(SettingActivity.this, PUSH_TURN_KEY, true);
        // The switch starts from the stored push flag, which is true when it was never written.
        pushSwitch.setChecked(push);

        findViewById(R.id.rl_system_permission).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                startActivity(new Intent(SettingActivity.this, PermissionManagerActivity.class));
            }
        });
        findViewById(R.id.rl_scan).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Opens the scanner screen for a result with request code 11.
                startActivityForResult(new Intent(SettingActivity.this, CustomScannerActivity.class), 11);
            }
        });
        findViewById(R.id.rl_system_privacy).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppRouter.handleBannerJump(SettingActivity.this, "weblink", "https://site.example/policy.html#/privacyPolicyShip");
            }
        });
        // 反馈
        findViewById(R.id.rl_satisfaction).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String wjurl = "https://survey.example/sv/56202a51ecd22";
                AppRouter.handleBannerJump(SettingActivity.this, "weblink", wjurl);
            }
        });
        findViewById(R.id.rl_black_list).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppRouter.handleBannerJump(SettingActivity.this, "weblink", ApiConfig.BLACK_LIST_URL);
            }
        });

        // set bool default is false
        boolean hideBooleanMeInfo = KvStore.ConfigStore.getBoolean(BATTLE_HIDE_NUMBER_KEY, false);
        hideNumberSwitch.setChecked(hideBooleanMeInfo);
        // Kept as the baseline that the delayed check in the hide-number listener compares
        // against.
        hideNumber = hideBooleanMeInfo;
    }

    /**
     * Reloads the stored profile and fills the avatar, display name and account line. If the
     * profile or its user_info is null, it finishes the screen and shows the login tip, and no
     * view is filled. headIcon is not looked up here, so initView must assign it before the first
     * call.
     */
    public final void refreshUserInfo() {
        MeData meData = MeHistoryStore.loadMeData();
        nickname = findViewById(R.id.me_nickname);
        _360account = findViewById(R.id.me_360account);

        if (meData == null || meData.user_info == null) {
            finish();
            ToastUtils.showToastResource(R.string.login_tips_text);
            return;
        }

        // Loads the avatar as a round image from face_url, with the default avatar drawable as the
        // fallback resource.
        SmartImageLoader.getInstance().loadRound(headIcon, meData.user_info.face_url,
                -1, -1, -1, R.drawable.me_default_avatar_icon);

        String nicknameFinal = MeUserInfoHelper.getDisplayName(meData);
        nickname.setText(nicknameFinal);

        String ssoname = MeUserInfoHelper.getContactName(meData);
        // An empty contact name clears the account line, so a bare label prefix is never shown.
        if (!TextUtils.isEmpty(ssoname)) {
            _360account.setText("360账号:" + ssoname);
        } else {
            _360account.setText("");
        }
    }

    /**
     * Wires the click handlers for logout, about, clear cache, feedback and the two switches. It
     * reads view fields that initView sets, so it must run after initView.
     */
    public final void initListeners() {
        quitAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog dialog = new CommonAlertDialog(getContext());
                dialog.setMessage("确定要退出？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing goes through DialogUtils with the activity, the same helper
                        // used to show this dialog, before logout starts.
                        DialogUtils.dismissSafely(SettingActivity.this, dialog);
                        LoginManager.getInstance().logout();
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissSafely(SettingActivity.this, dialog);
                    }
                });
                DialogUtils.showSafely(SettingActivity.this, dialog);
            }
        });
        aboutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openAboutPage(getContext());
            }
        });
        clearCacheParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog dialog = new CommonAlertDialog(getContext());
                dialog.setMessage("确认立即清理缓存？");
                dialog.setPositiveButton("立即清理", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wait dialog appears before the worker starts. The posted UI callback
                        // dismisses it whether or not clearing succeeded.
                        showWaitDialog();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Clearing runs off the main thread. The chat messages key is
                                // removed from ConfigStore whatever clearCaches returns.
                                boolean clearCaches = CacheCleaner.clearCaches();
                                KvStore.ConfigStore.remove(ChatKeys.INSTANCE.chatMessagesKey());
                                runOnUiThread(() -> {
                                    dismissWaitDialog();
                                    // Only a successful clear shows the toast and measures the
                                    // size again, this time on the main thread. After a failure
                                    // the old size text stays.
                                    if (clearCaches) {
                                        ToastUtils.showToast("清理完成");
                                        clearCacheHint.setText(CacheCleaner.getCacheSizeText());
                                    }
                                });
                            }
                        }.start();

                        // The confirmation dialog closes at once while the worker keeps running.
                        // Unlike the logout dialog, this one is shown and dismissed directly.
                        dialog.dismiss();

                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        debunkParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openSuggestPage(getContext());
            }
        });

        // The stored flag decides the direction, not the switch's checked state. For example, a
        // stored or missing value of true calls turnOffPush and then writes false, and the next
        // click calls turnOnPush and writes true.
        pushSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean push = SpUtils.getBoolean(SettingActivity.this, PUSH_TURN_KEY, true);
                if (push) {
                    PushManufactureManager.getInstance().turnOffPush(SettingActivity.this);
                    SpUtils.putBoolean(SettingActivity.this, PUSH_TURN_KEY, false);
                } else {
                    PushManufactureManager.getInstance().turnOnPush(SettingActivity.this);
                    SpUtils.putBoolean(SettingActivity.this, PUSH_TURN_KEY, true);
                }
            }
        });
        // Each click flips the stored flag, for example from false to true. If the baseline is
        // false and the user clicks twice within 800 ms, the stored value is false again by the
        // time both delayed checks run. Each check then finds it equal to hideNumber and posts
        // nothing.
        hideNumberSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean booleanMeInfo = KvStore.ConfigStore.getBoolean(BATTLE_HIDE_NUMBER_KEY, false);
                KvStore.ConfigStore.put(BATTLE_HIDE_NUMBER_KEY, !booleanMeInfo);
                // After a delay, send the event if the stored value differs from the one shown when the page opened.
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean refreshNumberHide = KvStore.ConfigStore.getBoolean(BATTLE_HIDE_NUMBER_KEY, false);
                        if (hideNumber != refreshNumberHide) {
                            // The event carries an empty payload, so only the fact that it was
                            // posted is signalled.
                            StickyEventBus.INSTANCE.getOrCreateEvent("me_info_number_hide_event").post("");
                        }
                    }
                }, 800L);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentLayout(R.layout.activity_setting);
        UltimateBarX.statusBarOnly(this)
                .fitWindow(true)
                .colorRes(R.color.color_F8F9FD)
                .light(true)
                .lvlColorRes(R.color.color_F8F9FD)
                .apply();

        getTitleHelper().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        getTitleHelper().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // If no profile is stored, the screen closes before initView, so no views are filled and
        // no listeners are set.
        MeData meData = MeHistoryStore.loadMeData();
        if (meData == null) {
            finish();
            return;
        }
        // The title bar background takes the same color resource as the status bar set above.
        Drawable dr = this.getResources().getDrawable(R.color.color_F8F9FD);
        getTitleHelper().setTitleBackground(dr);
        getTitleHelper().setTitle("设置");
        initView();
        initListeners();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        // After a login broadcast the profile is reloaded. refreshUserInfo can still finish the
        // screen if user_info is missing.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            Logger.logDebug("rita_login", "收到登录广播，准备处理登录后数据");
            refreshUserInfo();
        } else if ("ACTION_LOGINOUT".equals(action)) {
            Logger.logDebug("rita_login", "收到退出广播，准备处理数据");
            // 退出登录后，页面进行finish处理。
            finish();
        }
    }
}
