/*
 * Runs the main bottom-tab screen: onCreate first gets privacy consent if needed, then
 * requestInitConfig starts the config load and shows the splash ad, and only the ad's callback
 * runs init, which inflates the layout, registers on EventBus, builds the tabs and opens tab 0.
 * Most later behaviour comes from two inputs: string broadcasts handled in onBroadcastReceiver
 * (switch tabs, reload tab resources, refresh the message dot, show the ad popup) and EventBus
 * events (message count, web overlay, AI status, blur background, AI prompt). Tab switching goes
 * selectTab → updateTabStyles, which also fills the cached fragment fields from pagerAdapter.
 * Anything that touches views or pagerAdapter assumes init has already run.
 */
package com.qihoo.wargame.uimodule.main;

import ads.GameAdsDialog;
import vf.AiPageBackground;
import vf.AiStatusWrapper;
import app.view.ResultCallback;
import app.view.ThrottledClickListener;
import community.account.CommunityAccount;
import app.share.ActivityUtils;
import kotlin.Unit;
import app.holder.InstanceHolder;
import app.holder.ReverseInstanceHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import live2d.Live2dHelper;
import app.livedata.StickyEventRegistry;
import app.login2.LoginManager;
import app.navigation.AiStatusLoader;
import app.navigation.MeDataLoader;
import app.navigation.DeepLinkParser;
import app.navigation.DiscoverTabs;
import app.prefs.AppSettings;
import app.prefs.KvStore;
import app.privacy.CoroutineJobHolder;
import app.privacy.PrivacyDialogHelper;
import push.PushJumpHelper;
import push.PushResumeHelper;
import kotlin.jvm.functions.Function2;
import app.router.AppRouter;
import stats.EventReporter;
import stats.EventTracker;
import app.tabres.TabResManager;
import tabs.TabPagerAdapter;
import app.community.main.CountdownHelper;
import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.user.model.EmptyUser;
import app.user.model.MeDataWrapper;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.route.StatusBarUtils;
import app.widget.ToastUtils;
import com.qihoo.wargame.simplewebview.WebFlag;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.base.WarGameApp;
import com.qihoo.wargame.speech.bean.BeanAiStatus;
import com.qihoo.wargame.sysinit.MainStartInitThread;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigBottomTab;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.community.main.BottomAiPromptView;
import com.qihoo.wargame.uimodule.main.community.main.MainSecondFragment;
import com.qihoo.wargame.uimodule.main.discover.MainFirstFragment;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wargame.uimodule.main.splash.GameShowAdsViewHelper;
import com.qihoo.wargame.uimodule.main.wiki.MainThirdFragment;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

//主界面
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Window for the double-press exit in onBackPressed: a second back press within 2000 ms of the
     * first one closes the screen.
     */
    public final int backPressIntervalMs = 2000;

    /**
     * Time of the last back press that only showed the toast; starting at 0 makes the first press
     * always fall outside the window.
     */
    public long lastBackPressTime = 0;

    //所有的tab控件
    public static final int[] tabIds = new int[]{
            R.id.tab_first,
            R.id.tab_second,
            R.id.tab_third,
            R.id.tab_fourth, R.id.tab_fifth
    };

    //所有的底部icon
    public static final int[] tabIcons = new int[]{
            R.drawable.main_first_icon,
            R.drawable.main_second_icon,
            R.drawable.main_third_icon,
            R.drawable.main_fourth_icon,
            R.drawable.main_competition_icon
    };

    // 底部icon的Lottie json文件
    public static final String[] lottieFiles = new String[]{
            "main_first_icon_p.json",
            "main_second_icon_p.json",
            "main_second_icon_p.json",
            "main_third_icon_p.json",
            "main_fourth_icon_p.json",
            "main_competition_icon.json"
    };


    //所有的标题文字
    public final static int[] tabTitles = new int[]{
            R.string.host_first_tab,
            R.string.host_second_tab_news,
            R.string.host_third_tab,
            R.string.host_fourth_tab,
            R.string.host_fifth_tab
    };

    /**
     * Pager pages by index 0-3; updateTabStyles casts pagerAdapter.getFragment(i) to the class at
     * the same position, so this order must match those casts.
     */
    public final ArrayList<Class> fragmentClasses = new ArrayList<Class>() {{
        add(MainFirstFragment.class);
        add(MainSecondFragment.class);
        add(MainThirdFragment.class);
        add(MeBattleInfoFragment.class);
    }};

    /**
     * These are set only when updateTabStyles runs for their index, so each stays null until its
     * tab has been selected once.
     */
    public MainFirstFragment firstFragment;
    public MainSecondFragment secondFragment;
    public MainThirdFragment thirdFragment;

    public TabPagerAdapter pagerAdapter;
    public MeBattleInfoFragment meBattleInfoFragment;
    public PrivacyDialogHelper privacyDialog;
    /**
     * Falls back to 0 before updateBottomTabs has created the adapter.
     */
    public int getCurrentTabIndex() {
        return null != pagerAdapter ? pagerAdapter.currentIndex : 0;
    }

    public DiscoverTabs tabHelper;

    /**
     * Key obtained from BroadcastHelper.nextPageKey in init and passed to
     * BroadcastHelper.shouldFinish to decide whether a broadcast should close this screen.
     */
    public int pageKey = 0;
    /**
     * Set by init so that page setup runs once, even if the ad callback fires again.
     */
    public boolean initialized = false;

    public GameShowAdsViewHelper adsViewHelper;

    public BottomAiPromptView aiPromptView;

    /**
     * Time of the last accepted refreshMessagePoint call, used to throttle it to once per second.
     */
    public long lastMessageCheckTime = 0;
    public View placeholderView = null;

    public final String logTag = "TabResConfigHelper";


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleHelper().hide();
        // On API 28 and later, the window uses the default display-cutout layout mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置刘海屏
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(layoutParams);
        }
        // Leaves fullscreen, and makes the status bar colour and window background fully
        // transparent (colour 0).
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActivityUtils.setStatusBarColor(this, 0);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must exist before requestInitConfig, which calls show on it.
        adsViewHelper = new GameShowAdsViewHelper(this);
        BroadcastHelper.reset();

        // Without stored consent, the dialog blocks startup and config loading begins only once
        // the user agrees; otherwise loading starts right away.
        if (!AppSettings.isPrivacyAgree()) {
            privacyDialog = new PrivacyDialogHelper(getContext());
            privacyDialog.show(getContentLayout(), getResources().getString(R.string.privacy_clause_dialog_message),
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            // Consent is saved before requestInitConfig so that onResume and
                            // onNewIntent, which check isPrivacyAgree, start acting for this
                            // session.
                            AppSettings.setPrivacyAgree(true);
                            ResultCallback<Boolean> callback = WarGameApp.privacyCallback;
                            if (callback != null) {
                                callback.onResult(Boolean.TRUE);
                            }
                            privacyDialog.dismiss();
                            Logger.logDebug("TabResConfigHelper", "onFinish: 同意了隐私协议---");
                            requestInitConfig();
                        }
                    }
            );
        } else {
            requestInitConfig();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded because init registers only once it runs; if the activity is destroyed before
        // the ad callback, it was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adsViewHelper != null) {
            adsViewHelper.release();
        }
        CoroutineJobHolder.INSTANCE.cancelPendingJob();

    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 (1500 <
        // 2000) broadcasts and finishes; a press at 12500 instead shows the toast again and resets
        // the timer.
        if (currentTimeMillis - lastBackPressTime < backPressIntervalMs) {
            BroadcastHelper.send("ACTION_ON_BACK_PRESSED", null);
            finish();
            super.onBackPressed();
        } else {
            ToastUtils.showToast(getString(R.string.quit_alert));
            lastBackPressTime = currentTimeMillis;
        }
    }

    /**
     * 刷新消息红点引导动态
     */
    public final void refreshMessagePoint() {
        long now = System.currentTimeMillis();
        // Example: calls at 5000 and 5600 ms; the second is ignored because only 600 ms have
        // passed, so the login check and the network load run at most once per second.
        if (now - lastMessageCheckTime > 1000L) {
            if (!isDestroyed() && !isFinishing()) {
                lastMessageCheckTime = now;
                View pointView = null;
                // Before init inflates the layout, tab_fourth is not found and the chained lookup
                // throws; the catch leaves pointView null so the steps below skip it.
                try {
                    pointView = findViewById(R.id.tab_fourth)
                            .findViewById(R.id.view_new_message_point);
                } catch (Exception e) {
                }
                // When logged in, the dot is not set here: the loaded data is posted as a
                // MeDataWrapper, and onEvent(MeDataWrapper) shows or hides the dot on the main
                // thread. A failed load leaves the dot as it is.
                if (LoginManager.isLoggedIn()) {
                    MeDataLoader.instance.load(this, new Function2<MeData, Boolean, Unit>() {
                        @Override
                        public Unit invoke(MeData meData, Boolean success) {
                            if (!success) return null;
                            if (meData != null) {
                                EventBus.getDefault().post(MeDataWrapper.FACTORY.create(meData));
                            }
                            return null;
                        }
                    });
                } else {
                    // Logged-out users never see the dot.
                    if (pointView != null) {
                        pointView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Push checks, dot refresh and token refresh wait for both consent and isUIExists, so they
        // stay off while the privacy dialog or splash ad is up.
        if (AppSettings.isPrivacyAgree() && isUIExists()) {
            PushResumeHelper.check();
            refreshMessagePoint();
            LoginManager.refreshToken(this, null);
        }
    }

    public final void handleDeepLink(Intent intent) {
        if (intent == null) return;
        // Both extras may be absent; they are passed to DeepLinkParser as they are, even when
        // null.
        String jumpType = intent.getStringExtra("deeplink_jump_type");
        String jumpData = intent.getStringExtra("deeplink_jump_data");
        DeepLinkParser.performJump(this, jumpType, jumpData);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents arriving later come through here; the launch intent is handled inside init.
        if (AppSettings.isPrivacyAgree() && isUIExists()) {
            handleDeepLink(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 申请权限后的回调
        if (requestCode == MainStartInitThread.MAIN_START_PERMISSION_STORAGE_CODE) {
            MainStartInitThread.clearAllCacheWhenStart();
            MainStartInitThread.checkPermissionAndStartLocalHttp(this);
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Only this action matches case-insensitively; all other actions must match exactly.
        if ("ACTION_PUSH_JUMP".equalsIgnoreCase(action)) {
            Logger.logDebug("QPushMessageReceiver", "onBroadcastReceiver");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PushJumpHelper.handleJump(this, intent);

        } else if ("ACTION_CLOSE_TANK_CONTRAST".equals(action)) {
            // With the tab bar inflated, only the styles of tab index 2 are refreshed and the page
            // is not switched.
            if (findViewById(R.id.bottom_tab) != null) {
                updateTabStyles(2);
            } else {
                openTabFromBundle(bundle);
            }

        } else if ("ACTION_MAIN_OPEN_CURTAB".equals(action)) {
            openTabFromBundle(bundle);

        } else if ("ACTION_POP_ADS_DADA_FINISH".equals(action)) {
            showAdsPopup();

        } else if ("ACTION_UPDATE_USERINFO".equals(action)
                || "ACTION_LOGINOUT".equals(action)) {
            //登录或者退出登录，刷新消息红点
            refreshMessagePoint();

        } else if ("ACTION_UPDATE_BOTTOM_TAB".equals(action)) {
            Logger.logInfo("TabResConfigHelper", "onBroadcastReceiver: 主页收到请求初始化接口成功的广播");
            //请求初始化接口成功之后
            updateBottomTabs();
            // Server config can turn on grey mode for every page; posting to this sticky event
            // lets current and later observers apply it.
            if (SysConfigMgr.ins().openAllPageGray()) {
                StickyEventRegistry.INSTANCE.getOrCreateEvent("ACTION_ACTIVITY_GRAY").postValue("");
            }

        } else if ("ACTION_UPDATE_BOTTOM_TAB_RES".equals(action)) {
            Logger.logInfo("TabResConfigHelper", "onBroadcastReceiver: 主页收到底部tab资源下载好的广播");
            //底部tab资源下载好之后，刷新底部tab已下载的资源状态
            initView();
            int index = getCurrentTabIndex();
            View tabView = findViewById(tabIds[index]);
            if (null != tabView) {
                LottieAnimationView imageView = tabView.findViewById(R.id.tab_image);
                TabResManager.INSTANCE.playTabAnimation(imageView, index);
            }

        }
        // Runs for every action after the specific handling above, so a broadcast can both act on
        // this screen and close it.
        if (BroadcastHelper.shouldFinish(action, bundle, "MainActivity", pageKey)) {
            if (getContext() instanceof MainActivity) {
                getContext().finish();
            }
        }
    }

    /**
     * 根据bundle中的tab、child_tab和params切换到对应的tab
     */
    public final void openTabFromBundle(Bundle bundle) {
        if (bundle != null && findViewById(R.id.bottom_tab) != null) {
            String tab = bundle.getString("tab");
            String childTab = bundle.getString("child_tab");
            final String params = bundle.getString("params");
            // Example: tab "2" with no child_tab parses tabIndex as 2, then parseInt(null) throws,
            // so childIndex stays -1. A missing or bad tab leaves tabIndex -1 and nothing opens.
            int childIndex = -1;
            int tabIndex = -1;
            try {
                tabIndex = Integer.parseInt(tab);
                childIndex = Integer.parseInt(childTab);
            } catch (Throwable e) {
            }
            if (tabIndex == 0) {
                // performClick runs onClick synchronously, which runs selectTab and
                // updateTabStyles, so firstFragment has been set before the next line uses it.
                findViewById(R.id.tab_first).performClick();
                firstFragment.setViewPagerCurrentItem(childIndex);
            }
            if (tabIndex == 1) {
                // Tabs hidden by server config in updateBottomTabs cannot be opened this way; the
                // return also skips the later index checks.
                if (findViewById(R.id.tab_second).getVisibility() == View.GONE) {
                    return;
                }
                findViewById(R.id.tab_second).performClick();
            }
            if (tabIndex == 2) {
                if (findViewById(R.id.tab_third).getVisibility() == View.GONE) {
                    return;
                }
                findViewById(R.id.tab_third).performClick();
                if (!TextUtils.isEmpty(params)) {
                    // Params are sent to the wiki tab 1000 ms later through a sticky event, and
                    // are dropped if the activity is finishing or destroyed by then.
                    AppUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null && !isFinishing() && !isDestroyed()) {
                                StickyEventRegistry.INSTANCE.getOrCreateEvent("ACTION_MAIN_OPEN_CURTAB").postValue(params);
                            }
                        }
                    }, 1000L);
                }
                // Receives -1 when child_tab was missing or not a number.
                thirdFragment.setViewPagerCurrentItem(childIndex);
            }
            // Tab 3 takes no child index, and index 4 (the fifth tab) is never opened from a
            // bundle.
            if (tabIndex == 3) {
                findViewById(R.id.tab_fourth).performClick();
            }
        }
    }

    public final void requestInitConfig() {
        Logger.logDebug("TabResConfigHelper", "开始请求初始化接口---");
        MainStartInitThread.startConfigWarTankBox(this);
        // The ad helper's callback decides when the page is built; its Boolean result is ignored,
        // so init runs whether or not an ad was shown.
        adsViewHelper.show(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                init();
            }
        });
    }

    public final void init() {
        // Setting the flag before the layout work means any repeated callback returns here
        // straight away.
        if (initialized) return;
        EventTracker.instance.record();
        Logger.logDebug("TabResConfigHelper", "-------开始初始化页面---");
        initialized = true;

        // Every view lookup below and in the tab methods depends on this layout having been set
        // first.
        setContentLayout(R.layout.activity_main);
        aiPromptView = findViewById(R.id.main_ai_prompt);
        // Tapping the AI prompt acts like a tap on the second tab, which also hides the prompt.
        aiPromptView.setOnClickListener(v -> onClick(findViewById(R.id.tab_second)));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tabHelper = new DiscoverTabs(getContext());
        getTitleHelper().hide();
        pageKey = BroadcastHelper.nextPageKey("MainActivity");
        // Order matters: initView attaches click listeners and icons, updateBottomTabs creates
        // pagerAdapter, and selectTab(0) needs that adapter in updateTabStyles.
        initView();
        //底部tab数据，服务器下发
        updateBottomTabs();

        Logger.logDebug("mVideoView", "打开第一个tab了");
        selectTab(0);

        // The launch intent is given to both the push handler and the deep-link parser.
        PushJumpHelper.handleJump(this, getIntent());
        handleDeepLink(getIntent());

        LoginManager.refreshToken(this, null);
        EmojiTextHelper.init();
    }

    /**
     * super is not called and outState is left empty, so the framework writes no saved state for
     * this activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    public final void initView() {
        Logger.logInfo("TabResConfigHelper", "setImageView: 开始设置各个tab的图片");
        // Iterates all five tab ids, skipping any not in the layout, and sets this activity as
        // each tab's click listener with its default icon and title; it runs again after tab
        // resources finish downloading.
        for (int i = 0; i < tabIds.length; i++) {
            View tab = findViewById(tabIds[i]);
            if (null == tab) continue;
            tab.setOnClickListener(this);
            LottieAnimationView imageView = tab.findViewById(R.id.tab_image);
            TextView tvTitle = tab.findViewById(R.id.tab_text);
            TabResManager.INSTANCE.setTabIcon(imageView, i);
            TabResManager.INSTANCE.setTabText(tvTitle, i);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on tab_fifth matches no case, so that tab has no action here.
        switch (v.getId()) {
            case R.id.tab_first:

                selectTab(0);
                EventTracker.instance.record();
                EventReporter.report("findtabclick");

                break;
            case R.id.tab_second:
                selectTab(1);
                // Entering the second tab hides the AI prompt for good in this session, since
                // nothing here shows it again.
                if (aiPromptView != null) {
                    aiPromptView.setVisibility(View.GONE);
                }
                EventTracker.instance.record();
                EventReporter.report("discusstabclick");

                // The second and third tabs turn on the light status bar mode; the first and
                // fourth tabs leave the mode unchanged.
                StatusBarUtils.setLightMode(getWindow(), true);
                break;
            case R.id.tab_third:
                selectTab(2);
                EventTracker.instance.record();
                EventReporter.report("wikitabclick");

                StatusBarUtils.setLightMode(getWindow(), true
                );
                break;
            case R.id.tab_fourth:
                selectTab(3);
                EventReporter.report("datatabclick");
                EventTracker.instance.record();

                break;
        }

    }

    public void selectTab(int index) {
        final Bundle config = new Bundle();
        config.putInt("index", index);
        // The broadcast carries the new index plus the adapter's current index, read before the
        // styles change, as "selected".
        config.putInt("selected", getCurrentTabIndex());
        BroadcastHelper.send("ACTION_MAIN_TAB_SELECTED", config);
        getCurrentTabIndex();
        updateTabStyles(index);
    }

    /**
     * 更新底部tab图标和文字样式
     */
    public final void updateTabStyles(int selectedIndex) {
        //更新底部tab样式
        for (int n = 0; n < tabIds.length; n++) {
            // No null checks here, so this assumes all five tab views exist, which only holds once
            // init has inflated the layout.
            LottieAnimationView imageView = findViewById(tabIds[n]).
                    findViewById(R.id.tab_image);
            TextView tvTitle = findViewById(tabIds[n]).
                    findViewById(R.id.tab_text);
            // The selected tab gets dark text and its animation; every other tab gets grey text
            // and its static icon back.
            if (selectedIndex == n) {
                tvTitle.setTextColor(Color.parseColor("#222222"));
                if (selectedIndex == 0) {
                    // The first tab plays the normal tab animation only when
                    // DiscoverTabs.defaultIcon is main_first_icon_2; any other icon plays the
                    // top-tab animation.
                    if (DiscoverTabs.defaultIcon == R.drawable.main_first_icon_2) {
                        TabResManager.INSTANCE.playTabAnimation(imageView, n);
                    } else {
                        TabResManager.INSTANCE.playTopTabAnimation(imageView);
                    }
                } else {
                    TabResManager.INSTANCE.playTabAnimation(imageView, n);
                }
            } else {
                tvTitle.setTextColor(Color.parseColor("#a5a5ac"));
                TabResManager.INSTANCE.setTabIcon(imageView, n);
            }
        }
        // Caches the fragment for the selected page in its typed field; index 4 has no branch, so
        // nothing is cached for it.
        BaseFragment fragment = pagerAdapter.getFragment(selectedIndex);
        if (selectedIndex == 0) {
            firstFragment = (MainFirstFragment) fragment;
        } else if (selectedIndex == 1) {
            secondFragment = (MainSecondFragment) fragment;
        } else if (selectedIndex == 2) {
            thirdFragment = (MainThirdFragment) fragment;
        } else if (selectedIndex == 3) {
            meBattleInfoFragment = (MeBattleInfoFragment) fragment;
        }
    }

    /**
     * 初始化底部tab的标题、背景和可见性.
     */
    public final void updateBottomTabs() {
        //先初始化底部tab控件的可见性
        if (null == pagerAdapter) {
            // Created only once; later calls, such as after a config broadcast, keep the same
            // adapter and pages.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentClasses.toArray(new Class[fragmentClasses.size()]));
        }

        //设置底部tab背景图片
        SysConfigMgr.ins().getBottomTabBackImage(drawable -> setBottomBackground(drawable));

        // Entry i of the server list controls tab i's title and visibility. Example: a list of 3
        // entries updates tabs 0-2, and tabs 3 and 4 keep their current state. An empty or null
        // list changes nothing.
        ArrayList<SysConfigBottomTab> subBeans = SysConfigMgr.ins().getBottomTabConfig2();
        if (!ListUtils.isEmpty(subBeans)) {
            for (int i = 0; i < subBeans.size(); i++) {
                View view = findViewById(tabIds[i]);
                if (view != null) {
                    TextView tvTitle = view.findViewById(R.id.tab_text);

                    //设置tab的标题
                    TabResManager.INSTANCE.setTabText(tvTitle, i);

                    //设置当前tab控件的可见性
                    if (subBeans.get(i).isShowTab()) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void setBottomBackground(Drawable drawable) {
        ImageView bg = findViewById(R.id.bottom_image_bg);
        if (null != bg && drawable != null) {
            bg.setImageDrawable(drawable);
        }
    }

    public final void showAdsPopup() {
        GameAdsDialog dialog = new GameAdsDialog(getContext());
        // The dialog is shown only if the loader reports an ad and the activity is still alive
        // when the result comes back.
        dialog.loadAd(haveAd -> showDialogIfVisible(dialog, haveAd));
    }

    private void showDialogIfVisible(GameAdsDialog dialog, Boolean isVisible) {
        if (isVisible && !isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Latest AI status from updateAiStatus; onEvent(ReverseInstanceHolder) does nothing while it
     * is null.
     */
    public BeanAiStatus aiStatus = null;


    /**
     * Receives the MeDataWrapper posted by refreshMessagePoint and shows the dot on the fourth tab
     * when the message count is not zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeDataWrapper event) {
        MeData meData = event.getMeData();
        if (null != meData) {
            View pointView = null;
            // Same guarded lookup as refreshMessagePoint, since the event can arrive before the
            // layout exists.
            try {
                pointView = findViewById(R.id.tab_fourth)
                        .findViewById(R.id.view_new_message_point);
            } catch (Exception e) {

            }

            if (meData.currentUserInfo.messageCount != 0) {
                if (pointView != null) {
                    pointView.setVisibility(View.VISIBLE);
                }
            } else {
                if (pointView != null) {
                    pointView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyUser event) {
        // Asks for a community token when an EmptyUser event arrives; the result is ignored.
        CommunityAccount.instance.ensureToken(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebFlag event) {
        final boolean enabled = event.getEnabled();
        final View overlay = findViewById(R.id.view_overlay);
        if (overlay == null) {
            return;
        }
        if (enabled) {
            // Showing is posted to the main handler (0 ms delay), while hiding runs at once. The
            // listener's body is empty, but having one makes the overlay clickable, so it takes
            // the taps that would reach the views under it.
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlay.setVisibility(View.VISIBLE);
                    overlay.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                        }
                    });
                }
            }, 0);
        } else {
            // Removing the listener makes the overlay non-clickable again.
            overlay.setVisibility(View.GONE);
            overlay.setOnClickListener(null);
        }
    }


    /**
     * A null status is ignored; a valid one is saved for the prompt and posted sticky so that
     * subscribers registering later still receive it.
     */
    private void updateAiStatus(BeanAiStatus status) {
        if (status != null) {
            aiStatus = status;
            EventBus.getDefault().postSticky(AiStatusWrapper.factory.create(status));

        }
    }

    /**
     * Single countdown shared by every showAiPrompt call; each close path stops it.
     */
    public final CountdownHelper countdownTimer = CountdownHelper.create();
    public ImageView blurImage;

    /**
     * This handler caches blurImage, which onEvent(AiPageBackground) uses without a null check, so
     * that event relies on this one having arrived first. It also starts the AI status load that
     * feeds updateAiStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InstanceHolder event) {
        blurImage = findViewById(R.id.image_blur);
        AiStatusLoader.instance.load(status -> updateAiStatus(status));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AiPageBackground event) {
        Logger.logDebug("[APP]", "收到了修改背景的通知,类型是：" + event.getBackground().getType());
        // 类型"1"显示模糊背景，其他类型隐藏
        switch (event.getBackground().getType()) {
            case "1":
                Bitmap cache = Live2dHelper.getBlurBitmap(this);
                // The bitmap is set only when the view goes from hidden to visible, so repeated
                // "1" events keep the first blurred image.
                if (blurImage.getVisibility() == View.GONE) {
                    blurImage.setVisibility(View.VISIBLE);
                    blurImage.setImageBitmap(cache);
                }
                break;
            case "3":
            default:
                blurImage.setVisibility(View.GONE);
                break;
        }
    }

    public final void showAiPrompt(BeanAiStatus status) {
        RelativeLayout rl_promote = findViewById(R.id.rl_promote);
        TextView tv_ai_countdown = findViewById(R.id.tv_ai_countdown);
        TextView tv_enter_ai = findViewById(R.id.tv_enter_ai);
        ImageView iv_close_ai_wowo_promote = findViewById(R.id.iv_close_ai_wowo_promote);
        ImageView iv_go_ai_wowo_promote = findViewById(R.id.iv_go_ai_wowo_promote);

        // The go icon is shown every time, loaded from the asset file through Glide.
        iv_go_ai_wowo_promote.setVisibility(View.VISIBLE);

        Glide.with(this).load("file:///android_asset/ai_wowo_go4.webp").into(iv_go_ai_wowo_promote);

        // The stored flag defaults to true and is set to false right after the first show, so the
        // countdown panel appears once per install and later calls only hide it.
        if (KvStore.instance.getBoolean("SHOW_AI_AVATAR_PROMPT", true)) {
            rl_promote.setVisibility(View.VISIBLE);
            // Top padding = status bar height + 10 dp, which places the panel below the status
            // bar.
            rl_promote.setPadding(0, AppUtils.getStatusBarHeight(getContext()) + AppUtils.dpToPx(10.0F), 0, 0);

            KvStore.instance.put("SHOW_AI_AVATAR_PROMPT", Boolean.FALSE);

            // The panel closes itself after 6000 ms; the listener is attached right after start.
            countdownTimer.setDuration(6000L);
            countdownTimer.start();
            countdownTimer.setListener(new CountdownHelper.CountdownListener() {
                @Override
                public void onTick(long remain) {
                    // Integer division rounds down: a remain of 4500 ms shows "4".
                    tv_ai_countdown.setText(remain / 1000 + " 秒后自动关闭");
                }

                @Override
                public void onFinish() {
                    countdownTimer.stop();
                    rl_promote.setVisibility(View.GONE);
                }
            });

            tv_enter_ai.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    countdownTimer.stop();
                    rl_promote.setVisibility(View.GONE);

                    boolean isActivity = false;
                    // The null check comes before the comparison with 1, which unboxes the value;
                    // only status 1 opens Live2D in activity mode.
                    if (null != status.getActivityStatus() && status.getActivityStatus() == 1) {
                        isActivity = true;
                    }
                    AppRouter.openLive2d(MainActivity.this, isActivity);

                }
            });

            iv_close_ai_wowo_promote.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    countdownTimer.stop();
                    rl_promote.setVisibility(View.GONE);
                }
            });
        } else {
            rl_promote.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReverseInstanceHolder event) {
        // Shows the prompt only after updateAiStatus has stored a status; otherwise the event is
        // dropped.
        if (aiStatus != null) {
            showAiPrompt(aiStatus);
        }

    }

}
