/*
 * Shows every comment on one ship: a score header above a three-page pager, where each page lists
 * comments under a different sort value. onCreate first broadcasts a close request carrying this
 * class's simple name, which any other open instance matches in onBroadcastReceiver and answers by
 * finishing. It then reads the ship id, name and starting tab from the intent, builds the views
 * and loads the score if the network is up. A tab click moves the pager and asks that page's
 * fragment to fetch when its list is empty. Fragments push the total comment count back through
 * setCommentCount.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.comment.ui.CommentActionHelper;
import app.pager.FragmentTabAdapter;
import app.route.AppUtils;
import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;

import callback2.ResultCallback;

import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.ShipCommentsScoreView;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;

public class ShipAllCommentsActivity extends BaseActivity {

    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    /**
     * Position in this array is the tab index: it is the pager page, the tag stored on the tab
     * view and the argument to getSortParam.
     */
    private static final int[] tabIds = {
            R.id.tab_hot,
            R.id.tab_new,
            R.id.tab_admire
    };

    /**
     * Filled by initView in tab order, so fragments.get(i) belongs to tabIds[i]; tabClickListener
     * casts each entry to ShipAllCommentsChildFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private String tankId;
    private String tankName;
    /**
     * Read from the "tab_index" extra; selectTab ignores values outside 0..2, which leaves no tab
     * highlighted.
     */
    private int initialTab = 0;

    private ShipCommentsScoreView scoreView;
    private TextView commentCountView;

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);

        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            // Only the score is reloaded here; the child fragments receive the same action and
            // refetch their own lists.
            reloadAll();
        } else if (action.equals("ACTION_CLOSE_ALL_ACTIVITY_KEEP_ONLY")) {
            if (bundle != null) {
                String activity_name = bundle.getString("activity_name");
                // Instances are matched by simple class name, so every open
                // ShipAllCommentsActivity except the sender's own context reacts this way.
                if (getClass().getSimpleName().equals(activity_name)) {
                    finish();
                }
            }
        }
    }

    /**
     * Called by fragments after initView has set commentCountView; a null or empty count shows
     * "全部点评 0".
     */
    public void setCommentCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            commentCountView.setText("全部点评 " + count);
        } else {
            commentCountView.setText("全部点评 0");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_name", getClass().getSimpleName());
        // Sent before super.onCreate, so this instance's own broadcast handling is not yet set up
        // when the close request goes out.
        BroadcastHelper.broadcast("ACTION_CLOSE_ALL_ACTIVITY_KEEP_ONLY", bundle);
        super.onCreate(savedInstanceState);

        tankId = getIntent().getStringExtra("tank_id");
        tankName = getIntent().getStringExtra("tank_name");
        initialTab = getIntent().getIntExtra("tab_index", 0);
        if (!TextUtils.isEmpty(tankName)) {
            getTitleHelper().setTitle(tankName + "评论");
        }
        setContentLayout(R.layout.tank_all_comments_layout);
        this.initView();
        // When offline only the retry view is shown; comment lists still load through the posted
        // tab selection in initView.
        if (!AppUtils.isNetworkAvailable()) {
            showNetError();
        } else {
            reloadAll();
        }
    }

    // 显示加载进度并重新加载评分数据
    private void reloadAll() {
        // The progress started here is hidden by the loadScore callback on success and on failure.
        showProgress(null);

        loadScore();
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        scoreView = findViewById(R.id.tank_score_view);
        commentCountView = findViewById(R.id.all_comment2);
        scoreView.setTankId(tankId);
        // With three pages, a limit of 4 keeps every created page alive, so switching tabs does
        // not rebuild a fragment and lose its list.
        viewPager.setOffscreenPageLimit(4);

        for (int i = 0; i < tabIds.length; i++) {
            View tabView = findViewById(tabIds[i]);
            // The index is stored as an Integer tag and unboxed again in tabClickListener.
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
            ShipAllCommentsChildFragment fragment = new ShipAllCommentsChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tank_id", tankId);
            bundle.putString("sort", getSortParam(i));
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // 使用 viewPager.post 在布局完成后选中初始 tab
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                selectTab(initialTab);
            }
        });
    }

    // 选择指定的 tab
    private void selectTab(int tabIndex) {
        if (tabIndex >= 0 && tabIndex < tabIds.length) {
            View targetTab = findViewById(tabIds[tabIndex]);
            // performClick sends the start tab through tabClickListener, so highlighting and the
            // first fetch use the same path as a user tap.
            targetTab.performClick();
        }
    }

    /**
     * Maps tab index to the server sort value, e.g. index 1 gives "2"; unknown indexes fall back
     * to "1".
     */
    private String getSortParam(int index) {
        switch (index) {
            case 0:
                return "1";
            case 1:
                return "2";
            case 2:
                return "3";
            default:
                return "1";
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            for (int i = 0; i < tabIds.length; i++) {
                TextView tabView = findViewById(tabIds[i]);
                if (i == index) {
                    tabView.setSelected(true);
                    tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // Passing false switches pages without the scroll animation.
                    viewPager.setCurrentItem(index, false);
                    ShipAllCommentsChildFragment commentsFragment = (ShipAllCommentsChildFragment) fragments.get(index);
                    ShipAllCommentsChildFragment.CommentsAdapter currentAdapter = commentsFragment.getAdapter();
                    // Fetches only when the page holds no items, so revisiting a filled tab does
                    // not reload it; a null adapter, meaning the page's view is not created yet,
                    // skips the fetch.
                    if (currentAdapter != null && currentAdapter.getItemCount() <= 0) {
                        commentsFragment.showProgress(null);
                        commentsFragment.getCommentsData(true);
                    }
                } else {
                    tabView.setSelected(false);
                    tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    };

    private void loadScore() {
        CommentActionHelper.getScore(getContext(), tankId, new ResultCallback<TankRatingScoreModel>() {
            @Override
            public void onResult(boolean isOk, TankRatingScoreModel result) {
                hideProgress();
                if (isOk && result != null) {
                    scoreView.setData(result);
                } else {
                    showNoNetView(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // Retrying also reselects the start tab, which refetches its list if
                            // that list is still empty.
                            loadScore();
                            selectTab(initialTab);
                        }
                    });
                }
            }
        });
    }

    private void showNetError() {
        showNoNetView(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The network is rechecked on each tap; while offline the tap only shows a toast
                // and the retry view stays.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                } else {
                    reloadAll();
                }
            }
        });
    }
}
