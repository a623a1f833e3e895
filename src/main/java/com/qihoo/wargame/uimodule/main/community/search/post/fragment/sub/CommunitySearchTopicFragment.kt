/*
 * Shows topic search results for the hosting CommunitySearchActivity in a recycler list that pages
 * with load-more. Results arrive by two routes. One is a sticky SearchRemindWrapper event from
 * EventBus carrying a topic list state. The other is the searchTopics LiveData of the fragment's
 * own TopicSearchViewModel, which delivers the pages loaded afterwards. Both routes pass their
 * state, the adapter, the refresh view and the view model to ListLoadHelper.loadListData, while
 * the adapter exists only between the first initRecycle call for a view and onDestroyView.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.community.model.SearchRemindWrapper
import app.route.Logger
import app.tabs.ListLoadHelper
import app.tabs.bindLayoutAndAdapter
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView
import com.qihoo.wargame.widget.recyclerview.AutoHidePanelRecyclerView
import com.qihoo.wg.wows.R
import community.search.TopicSearchAdapter
import app.search.topic.TopicSearchViewModel
import org.greenrobot.eventbus.ThreadMode

class CommunitySearchTopicFragment : BaseFragment() {


    /**
     * The cast runs on first access and throws if the fragment is attached to any activity other
     * than CommunitySearchActivity.
     */
    private val searchActivity by lazy {
        activity as CommunitySearchActivity
    }
    private val viewModelTopic: TopicSearchViewModel by viewModels()

    private var searchPostAdapter: TopicSearchAdapter? = null

    override fun getContentLayout(): Int {
        return R.layout.search_common_recycle_refresh_layout
    }

    /**
     * Runs only once per view because of the null check, so both initView and onEvent can call it. The
     * adapter keeps the search text of that moment, and later text reaches it through
     * setSearchWords.
     */
    private fun initRecycle() {
        if (searchPostAdapter == null) {
            searchPostAdapter = TopicSearchAdapter(
                searchActivity, searchActivity.getSearchText()
            )

            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_view)?.apply {
                val manager = LinearLayoutManager(activity)
                bindLayoutAndAdapter(manager, searchPostAdapter!!)
            }
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_view)?.bindSearchEditText(
                searchActivity.getSearchEditText(),
                requireActivity()
            )
        }
    }


    private fun initView() {

        requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)?.setEnableRefresh(false)
        initRecycle()

        requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)?.setOnRefreshLoadMoreListener(
            object : com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                    viewModelTopic.refresh()
                }

                override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                    // The activity's current search text is handed to the view model before every
                    // next-page call, so paging follows whatever the search box holds at that
                    // moment.
                    viewModelTopic.restoreSearchState(searchActivity.getSearchText(), true)
                    viewModelTopic.loadMore()
                }
            })

        // Tied to viewLifecycleOwner, so the observer goes away with the view; each emission is
        // loaded the same way as the sticky event's topic state.
        viewModelTopic.searchTopics.observe(viewLifecycleOwner, { result ->
            Logger.logDebug("SearchingPage", "CommunitySearchTopicFragment---viewModelTopic.homeDataState 收到消息")
            ListLoadHelper.loadListData(
                this,
                result,
                this.searchPostAdapter,
                requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh),
                viewModelTopic,
                {}
            )
        })
    }

    override fun onViewCreated(savedInstanceState: Bundle?, content: View?) {
        Logger.logDebug("SearchingPage", "onViewCreated: ------CommunitySearchTopicFragment------------")
        // Registration comes before initView because a stored sticky event can be delivered on the
        // main thread during register itself, so onEvent and its initRecycle call may run first.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter lets initRecycle build and bind a new one for the next view instead
        // of keeping one tied to the destroyed RecyclerView.
        searchPostAdapter = null
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }

    @Suppress("unused")
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchRemindWrapper) {
        Logger.logDebug("SearchingPage", "CommunitySearchTopicFragment 收到消息")
        // Empty words always pass, while non-empty words must equal the current text exactly; an
        // event for "abc" is ignored while the box holds "abd".
        if (!TextUtils.isEmpty(event.remindList.words) && event.remindList.words != searchActivity.getSearchText()) {
            return //触发搜索的文字和当前正搜索的文字不一致时，不处理
        }
        initRecycle()
        searchPostAdapter?.setSearchWords(searchActivity.getSearchText())
        viewModelTopic.restoreSearchState(searchActivity.getSearchText(), true)

        // finishRequest(1, true) runs only when the post list state succeeded and isFirstEmpty is
        // false or null; a failed, missing or first-empty post result leaves the view model
        // untouched.
        if (event.remindList.beanPostListDataUiState?.isSuccess() == true) {
            if (event.remindList.beanPostListDataUiState?.isFirstEmpty() != true) {
                viewModelTopic.finishRequest(1, true)
            }
        }

        // When the event carries no topic list state, the list is left as it is.
        event.remindList.beanTopicInfoListDataUiState?.apply {
            ListLoadHelper.loadListData(
                this@CommunitySearchTopicFragment, this,
                this@CommunitySearchTopicFragment.searchPostAdapter,
                requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh),
                this@CommunitySearchTopicFragment.viewModelTopic,
                {}
            )
        }
    }

}
