/*
 * Shows a ship's rating summary and first page of comments in one list, which is built only after
 * both the score request and the comment-list request succeed. getData resets the shared flags and
 * models and fires both requests; each callback records its own success, and setData builds
 * rating, title and comment rows once both flags are true. The comments response also picks a
 * footer: a more-comments button for a full page, otherwise the refresh view's own footer.
 * Broadcasts keep the list in step with user, submit, delete and edit events, and
 * captureRecyclerView publishes the list and its first-comment offset into static ShipWikiPage
 * state.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankCommentWrapperItem;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.view.ShowMoreCommentView;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.recyclerview.HeaderRecyclerView;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.comment.ui.CommentActionHelper;
import app.view.ResultCallback;
import app.view.ThrottledClickListener;
import app.comment.RatingCache;
import app.comment.TankCommentAdapter;
import app.livedata.StickyEventRegistry;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.router.AppRouter;
import app.widget.ToastUtils;
import app.route.AppUtils;
import app.route.Logger;
import app.route.SdkInfo;
import ship.wiki.ShipWikiPage;

public class ShipWikiCommentsFragment extends BaseFragment {
    private CommentsResultModel mCommentsModel;
    private TankRatingScoreModel mRatingModel;
    private PullToRefreshView mPullToRefreshView;
    private HeaderRecyclerView mRecyclerView;//包括header
    private TankCommentAdapter mAdapter;
    private ShowMoreCommentView showMoreCommentView;
    /**
     * Page size for the comment request; a reply with at least this many comments counts as a full
     * page and gets the more-comments button.
     */
    private final int PAGE_COUNT = 20;
    /**
     * These two flags gate setData: rows are built only when both are true, and the no-net view is
     * shown when both are false.
     */
    private boolean isScoreSuccess = false;
    private boolean isCommentsSuccess = false;
    /**
     * Kept so that a re-created view can detach its earlier listener from the activity's pager
     * before adding a new one.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Read from the "tank_id" argument and sent as the shipId request parameter; null when the
     * fragment has no arguments.
     */
    private String mTankId;


    /**
     * Stores this list in the static ShipWikiPage.recyclerView and tags it with the count of
     * non-comment rows plus 10; e.g. 22 items of which 20 are comments gives a tag of 12. Each
     * call, from any instance, overwrites the static field.
     */
    private void captureRecyclerView() {
        ShipWikiPage.recyclerView = mRecyclerView;
        //再次捕获列表，评语的位置(列表中第一条评语的位置)
        int comment_pos = mAdapter.getItemCount() - mAdapter.countCommentItems();
        comment_pos += 10;
        ShipWikiPage.recyclerView.setTag(comment_pos);
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // A user-info change reloads both score and comments, while a submitted comment reloads
        // only the comment list.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            getData();
        } else if ("ACTION_NOTIFY_COMMENT_SUBMIT_FINISH".equals(action)) {
            //评论提交成功
            getCommentsData();
        } else if ("ACTION_NOTIFY_COMMENT_DELETE_FINISH".equals(action)) {
            // A deletion removes the matching row in place rather than reloading; a missing or
            // empty id ends handling.
            String commentId = bundle.getString("commit_id");
            if (TextUtils.isEmpty(commentId)) {
                return;
            }
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                CommentItemBean item = mAdapter.getData().get(i).commentItem;
                if (item != null && commentId.equals(item._id)) {
                    // The total count is decremented and pushed to the adapter so the shown count
                    // tracks the removed row; mCommentsModel is null before the first successful
                    // parse.
                    if (mCommentsModel != null) {
                        --mCommentsModel.count;
                        mAdapter.setHotCommentCount(mCommentsModel.count);
                    }
                    mAdapter.getData().remove(i);
                    mAdapter.notifyItemRemoved(i);
                    // Once the last comment row is gone, the refresh animation is stopped.
                    if (mAdapter.countCommentItems() <= 0) {
                        mPullToRefreshView.finishRefresh();
                    }
                    // Only the first row with this id is removed.
                    break;
                }
            }
        } else if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) {
            String commentsModel = bundle.getString("comment_model");
            if (TextUtils.isEmpty(commentsModel)) {
                return;
            }
            // Broadcasts tagged with this adapter's own hash code are ignored, as are payloads
            // that parse to null; otherwise the row with the same _id takes the new bean.
            int code = bundle.getInt("obj_hash_code");
            CommentItemBean item = SdkInfo.gson.fromJson(commentsModel, CommentItemBean.class);
            if (code == mAdapter.hashCode() || item == null) {
                return;
            }
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                TankCommentWrapperItem comment = mAdapter.getData().get(i);
                if (comment.commentItem != null && item._id.equals(comment.commentItem._id)) {
                    comment.commentItem = item;
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.tank_wiki_comments_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTankId = getArguments() != null ? getArguments().getString("tank_id") : null;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View mContentView) {
        setShowStyle(1);
        mAdapter = new TankCommentAdapter(getContext());
        mRecyclerView = mContentView.findViewById(R.id.recycler_view2);
        mPullToRefreshView = mContentView.findViewById(R.id.swipe_refresh2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setTankId(mTankId);
        //不设置刷新和滚动回调
        mPullToRefreshView.setEnableRefresh(false);

        // The pager is looked up in the activity, not in this fragment's view, so the fragment
        // must be attached here.
        ViewPager pager = getActivity().findViewById(R.id.view_pager);

        if (mPageChangeListener != null) {
            pager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 republishes this list and its comment offset into the static
                // ShipWikiPage fields.
                if (position == 0) {
                    captureRecyclerView();
                }
            }
        };
        pager.addOnPageChangeListener(mPageChangeListener);


        // The more-comments footer is created once per view and reused; later full pages only
        // rebind its button.
        showMoreCommentView = new ShowMoreCommentView(getActivity());
        getData();
    }

    /**
     * Clearing the flags and models first makes setData wait until both requests have answered
     * again; the two requests run concurrently and may finish in either order.
     */
    private void getData() {
        isScoreSuccess = false;
        isCommentsSuccess = false;
        mRatingModel = null;
        mCommentsModel = null;
        showProgress(null);
        getScore();
        getCommentsData();
    }


    private void getScore() {
        CommentActionHelper.getScore(getContext(), mTankId, new callback2.ResultCallback<TankRatingScoreModel>() {
            @Override
            public void onResult(boolean success, TankRatingScoreModel model) {
                // A failed score shows the no-net view at once, even when the comments succeeded.
                if (!success) {
                    isScoreSuccess = false;
                    showNoNetView();
                    return;
                }
                isScoreSuccess = true;
                mRatingModel = model;
                if (isCommentsSuccess) {
                    // The comments arrived first; reloading them builds the rows with the footer.
                    getCommentsData();
                } else {
                    // With comments still pending, this call only returns 0; the comment response
                    // builds the list.
                    setData();
                }
            }
        });
    }

    private void getCommentsData() {
        // Only the refresh animation is started, since pull-to-refresh itself is disabled.
        mPullToRefreshView.autoRefreshAnimationOnly();
        //获取评论, 返回的error时 mCommentsModel可能为null
        HashMap<String, String> params = new HashMap<>();
        // Every request asks for page 1, sort "1" and PAGE_COUNT items; this fragment never loads
        // a later page.
        params.put("shipId", mTankId);
        params.put("sort", "1");
        params.put("pageNo", "1");
        params.put("size", String.valueOf(PAGE_COUNT));
        HttpHelper.getAsync(getContext(), ApiConfig.COMMENT_LIST, params, new HttpCallback() {
            @Override
            public void onFailure(String errorMsg, HttpError error) {
                isCommentsSuccess = false;
                showNoNetView();
            }

            @Override
            public void onResponse(ApiResponse response) {
                // The flag starts false and turns true only when the data parses to a non-null
                // model; a non-zero errno or null data falls through to the no-net view.
                isCommentsSuccess = false;
                mPullToRefreshView.hideFooterView();
                try {
                    Logger.logVerbose("tank_comment", "result = " + response.toString());
                    if (response.errno == 0) {
                        String data = response.data;
                        if (data != null) {
                            mCommentsModel = SdkInfo.gson.fromJson(data, CommentsResultModel.class);
                            if (mCommentsModel != null) {
                                isCommentsSuccess = true;
                                mAdapter.setHotCommentCount(mCommentsModel.count);
                            }
                            // Old rows are cleared before setData; if the score has not arrived,
                            // setData leaves the list empty and returns 0.
                            mAdapter.getData().clear();
                            int size = 0;
                            // setData returns the number of comment rows: on a 20-item page, 20
                            // takes the more-button branch, 7 the last branch and 0 the first.
                            if ((size = setData()) <= 0) {
                                mPullToRefreshView.finishRefresh();
                            } else if (size >= PAGE_COUNT) {
                                mPullToRefreshView.finishRefresh();
                                mPullToRefreshView.hideFooterView();
                                // The button opens the full comment list, titled with the ship
                                // name only when ShipWikiPage.currentShip has the same ship_id as
                                // this fragment; otherwise the title stays empty.
                                showMoreCommentView.setupMoreButton(mCommentsModel.count, new ResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean value) {
                                        String mTitle = "";
                                        //判断当前需要显示的数据是否是当前车辆的数据
                                        VBattleWikiInfo currentShip = ShipWikiPage.currentShip;
                                        if (currentShip != null &&
                                                !TextUtils.isEmpty(currentShip.ship_id)
                                                && ShipWikiPage.currentShip.ship_id.equals(mTankId)) {
                                            //如果是当前车辆的数据，就使用车辆tab的数据中的名称
                                            mTitle = ShipWikiPage.currentShip.name;
                                        }
                                        AppRouter.openShipAllComments(getActivity(), mTankId, mTitle, 0);
                                    }
                                });
                                // The footer is added only once; on later reloads it is already
                                // attached, so only the last adapter item is refreshed.
                                if (mRecyclerView.getFooterViewsCount() <= 0) {
                                    mRecyclerView.addFooterView(showMoreCommentView);
                                } else {
                                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                                }
                            } else {
                                mPullToRefreshView.finishRefresh();
                                // A partial page gets the refresh view's delayed footer instead of
                                // the more button.
                                mPullToRefreshView.showFooterDelayed();
                            }
                            mAdapter.notifyDataSetChanged();
                            // Republishes the offset now that the comment rows, and so the count
                            // of non-comment rows, are known.
                            captureRecyclerView();
                            return;
                        }
                    }
                    showNoNetView();
                } catch (Exception e) {
                    // Any exception, a JSON parse error included, shows the no-net view.
                    showNoNetView();
                }
            }
        });
    }

    /**
     * 获取到评分和评论都成功才会显示出来
     */
    private int setData() {
        // size stays 0 unless comment rows are built, and counts comment rows only, not the header
        // rows.
        int size = 0;
        if (isScoreSuccess && isCommentsSuccess) {
            hideProgress();
            boolean isEmptyBody = mCommentsModel == null || mCommentsModel.data == null || mCommentsModel.isEmptyList();
            // The list is shown when either part has content, so a rating with no comments still
            // renders.
            if (mRatingModel != null || !isEmptyBody) {
                List<TankCommentWrapperItem> resultList = new ArrayList<>();
                // A rating adds a type-0 summary row and a type-2 title row ahead of the type-1
                // comment rows; e.g. a rating plus 20 comments gives 22 rows and returns 20.
                if (mRatingModel != null) {
                    // The rating's battle_count_score is also stored in the static
                    // RatingCache.cacheVersion.
                    RatingCache.cacheVersion = mRatingModel.battle_count_score;
                    TankCommentWrapperItem top = new TankCommentWrapperItem();
                    top.type = 0;
                    top.ratingItem = mRatingModel;
                    resultList.add(top);

                    TankCommentWrapperItem commentTitle = new TankCommentWrapperItem();
                    commentTitle.type = 2;
                    resultList.add(commentTitle);
                }

                if (mCommentsModel != null) {
                    if (mCommentsModel.data != null && !mCommentsModel.data.isEmpty()) {
                        size = mCommentsModel.data.size();
                        for (int i = 0; i < mCommentsModel.data.size(); i++) {
                            TankCommentWrapperItem commentItem = new TankCommentWrapperItem();
                            commentItem.type = 1;
                            commentItem.commentItem = mCommentsModel.data.get(i);
                            resultList.add(commentItem);
                        }
                    }
                }

                if (!resultList.isEmpty()) {
                    mAdapter.setItems(resultList);
                    // The adapter gets ai_comment as it is, null included; the sticky event is set
                    // only when it has entries.
                    final CommentsResultModel aiComment = mCommentsModel.ai_comment;
                    mAdapter.setAiCommentData(aiComment);
                    //发送这条数据
                    AppUtils.getMainHandler()
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (aiComment != null && !aiComment.isEmptyList()) {
                                        Logger.logDebug("9999", "车评tab initView: 发送消息了，${s.data.get(0).content}");

                                        StickyEventRegistry.INSTANCE
                                                .getOrCreateEvent("ai_comment_list")
                                                .setValue(aiComment);
                                    }
                                }
                            }, 100);
                } else {
                    showNoNetView();
                }
            } else {
                showNoNetView();
            }
        } else if (!isScoreSuccess && !isCommentsSuccess) {
            showNoNetView();
        }
        return size;
    }

    @Override
    public void showNoNetView() {
        hideProgress();
        showNoNetView(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (AppUtils.isNetworkAvailable()) {
                    getData();
                } else {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                }
            }
        });
    }
}
