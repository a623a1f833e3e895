/*
 * Shows the post-only search tab as a paged list that grows through load-more. Results come from
 * two sources. Sticky SearchRemindWrapper events carry the first post list state, which is applied
 * directly. PostSearchViewModel's postListState LiveData carries later pages. Both sources go
 * through ListLoadHelper.loadListData with the same adapter and refresh view. The adapter lives
 * per view, and the bus registration is removed when the view is destroyed.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import community.search.PostSearchAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewmodel.PostSearchViewModel

class CommunitySearchPostFragment : BaseFragment() {
    /**
     * Scoped to this fragment rather than its view, so search state outlives view recreation.
     */
    private val viewModelPost by viewModels<PostSearchViewModel>()
    private val searchActivity: CommunitySearchActivity by lazy(
        {
            activity as CommunitySearchActivity
        }
    )
    private var searchPostAdapter: PostSearchAdapter? = null


    override fun getContentLayout(): Int {

        return R.layout.search_common_recycle_refresh_layout
    }

    private fun initRecycle() {

        // Created once per view. Later searches only update the search words through setSearchWords().
        if (searchPostAdapter == null) {
            searchPostAdapter = PostSearchAdapter(
                searchActivity,
                searchActivity.getSearchText(),
            )
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_view)
                ?.bindLayoutAndAdapter(
                    LinearLayoutManager(requireActivity()),
                    searchPostAdapter!!,
                )
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.recycler_view)
                ?.bindSearchEditText(searchActivity.searchEditText, requireActivity())
        }
    }

    private fun initView() {
        // Pull-down refresh is switched off, leaving load-more as the way this list requests
        // pages.
        requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)?.setEnableRefresh(false)
        initRecycle()

        requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)?.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Sets the current search text again before loading more, so the next page
                    // uses the words now in the box.
                    viewModelPost.search(searchActivity.getSearchText(), true)
                    viewModelPost.loadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModelPost.refresh()
                }
            },
        )

        // Bound to viewLifecycleOwner, so each view gets one observer and that observer is removed
        // with its view.
        viewModelPost.postListState().observe(viewLifecycleOwner, {
            val pullToRefreshView = requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)
            ListLoadHelper.loadListData(
                this,
                it,
                searchPostAdapter,
                pullToRefreshView,
                viewModelPost,
                {}
            )
            Logger.logDebug(
                "SearchingPage",
                "CommunitySearchPostFragment---viewModelPost.homeDataState 收到消息",
            )
        })
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun onEvent(event: SearchRemindWrapper) {
        // Same stale-words filter as the combined tab: empty words pass, and other words must
        // match the current text.
        if (!TextUtils.isEmpty(event.remindList.words) && event.remindList.words != searchActivity.getSearchText()) return
        // A sticky event can arrive during register() before initView has set up the recycler, so
        // the adapter is ensured here.
        initRecycle()
        searchPostAdapter?.setSearchWords(searchActivity.getSearchText())
        viewModelPost.search(searchActivity.getSearchText(), true)
        // loadPage(1, true) runs only when the event's post search succeeded and its first page
        // was not reported empty. A null isFirstEmpty counts as not empty.
        if (event.remindList.beanPostListDataUiState?.isSuccess == true && event.remindList.beanPostListDataUiState?.isFirstEmpty != true) {
            viewModelPost.loadPage(1, true)
        }

        // The event's post state is applied directly, and a null state skips this step.
        event.remindList.beanPostListDataUiState?.let {
            val pullToRefreshView = requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)
            ListLoadHelper.loadListData(this, it, searchPostAdapter, pullToRefreshView, viewModelPost) {}
        }
        Logger.logDebug("SearchingPage", "CommunitySearchPostFragment 收到消息")
    }


    /**
     * Registers before initView, so a sticky event delivered during register() relies on onEvent's
     * own initRecycle.
     */
    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        Logger.logDebug("SearchingPage", "onViewCreated: ------CommunitySearchPostFragment------------")
        EventBus.getDefault().register(this)
        initView()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        searchPostAdapter = null
        // The check keeps unregister from running when the fragment is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
