/*
 * Pages the user's message list from listMyPosts into a sticky LiveData of ListUiState through the
 * PagingLoader base class. searchMessages stores a keyword and calls refreshData. loadData sends
 * results or errors through requestSuccess and postError, which both target messageList.
 */
package app.community.message

import api.ApiProvider
import app.exception.ServerException
import app.livedata.StickyValueLiveData
import app.route.Logger
import base.ListUiState
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList.BeanMessage
import paging.PagingLoader
import paging.requestInViewModelNewCallbacks

class CommunityMessageViewModel : PagingLoader() {
    private val messageListLiveData =
        StickyValueLiveData<ListUiState<BeanMessage>>()
    val messageList: StickyValueLiveData<ListUiState<BeanMessage>>
        get() = messageListLiveData
    private var keyword: String? = ""

    /**
     * 保存搜索关键字并刷新列表
     * @param keywords   搜索关键字
     */
    fun searchMessages(keywords: String?) {
        Logger.logDebug("SearchingPage", "getSearchList: 获取搜索数据----")
        keyword = keywords
        refreshData()
    }


    /**
     * Page and pageSize are sent as strings. The last-page flag parses as (size ?: 0) < pageSize:
     * with pageSize 20, a page of 7 items is final, and a null response also counts as final
     * because 0 < 20.
     */
    override fun loadData(page: Int, pageSize: Int) {
        requestInViewModelNewCallbacks(
            { ApiProvider.api.listMyPosts(hashMapOf("page" to page.toString(), "perPage" to pageSize.toString())) },
            { res: BeanCommunityMessageList? ->
                requestSuccess(
                    page,
                    res?.totalCount,
                    res?.pageData,
                    messageList,
                    res?.pageData?.size ?: 0 < pageSize,
                    "",
                    null
                )
            },
            { it: ServerException ->
                postError(
                    page,
                    it.code,
                    it.message,
                    messageList
                )
            },
            { it: ServerException ->
                postError(page, null, it.message, messageList)
            })
    }


}
