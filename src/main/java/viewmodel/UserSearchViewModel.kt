package viewmodel

import api.ApiProvider
import app.livedata.StickyValueLiveData
import base.ListUiState
import com.qihoo.wargame.uimodule.main.community.bean.BeanUser
import paging.PagingLoader
import paging.requestInViewModelCallbacks

/**
 * Pages the players whose nickname matches the search words (WowoApi.searchUser,
 * secure/role/search) for the community search. The first page may come from elsewhere: then
 * setFirstAutoLoad marks it loaded, and loadNextPage goes on from the page after it.
 */
class UserSearchViewModel : PagingLoader() {
    private val userList = StickyValueLiveData<ListUiState<BeanUser>>()
    private var keyWord = ""
    private var searching = false

    fun liveData(): StickyValueLiveData<ListUiState<BeanUser>> = userList

    fun getHomeDataState(): StickyValueLiveData<ListUiState<BeanUser>> = userList

    /** Searches the words from the first page. */
    fun search(keyWord: String) {
        searchKeyWord(keyWord, true)
        refreshData()
    }

    /** Only keeps the words for the next load; nothing is requested. */
    fun searchKeyWord(keyWord: String, searching: Boolean) {
        this.keyWord = keyWord
        this.searching = searching
    }

    fun pullToRefresh() = refresh()

    fun loadNextPage() = loadMore()

    /** Marks page as loaded (or not), so the next page asked for is the one after it. */
    fun setFirstAutoLoad(page: Int, loaded: Boolean) = finishRequest(page, loaded)

    override fun loadData(page: Int, pageSize: Int) {
        val params: MutableMap<String, String> = HashMap()
        params["page"] = page.toString()
        params["count"] = pageSize.toString()
        if (searching) {
            params["nickname"] = keyWord
        }
        requestInViewModelCallbacks({
            ApiProvider.wowoApi().searchUser(params)
        }, { res ->
            requestSuccess(page, res?.count, res?.list, userList, null, "", null)
        }, {
            postError(page, it.code, it.errorMessage, userList)
        }, {
            // A failure carries no server code.
            postError(page, null, it.errorMessage, userList)
        })
    }
}
