/*
 * Shows user search results for the hosting CommunitySearchActivity. The results come first from a
 * sticky SearchRemindWrapper event on EventBus and then from the getHomeDataState LiveData of the
 * fragment's own UserSearchViewModel for later pages. Both routes pass their state, the adapter,
 * the refresh view and the view model to ListLoadHelper.loadListData. Before that, both swap the
 * error message for a too-few-words hint when the search text is shorter than three characters.
 * The adapter is built at most once per view and cleared in onDestroyView, where the EventBus
 * registration made in onViewCreated is also removed.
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
import community.search.UserSearchAdapter
import viewmodel.UserSearchViewModel
import org.greenrobot.eventbus.ThreadMode

class CommunitySearchUserFragment : BaseFragment(){
    private val searchActivity by lazy {
        activity as CommunitySearchActivity
    }
    private val viewModelUser: UserSearchViewModel by viewModels()

    private var searchPostAdapter: UserSearchAdapter? = null

    override fun getContentLayout(): Int {
        return R.layout.search_common_recycle_refresh_layout
    }

    /**
     * The null check makes later calls for the same view do nothing, which matters because onEvent
     * can run before initView. The adapter starts with the text of that moment, and newer text
     * reaches it through setSearchWords.
     */
    private fun initRecycle() {
        if (searchPostAdapter == null) {
            searchPostAdapter = UserSearchAdapter(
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
        Logger.logDebug("SearchingPage", "CommunitySearchUserFragment---initView----")
        requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)?.setEnableRefresh(false)
        initRecycle()

        requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)?.setOnRefreshLoadMoreListener(
            object : com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                    viewModelUser.pullToRefresh()
                }

                override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                    // The current search text is passed again before each next-page call, so
                    // paging uses the text in the box at that moment.
                    viewModelUser.searchKeyWord(searchActivity.getSearchText(), true)
                    viewModelUser.loadNextPage()
                }
            })
        viewModelUser.getHomeDataState().observe(viewLifecycleOwner, { result ->

            if(searchActivity.getSearchText().length<=2 ){
                //最少3个字
                if(result.errCode!= 497&&result.errCode!= 498){
                    result.errMessage = resources.getString(R.string.search_user_least_words_hint)
                }
            }
            ListLoadHelper.loadListData(
                this,
                result,
                this.searchPostAdapter,
                requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh),
                viewModelUser,
                {}
            )
            Logger.logDebug("SearchingPage", "CommunitySearchUserFragment---viewModelUser.homeDataState 收到消息")

        })
    }

    override fun onViewCreated(savedInstanceState: Bundle?, content: View?) {
        Logger.logDebug("SearchingPage", "onViewCreated: ------CommunitySearchUserFragment------------")
        // Registration comes before initView because a stored sticky event can be delivered on the
        // main thread during register, running onEvent and its initRecycle call first.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter makes the next view's initRecycle build and bind a fresh adapter.
        searchPostAdapter = null
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }

    @Suppress("unused")
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchRemindWrapper) {
        // Empty words always pass; non-empty words must match the current text exactly, or the
        // event is dropped before anything is touched.
        if (!TextUtils.isEmpty(event.remindList.words) && event.remindList.words != searchActivity.getSearchText()) {
            return //触发搜索的文字和当前正搜索的文字不一致时，不处理
        }
        initRecycle()

        Logger.logDebug("SearchingPage", "CommunitySearchUserFragment---onEvent收到消息----")

        searchPostAdapter?.setSearchWords(searchActivity.getSearchText())
        val key = searchActivity.getSearchText()
        viewModelUser.searchKeyWord(key, true)

        // setFirstAutoLoad(1, true) is called only when the post list state succeeded and
        // isFirstEmpty is false or null, so this step depends on the post result rather than on
        // the user list state.
        if (event.remindList.beanPostListDataUiState?.isSuccess() == true) {
            if (event.remindList.beanPostListDataUiState?.isFirstEmpty() != true) {
                viewModelUser.setFirstAutoLoad(1, true)
            }
        }
        // This is skipped when the event carries no user list state; otherwise the same
        // three-character rule as in the observer is applied to this state before it is loaded.
        event.remindList.beanUserListDataUiState?.apply {
            //最少3个字
            if(searchActivity.getSearchText().length<=2 ){
                if(this.errCode!= 497&&this.errCode!= 498){
                    this.errMessage = resources.getString(R.string.search_user_least_words_hint)
                }
            }
            ListLoadHelper.loadListData(
                this@CommunitySearchUserFragment, this,
                this@CommunitySearchUserFragment.searchPostAdapter,
                requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh),
                this@CommunitySearchUserFragment.viewModelUser,
                {}
            )
        }
    }
}
