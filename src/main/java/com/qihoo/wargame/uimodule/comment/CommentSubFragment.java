/*
 * Fragment showing one sorted, paged list of replies under a comment, configured by its arguments:
 * comment id, sort type, tab index and an optional reply comment id. Pages of 30 are fetched by
 * GET; the first load runs in onViewCreated and later pages come from load-more, while
 * pull-to-refresh is disabled. After the first page, or a first-page failure, the host activity,
 * cast to OnItemSelectListener in onAttach, is told the reply count for this tab. Each parsed
 * response also posts an EventBus event with the server's reply comment and this adapter, and a
 * change broadcast from another list updates or removes the matching item here.
 */
package com.qihoo.wargame.uimodule.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.ui.CommentListAdapter;
import app.comment.ui.OnItemSelectListener;
import app.data.json.GsonModelParser;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.widget.ToastUtils;

import callback2.ResultCallback;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.comment.event.EventGetCurrentReplyComment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommentSubFragment extends BaseFragment {
    /**
     * Argument keys read in onViewCreated to configure the request.
     */
    public static final String INTENT_KEY_COMMENT_ID_KEY = "com_id";
    public static final String INTENT_KEY_REPLY_COMMENT_ID_KEY = "reply_commId";
    public static final String INTENT_KEY_COMMENT_SUB_TYPE_KEY = "com_sub_type";
    public static final String INTENT_KEY_COMMENT_SUB_NAME_KEY = "com_sub_name";
    public static final String INTENT_KEY_COMMENT_SUB_INDEX_KEY = "com_sub_index";
    private static final String TAG = "CommentSubFragment";
    private String mCurType;
    private String mCurCommentId;
    private int mCurItemIndex;
    private CommentListAdapter mCommentSubRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private PullToRefreshView mPullToRefreshView;
    private OnItemSelectListener subCommentListener;
    /**
     * 1-based page number; incremented before a load-more request and rolled back if that request
     * fails.
     */
    private int pageIndex = 1;
    /**
     * Reply count parsed from the response and pushed to the host's tab; lowered on a remote
     * removal but never below 0.
     */
    private int count = 0;
    private String mCount = "0";
    private String mReplyCommId;

    /**
     * Builds the request for the current page and reports back through callback with a success
     * flag and a non-null list; a null callback skips the request.
     */
    private void getNetTask(final ResultCallback<List<CommentItemBean>> callback) {
        if(callback == null) return;
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("commId", "" + mCurCommentId);
        hashmap.put("sort", "" + mCurType);
        if(!TextUtils.isEmpty(mReplyCommId)) {
            hashmap.put("reply_commId", "" +  mReplyCommId);
        }
        hashmap.put("pageNo", ""+pageIndex);
        hashmap.put("size", "30");
        HttpHelper.getAsync(getContext(), ApiConfig.SUB_COMMENT_LIST_URL, hashmap, new HttpCallback() {
            @Override
            public void onFailure(String err, HttpError errCode) {
                callback.onResult(false, new LinkedList<CommentItemBean>());
            }

            @Override
            public void onResponse(ApiResponse result) {
                // Server errors and a null result count as failure; on the first page the tab
                // count is reset to 0.
                if(result == null || result.errno != 0) {
                    if(pageIndex == 1 && subCommentListener != null){
                        subCommentListener.onItemSelected(mCurItemIndex, "0");
                    }
                    callback.onResult(false, new LinkedList<CommentItemBean>());
                    return;
                }
                // An unparsable payload counts as success with no items, so the caller shows the
                // empty state rather than the error view.
                CommentBean data = GsonModelParser.parseComment(result.data);
                if(data == null){
                    if(pageIndex == 1 && subCommentListener != null ){
                        subCommentListener.onItemSelected(mCurItemIndex, "0");
                    }
                    callback.onResult(true, new LinkedList<CommentItemBean>());
                    return;
                }
                List<CommentItemBean> list = new LinkedList<>();
                if(data.data != null && !ListUtils.isEmpty(data.data)){
                    list.addAll(data.data);
                }
                // Posted on every parsed response, with replycomment possibly null.
                org.greenrobot.eventbus.EventBus.getDefault().post(EventGetCurrentReplyComment.Companion.create((data.replycomment), mCommentSubRecyclerAdapter));
                // A missing or non-numeric count keeps the previous value, e.g. a page with count
                // "abc" after one with "12" leaves 12.
                try {
                    count = Integer.parseInt(data.count);
                } catch (Exception ignored) {
                }
                callback.onResult(true, list);
                // Only the first page updates the tab; counts from later pages are stored but not
                // pushed.
                if(pageIndex == 1 && subCommentListener != null) subCommentListener.onItemSelected(mCurItemIndex, ""+count);

            }
        });
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView)view.findViewById(R.id.comment_list_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mCommentSubRecyclerAdapter = new CommentListAdapter(view.getContext());
        mRecyclerView.setAdapter(mCommentSubRecyclerAdapter);
        mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.single_subcomment_swipe_refresh);
        // Refresh is disabled, so onRefresh stays empty and only load-more triggers
        // querySubComments(false).
        mPullToRefreshView.setEnableRefresh(false);
        mPullToRefreshView.setListener(new PullToRefreshView.RefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                querySubComments(false);
            }
        });
    }

    /**
     * isFresh true reloads page 1 and replaces the list; false appends the next page. With no
     * network the page index is left untouched and the error handling runs.
     */
    private void querySubComments(final boolean isFresh) {
        if (!AppUtils.isNetworkAvailable()) {
            showErrDeal(isFresh);
            return;
        }
        if (isFresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        getNetTask(new ResultCallback<List<CommentItemBean>>() {
            @Override
            public void onResult(boolean success, List<CommentItemBean> data) {
                mPullToRefreshView.hideFooterView();
                hideProgress();
                if (!success) {
                    if (!isFresh) {
                        // Rolls back the increment so the next load-more asks for the same page,
                        // e.g. a failed page 3 leaves pageIndex at 2; the clamp keeps it at least
                        // 1.
                        pageIndex--;
                        if (pageIndex <= 0) {
                            pageIndex = 1;
                        }
                    }
                    showErrDeal(isFresh);
                    return;
                }
                // An empty successful page shows the empty view on a fresh load, or ends paging on
                // load-more.
                if (ListUtils.isEmpty(data)) {
                    showEmptyDeal(isFresh);
                } else {
                    if (isFresh) {
                        // Clearing first, then setting, replaces the whole list for a fresh load.
                        mCommentSubRecyclerAdapter.setItems(null);
                        mCommentSubRecyclerAdapter.setItems(data);
                    } else {
                        // Appends in place to the adapter's backing list and redraws every row.
                        mCommentSubRecyclerAdapter.getData().addAll(data);
                        mCommentSubRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * Fresh loads clear the list and show the empty message; on load-more the empty view appears
     * only if nothing is shown yet, otherwise the footer switches to no-more-data.
     */
    private void showEmptyDeal(boolean isFresh) {
        if (isFresh) {
            if (mCommentSubRecyclerAdapter != null) {
                mCommentSubRecyclerAdapter.setItems(null);
            }
            showEmptyView(getString(R.string.comment_score_tips_7), null);
        } else {
            if (mCommentSubRecyclerAdapter == null || ListUtils.isEmpty(mCommentSubRecyclerAdapter.getData())) {
                showEmptyView(getString(R.string.comment_score_tips_7), null);
            } else {
                mPullToRefreshView.resetNoMoreData();
            }
        }
    }
    /**
     * Both branches act alike: with nothing shown, clear and show a retry view that repeats the
     * same kind of query; with rows already shown, keep them and toast the network message.
     */
    private void showErrDeal(final boolean isFresh) {
        mPullToRefreshView.hideFooterView();
        if (isFresh) {
            if (mCommentSubRecyclerAdapter == null || ListUtils.isEmpty(mCommentSubRecyclerAdapter.getData())) {
                if (mCommentSubRecyclerAdapter != null) {
                    mCommentSubRecyclerAdapter.setItems(null);
                }
                showNoNetView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        querySubComments(isFresh);
                    }
                });
            } else {
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
            }
        } else {
            if (mCommentSubRecyclerAdapter == null || ListUtils.isEmpty(mCommentSubRecyclerAdapter.getData())) {
                if (mCommentSubRecyclerAdapter != null) {
                    mCommentSubRecyclerAdapter.setItems(null);
                }
                showNoNetView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying a load-more increments pageIndex again from its rolled-back
                        // value.
                        querySubComments(isFresh);
                    }
                });
            } else {
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnItemSelectListener; otherwise this cast throws
        // ClassCastException on attach.
        subCommentListener = (OnItemSelectListener) getActivity();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        // Applies an edit or removal made elsewhere to the comment here with the same _id; the
        // obj_hash_code check skips broadcasts carrying this adapter's own hash, and any exception
        // is swallowed.
        if("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) try {
            String modelJson = intent.getString("comment_model");
            if(TextUtils.isEmpty(modelJson))  return;
            CommentItemBean commentItemBean = app.ui.BaseActivity.gson.fromJson(modelJson, CommentItemBean.class);
            int objHashCode = intent.getInt("obj_hash_code");
            if(objHashCode != mCommentSubRecyclerAdapter.hashCode() && commentItemBean != null ){
                boolean isRemove = intent.getBoolean("isRemove", false);
                for(int i=0; i<mCommentSubRecyclerAdapter.getData().size(); i++) {
                    if(commentItemBean._id.equals(mCommentSubRecyclerAdapter.getData().get(i)._id)) {
                        if (isRemove) {
                            // Removal also lowers the tab count, clamped at 0, pushes it to the
                            // host, and switches an emptied list to the empty view.
                            count--;
                            if (count <= 0) {
                                count = 0;
                            }
                            mCommentSubRecyclerAdapter.getData().remove(i);
                            mCommentSubRecyclerAdapter.notifyItemRemoved(i);
                            subCommentListener.onItemSelected(mCurItemIndex, ""+count);
                            if(mCommentSubRecyclerAdapter.getItemCount() <= 0){
                                mPullToRefreshView.hideFooterView();
                                showEmptyView(getString(R.string.comment_score_tips_7), null);
                            }
                        } else {
                            // Otherwise the item is replaced in place by the broadcast copy.
                            mCommentSubRecyclerAdapter.getData().set(i, commentItemBean);
                            mCommentSubRecyclerAdapter.notifyItemChanged(i);
                        }
                        // Only the first matching item is handled.
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowStyle(1);
        Logger.logDebug(TAG, "onCreate:" + mCurType);

    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        Logger.logDebug(TAG, "onViewCreated:" + mCurType);
        // Arguments must be read before initView and the first query, because getNetTask sends
        // mCurCommentId and mCurType; without arguments both go out as the string "null".
        Bundle intent = getArguments();
        if(intent != null){
            mCurType = intent.getString(INTENT_KEY_COMMENT_SUB_TYPE_KEY);
            mCurCommentId = intent.getString(INTENT_KEY_COMMENT_ID_KEY);
            mCurItemIndex = intent.getInt(INTENT_KEY_COMMENT_SUB_INDEX_KEY);
            mReplyCommId = intent.getString(INTENT_KEY_REPLY_COMMENT_ID_KEY);
        }
        initView(view);
        querySubComments(true);

    }

    @Override
    public int getContentLayout() {
        return R.layout.single_comment_layout;
    }

}
