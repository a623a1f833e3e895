package viewmodel

import api.ApiProvider
import app.livedata.StickyValueLiveData
import base.ListUiState
import com.qihoo.wargame.uimodule.main.community.bean.BeanPost
import paging.PagingLoader
import paging.requestInViewModelNewCallbacks

/**
 * Pages the community threads that match the search words (WowoApi.listThreads,
 * api/v3/thread.list). The first page may come from elsewhere: then loadPage marks it loaded, and
 * loadMore goes on from the page after it.
 */
class PostSearchViewModel : PagingLoader() {
    private val postList = StickyValueLiveData<ListUiState<BeanPost>>()
    private var keyWord = ""
    private var searching = false

    fun liveData(): StickyValueLiveData<ListUiState<BeanPost>> = postList

    fun postListState(): StickyValueLiveData<ListUiState<BeanPost>> = postList

    /** Searches the words from the first page. */
    fun search(keyWord: String) {
        search(keyWord, true)
        refreshData()
    }

    /** Only keeps the words for the next load; nothing is requested. */
    fun search(keyWord: String, searching: Boolean) {
        this.keyWord = keyWord
        this.searching = searching
    }

    /** Marks page as loaded (or not), so the next page asked for is the one after it. */
    fun loadPage(page: Int, loaded: Boolean) = finishRequest(page, loaded)

    override fun loadData(page: Int, pageSize: Int) {
        val params: MutableMap<String, String> = HashMap()
        params["page"] = page.toString()
        params["perPage"] = pageSize.toString()
        if (searching) {
            params["filter[search]"] = keyWord
        }
        requestInViewModelNewCallbacks({
            ApiProvider.api.listThreads(params)
        }, { res ->
            requestSuccess(page, res?.totalCount, res?.pageData, postList, null, "", null)
        }, {
            postError(page, it.code, it.errorMessage, postList)
        }, {
            // A failure carries no server code.
            postError(page, null, it.errorMessage, postList)
        })
    }
}
