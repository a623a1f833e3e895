/*
 * Builds the first main screen: a tab bar over a view pager whose pages come from a server tab
 * list. onViewCreated binds the views, moves the tab bar below the status bar, hooks page changes
 * for event reporting and video release, and then calls getTabData. That request goes to
 * parseData, which stores the list in the static DiscoverTabs.tabs and preloads tab icons.
 * setViewPagerAdapterData then filters that same list and builds the adapter. A sticky AI-status
 * event shows the AI entry button, and the no-net view's retry repeats both the tab fetch and the
 * AI status load.
 */
package com.qihoo.wargame.uimodule.main.discover;

import static app.ui.BaseActivity.gson;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.speech.bean.BeanAiStatus;
import com.qihoo.wargame.uimodule.main.clan.ClanFragment;
import com.qihoo.wargame.uimodule.main.discover.bean.DiscoverTabModel;
import com.qihoo.wargame.uimodule.main.discover.competition.CompetitionMainTabFragment;
import com.qihoo.wargame.uimodule.main.discover.rank.DiscoverRankingFragment;
import com.qihoo.wargame.uimodule.market.home.MarketFragment;
import com.qihoo.wargame.widget.GameCommonTabLayout3;
import com.qihoo.wg.wows.R;

import vf.AiStatusWrapper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.livedata.StickyEventBus;
import app.navigation.AiStatusLoader;
import app.navigation.DiscoverTabs;
import app.pager.ClassTabAdapter;
import app.route.AppUtils;
import app.route.Logger;
import app.router.AppRouter;
import stats.EventReporter;
import app.ui.BroadcastHelper;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MainFirstFragment extends BaseFragment {
    private ViewPager mViewPager;
    private ClassTabAdapter mPagerAdapter;
    private GameCommonTabLayout3 mTabLayout;
    private ImageView image_blur;
    private ImageView ivGoAiWowo;

    /**
     * Set only in onVisibleExceptFirst from the AI button's current drawable and stopped in
     * onInvisible; it stays null until an animated drawable has been seen there.
     */
    private AnimatedImageDrawable gifDrawable;

    /**
     * One TabItem per kept server tab, rebuilt on each load; its size bounds
     * setViewPagerCurrentItem and sets the offscreen page limit.
     */
    private List<ClassTabAdapter.TabItem> mFragList = new ArrayList<>();

    private static final Class[] TAB_FRAG_CLASS = new Class[]{
            DiscoverRecommendFragment.class,
            DiscoverLiveParantFragment.class,
            DiscoverRankingFragment.class,
            ClanFragment.class,
            MarketFragment.class
    };

    /**
     * Updated in onPageSelected; onBroadcastReceiver reads it to find the current page's title.
     */
    private int mSelectPosition = 0;
    /**
     * Holds a position requested through setViewPagerCurrentItem before the adapter existed;
     * setViewPagerAdapterData applies it as the tab layout's default.
     */
    private int mDefaultSelectPosition = 0;

    @Override
    public int getContentLayout() {
        return R.layout.main_first_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(Bundle bundle, View rootView) {
        // EventBus rejects a second registration of the same subscriber, so this stays paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        image_blur = rootView.findViewById(R.id.image_blur);
        mViewPager = rootView.findViewById(R.id.main_first_view_pager);
        mTabLayout = rootView.findViewById(R.id.main_first_tab_layout);
        ivGoAiWowo = rootView.findViewById(R.id.iv_go_ai_wowo);

        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);

        // Deferred with post so it runs on a later main-thread pass. The cast expects the tab
        // layout's parent to be a RelativeLayout. For example, a 72 px status bar plus 10 dp at
        // density 3 (30 px) gives a 102 px top margin.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
                layoutParams.topMargin = AppUtils.getStatusBarHeight(getActivity()) + AppUtils.dpToPx(10);
                mTabLayout.setLayoutParams(layoutParams);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The reported names follow page positions, not jump ids, so after filtering, each
                // name goes to whichever tab landed at that index; positions 3 and up report
                // nothing.
                mSelectPosition = position;
                if (position == 0) {
                    EventReporter.report("recommendclick");
                } else if (position == 1) {
                    EventReporter.report("ranktabclick");
                } else if (position == 2) {
                    EventReporter.report("storetabclick");
                }
                // Leaving the first page stops every Jzvd player; selecting page 0 leaves playback
                // running.
                if (position != 0) {
                    Jzvd.releaseAllVideos();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getTabData();

    }

    /**
     * With no network, it shows the no-net view and sends no request. Otherwise it shows progress
     * and fetches the tab list, with an empty parameter map.
     */
    private void getTabData() {
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView();
            return;
        }

        showProgress(null);

        HashMap<String, String> host = new HashMap<>();
        HttpHelper.getAsync(getContext(), ApiConfig.DISCOVER_TAB_LIST, host, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // A response that arrives after the host activity is gone or finishing is dropped
                // before any view is touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideProgress();
                if (parseData(response)) {
                    setViewPagerAdapterData();
                }
            }

            @Override
            public void onFailure(String val, HttpError error) {
                // On failure it shows the no-net view, whose retry calls getTabData again.
                showNoNetView();
            }
        });
    }

    /**
     * Returns true only when errno is 0 and the data list is non-empty. Any exception during
     * parsing or field access, including a null parsed model, shows the no-net view and returns
     * false. JSON is parsed before errno is checked.
     */
    private boolean parseData(ApiResponse response) {

        try {
            TabModel tabModelData = gson.fromJson(response.json, TabModel.class);
            if (response.errno == 0) {
                List<DiscoverTabModel> tabListData = tabModelData.data;
                if (tabListData == null || tabListData.size() <= 0) {
                    showNoNetView();
                    return false;
                }
                // Shared static state: setViewPagerAdapterData later filters this same list in
                // place.
                DiscoverTabs.tabs = tabModelData.data;
            } else {
                showNoNetView();
                return false;
            }
        } catch (Exception e) {
            showNoNetView();
            return false;
        }

        // Three URLs per tab (selected, normal, unselected), so four tabs give twelve entries,
        // with null entries kept.
        List<String> iconsResource = new ArrayList<>();
        for (int i = 0; i < DiscoverTabs.tabs.size(); i++) {
            iconsResource.add(DiscoverTabs.tabs.get(i).selectImage);
            iconsResource.add(DiscoverTabs.tabs.get(i).normalImage);
            iconsResource.add(DiscoverTabs.tabs.get(i).unselectImage);

        }
        for (int i = 0; i < iconsResource.size(); i++) {
            String urlOnline = iconsResource.get(i);
            // Only non-empty strings starting with "http" are preloaded, which also covers
            // "https". Other values are skipped without error.
            if (!TextUtils.isEmpty(urlOnline) && urlOnline.startsWith("http")) {
                // Checked before each Glide.with call so that no load starts against a missing or
                // finishing activity.
                if (ActivityCompatHelper.assertValidRequest(getActivity())) {
                    Glide.with(getActivity())
                            .load(iconsResource.get(i))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .preload();
                }
            }
        }
        // Success does not depend on any icon being preloaded.
        return true;
    }

    private void setViewPagerAdapterData() {
        // Removes null tabs, tabs with null jump_data, and ids other than "1" to "5" and "7". These
        // removals change DiscoverTabs.tabs itself, not a copy.
        Iterator<DiscoverTabModel> iterator = DiscoverTabs.tabs.iterator();
        while (iterator.hasNext()) {
            DiscoverTabModel item = iterator.next();
            if (item == null) {
                iterator.remove();
                continue;
            }
            if (item.jump_data == null) {
                iterator.remove();
                continue;
            }
            switch (item.jump_data) {
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                case "7":
                    break;
                case "6":
                default:
                    iterator.remove();
                    break;
            }
        }
        // Cleared first so that a repeated load does not append pages to the earlier ones.
        mFragList.clear();
        for (int i = 0; i < DiscoverTabs.tabs.size(); i++) {

            ClassTabAdapter.TabItem item = new ClassTabAdapter.TabItem();

            String jumpId = DiscoverTabs.tabs.get(i).jump_data;
            // Every id kept by the filter above maps to a fragment, so each tab gets a TabItem here
            // and the title loop below stays aligned with the pages.
            switch (jumpId) {
                case "1":
                    item.fragmentClass = DiscoverRecommendFragment.class;
                    break;
                case "2":
                    item.fragmentClass = DiscoverLiveParantFragment.class;
                    break;
                case "3":
                    item.fragmentClass = DiscoverRankingFragment.class;
                    break;
                case "4":
                    item.fragmentClass = ClanFragment.class;
                    break;
                case "5":
                    item.fragmentClass = MarketFragment.class;
                    break;
                case "7":
                    item.fragmentClass = CompetitionMainTabFragment.class;
                    break;
                default:
                    break;
            }
            // Each page gets its position in the filtered list as "index". For example, if the
            // server sends ids 1, 6 and 3, the 6 is removed and the ranking page gets index 1.
            if (item.fragmentClass != null) {
                Bundle args = new Bundle();
                args.putInt("index", i);
                item.arguments = args;
                mFragList.add(item);
            }
        }

        // A new adapter is made on every load. Titles come from the same filtered list in the same
        // order as the pages.
        mPagerAdapter = new ClassTabAdapter(getChildFragmentManager(), mFragList);
        for (int i = 0; i < DiscoverTabs.tabs.size(); i++) {
            mPagerAdapter.titles.add(DiscoverTabs.tabs.get(i).title);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // The limit equals the page count, so with five tabs up to five pages on each side of the
        // current one stay in memory.
        mViewPager.setOffscreenPageLimit(mFragList.size());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.initCustomTabItem(DiscoverTabs.tabs);

        // Applies the position stored by setViewPagerCurrentItem, or 0 if none was stored.
        mTabLayout.setDefaultSelected(mDefaultSelectPosition);
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle arguments) {
        super.onBroadcastReceiver(action, arguments);
        // Acts only on the main-tab selection broadcast for index 0, and only while this fragment
        // is visible with its UI present. It then posts the title at mSelectPosition under the
        // market-list refresh event key, and skips a null adapter or a null title.
        if ("ACTION_MAIN_TAB_SELECTED".equals(action)
                && arguments.getInt("index") == 0) {
            if (isVisibleToUsers() && isUIExists()) {
                PagerAdapter adapter = mViewPager.getAdapter();
                if (adapter != null) {
                    CharSequence pageTitle = adapter.getPageTitle(mSelectPosition);
                    if (pageTitle != null) {
                        StickyEventBus.INSTANCE.getOrCreateEvent("ACTION_NOTIFY_MARKET_LIST_REFRESH").postStickyValue(pageTitle.toString());
                    }
                }
            }
        }
    }


    /**
     * Shows the AI entry button once an AI status event arrives.
     *
     * @param wrapper wrapper
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final AiStatusWrapper wrapper) {
        // Because the subscription is sticky, a wrapper posted before registration is delivered
        // when registering. Each later post replaces the click listener, so a click uses the
        // newest wrapper.
        ivGoAiWowo.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load("file:///android_asset/ai_wowo_go4.webp")
                .into(ivGoAiWowo);
        ivGoAiWowo.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The promotion layout is looked up in the host activity and hidden only if it
                // exists there.
                RelativeLayout rlPromote = getActivity().findViewById(R.id.rl_promote);
                if (rlPromote != null) {
                    rlPromote.setVisibility(View.GONE);
                }

                // Active only when the status is non-null and equals 1, so a null status counts as
                // inactive instead of failing on unboxing.
                boolean isActive = wrapper.getStatus().getActivityStatus() != null
                        && wrapper.getStatus().getActivityStatus() == 1;
                AppRouter.openLive2d(getActivity(), isActive);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated, so a recreated view can register again.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops all videos. The broadcast is sent on both hide and show, carrying the flag
        // under "hidden".
        if (hidden) {
            Jzvd.releaseAllVideos();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden", hidden);
        BroadcastHelper.sendBroadcast("ACTION_MAIN_FIRST_FRAG_HIDE", bundle);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // AnimatedImageDrawable exists only from API 28 (P), so older devices skip the stop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (gifDrawable != null && gifDrawable.isRunning()) {
                gifDrawable.stop();
                Logger.logDebug("2222", "onVisibleExceptFirst: webP ai入口动画停止播放了");
            }
        }
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Acts only when the button currently holds an AnimatedImageDrawable. The reference is
            // kept in gifDrawable so that onInvisible can stop the same drawable.
            if (ivGoAiWowo.getDrawable() instanceof AnimatedImageDrawable) {
                gifDrawable =
                        (AnimatedImageDrawable) ivGoAiWowo.getDrawable();
                if (!gifDrawable.isRunning()) {
                    gifDrawable.start();
                    Logger.logDebug("2222", "onVisibleExceptFirst: webP ai入口动画开始播放了");
                } else {
                    Logger.logDebug("2222", "onVisibleExceptFirst: webP ai入口动画正在播放");

                }
            }
        }
    }


    /**
     * Once the view pager has its adapter, out-of-range values are ignored. Before that, the value is
     * stored as the default with negatives clamped to 0, and the upper bound is not checked.
     */
    public void setViewPagerCurrentItem(int value) {
        // For example, with four pages, 4 or -1 is ignored here. Before the adapter exists, -1 is
        // stored as 0 and 9 is stored unchanged.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            if (value >= 0 && value < mFragList.size()) {
                mViewPager.setCurrentItem(value);
            }
        } else {
            mDefaultSelectPosition = Math.max(value, 0);
        }
    }

    @Keep
    public static final class TabModel extends BaseModel {
        public List<DiscoverTabModel> data = null;

        private TabModel() {
        }
    }

    public void showNoNetView() {
        // The retry reloads only when the network is back. It hides this view, fetches tabs again,
        // and reloads the AI status. Without a network it shows a toast and leaves the view up.
        showNoNetView(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (AppUtils.isNetworkAvailable()) {
                    hideNoNetView();
                    getTabData();
                    AiStatusLoader.instance.load(status -> postAiStatus(status));
                } else {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                }
            }

            // A null status is dropped; a non-null one is wrapped and posted, which reaches
            // onEvent and shows the AI button.
            private void postAiStatus(BeanAiStatus status) {
                if (status != null) {
                    EventBus.getDefault().post(AiStatusWrapper.factory.create(status));
                }
            }
        });
    }
}
