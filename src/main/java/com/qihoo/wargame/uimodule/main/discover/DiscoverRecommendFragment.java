/*
 * Shows the recommend feed on the discover page: it fetches a list of recommend sections, then
 * fetches news in pages of 20 and adds each page to the adapter as one "news" section. With the
 * first news page, the sections and news are set on the adapter together, and later pages are
 * appended on load-more. Scroll offset, pull-to-refresh movement, banner events and parent pager
 * changes all update one shared state (isWhite, mOffset, mTabBgAlpha). That state sets the
 * activity's tab bar background, its text color, the first tab icon and the status bar mode.
 * Lifecycle callbacks pause, resume and release video playback and switch adapter animations on or
 * off.
 */
package com.qihoo.wargame.uimodule.main.discover;

import static app.ui.BaseActivity.gson;
import android.animation.ArgbEvaluator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.discover.DiscoverContent;
import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigPullDown;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.news.NewsListModel;
import com.qihoo.wargame.view.pullrefresh.DiscoverRefreshHeader;
import com.qihoo.wargame.widget.GameCommonTabLayout3;
import com.qihoo.wg.wows.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.livedata.StickyEventBus;
import app.navigation.DiscoverTabs;
import app.refresh.RefreshFooterView;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.route.SdkInfo;
import app.route.StatusBarUtils;
import app.tabres.TabResManager;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.util.GlideImageEngine;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;
import base.RefreshHelper;
import video.VideoManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页发现tab推荐模块
 */

public class DiscoverRecommendFragment extends  BaseFragment {

    private RecyclerView mRecyclerView;
    public DiscoverAdapter mAdapter;
    private SmartRefreshLayout mPullToRefreshView;

    /**
     * True while the tab text is white. The status bar gets dark mode as !isWhite everywhere it is
     * set.
     */
    private boolean isWhite = true;
    /**
     * Found in the activity, not in this fragment's layout, so changes here are visible across the
     * main screen.
     */
    private RelativeLayout mTabBg;
    private GameCommonTabLayout3 mTabLayout;
    /**
     * The pager in the parent fragment's view. Its current item 0 is the condition several methods
     * use to treat this page as shown.
     */
    private ViewPager mParentVp;
    /**
     * Kept in a field so onDestroyView can remove the same instance.
     */
    private ViewPager.OnPageChangeListener mParentPageListener;

    private LottieAnimationView mTabImg;


    /**
     * Ratio last computed by setTitleBg; it may be outside 0..1 until setInitTitleBg clamps it.
     */
    private float mTabBgAlpha;
    private ImageView refreshHeaderImage;
    private View refreshHeaderShadow;
    private ImageView refreshHeaderTextImage;
    private TextView refreshHeaderText;

    /**
     * Running sum of every dy from onScrolled; only toTop resets it to 0.
     */
    private int mOffset = 0;
    /**
     * Set from the banner event: true when the last posted string was empty.
     */
    private Boolean mHeadBannerBdIsDefault = true;

    /**
     * Static, so the value outlasts this instance. 0 means no icon swap has happened yet, and
     * setFirstTabIcon then skips switching back to the normal icon.
     */
    private static int mTabImgId = 0;

    /**
     * Time of the last reload started by a user-info or logout broadcast, used for a 1 s debounce.
     */
    private long lastClick;
    /**
     * The request has no parameters. isUserTriggered picks how errors are shown: the no-network
     * view for automatic loads, a toast for pull-to-refresh and broadcast reloads.
     */
    private void getData(final boolean isUserTriggered) {
        HashMap<String, String> params = new HashMap<>();

        HttpHelper.getAsync(getContext(), ApiConfig.DISCOVER_RECOMMEND, params, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                hideProgress();
                mPullToRefreshView.finishRefresh(false);
                if (!isUserTriggered) {
                    showNoNetView();
                } else {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                // If the activity is gone, only the progress indicator is cleared and the response
                // is dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    hideProgress();
                    return;
                }
                //1s后结束刷新
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable checks the activity again, because it may have
                        // finished during the 1000 ms wait.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        mPullToRefreshView.finishRefresh(false);
                    }
                }, 1000);

                // errno 0 marks success. The delayed finishRefresh(false) above is still scheduled
                // on every path that gets past the activity check.
                if (response.errno == 0) {
                    mPullToRefreshView.finishRefresh(true);
                    ArrayList<DiscoverData> mDiscoverList = new ArrayList<>();

                    // If parsing throws, mDiscoverList keeps the empty list made above, so the
                    // empty-view branch below runs.
                    try {
                        DiscoverContent list = gson.fromJson(response.json, DiscoverContent.class);
                        mDiscoverList = list.data;
                    }catch (Exception e){
                        hideProgress();
                    }

                    // 无数据
                    if (ListUtils.isEmpty(mDiscoverList)) {
                        // With no sections, the news request is never made.
                        showEmptyView("", null);
                        return;
                    }
                    // The adapter is not filled here; getNewsListData sets these sections together
                    // with the first news page, or alone if news fails.
                    getNewsListData(mDiscoverList);
                    setTopTitleBgColor();

                } else {
                    mPullToRefreshView.finishRefresh(false);
                    hideProgress();
                    if (!isUserTriggered) {
                        showNoNetView();
                    } else {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    }
                }
            }
        });
    }


    /**
     * Start offset for the next news request. It is reset to 0 before each full reload, and that
     * is what sends getNewsListData down its first-page path.
     */
    private int mTotalSize = 0;
    /**
     * discoverList is the recommend sections on a first load and null on load-more. Example: after
     * a first page of 20 items, mTotalSize is 20, so the next request sends start=20, size=20.
     */
    private void getNewsListData(final ArrayList<DiscoverData> discoverList) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", mTotalSize + "");
        params.put("size", "20");
        HttpHelper.getAsync(getActivity(), ApiConfig.DISCOVER_NEWS_LIST, params, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                hideProgress();
                // A failed first page still shows the recommend sections, so the screen is not
                // left empty.
                if (mTotalSize == 0 && !ListUtils.isEmpty(discoverList)) {
                    mAdapter.setItems(discoverList);
                }
                RefreshHelper.instance.updateRefreshState(mPullToRefreshView, false, false);
            }
            @Override
            public void onResponse(ApiResponse response) {
                hideProgress();
                NewsListModel listModel = null;
                if (response.errno == 0) {
                    try {
                        // News is read from response.data, not response.json. A parse error is
                        // swallowed, listModel stays null, and the else branch below handles it
                        // like an empty page.
                        listModel = gson.fromJson(response.data, NewsListModel.class);
                    }catch (Exception e){}
                }
                if (listModel != null && listModel.list != null && listModel.list.size() > 0) {
                    // Each page becomes one adapter item of type "news" that holds the whole page
                    // list.
                    DiscoverData discoverData = new DiscoverData();
                    discoverData.data_type = "news";
                    discoverData.news = listModel.list;
                    // Only the first page's section has its title set, to an empty string.
                    if (mTotalSize == 0) {
                        discoverData.data_title = "";
                    }
                    ArrayList<DiscoverData> newList = new ArrayList<>();
                    newList.add(discoverData);
                    // On the first page with sections, the news is added to the sections and the
                    // whole list replaces the adapter items. Every other case appends only the
                    // news section.
                    if (mTotalSize == 0 && !ListUtils.isEmpty(discoverList)) {
                        discoverList.addAll(newList);
                        mAdapter.setItems(discoverList);
                    } else {
                        mAdapter.addItems(newList);
                    }
                    // The cursor moves by the number of items actually returned, not by 20; e.g. a
                    // page of 12 moves it from 20 to 32.
                    mTotalSize = mTotalSize + listModel.list.size();
                    // Compares the reported count, not list.size(), with the page size. Example:
                    // count 12 makes the third argument true, count 20 leaves it false.
                    if (listModel.count >= 20) {
                        RefreshHelper.instance.updateRefreshState(mPullToRefreshView, true, false);
                    } else {
                        RefreshHelper.instance.updateRefreshState(mPullToRefreshView, true, true);
                    }
                } else {
                    // Same fallback as onFailure: the first page still shows the sections when
                    // news is missing.
                    if (mTotalSize == 0 && !ListUtils.isEmpty(discoverList)) {
                        mAdapter.setItems(discoverList);
                    }
                    RefreshHelper.instance.updateRefreshState(mPullToRefreshView, false, false);
                }
            }
        });
    }

    /**
     * Whether position 0 was visible at the last scroll, so toggleHeadAnimation runs only when
     * that changes.
     */
    private boolean isFirstItemVisible = false;
    /**
     * Header offset from the previous onHeaderMoving call, used to tell a pull down from a move
     * back up.
     */
    public int mPreOffset = 0;
    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mPullToRefreshView = rootView.findViewById(R.id.discover_swipe_refresh);
        mTabBg = getActivity().findViewById(R.id.tab_bg);
        mTabLayout = getActivity().findViewById(R.id.main_first_tab_layout);
        mParentVp = getParentFragment().getView().findViewById(R.id.main_first_view_pager);
        mTabImg =  getActivity().findViewById(R.id.tab_first).findViewById(R.id.tab_image);
        DiscoverRefreshHeader refreshHeader = rootView.findViewById(R.id.rl_refresh_image_bg);
        View headViewLine = rootView.findViewById(R.id.head_view_line);
        ConstraintLayout constraintHead = rootView.findViewById(R.id.constraint_head);
        refreshHeaderImage = refreshHeader.getView().findViewById(R.id.iv_refresh_image_bg);
        refreshHeaderShadow =  refreshHeader.getView().findViewById(R.id.view_bottom_shadow);
        refreshHeaderTextImage =  refreshHeader.getView().findViewById(R.id.iv_pull_down_text);
        refreshHeaderText =  refreshHeader.getView().findViewById(R.id.text_view_header);
        LottieAnimationView refreshHeaderAnim = refreshHeader.getView().findViewById(R.id.iv_animation);
        // The margin work is posted and runs once mTabBg has been measured.
        setPullToRefreshViewTopMargin(constraintHead, headViewLine);

        // The constructor receives the view lifecycle owner; setLifecycleOwner below then passes
        // the fragment itself.
        mAdapter = new DiscoverAdapter(getActivity(), getViewLifecycleOwner());

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter.setLifecycleOwner(this);
        mRecyclerView.setAdapter(mAdapter);

        mPullToRefreshView.setRefreshFooter(new RefreshFooterView((getActivity())));

        // A non-empty banner string means a non-default banner background. Tab colors and the
        // refresh header image are re-applied on each change.
        StickyEventBus.INSTANCE.<String>getOrCreateEvent("discover_head_banner_onPageScrolled").observe(this, new Observer<String>() {

            @Override
            public void onChanged(String s) {
                mHeadBannerBdIsDefault = TextUtils.isEmpty(s);
                Logger.logDebug("DiscoverRecommendFragment", "mHeadBannerBdIsDefault:" + mHeadBannerBdIsDefault);
                setTitleColorBg();
                setHeadImage();
            }
        });

        // Without network the no-network view is shown, but the request below is still made, and a
        // failure shows that view again.
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView();
        }
        Logger.logDebug("mVideoView", "Mainactivity-showProgress---------------");
        showProgress("");
        getData(false);
        mPullToRefreshView.setOnMultiListener(new com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Resetting the cursor makes the next news page replace the adapter items instead
                // of appending.
                mTotalSize = 0;
                getData(true);
            }

            @Override
            public void onHeaderMoving(com.scwang.smart.refresh.layout.api.RefreshHeader footer, boolean isDragging, float percent, int offset, int headerHeight, int footerHeight) {
                Logger.logDebug("onHeaderMoving", "percent: " + percent + "" + offset +"，，，isDragging: " + isDragging);
                refreshHeaderTextImage.setAlpha(percent);
                refreshHeaderAnim.setAlpha(percent);
                // The header content moves by the same offset as the refresh header, so the two
                // stay aligned.
                constraintHead.setTranslationY(offset);
                refreshHeader.setAlpha(percent);
                percent += 0.3f;
                if (offset > mPreOffset) {
                    mTabBg.setAlpha(1 - percent);
                } else {
                    if (percent <= 0.4) {
                        mTabBg.setAlpha(1);
                    } else {
                        mTabBg.setAlpha(1 - percent);
                    }
                }
                mPreOffset = offset;
                // Published so other observers of this key know whether the user is dragging.
                StickyEventBus.INSTANCE.getOrCreateEvent("discover_refresh_is_dragging").setValue(isDragging);
            }

            @Override
            public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, com.scwang.smart.refresh.layout.constant.RefreshState oldState, com.scwang.smart.refresh.layout.constant.RefreshState newState) {
                refreshHeader.onStateChanged(refreshLayout, oldState, newState);
            }

            @Override
            public void onHeaderFinish(com.scwang.smart.refresh.layout.api.RefreshHeader footer, boolean isSuccess) {
                refreshHeader.onFinish(mPullToRefreshView, isSuccess);
            }

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // null means the first-page merge with recommend sections is skipped.
                getNewsListData(null);
            }

            @Override
            public void onHeaderReleased(com.scwang.smart.refresh.layout.api.RefreshHeader footer, int isDragging, int percent) {
                refreshHeader.onReleased(mPullToRefreshView, isDragging, percent);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, including settling after a fling, counts as dragging.
                StickyEventBus.INSTANCE.getOrCreateEvent("discover_refresh_is_dragging").setValue(newState != RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Logger.logDebug("onPageScrolled", "onScrolled: " + dy);

                // The offset is built up from deltas, not read from the RecyclerView.
                mOffset += dy;
                setFirstTabIcon();
                // canScrollVertically(-1) is true when the list is not at its top. There the
                // background follows scroll depth with 9dp bottom padding; at the top the gradient
                // and header image come back with 20dp padding.
                if (mRecyclerView.canScrollVertically(-1)) {
                    setTitleBg();
                    // The padding change is posted, so it runs on the UI thread after the current
                    // scroll callback.
                    mTabImg.post(new Runnable() {
                        @Override
                        public void run() {
                            mTabBg.setPadding(0,0,0, AppUtils.dpToPx(9));
                        }
                    });
                } else {
                    setTopTitleBgColor();
                    setHeadImage();
                    mTabImg.post(new Runnable() {
                        @Override
                        public void run() {
                            mTabBg.setPadding(0,0,0, AppUtils.dpToPx(20));
                        }
                    });
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // 获取第一个可见视图的位置
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Position 0 being visible is what controls the head item animation.
                    boolean isFirstVisibleItem = firstVisibleItemPosition == 0;

                    if (isFirstVisibleItem && !isFirstItemVisible) {
                        isFirstItemVisible = true;
                        mAdapter.toggleHeadAnimation(true);
                    } else if (!isFirstVisibleItem && isFirstItemVisible) {
                        isFirstItemVisible = false;
                        mAdapter.toggleHeadAnimation(false);
                    }
                }
            }
        });

        // Position 0 of the parent pager is this page. Only then are the colors re-applied and
        // animations resumed.
        mParentPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.logDebug("DiscoverRecommend", "onPageSelected: " + position);

                if (position == 0 ) {
                    setTitleColorBg();
                    mAdapter.updateAnimationState(true);
                } else {
                    mAdapter.updateAnimationState(false);
                }
            }
        };
        mParentVp.addOnPageChangeListener(mParentPageListener);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener so the parent pager stops calling into this fragment once its view
        // is destroyed.
        if (mParentVp != null) {
            mParentVp.removeOnPageChangeListener(mParentPageListener);
        }
        super.onDestroyView();
    }

    /**
     * Without a configured pull-down image, a default banner gets a transparent header and a
     * non-default one gets the bundled image, with the text image shown. A configured image shows
     * the shadow and text instead.
     */
    private void setHeadImage() {
        SysConfigPullDown pullDownEntity = SysConfigMgr.ins().getSysConfigPullDown();
        if (pullDownEntity == null || TextUtils.isEmpty(pullDownEntity.getImage())) {
            if (mHeadBannerBdIsDefault) {
                refreshHeaderImage.setImageResource(R.color.transparent);
            } else {
                // 展示默认头图
                refreshHeaderImage.setImageResource(R.drawable.discover_pull_down_image);
            }

            refreshHeaderShadow.setVisibility(View.GONE);
            refreshHeaderTextImage.setVisibility(View.VISIBLE);
            refreshHeaderText.setVisibility(View.GONE);
        } else {
            refreshHeaderTextImage.setVisibility(View.GONE);
            refreshHeaderShadow.setVisibility(View.VISIBLE);
            refreshHeaderText.setVisibility(View.VISIBLE);
            // The image loads asynchronously, and the bitmap is set when the callback arrives.
            GlideImageEngine.getInstance().loadBitmap(getActivity(), pullDownEntity.getImage(), new OnCallbackListener<Bitmap>() {
                @Override
                public void onCall(Bitmap bitmap) {
                    refreshHeaderImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * The threshold is one screen height of scroll. Example: with a 2000 px screen, mOffset 2100
     * plays the top-icon animation once. Scrolling back under 2000 plays the normal animation
     * once, but only after the top icon has been set.
     */
    private void setFirstTabIcon() {
        int start = SdkInfo.getScreenHeight();
        if (mOffset >= start) {
            if (mTabImgId != R.drawable.main_first_icon_top) {
                mTabImgId = R.drawable.main_first_icon_top;
                DiscoverTabs.defaultIcon = R.drawable.main_first_icon_top;
                TabResManager.INSTANCE.playTopTabAnimation(mTabImg);
            }
        } else {
            if (mTabImgId == 0) return;
            if (mTabImgId != R.drawable.main_first_icon_2) {
                mTabImgId = R.drawable.main_first_icon_2;
                DiscoverTabs.defaultIcon = R.drawable.main_first_icon_2;
                TabResManager.INSTANCE.playTabAnimation(mTabImg, 0);
            }
        }
    }

    /**
     * Runs in a post on mTabBg, so mTabBg.getHeight() returns a measured height.
     */
    private void setPullToRefreshViewTopMargin(final ConstraintLayout headerLayout, final View headViewLine) {
        mTabBg.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = AppUtils.getScreenWidth(getActivity());
                int tabHeight = mTabBg.getHeight();
                int tabImageHeight = screenWidth - AppUtils.dpToPx(40);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPullToRefreshView.getLayoutParams();
                final RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                final SmartRefreshLayout.LayoutParams headViewLayoutParams = (SmartRefreshLayout.LayoutParams) headViewLine.getLayoutParams();
                // Pull the list and the header up so the header image sits behind the tab bar
                final int margin = (int) (screenWidth * 1.368f - tabImageHeight - tabHeight);
                Logger.logDebug("refreshHeader", "margin: " + margin);
                mPullToRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutParams.setMargins(0, -margin, 0, 0);
                        Logger.logDebug("refreshHeader", "mPullToRefreshView.getTop(): " + layoutParams.topMargin);
                    }
                });
                headerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        headerLayoutParams.setMargins(0, -margin, 0, 0);
                        Logger.logDebug("refreshHeader", "headerLayout.getTop(): " + headerLayoutParams.topMargin);
                    }
                });
                // Uses the same margin as the negative top margins above.
                mPullToRefreshView.setHeaderInsetStartPx(margin);
            }
        });
    }

    /**
     * Does nothing unless the parent pager shows this page. The ratio is mOffset over 200dp.
     * Example: 600 px for 200dp and mOffset 300 give 0.5, so the background is blended halfway
     * from transparent to opaque white (alpha 127) with white text. Above 1 it becomes opaque
     * white with black text, and below 0 it becomes transparent.
     */
    private void setTitleBg() {
        if (mParentVp.getCurrentItem() != 0) return;

        float value = mOffset * 1.0f / AppUtils.dpToPx(200);
        mTabBgAlpha = value;
        if (value >= 0 && value <= 1) {
            int alpha = (int) new ArgbEvaluator().evaluate(mTabBgAlpha, 0, 0xFFFFFFFF);
            mTabBg.setBackgroundColor(alpha);
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
            isWhite = true;
        } else if (value > 1) {
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            mTabBg.setBackgroundColor(0xFFFFFFFF);
            isWhite = false;
        } else {
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
            mTabBg.setBackgroundColor(0x00000000);
            isWhite = true;
        }
        // The status bar is changed only while the main activity shows tab 0.
        if (getActivity() != null && getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentTabIndex() == 0) {
            StatusBarUtils.setStatusBarDarkMode(getActivity().getWindow(), !isWhite);
        }
    }

    /**
     * Used when the list is at its top. The white state gets the gradient drawable instead of a
     * blended color. Before any tabs exist it does nothing.
     */
    private void setTopTitleBgColor() {
        if (mTabLayout.getTabCount() <= 0) {
            return;
        }
        if (isWhite) {
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
            mTabBg.setBackgroundResource(R.drawable.discover_tab_bg);
        } else {
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            mTabBg.setBackgroundColor(0xFFFFFFFF);
        }
        if (getActivity() != null && getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentTabIndex() == 0) {
            StatusBarUtils.setStatusBarDarkMode(getActivity().getWindow(), !isWhite);
        }
    }

    /**
     * Clamps the stored ratio into 0..1 and rebuilds the blended color from it. It does not touch
     * the status bar.
     */
    private void setInitTitleBg() {
        if (mTabLayout.getTabCount() <= 0) {
            return;
        }
        if (isWhite) {
            if (mTabBgAlpha < 0) {
                mTabBgAlpha = 0;
            } else if (mTabBgAlpha > 1) {
                mTabBgAlpha = 1;
            }
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
            int alpha = (int) new ArgbEvaluator().evaluate(mTabBgAlpha, 0, 0xFFFFFFFF);
            mTabBg.setBackgroundColor(alpha);
        } else {
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            mTabBg.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * Re-applies the current colors without new scroll data; called after banner changes, parent
     * page selection and tab selection broadcasts.
     */
    private void setTitleColorBg() {
        if (mRecyclerView.canScrollVertically(-1)) {
            if (isWhite) {
                setInitTitleBg();
            } else {
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
                mTabBg.setBackgroundColor(0xFFFFFFFF);
            }
        } else {
            setTopTitleBgColor();
        }
        if (getActivity() != null && getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentTabIndex() == 0) {
            StatusBarUtils.setStatusBarDarkMode(getActivity().getWindow(), !isWhite);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.discover_recommend_frag_layout;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The status bar is re-synced each time the page becomes visible.
        StatusBarUtils.setStatusBarDarkMode(getActivity().getWindow(), !isWhite);
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();

        if (mAdapter != null) {
            // Skips the first visibility and guards against a null adapter, because mAdapter is
            // only created in onViewCreated.
            mAdapter.updateAnimationState(true);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (mAdapter != null) {
            mAdapter.updateAnimationState(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //视频暂停
        VideoManager.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        //进入刷新视频
        VideoManager.onResume();
        Logger.logDebug("onHiddenChanged", "DiscoverRecommendFragment-- onResume: " + "-----------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases video resources again on destroy, independent of onPause.
        VideoManager.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        // Acts only when tab 0 is chosen, this page is visible with its UI built, and the parent
        // pager is on page 0. The jump to top also needs index to equal selected and a non-empty
        // adapter.
        if ("ACTION_MAIN_TAB_SELECTED".equals(action)) {
            final int index = intent.getInt("index");
            int selected = intent.getInt("selected");
            if (index == 0 && isVisibleToUsers() && isUIExists() && mParentVp.getCurrentItem() == 0) {
                setTitleColorBg();
                Logger.logDebug("DiscoverRecommendFragment1", "点击回到顶部");
                if (index == selected && mAdapter != null && mAdapter.getItemCount() > 0) {
                    toTop();
                }
            }
        } else if ("ACTION_UPDATE_USERINFO".equals(action) || "ACTION_LOGINOUT".equals(action)) {
            // isRefresh defaults to false, and only a false value reloads. Example: two broadcasts
            // 400 ms apart start one reload, because the second is within 1000 ms of lastClick.
            final boolean isRefresh = intent.getBoolean("isRefresh",false);
            if (isUIExists() && isRefresh == false) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClick <= 1000) {
                    return;
                }
                Logger.logDebug("DiscoverRecommendFragment1", "");
                // Updated only when a reload actually starts.
                lastClick = System.currentTimeMillis();
                // Resetting the cursor makes the reload replace the adapter items.
                mTotalSize = 0;
                getData(true);
            }
        }
    }

    /**
     * Resets the scroll offset and white state by hand, because scrollToPosition is what moves the
     * list here. Then it starts a refresh only when there is network and none is already running.
     */
    private void toTop() {
        mRecyclerView.scrollToPosition(0);
        mOffset = 0;
        isWhite = true;
        StatusBarUtils.setStatusBarDarkMode(getActivity().getWindow(), !isWhite);
        mTabBg.setBackgroundColor(0x00000000);
        if (AppUtils.isNetworkAvailable()) {
            if (mPullToRefreshView.isRefreshing() == false) {
                mPullToRefreshView.autoRefresh();
            }
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }
    /**
     * Forces black text and isWhite false. The retry action calls getData(false), so a later
     * failure shows this view again instead of a toast.
     */
    public void showNoNetView() {
        mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
        isWhite = false;
        if (getActivity() != null) {
            StatusBarUtils.setStatusBarDarkMode(getActivity().getWindow(), !isWhite);
            showNoNetView(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (AppUtils.isNetworkAvailable()) {
                        getData(false);
                    } else {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    }
                }
            });
        }
    }
}
