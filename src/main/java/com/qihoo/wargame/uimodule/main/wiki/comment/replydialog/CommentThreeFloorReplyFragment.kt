/*
 * Shows the replies under one comment, passed in through newInstance, as a paged list with a
 * refresh button, a close button and a reply entry. The presenter loads pages through reload and
 * loadMore and reports back through onRefreshCompleted, onLoadMoreCompleted and setCommentCount,
 * which switch between the list and the empty layout and keep totalCount up to date. A broadcast
 * receiver, registered in getContentLayout and unregistered in onDestroy, reacts to comment-change
 * notifications by reloading, removing a reply or posting the close event. When the view is
 * destroyed, the loaded replies and the count are written into the header's comment and broadcast
 * back as a type 2 change.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.replydialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseListAdapter
import base.RefreshHelper
import com.qihoo.architecure.mvp.BaseMVPFragment
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.main.wiki.comment.view.ShipCommentItemHeadView
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView
import com.qihoo.wargame.widget.recyclerview.HeaderRecyclerView
import com.qihoo.wg.wows.R
import app.comment.ui.CommentActionHelper
import comment2.CommentListAdapter
import comment2.CommentListPresenter
import comment2.CommentListView
import app.tabs.setGone
import app.tabs.setVisible
import org.greenrobot.eventbus.EventBus
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.misc.ObjectFactory
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.ui.BaseActivity
import app.ui.BroadcastHelper
import app.route.GsonUtil
import app.route.Logger
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class CommentThreeFloorReplyFragment : BaseMVPFragment<CommentListPresenter>(), OnLoadMoreListener, CommentListView {
    /**
     * True only for a reload started by the refresh button; isShowSuccessToast returns it, and
     * reloads started by a broadcast or the empty view reset it to false.
     */
    private var mIsClickRefreshBtn = false
    /**
     * The top comment read from the arguments in onViewCreated; its _id is the id passed to the
     * adapter and returned by getCurCommentId.
     */
    private var commentTopBean: CommentItemBean? = null
    private var mCurCommentBean: CommentItemBean? = null
    private var mAdapter: CommentListAdapter? = null
    /**
     * Reply count last reported through setCommentCount, lowered by removeItem and written into
     * childrencount in onDestroyView.
     */
    private var totalCount: Int = 0
    /**
     * Starts as an empty animator so isRunning checks are valid before startAnimation has ever
     * run.
     */
    private var objectAnimator: ValueAnimator = ValueAnimator()
    /**
     * Starts as the head view from the layout and is replaced by the header built in each
     * successful onRefreshCompleted; startComment and onDestroyView read the comment from it.
     */
    private var mCommentItemHeadView: ShipCommentItemHeadView? = null

    override fun getContentLayout(): Int {
        // The receiver is registered whenever the base class asks for the layout and unregistered
        // only in onDestroy.
        registerBroadcastReceiver(mBroadcastReceiver)
        return R.layout.three_floor_comment_layout
    }

    private fun isFourthCommentType(mCommentItem: CommentItemBean): Boolean {
        return (TextUtils.isEmpty(mCommentItem.master_id) || "0" == mCommentItem.master_id || mCommentItem.master_id != mCommentItem.parent_id) && commentTopBean?._id != mCommentItem.parent_id
    }

    /**
     * Handles only ACTION_BASE_BROADCAST intents whose "action" extra is
     * ACTION_NOTIFY_COMMENT_CHANGED; the details arrive in the "bundle" extra.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("ACTION_BASE_BROADCAST" == intent.getAction()) {
                val action = intent.getStringExtra("action")
                val bundle = intent.getBundleExtra("bundle")
                if ("ACTION_NOTIFY_COMMENT_CHANGED" == action) {
                    if (bundle?.getBoolean("isRemove", false) == true) {
                        // A removed reply of type 2 is taken out of this list; a removal of any
                        // other type posts the same EventBus event as the close button.
                        if (bundle.getInt("comment_type") == 2) {
                            removeItem(bundle)
                        } else {
                            EventBus.getDefault().post(ObjectFactory())
                        }
                    } else {
                        // Only change notices with no comment_model trigger a reload; notices
                        // carrying a model, such as the one onDestroyView sends, are ignored here.
                        if (TextUtils.isEmpty(bundle?.getString("comment_model"))) {
                            mIsClickRefreshBtn = false
                            mPresenter?.reload()
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the first reply whose _id matches the JSON model in the bundle. Any parse or list
     * error is swallowed, so a bad bundle leaves the list unchanged.
     */
    private fun removeItem(bundle: Bundle?) {
        if (bundle == null) return
        try {
            val curModelString = bundle.getString("comment_model")
            if (TextUtils.isEmpty(curModelString)) return
            val curModel = BaseActivity.gson.fromJson(curModelString, CommentItemBean::class.java)
            val objHashCode = bundle.getInt("obj_hash_code")
            // Elvis binds tighter than !=, so the hash is compared with the adapter's hash (0
            // without an adapter); a notice stamped with this adapter's hash is skipped.
            if (objHashCode != mAdapter?.hashCode() ?: 0 && curModel != null) {
                val items = mAdapter?.getItems() ?: ArrayList<CommentItemBean>()
                val length = items.size
                for (i in 0 until length) {
                    val comment = items.get(i)
                    if (curModel._id == comment._id) {
                        // Clamped at zero: a count of 0 goes to -1 and back to 0, so the label
                        // never shows a negative number.
                        totalCount--
                        if (totalCount <= 0) totalCount = 0
                        items.removeAt(i)
                        mAdapter?.notifyItemRemoved(i)
                        setCommentCount(totalCount)
                        // Removing the last reply switches to the empty layout, whose button
                        // reloads without the success toast.
                        if (mAdapter?.getItemCount() ?: 0 <= 0) {
                            onRefreshCompleted(false)
                            showEmptyView(getString(R.string.comment_score_tips_7),
                                { view ->
                                    mIsClickRefreshBtn = false
                                    mPresenter?.reload()
                                })
                        }
                        break
                    }
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    companion object {
        private const val TAG = "CommentThree"
        private const val KEY_COMMENT_BEAN = "key_comment_bean"

        /**
         * The bean is stored as Serializable under KEY_COMMENT_BEAN and read back in
         * onViewCreated.
         */
        fun newInstance(itemInfo: CommentItemBean): CommentThreeFloorReplyFragment {
            val commentThree = CommentThreeFloorReplyFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_COMMENT_BEAN, itemInfo)
            commentThree.setArguments(bundle)
            return commentThree
        }
    }

    /**
     * Spins the given view a full turn every 500 ms, repeating without end; onRefreshCompleted and
     * onDestroyView end it. Any running spin is ended first, so only one animator ever holds the
     * field.
     */
    private fun startAnimation(mView: View?) {
        if (objectAnimator.isRunning) {
            objectAnimator.end()
        }
        objectAnimator = ObjectAnimator.ofFloat(mView, "rotation", 0f, 360f)
        objectAnimator.duration = 500
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.repeatCount = ValueAnimator.INFINITE
        objectAnimator.repeatMode = ValueAnimator.RESTART
        if (!objectAnimator.isRunning) {
            objectAnimator.start()
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?, rootView: View?) {
        var activity = activity as Context
        commentTopBean = arguments?.getSerializable(KEY_COMMENT_BEAN) as CommentItemBean
        if (commentTopBean == null) return
        mAdapter = CommentListAdapter(activity)
        // Pull-to-refresh is turned off and only load-more stays active; a full reload comes from
        // the refresh button or a broadcast.
        view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)?.setOnLoadMoreListener(this)
        view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)?.setEnableRefresh(false)
        view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)?.setFooterHeight(1f)
        view?.findViewById<HeaderRecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter
        view?.findViewById<HeaderRecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<HeaderRecyclerView>(R.id.mRecyclerView)?.isNestedScrollingEnabled = false
        view?.findViewById<ImageView>(R.id.mRefresh)?.setOnClickListener {
            startAnimation(it)
            mIsClickRefreshBtn = true
            mPresenter?.reload()
        }
        view?.findViewById<ImageView>(R.id.mClose)?.setOnClickListener {
            EventBus.getDefault().post(ObjectFactory())
        }
        // The top comment's id is handed to the adapter before the first load starts.
        mAdapter?.setSecondCommentId(commentTopBean?._id)
        view?.findViewById<ShipCommentItemHeadView>(R.id.mCommentTopInfo)?.bindData(true, commentTopBean)
        mCommentItemHeadView = view?.findViewById<ShipCommentItemHeadView>(R.id.mCommentTopInfo)
        // The list stays hidden behind the empty layout until onRefreshCompleted reports items or
        // success.
        view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)?.setGone()
        view?.findViewById<LinearLayout>(R.id.mEmptyLl)?.setVisible()
        setNestedParentLayout(view?.findViewById<FrameLayout>(R.id.mContentFl))
        mPresenter?.reload()
        view?.findViewById<View>(R.id.layout_comment_feed)?.setOnClickListener { startComment() }
    }

    /**
     * Replies to the comment shown in the head view. masterId is the comment's own _id when
     * master_id or parent_id is "0", otherwise its master_id: for _id "a" with master_id "0" it is
     * "a"; for master_id "m" and parent_id "p" it is "m".
     */
    private fun startComment() {
        var commentTopInfo = mCommentItemHeadView ?: return
        val mCurrentShipCommentBean = commentTopInfo.getCurrentCommentBean()
        if (mCurrentShipCommentBean != null) {
            mCurCommentBean = mCurrentShipCommentBean
            var curModel = mCurCommentBean!!
            val submit = SubmitCommentBean()
            submit.replyNickName = curModel.nick_name
            submit.tankId = curModel.ref_id
            submit.parentId = curModel._id
            if ("0" == curModel.master_id || "0" == curModel.parent_id) {
                submit.masterId = curModel._id
            } else {
                submit.masterId = curModel.master_id
            }
            CommentActionHelper.replyOrAddComment(activity as BaseActivity?, curModel, submit, 1, false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val mActivity: FragmentActivity? = activity
        if (mActivity != null) {
            // Unregisters only while an activity is still attached.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
        }
    }

    override fun onDestroyView() {
        // Stops the refresh spin so it does not keep running on a detached view.
        if (objectAnimator.isRunning) {
            objectAnimator.end()
        }
        val commentTopInfo = mCommentItemHeadView
        var mCurrentShipCommentBean = commentTopInfo?.getCurrentCommentBean()
        mCurCommentBean = mCurrentShipCommentBean
        if (mCurCommentBean != null) {
            var items = mAdapter?.getItems() ?: ArrayList<CommentItemBean>()
            var recyclerView = view?.findViewById<HeaderRecyclerView>(R.id.mRecyclerView)
            var headerViewsCount = recyclerView?.getHeaderViewsCount()
            // Hand the current reply list back to the parent comment view
            if (headerViewsCount == null || headerViewsCount != 0) {
                mCurCommentBean?.children = items
                try {
                    // childrencount takes totalCount, so reloads and removals are reflected in the
                    // count sent back.
                    mCurCommentBean?.childrencount = totalCount
                } catch (e: Exception) {
                }
                val json = GsonUtil.gson.toJson(mCurCommentBean)
                Logger.logDebug("tag_13", "json:" + json)
                val bundle = Bundle()
                bundle.putString("comment_model", json)
                // Type 2 matches the branch of the receiver that removes single replies.
                bundle.putInt("comment_type", 2)
                BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_CHANGED", bundle)
            }
        }
        Logger.logInfo("CommentThreeFloorReplyFragment", "三级弹窗销毁了")
        super.onDestroyView()
    }

    override fun isShowSuccessToast(): Boolean {
        return mIsClickRefreshBtn
    }

    /**
     * Load-more only asks the presenter for the next page; the result arrives in
     * onLoadMoreCompleted.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter?.loadMore()
    }

    /**
     * Each success builds a new head view bound to the top comment and stores it, but adds it to
     * the list only when the list has no header yet, so at most one header is attached. A failure
     * shows the list if it still has items and the empty layout otherwise.
     */
    override fun onRefreshCompleted(success: Boolean) {
        if (objectAnimator.isRunning) {
            objectAnimator.end()
        }
        if (success) {
            var pullToRefreshView = view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
            pullToRefreshView?.setVisible()
            view?.findViewById<LinearLayout>(R.id.mEmptyLl)?.setGone()
            view?.findViewById<HeaderRecyclerView>(R.id.mRecyclerView)?.smoothScrollToPosition(0)
            var commentTopInfo = ShipCommentItemHeadView(activity)
            commentTopInfo.bindData(true, commentTopBean)
            mCommentItemHeadView = commentTopInfo
            if (view?.findViewById<HeaderRecyclerView>(R.id.mRecyclerView)?.getHeaderViewsCount() == 0) {
                view?.findViewById<HeaderRecyclerView>(R.id.mRecyclerView)?.addHeaderView(commentTopInfo)
            }
        } else {
            if (mAdapter?.getItemCount() ?: 0 > 0) {
                view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)?.setVisible()
                view?.findViewById<LinearLayout>(R.id.mEmptyLl)?.setGone()
            } else {
                view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)?.setGone()
                view?.findViewById<LinearLayout>(R.id.mEmptyLl)?.setVisible()
            }
        }
        // The refresh layout is finished in both branches, with the success flag passed through.
        view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)?.finishRefresh(success)
    }

    override fun onLoadMoreCompleted(success: Boolean, hasMore: Boolean) {
        // RefreshHelper uses the success and hasMore flags to set the footer state.
        RefreshHelper.instance.updateRefreshState(view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView), success, hasMore)
    }

    override fun setCommentCount(count: Int?) {
        // A null count is treated as 0, and the label shows the count followed by the reply
        // suffix.
        var commentCount = count ?: 0
        totalCount = commentCount
        view?.findViewById<TextView>(R.id.feed_comment_count)?.setText("${totalCount} 条回复")
    }

    override fun getCurCommentId(): String? {
        // Null until onViewCreated has read the arguments.
        return commentTopBean?._id
    }

    override fun getAdapter(): BaseListAdapter<CommentItemBean>? {
        return mAdapter
    }

    fun setCommentDetail(bean: CommentItemBean) {

    }
}
