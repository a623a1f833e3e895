/*
 * Shows a profile screen for either the signed-in user or another user named by the fragment
 * arguments. It lets a MeMainController load the data, and a SelectMyModelHelper holds the chosen
 * battle mode. onViewCreated registers with EventBus, builds both helpers, and wires the title
 * buttons, pull-to-refresh and scroll-driven title styling, then starts the first load. Loads
 * started from the first view setup, broadcasts, pull-to-refresh or retry all pass mListener to
 * loadAll. That callback hides progress, paints the top background and finishes any active
 * refresh. Its isFirstInitSuccess flag decides whether a failure replaces the content with a
 * no-network view.
 */
package com.qihoo.wargame.uimodule.main.me.main.sub;

import app.livedata.StickyEventBus;
import app.livedata.StickyEventRegistry;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanChooseBattleData;
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;
import com.qihoo.wargame.view.pullrefresh.MePullToRefreshView;
import com.qihoo.wargame.widget.RingCounterImageView;
import com.qihoo.wg.wows.R;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import app.router.AppRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.view.ResultCallback;
import app.view.ThrottledClickListener;

import net.center.blurview.ShapeBlurView;

import app.navigation.MeDataLoader;

import org.greenrobot.eventbus.ThreadMode;

import me.battleinfo.MeMainController;

import app.route.AppUtils;
import app.route.StatusBarUtils;
import app.route.Logger;

import app.util.GlideImageEngine;

import stats.EventReporter;
import analytics.PullRefreshReporter;

import app.login2.LoginManager;


import app.user.model.MeDataWrapper;

import battle.choose.ChooseBattleWrapper;

import me.battleinfo.SelectMyModelHelper;

public class MeBattleInfoFragment extends BaseFragment {
    /**
     * Filled from the "qid" argument in onCreate; stays null when no arguments are passed.
     */
    public String mQid;
    private MePullToRefreshView mPullToRefreshView;
    private NestedScrollView mScrollView;
    private FrameLayout mTitleRoot;
    private ShapeBlurView shapeBlurView;
    private FrameLayout mContentLayout;
    private LinearLayout mMeUserInfoView;
    private RelativeLayout mRootView;
    private RingCounterImageView meMessageIcon;
    //背景topview
    private ImageView mTopViewBg;
    private MeMainController mHelper;
    //模式选择组件
    public SelectMyModelHelper selectMyModelHelper;
    /**
     * A null or empty uid counts as the user's own profile in isMyself, unless an explicit
     * "isMyself" argument overrides it.
     */
    public String uid = null;
    public String dataType = null;

    private final int mScrollHeight = AppUtils.dpToPx(180.0f);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Set to true on the first successful load and not reset in this code. After that, failed
     * reloads keep the existing content instead of showing the no-network view and white
     * background.
     */
    private boolean isFirstInitSuccess = false;
    /**
     * Holds the title bar height measured after layout in onViewCreated; it reads 0 until that
     * posted runnable has run.
     */
    public int mContentPaddingTop = 0;

    /**
     * An explicit "isMyself" boolean argument wins. Otherwise the check falls back to uid, so with
     * no arguments uid is null and this returns true, while arguments holding only uid "123"
     * return false.
     */
    public boolean isMyself() {
        if (getArguments() != null && getArguments().containsKey("isMyself")) {
            return getArguments().getBoolean("isMyself");
        }
        return TextUtils.isEmpty(uid);
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if (action.equals("ACTION_MAIN_TAB_SELECTED")) {
            if (isMyself()) {
                int index = bundle.getInt("index");
                int selected = bundle.getInt("selected");
                // Scrolls to the top only when tab 3 is both the tab reported and the selected
                // one, for example index 3 with selected 3; index 3 with selected 1 does nothing.
                if (index == 3 && index == selected) {
                    mScrollView.smoothScrollTo(0, 0);
                }
            }
        } else if ("ACTION_UPDATE_USERINFO".equals(action)) {
            if (isMyself()) {
                // For the own profile, a user-info update reloads everything behind a progress
                // dialog, which mListener hides when the load reports back.
                showProgress("");
                mHelper.setLoggedIn(true);
                mHelper.loadAll(mListener);
            }
            // The light status bar is applied whether or not this is the own profile.
            UltimateBarX.statusBarOnly(getActivity())
                    .light(true) // Whether to make the status bar light.
                    .fitWindow(false)
                    .apply();
        } else if ("ACTION_LOGINOUT".equals(action)) {
            if (isMyself()) {
                if (mMeUserInfoView.getVisibility() == View.VISIBLE) {
                    //登录视图不显示 默认图
                    mHelper.setLoggedIn(false);
                }
                // Logout resets the mode selector to the "pvp" / 标准战斗 filter with an empty "全部"
                // sub-filter and both counters at 0.
                BeanChooseBattleData myBeanChooseBattleData = new BeanChooseBattleData(new SieveInfo("pvp", "标准战斗"), new SieveInfo("", "全部"), 0, 0);
                selectMyModelHelper.setBattleData(myBeanChooseBattleData);
            }
            UltimateBarX.statusBarOnly(getActivity())
                    .light(false) // Whether to make the status bar light.
                    .fitWindow(false)
                    .apply();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            dataType = getArguments().getString("dataType");
            mQid = getArguments().getString("qid");
        }
    }

    //获取消息数量
    private void getUnReadMsgCount() {
        // meMessageIcon is null until onViewCreated has run, so calls made before the view exists
        // do nothing.
        if (getActivity() == null || meMessageIcon == null) {
            return;
        }
        // On success the result is posted to EventBus as a MeDataWrapper, which reaches
        // onEvent(MeDataWrapper) on the main thread, and the avatar URL is pushed to the avatar
        // sticky event. The lambda returns null as its callback result.
        MeDataLoader.instance.load(getActivity(), (meData, isSuccess) -> {
            if (isSuccess && meData != null) {
                EventBus.getDefault().post(MeDataWrapper.FACTORY.create(meData));
                StickyEventRegistry.INSTANCE
                        .getOrCreateEvent("ACTION_AVATAR_IMAGE_UPDATE")
                        .postValue(meData.user_info.face_url);
            }
            return null;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the EventBus call made in onViewCreated, which runs again each time the view is
        // recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取 mail&私信 消息数目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeDataWrapper wrapper) {
        Logger.logDebug("getUnReadMsgCount", "meBattleInfoFragment:接收到更新小红点的消息 ");
        // Counter updates apply only to the own, logged-in profile. A messageCount of 0 sets the
        // counter text to "0", and any other count sets it to an empty string.
        if (isMyself() && LoginManager.isLoggedIn()) {
            if (wrapper.getMeData() != null && meMessageIcon != null) {
                if (wrapper.getMeData().currentUserInfo.messageCount == 0) {
                    meMessageIcon.setCounterText("0");
                } else {
                    meMessageIcon.setCounterText("");
                }

                StickyEventRegistry.INSTANCE
                        .getOrCreateEvent("ACTION_AVATAR_IMAGE_UPDATE")
                        .postValue(wrapper.getMeData().user_info.face_url);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isMyself() && LoginManager.isLoggedIn()) {
            getUnReadMsgCount();
        }
        // mHelper is created in onViewCreated, so it can still be null if visibility or stop
        // events arrive before the view exists.
        if (mHelper != null) {
            mHelper.setVideoMuted(hidden);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHelper != null) {
            mHelper.setVideoMuted(true);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        UltimateBarX.statusBarOnly(getActivity())
                .light(true)
                .fitWindow(false)
                .apply();

        EventBus.getDefault().register(this);

        // The controller receives this fragment and must exist before the first loadAll below and
        // before any broadcast handler uses it.
        mHelper = new MeMainController(this);
        selectMyModelHelper = new SelectMyModelHelper(getContext());

        mScrollView = view.findViewById(R.id.parallax_view);
        mTitleRoot = view.findViewById(R.id.me_title_parent);
        mPullToRefreshView = view.findViewById(R.id.swipe_refresh2);
        shapeBlurView = view.findViewById(R.id.blurview);
        mContentLayout = view.findViewById(R.id.rl_content);
        mTopViewBg = view.findViewById(R.id.me_top_info_bg);
        mMeUserInfoView = view.findViewById(R.id.me_info_linear);
        View topTitleLayout = view.findViewById(R.id.top_title_layout);
        mRootView = view.findViewById(R.id.fourth_frag);
        ImageView searchIcon = topTitleLayout.findViewById(R.id.me_search_icon);
        meMessageIcon = topTitleLayout.findViewById(R.id.me_message_icon);

        searchIcon.setImageResource(R.drawable.game_main_search_icon);
        mTitleRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Posted so it runs after layout, when layout params exist. The top margin is the status
        // bar height plus 15dp, which keeps the title below the status bar since the window is not
        // fitted to it.
        topTitleLayout.post(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topTitleLayout.getLayoutParams();
            layoutParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()) + AppUtils.dpToPx(15), 0, AppUtils.dpToPx(0));//4个参数按顺序分别是左上右下
            topTitleLayout.setLayoutParams(layoutParams);
        });

        // The title height is only known after layout; reads before this runnable runs see 0.
        mTitleRoot.post(() -> {
            mContentPaddingTop = mTitleRoot.getHeight();
        });

        topTitleLayout.findViewById(R.id.me_setting_icon).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                EventReporter.report("settingsclick");
                if (LoginManager.isLoggedIn()) {
                    AppRouter.openSettingsPage(getContext());
                } else {
                    AppRouter.startSimCardLogin(getActivity());
                }
            }
        });
        meMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openMessageCenter(getContext());
            }
        });
        searchIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                EventReporter.report("myresearchclick");
                Intent intent = new Intent(getActivity(), CommunitySearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // A logged-out own profile shows the logged-out state without any request. Every other
        // case, including another user's profile, loads with a progress dialog.
        if (isMyself() && !LoginManager.isLoggedIn()) {
            mHelper.setLoggedIn(false);
        } else {
            showProgress("");
            mHelper.setLoggedIn(true);
            mHelper.loadAll(mListener);
        }

        // Only pull-to-refresh is used; load-more is turned off.
        mPullToRefreshView.setEnableLoadMore(false);
        mPullToRefreshView.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                PullRefreshReporter.instance.reportRefresh();
                mHelper.loadAll(mListener);
            }
        });

        // The header starts hidden and is shown only once the pull goes past 10%.
        mPullToRefreshView.getRefreshHeader().getView().setVisibility(View.GONE);

        mPullToRefreshView.setOnMultiListener(new com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
            @Override
            public void onHeaderMoving(com.scwang.smart.refresh.layout.api.RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                Logger.logDebug("onHeaderMoving", "percent: " + percent + "，，，offset: " +
                        offset + "，，，isDragging: " + isDragging);
                // For example, a percent of 0.05 keeps the header gone, while 0.3 makes it
                // visible.
                if (percent <= 0.1) {
                    mPullToRefreshView.getRefreshHeader().getView().setVisibility(View.GONE);
                } else {
                    mPullToRefreshView.getRefreshHeader().getView().setVisibility(View.VISIBLE);
                }
            }
        });


        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY is in pixels. At 90 or less the blur is hidden and the title is
                // transparent; from 91 the blur shows behind a translucent white title. Negative
                // scroll values change nothing.
                if (scrollY >= 0) {
                    if (scrollY <= 90) {
                        shapeBlurView.setVisibility(View.GONE);
                        mTitleRoot.setBackgroundColor(0);
                    } else if (scrollY > 90) {
                        shapeBlurView.setVisibility(View.VISIBLE);
                        mTitleRoot.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                    }
                }

            }
        });
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        StickyEventBus.INSTANCE.getOrCreateEvent("me_info_number_hide_event").observe(getViewLifecycleOwner(),
                s -> {
                    // Auto-refresh runs when the user is logged in or is viewing someone else's
                    // profile; a logged-out own profile ignores the event.
                    if (LoginManager.isLoggedIn() || !isMyself()) {
                        mPullToRefreshView.autoRefresh();
                    }
                });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Clears the light status bar flag each time the fragment becomes visible.
        StatusBarUtils.setLightStatusBar(getActivity().getWindow(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseBattleWrapper beanChooseBattleData) {
        // Only a resumed instance re-fetches battle modes, so hidden or backgrounded copies of
        // this fragment ignore the event.
        if (isResumed()) {
            Logger.logDebug("beanChooseBattleData", "准备请求接口的数据是: " + beanChooseBattleData.getBattleData());
            mHelper.fetchBattleModes();
        }
    }

    /**
     * Shared completion callback for every loadAll call; isSuccess reports whether the load as a
     * whole succeeded.
     */
    private final ResultCallback<Boolean> mListener = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean isSuccess) {
            // Results can arrive after the fragment is detached; without this check the view and
            // resource calls below would run on a detached fragment.
            if (!isAdded()) {
                return;
            }
            hideProgress();
            if (isSuccess) {
                //刷新成功
                final Context context = getContext();
                if (context == null) {
                    return;
                }
                mRootView.setBackgroundColor(context.getResources().getColor(R.color.color_F8F9FD));
                mTopViewBg.setVisibility(View.VISIBLE);
                // 所要加载的图片加载的网址
                String imageUrl = SysConfigMgr.ins().getMeTopImage();
                // The top image is loaded asynchronously, so attachment is checked again in the
                // callback. A null bitmap falls back to the bundled default image.
                GlideImageEngine.getInstance().loadBitmap(context, imageUrl, new OnCallbackListener<Bitmap>() {
                    @Override
                    public void onCall(Bitmap bitmap) {
                        if (!isAdded()) {
                            return;
                        }
                        if (bitmap == null) {
                            // 默认图
                            mTopViewBg.setImageResource(R.drawable.me_top_info_bg);
                        } else {
                            mTopViewBg.setImageBitmap(bitmap);
                        }
                    }
                });
            } else if (!isFirstInitSuccess) {
                //如果第一次就失败了
                final Context context = getContext();
                if (context != null) {
                    mRootView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                mTopViewBg.setVisibility(View.GONE);
            }

            // Loads from the first view setup, broadcasts or retry also end here, so finishRefresh
            // is called only when a pull-to-refresh is actually in progress.
            if (mPullToRefreshView.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing) {
                //显示刷新成功或者失败
                mPullToRefreshView.finishRefresh(isSuccess);
            }

            if (!isSuccess) {
                if (!isFirstInitSuccess) {
                    // The no-network view is placed inside the content layout. Its retry button
                    // shows progress and reloads through this same listener, so the cycle repeats
                    // until a load succeeds.
                    setNestedParentLayout(mContentLayout);
                    showNoNetView(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            MeBattleInfoFragment.this.showProgress("");
                            mHelper.loadAll(mListener);
                        }
                    });
                }
            } else {
                isFirstInitSuccess = true;
                // The refresh header's last-refreshed time is updated only after a successful
                // load.
                mPullToRefreshView.setRefreshWithTimeRefresh(MeMainController.currentTimeString());
            }
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.me_battle_info_fragment_layout;
    }
}
