/*
 * Shows the detail page for one ship, identified by the "tank_id" intent extra. onCreate wires the
 * views, the collapsing app bar, the draggable contrast widget and the share button, then loads
 * ship data through ShipWikiPage. If there is no network, loading waits for a retry from the
 * no-network view. A successful load binds the header views and calls initTabs, which builds one
 * pager tab per detail item. Shared state lives in static fields of ShipWikiPage that are set
 * while the page is shown and cleared in onDestroy. Broadcasts either close this activity or
 * reposition the contrast widget and refresh its button.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.news.NewsDataHolder;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDataItemModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.fragment.ShipDetailChildFragment;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wg.wows.R;

import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.util.BitmapUtils;
import app.view.ThrottledClickListener;
import app.comment.TankCommentAdapter;
import app.contrast.ContrastQueue;
import app.pager.ClassTabAdapter;
import callback2.ResultCallback;
import app.router.AppRouter;
import app.widget.ToastUtils;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import ship.wiki.ShipWikiPage;

import java.util.ArrayList;
import java.util.List;

public class ShipWikiDetailActivity extends BaseActivity {

    public ViewPager viewPager;
    /**
     * Reused across loads: initTabs clears it before refilling, so a second load replaces the tabs
     * instead of appending to them.
     */
    public final List<ClassTabAdapter.TabItem> tabItems = new ArrayList<>();
    public ShipWikiPage wikiHelper;
    public String tankId;
    public View shareButton;
    public View titleView1;
    public View titleView2;
    public AppBarLayout appBarLayout;
    public DragRelativeLayout tankContrast;
    public MagicIndicator magicIndicator;
    public View tankDetailParent;
    /**
     * Id returned by sendCloseActivity in onCreate; it is handed back to
     * BroadcastHelper.shouldCloseActivity with this class name when a broadcast arrives.
     */
    public int receiverId = 0;

    /**
     * A failed request or a null result shows the empty view and stops. A result whose
     * ship_info_list is empty still binds the header, but builds no tabs and leaves the share
     * button hidden.
     */
    public final void loadShipData() {
        showProgress("");
        wikiHelper.requestShipInfo(tankId, new ResultCallback<VBattleWikiInfo>() {
            @Override
            public void onResult(boolean success, final VBattleWikiInfo info) {
                titleView1.setVisibility(View.INVISIBLE);
                hideProgress();
                if (!success || info == null) {
                    showEmptyView("暂无数据", null);
                    return;
                }
                // Kept in a static field so code outside this activity can read the loaded ship;
                // onDestroy sets it back to null.
                ShipWikiPage.currentShip = info;
                // 顶部信息
                wikiHelper.bindShipInfo(titleView1, info);
                // 顶部信息
                wikiHelper.bindCompactShipInfo(findViewById(R.id.title_view_2), info);
                wikiHelper.updateContrastButton(titleView1);
                if (ListUtils.isEmpty(info.ship_info_list)) {
                    return;
                }
                ShipWikiPage.detailItems = info.ship_info_list;
                initTabs(info.ship_info_list);
                shareButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs only when the "show_ai_comment" extra is true. The work is posted to the indicator so
     * its screen position is read after layout.
     */
    public void scrollToAiComment() {
        boolean showAiComment = getIntent().getBooleanExtra("show_ai_comment", false);
        if (showAiComment) {

            final MagicIndicator indicator = findViewById(R.id.magic_indicator1);
            indicator.post(new Runnable() {
                @Override
                public void run() {
                    final int[] loc = new int[2];
                    indicator.getLocationOnScreen(loc);
                    // Distance from the app bar's top to the indicator on screen. For example, an
                    // indicator at y 900 with the bar top at 0 gives an offset of -900, which
                    // moves the app bar up by that much.
                    int loc2 = loc[1] - appBarLayout.getTop();
                    if (appBarLayout != null) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        AppBarLayout.Behavior behavior = null;
                        // Nothing is scrolled unless the app bar uses AppBarLayout.Behavior.
                        if (layoutParams.getBehavior() instanceof AppBarLayout.Behavior) {
                            behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                            behavior.setTopAndBottomOffset(-loc2);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ship_wiki_detail);
        getTitleHelper().setTitle("");
        // The id is kept in receiverId so later close broadcasts can be matched against this
        // activity.
        receiverId = BroadcastHelper.sendCloseActivity("ShipWikiDetailActivity");
        wikiHelper = new ShipWikiPage(this);
        wikiHelper.bindImageViews(getContentLayout());
        tankId = getIntent().getStringExtra("tank_id");
        viewPager = findViewById(R.id.view_pager);
        titleView2 = findViewById(R.id.title_view_2);
        appBarLayout = findViewById(R.id.appbar);
        titleView1 = findViewById(R.id.title_view_1);
        tankContrast = findViewById(R.id.tank_contrast);
        tankDetailParent = findViewById(R.id.tank_detail_parent);

        magicIndicator = findViewById(R.id.magic_indicator1);
        // Must run after titleView2 and appBarLayout are assigned, because the listener setup
        // reads both fields straight away.
        setupScrollListener();
        // When the contrast widget is clicked, a check posted for after the next layout pulls it
        // back to a left margin of 0 if its left edge is at or past the screen edge. Its bottom
        // margin is left unchanged.
        ContrastQueue.bindView(tankContrast, new ContrastQueue.ContrastCallback() {
            @Override
            public void onItemClicked(final DragRelativeLayout view) {
                magicIndicator.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getLeft() <= 0) {
                            updateContrastMargin(AppUtils.dpToPx(0), false);
                        }
                    }
                });
            }
        });
        tankContrast.setParentView(tankDetailParent);
        // Posted so the indicator and parent have been laid out and their visible rects are valid.
        // The widget gets a left margin of -39dp, which shifts it partly past the left edge, and
        // its bottom margin is aligned with the indicator. Any exception here is swallowed.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                try {
                    updateContrastMargin(-AppUtils.dpToPx(39), true);
                } catch (Throwable e) {
                }
            }
        });
        shareButton = getTitleHelper().addRightIcon(R.drawable.share_icon, new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Without a network, a toast is shown and no image is generated.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                showWaitDialog();
                wikiHelper.shareImage(getContentLayout(), new app.view.ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(final Bitmap bitmap) {
                        Logger.logDebug("Glide", "createLongImage() - ：createLongImage生成图片完毕");
                        // This runs before the null check on the bitmap, so score display on the
                        // comment list is switched on whether or not image generation succeeded.
                        if (ShipWikiPage.recyclerView != null && ShipWikiPage.recyclerView.getAdapter() != null && ShipWikiPage.recyclerView.getAdapter() instanceof TankCommentAdapter) {
                            TankCommentAdapter adapter = (TankCommentAdapter) ShipWikiPage.recyclerView.getAdapter();
                            adapter.setShowScores(true);
                        }
                        if (bitmap == null) {
                            dismissWaitDialog();
                            ToastUtils.showToast("生成图片失败");
                            return;
                        }
                        // The wait dialog is dismissed on both outcomes of the save. An empty path
                        // counts as a failure, just like a null bitmap.
                        BitmapUtils.saveBitmapToFile(bitmap, new app.view.ResultCallback<String>() {
                            @Override
                            public void onResult(String path) {
                                dismissWaitDialog();
                                if (!TextUtils.isEmpty(path)) {
                                    // The event name is set before AppRouter.shareImage is called.
                                    NewsDataHolder.clickEventName = "sharewarshipclick";
                                    AppRouter.shareImage(getContext(), path, bitmap);
                                } else {
                                    ToastUtils.showToast("生成图片失败");
                                }
                            }
                        });
                    }
                });

            }
        });
        // Hidden until loadShipData receives a non-empty detail list.
        shareButton.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable()) {
            // The retry click loads data only if the network has come back; otherwise it repeats
            // the network toast.
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    } else {
                        loadShipData();
                    }

                }
            });
        } else {
            loadShipData();
        }
        scrollToAiComment();
    }

    /**
     * leftMargin is in pixels. The cast assumes the contrast widget's parent is a RelativeLayout.
     */
    public final void updateContrastMargin(int leftMargin, Boolean resetBottomMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tankContrast.getLayoutParams();
        if (resetBottomMargin) {
            magicIndicator.getMeasuredHeight();
            View parentView = tankDetailParent;
            Rect rect1 = new Rect();
            Rect rect2 = new Rect();
            magicIndicator.getGlobalVisibleRect(rect1);
            parentView.getGlobalVisibleRect(rect2);
            // Visible bottom of the parent minus visible bottom of the indicator. With the parent
            // ending at 1920 and the indicator at 700, the bottom margin becomes 1220, which puts
            // the widget's bottom level with the indicator's bottom.
            int bottomMargin = rect2.bottom - rect1.bottom;
            lp.bottomMargin = bottomMargin;
        }
        lp.leftMargin = leftMargin;
        tankContrast.setLayoutParams(lp);
    }

    /**
     * Does nothing for a null list. Titles and items are matched by index, so tab i always
     * describes item i.
     */
    public final void initTabs(List<ShipWikiDetailDataItemModel> viewDataItemModels) {
        if (viewDataItemModels == null) {
            return;
        }
        final List<String> titles = new ArrayList<>();
        tabItems.clear();
        for (int i = 0; i < viewDataItemModels.size(); i++) {
            titles.add(viewDataItemModels.get(i).name);
        }
        for (int i = 0; i < titles.size(); i++) {
            String key = viewDataItemModels.get(i).key;
            ClassTabAdapter.TabItem tabItem = new ClassTabAdapter.TabItem();
            // Only the "ship_comments" key gets the comments fragment; every other key, including
            // an empty one, gets ShipDetailChildFragment.
            if (!TextUtils.isEmpty(key) && key.equals("ship_comments")) {
                tabItem.fragmentClass = ShipWikiCommentsFragment.class;
            } else {
                tabItem.fragmentClass = ShipDetailChildFragment.class;
            }
            Bundle arguments = new Bundle();
            arguments.putInt("index", i);
            arguments.putString("name", titles.get(i));
            arguments.putString("tank_id", tankId);
            arguments.putString("nameKey", key);
            tabItem.arguments = arguments;
            tabItems.add(tabItem);
        }
        ClassTabAdapter tabAdapter = new ClassTabAdapter(getSupportFragmentManager(), tabItems);
        // Empty titles are skipped here, so the adapter's title list can be shorter than tabItems.
        // The full titles list, empty entries included, is still passed to setupTabIndicator.
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            if (!TextUtils.isEmpty(title)) {
                tabAdapter.titles.add(title);
            }
        }

        // Keeps up to ten pages on each side of the current one alive, so switching between tabs
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(tabAdapter);
        wikiHelper.setupTabIndicator(titles, getContentLayout(), viewPager, -1);
    }

    public final void setupScrollListener() {
        // Starts with the compact title transparent and the toolbar hidden, which matches the
        // expanded app bar.
        titleView2.setAlpha(0);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.INVISIBLE);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // Fade in the compact title once the app bar is mostly collapsed
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = Math.abs(verticalOffset);
                // The threshold is 85% of the scroll range, truncated to an int. With maxScroll
                // 400 it is 340, so an offset of -370 gives alpha (370 - 340) / 60 = 0.5, and -400
                // gives 1.
                float threshold = (float) (int) (maxScroll * 0.85f);
                // When maxScroll is 0, the threshold is 0 and the offset cannot exceed it, so the
                // division below is never reached.
                if (percentage > threshold) {
                    toolbar.setVisibility(View.VISIBLE);
                    float alphaValue = (percentage - threshold) / (maxScroll - threshold);
                    titleView2.setAlpha(alphaValue);
                } else {
                    titleView2.setAlpha(0);
                    toolbar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static references so they do not outlive this activity. The detail list is
        // emptied in place, so the field keeps pointing at the same, now empty, list.
        ShipWikiPage.recyclerView = null;
        ShipWikiPage.bottomView = null;
        ContrastQueue.unbindView(tankContrast);
        ShipWikiPage.currentShip = null;
        List<ShipWikiDetailDataItemModel> detailItems = ShipWikiPage.detailItems;
        if (detailItems != null) {
            detailItems.clear();
        }
    }


    @Override
    public void onBroadcastReceiver(String action, Bundle data) {
        super.onBroadcastReceiver(action, data);
        // A matching close request finishes this activity; ACTION_SHIP_DATA_CHANGED is handled in
        // the branch below.
        if (BroadcastHelper.shouldCloseActivity(action, data, "ShipWikiDetailActivity", this.receiverId)) {
            if (getContext() instanceof ShipWikiDetailActivity) {
                getContext().finish();
            }
        } else if ("ACTION_SHIP_DATA_CHANGED".equals(action)) {
            // Same check as the contrast click callback: after layout, the widget is pulled back
            // to a left margin of 0 if it sits at or past the left edge.
            tankContrast.post(new Runnable() {
                @Override
                public void run() {
                    if (tankContrast.getLeft() <= 0) {
                        updateContrastMargin(AppUtils.dpToPx(0), false);
                    }
                }
            });
            // The contrast button is refreshed only when the broadcast carries no "isTaskFull"
            // text, or an empty one.
            String objString = data.getString("isTaskFull");
            if (TextUtils.isEmpty(objString)) {
                wikiHelper.updateContrastButton(titleView1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // wikiHelper is created in onCreate, so this guards against a result that arrives before
        // it exists.
        if (wikiHelper != null) {
            wikiHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
