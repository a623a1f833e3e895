/*
 * Runs one page of the ship comment list: it requests pages of comments with a fixed sort, appends
 * them to a RecyclerView adapter and handles pull-to-refresh and load-more. The activity supplies
 * tank_id, sort and index as arguments, and the host must be ShipAllCommentsActivity because
 * onCreate casts it and count updates go through setCommentCount. getCommentsData(true) restarts
 * at page 1 and replaces the list, while false appends the next page. mPageNo and mCommentsModel
 * are shared by fetching, the count header and the broadcast handlers, which keep the list in step
 * with submits, deletes and edits made elsewhere.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.livedata.StickyEventRegistry;
import app.route.AppUtils;
import app.route.Logger;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.upload.HttpHelper;
import app.upload.ApiConfig;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import java.util.HashMap;
import java.util.Map;

public class ShipAllCommentsChildFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private CommentsAdapter mAdapter;
    private PullToRefreshView mPullToRefreshView;

    /**
     * Next page to request: it starts at 1, returns to 1 on a refresh and is incremented after
     * every parsed successful response.
     */
    private int mPageNo = 1;
    /**
     * Sent as "size"; a response carrying fewer items than this marks the end of the data.
     */
    private final int PAGE_COUNT = 20;
    private String mSort;

    /**
     * Replaced by each successful response, so count is the total from the latest page. A
     * non-empty adapter implies it has been set.
     */
    private CommentsResultModel mCommentsModel;

    private ShipAllCommentsActivity mActivity;
    private String mTankId;
    private int mIndex = 0;

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);

        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            // Both a user info change and a new submitted comment trigger a full reload from page
            // 1.
            getCommentsData(true);
        } else if ("ACTION_NOTIFY_COMMENT_SUBMIT_FINISH".equals(action)) {
            getCommentsData(true);
        } else if ("ACTION_NOTIFY_COMMENT_DELETE_FINISH".equals(action)) {
            // For a delete the bundle is read without a null check.
            String commit_id = bundle.getString("commit_id");
            if (TextUtils.isEmpty(commit_id)) {
                return;
            }
            if (mAdapter != null && mAdapter.getData().size() > 0) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    CommentItemBean comment = mAdapter.getData().get(i);
                    // Only the first item with a matching _id is removed. The count is decremented
                    // and pushed to the header, e.g. 21 becomes "全部点评 20".
                    if (commit_id.equals(comment._id)) {
                        mAdapter.getData().remove(i);
                        mAdapter.notifyItemRemoved(i);
                        mCommentsModel.count--;
                        mActivity.setCommentCount("" + mCommentsModel.count);

                        // 如果删除后列表为空，显示空状态
                        if (mAdapter.getItemCount() <= 0) {
                            showEmptyView(getString(R.string.comment_score_tips_7), mRefreshListener);
                        }
                        break;
                    }
                }
            }
        } else if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) {
            // 处理评论变更广播
            String commentJson = bundle.getString("comment_model");
            if (TextUtils.isEmpty(commentJson)) {
                return;
            }
            CommentItemBean changedComment = app.ui.BaseActivity.gson.fromJson(commentJson, CommentItemBean.class);
            // Compared against this adapter's hashCode to detect a change that this list already
            // shows.
            int objHashCode = bundle.getInt("obj_hash_code");
            // 如果是当前 adapter 触发的，跳过
            if (objHashCode == mAdapter.hashCode()) {
                return;
            }
            // 在列表中查找并更新这条评论
            if (changedComment != null) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    CommentItemBean item = mAdapter.getData().get(i);
                    if (changedComment._id.equals(item._id)) {
                        // 更新数据
                        mAdapter.getData().set(i, changedComment);
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to the host activity; any other host throws ClassCastException here.
        mActivity = (ShipAllCommentsActivity) getActivity();
        mTankId = getArguments().getString("tank_id");
        mSort = getArguments().getString("sort");
        mIndex = getArguments().getInt("index");
    }

    @Override
    public int getContentLayout() {
        return R.layout.tank_comments_child_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mAdapter = new CommentsAdapter(getContext());
        mPullToRefreshView = rootView.findViewById(R.id.swipe_refresh);
        setShowStyle(1);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Pull-down restarts from page 1; load-more requests the page held in mPageNo.
        mPullToRefreshView.setListener(new PullToRefreshView.RefreshListener() {
            @Override
            public void onRefresh() {
                getCommentsData(true);
            }

            @Override
            public void onLoadMore() {
                getCommentsData(false);
            }
        });
    }

    // 获取评论的数量
    private long getCommentsCount() {
        // Returns 0 when the latest page has no items, otherwise the server total rather than the
        // number of loaded items.
        if (mCommentsModel.data == null || mCommentsModel.isEmptyList()) {
            return 0;
        }
        return mCommentsModel.count;
    }

    /**
     * Retry action used by the empty-state view; it shows progress and reloads from page 1.
     */
    private View.OnClickListener mRefreshListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            showProgress(null);
            getCommentsData(true);
        }
    };

    public void showNoNetView() {
        mPullToRefreshView.resetLoadMore();
        mPullToRefreshView.hideFooterView();

        // A first-page failure with nothing shown replaces the page with a retry view; any other
        // failure keeps the visible list and only shows a toast.
        if (mPageNo == 1) {
            if (mAdapter.getItemCount() <= 0) {
                showNoNetView2();
            } else {
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
            }
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }

    public void getCommentsData(final boolean down) {
        if (down) {
            mPageNo = 1;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shipId", mTankId);
        params.put("sort", mSort);
        params.put("pageNo", mPageNo + "");
        params.put("size", PAGE_COUNT + "");
        HttpHelper.getAsync(getContext(), ApiConfig.GET_INDEX_COMMENTS, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse s) {
                hideProgress();
                // Ends the indicator that matches the request type: the refresh state for page 1,
                // the footer for load-more.
                if (down) {
                    mPullToRefreshView.resetLoadMore();
                } else {
                    mPullToRefreshView.hideFooterView();
                }
                try {
                    Logger.logVerbose("tank_comment2", "result = " + s.toString());
                    if (s.errno == 0 && s.data != null) {
                        // The payload is parsed with the shared Gson instance from BaseActivity; a
                        // parse exception ends in the catch block below.
                        mCommentsModel = app.ui.BaseActivity.gson.fromJson(s.data, CommentsResultModel.class);
                        CommentsResultModel ai_comment = mCommentsModel.ai_comment;

                        // 在 StickyEventRegistry 中向 ai_comment_list 事件发送 ai_comment
                        if (ai_comment != null && !ai_comment.isEmptyList()) {
                            Logger.logDebug("9999", "全部评论 ---initView: 发送消息了，${s.data.get(0).content}");
                            // Posted under the key "ai_comment_list" so observers of that event
                            // receive the AI comment block from this response.
                            StickyEventRegistry.INSTANCE.getOrCreateEvent("ai_comment_list").postValue(ai_comment);
                        }

                        // The header is left unchanged when a page comes back empty.
                        if (hasCommentsList()) {
                            mActivity.setCommentCount("" + getCommentsCount());
                        }
                        int count = 0;
                        if (down) {
                            // A refresh clears the list first, so an empty result shows the empty
                            // view; on load-more an empty result leaves existing items untouched.
                            mAdapter.getData().clear();
                            if (hasCommentsList()) {
                                count = setCommentsData();
                            } else {
                                // 空状态：显示无数据提示
                                showEmptyView(getString(R.string.comment_score_tips_7), mRefreshListener);
                            }
                        } else {
                            if (hasCommentsList()) {
                                count = setCommentsData();
                            }
                        }
                        // Advances even after an empty load-more. Example: a refresh with 20 items
                        // moves to page 2; a load-more returning 7 moves to 3 and, since 7 < 20,
                        // marks no more data.
                        mPageNo++;
                        // 如果返回的数据小于 PAGE_COUNT，说明没有更多数据了
                        if (count < PAGE_COUNT) {
                            mPullToRefreshView.resetNoMoreData();
                        }
                    } else {
                        showNoNetView();
                    }
                } catch (Exception e) {
                    showNoNetView();
                }
            }

            @Override
            public void onFailure(String t, HttpError error) {
                showNoNetView();
            }
        });
    }

    private boolean hasCommentsList() {
        // True only when a response exists, its data list is present and isEmptyList reports it
        // non-empty.
        return !(mCommentsModel == null || mCommentsModel.data == null || mCommentsModel.isEmptyList());
    }

    /**
     * Appends every item of the latest page and returns how many were added, which the caller
     * compares with PAGE_COUNT; the adapter is notified even when nothing was added.
     */
    private int setCommentsData() {
        int newDataSize = 0;

        if (mCommentsModel != null) {
            if (mCommentsModel.data != null && !mCommentsModel.data.isEmpty()) {
                newDataSize = mCommentsModel.data.size();
                for (int i = 0; i < mCommentsModel.data.size(); i++) {
                    CommentItemBean comment = mCommentsModel.data.get(i);
                    mAdapter.getData().add(comment);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        return newDataSize;
    }

    /**
     * Static adapter; the context passed in is kept only to build item views.
     */
    public static class CommentsAdapter extends BaseListAdapter<CommentItemBean> {
        public Context context;

        public CommentsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (holder instanceof CommentViewHolder) {
                ((CommentViewHolder) holder).bind(position);
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same comment item view, built with true as its second
            // argument.
            TankCommentItemView itemView = new TankCommentItemView(context, true);
            return new CommentViewHolder(itemView, this);
        }

        public class CommentViewHolder extends BaseViewHolder {
            public TankCommentItemView itemView;

            public CommentViewHolder(View view, BaseListAdapter adapter) {
                super(view);
                this.itemView = (TankCommentItemView) view;
                itemView.setAdapter(adapter);
            }

            @Override
            public void bind(int position) {
                this.itemView.setType(0);
                // Binds with the total item count, the position and the item at that position from
                // the adapter's own data list.
                this.itemView.setData(CommentsAdapter.this.getItemCount(), position, CommentsAdapter.this.getData().get(position), true);
                this.itemView.subItemLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The activity calls this to check whether the list is empty; it returns null until
     * onViewCreated has run.
     */
    public CommentsAdapter getAdapter() {
        return mAdapter;
    }

    private void showNoNetView2() {
        showNoNetView(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Network is rechecked on each tap; a retry only restarts the fetch from page 1
                // when online.
                if (AppUtils.isNetworkAvailable()) {
                    getCommentsData(true);
                } else {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                }
            }
        });
    }
}
