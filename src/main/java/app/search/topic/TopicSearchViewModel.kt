/*
 * Loads topics in pages, either as a hot-topic list or as a content search, chosen by a shared
 * searching flag. startSearch and stopSearch set that flag, and startSearch also stores the words,
 * before calling refreshData from the PagingLoader base. loadData builds the request from the flag
 * and routes results and errors to searchTopics or hotTopics. restoreSearchState sets the same
 * state but starts no load.
 */
package app.search.topic

import api.ApiProvider
import app.livedata.StickyValueLiveData
import app.route.Logger
import base.ListUiState
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo
import paging.PagingLoader
import paging.requestInViewModelNewCallbacks

class TopicSearchViewModel : PagingLoader() {
    val hotTopics = StickyValueLiveData<ListUiState<BeanTopicInfo>>()
    val searchTopics = StickyValueLiveData<ListUiState<BeanTopicInfo>>()

    private var searching = false
    private var searchWords = ""

    fun startSearch(searchWords: String) {
        Logger.logDebug("SearchingPage", "getSearchList: 获取搜索话题数据----")
        this.searchWords = searchWords
        searching = true
        refreshData()
    }

    /**
     * Only sets the state, so the caller must trigger a load for it to take effect.
     */
    fun restoreSearchState(searchWords: String, searching: Boolean) {
        this.searchWords = searchWords
        this.searching = searching
    }

    fun stopSearch() {
        searching = false
        refreshData()
    }

    override fun loadData(page: Int, pageSize: Int) {
        requestInViewModelNewCallbacks({
            val params: MutableMap<String, String> = HashMap()
            params["page"] = page.toString()
            // Search asks for 100 items per page filtered by content; the hot list asks for 10
            // with filter[hot]=1.
            if (searching) {
                params["perPage"] = "100"
                params["filter[content]"] = searchWords
            } else {
                params["perPage"] = "10"
                params["filter[hot]"] = "1"
            }
            ApiProvider.wowoApi().listTopics(params)
        }, { response ->
            if (searching) {
                // On the first page, offer the search words as a new topic at the top
                if (response?.isNewTopic == true && page == 1) {
                    // If pageData is null, the safe call skips the insert and no new-topic entry
                    // appears.
                    response.pageData?.add(
                        0, BeanTopicInfo(content = searchWords, isNewTopic = true)
                    )
                }
                requestSuccess(page, response?.totalCount, response?.pageData, searchTopics, null, "", null)
            } else {
                requestSuccess(page, response?.totalCount, response?.pageData, hotTopics, null, "", null)
            }
        }, {
            // Each callback reads searching when it runs, so its LiveData follows the flag at that
            // moment.
            if (searching) {
                postError(page, it.code, it.errorMessage, searchTopics)
            } else {
                postError(page, it.code, it.errorMessage, hotTopics)
            }
        }, {
            // This failure path passes no error code, only the message.
            if (searching) {
                postError(page, null, it.errorMessage, searchTopics)
            } else {
                postError(page, null, it.errorMessage, hotTopics)
            }
        })
    }

}
