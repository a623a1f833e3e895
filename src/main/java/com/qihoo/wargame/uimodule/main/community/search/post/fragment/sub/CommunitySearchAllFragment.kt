/*
 * Shows the combined search tab, which lists at most five topics, five users and five posts in
 * three sections. Results arrive as sticky SearchRemindWrapper events on the default EventBus.
 * onViewCreated registers the fragment and builds the adapters through initView. onEvent ignores
 * results for stale words, then picks one outcome: the no-network view, an error or empty message,
 * or filling and showing each section. Each "more" button posts an IntHolder on the bus.
 * onDestroyView unregisters and clears the adapters, so the next view builds new ones.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.community.model.EmptyPayload
import app.community.model.IntHolder
import app.community.model.SearchRemindWrapper
import app.route.ListUtils
import app.route.Logger
import app.tabs.bindLayoutAndAdapter
import app.tabs.setGone
import app.tabs.setVisible
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.widget.recyclerview.AutoHidePanelRecyclerView
import com.qihoo.wg.wows.R
import community.search.PostSearchAdapter
import community.search.TopicSearchAdapter
import community.search.UserSearchAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunitySearchAllFragment : BaseFragment() {
    /**
     * Cast on first use and cached after that, so a host that is not a CommunitySearchActivity
     * throws ClassCastException at that point.
     */
    private val searchActivity: CommunitySearchActivity by lazy(
        {
            activity as CommunitySearchActivity
        }
    )
    private var searchTopicAdapter: TopicSearchAdapter? = null
    private var searchUserAdapter: UserSearchAdapter? = null
    private var searchPostAdapter: PostSearchAdapter? = null


    override fun getContentLayout(): Int {

        return R.layout.fragment_community_search_all
    }

    private fun initView() {

        // Unlike searchActivity, this nullable cast returns quietly when the fragment has no
        // activity.
        val activity = activity as CommunitySearchActivity? ?: return
        // The adapters and the recycler bindings are set up once per view. Later calls only reattach the
        // click listeners, and each new listener replaces the old one.
        if (searchPostAdapter == null || searchUserAdapter == null || searchTopicAdapter == null) {
            searchTopicAdapter = TopicSearchAdapter(activity,activity.getSearchText())
            searchUserAdapter = UserSearchAdapter(activity,activity.getSearchText())
            searchPostAdapter = PostSearchAdapter(activity,activity.getSearchText())
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_topic)?.bindSearchEditText(
                activity.searchEditText,
                requireActivity(),
            )
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_user)?.bindSearchEditText(
                activity.searchEditText,
                requireActivity(),
            )
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_post)?.bindSearchEditText(
                activity.searchEditText,
                requireActivity(),
            )
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_topic)?.bindLayoutAndAdapter(
                LinearLayoutManager(requireActivity()),
                this.searchTopicAdapter!!,
            )
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_user)?.bindLayoutAndAdapter(
                LinearLayoutManager(requireActivity()),
                this.searchUserAdapter!!,
            )
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_post)?.bindLayoutAndAdapter(
                LinearLayoutManager(requireActivity()),
                this.searchPostAdapter!!,
            )
        }

        requireView().findViewById<TextView>(R.id.tv_topic_more)
            ?.setOnClickListener {
                // The values 1, 2 and 3 mark the topic, user and post "more" buttons, in that
                // order.
                EventBus.getDefault().post(IntHolder.FACTORY.create(1))
            }
        requireView().findViewById<TextView>(R.id.tv_user_more)
            ?.setOnClickListener {
                EventBus.getDefault().post(IntHolder.FACTORY.create(2))
            }
        requireView().findViewById<TextView>(R.id.tv_post_more)
            ?.setOnClickListener {
                EventBus.getDefault().post(IntHolder.FACTORY.create(3))
            }
    }


    /**
     * Sticky delivery means a result posted before register() still arrives, during register()
     * itself.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchRemindWrapper) {
        // An event with empty words always passes. Non-empty words must equal the current search
        // text exactly, so words "tank" against a box reading "tanks" are dropped.
        if (!TextUtils.isEmpty(event.remindList.words) && event.remindList.words != searchActivity.getSearchText()) return
        // Needed because sticky delivery can reach here from register() in onViewCreated before
        // initView has run there.
        initView()
        val topicList = event.remindList.beanTopicInfoListDataUiState?.listData
        val userList = event.remindList.beanUserListDataUiState?.listData
        val postList = event.remindList.beanPostListDataUiState?.listData

        val topicSuccess = event.remindList.beanTopicInfoListDataUiState?.isSuccess
        val userSuccess = event.remindList.beanUserListDataUiState?.isSuccess
        val postSuccess = event.remindList.beanPostListDataUiState?.isSuccess
        // No-network view only when all three searches came back and failed
        if (topicSuccess == false && userSuccess == false && postSuccess == false) {
            showNoNetView {
                // The retry action posts an EmptyPayload on the bus. The empty views below do the
                // same.
                EventBus.getDefault().post(EmptyPayload.FACTORY.create())
            }
            return
        }
        hideEmptyView()
        Logger.logDebug("SearchingPage", "CommunitySearchAllFragment 收到消息,$topicList--$userList---$postList")
        // Only the user search's errCode is checked. On 497 or 498 its errMessage is shown and the
        // method returns early, so the sections below are left as they were.
        when (event.remindList.beanUserListDataUiState?.errCode) {
            497, 498 -> {
                showEmptyView(event.remindList.beanUserListDataUiState?.errMessage) {
                    EventBus.getDefault().post(EmptyPayload.FACTORY.create())
                }
                return
            }
            else -> {}
        }
        if (ListUtils.isEmpty(topicList) && ListUtils.isEmpty(userList) && ListUtils.isEmpty(postList)) {

            // True when the user search reported the minimum-words hint. In that case the empty
            // view shows a blank message instead of that hint.
            val fromUserCenter = event.remindList.beanUserListDataUiState?.errMessage == resources.getString(R.string.search_user_least_words_hint)

            if (fromUserCenter) {
                showEmptyView("") {
                    EventBus.getDefault().post(EmptyPayload.FACTORY.create())
                }
            } else {
                showEmptyView(
                    event.remindList.beanUserListDataUiState?.errMessage ?: "",
                ) {
                    EventBus.getDefault().post(EmptyPayload.FACTORY.create())
                }
            }
        } else {
            hideEmptyView()
        }
        // Each section is hidden when its list is empty and shown otherwise. This runs even when
        // the empty view was shown above.
        if (ListUtils.isEmpty(
                topicList,
            )
        ) {
            requireView().findViewById<RelativeLayout>(R.id.layout_topic)?.setGone()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layout_topic)?.setVisible()
            // A list longer than five is cut to its first five items in a new ArrayList, so eight
            // topics show five. Lists of five or fewer are passed as they are.
            if ((topicList?.size ?: 0) > 5) {
                searchTopicAdapter?.refreshResults(
                    searchActivity.getSearchText(),
                    ArrayList(topicList!!.take(5)),
                )
            } else {
                searchTopicAdapter?.refreshResults(searchActivity.getSearchText(), topicList)
            }
        }

        if (ListUtils.isEmpty(
                userList,
            )
        ) {
            requireView().findViewById<RelativeLayout>(R.id.layout_user)?.setGone()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layout_user)?.setVisible()
            if ((userList?.size ?: 0) > 5) {
                searchUserAdapter?.refreshResults(
                    searchActivity.getSearchText(),
                    ArrayList(userList!!.take(5)),
                )
            } else {
                searchUserAdapter?.refreshResults(searchActivity.getSearchText(), userList)
            }
        }

        if (ListUtils.isEmpty(
                postList,
            )
        ) {
            requireView().findViewById<RelativeLayout>(R.id.layout_post)?.setGone()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layout_post)?.setVisible()
            if ((postList?.size ?: 0) > 5) {
                searchPostAdapter?.refreshResults(
                    searchActivity.getSearchText(),
                    ArrayList(postList!!.take(5)),
                )
            } else {
                searchPostAdapter?.refreshResults(searchActivity.getSearchText(), postList)
            }
        }
    }


    /**
     * Registers before initView, so a pending sticky event is handled first through onEvent's own
     * initView call.
     */
    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        Logger.logDebug("SearchingPage", "onViewCreated: ------CommunitySearchAllFragment------------")
        EventBus.getDefault().register(this)
        initView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Clearing the adapters makes the next initView create new ones and bind them to the new
        // view's recyclers.
        searchTopicAdapter = null
        searchUserAdapter = null
        searchPostAdapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
