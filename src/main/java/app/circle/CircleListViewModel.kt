/*
 * Fetches the category list from ApiProvider and writes it, or an error, into the sticky listData
 * for the page that PagingLoader asked for.
 */
package app.circle

import api.ApiProvider
import app.livedata.StickyValueLiveData
import base.ListUiState
import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo
import paging.PagingLoader
import paging.requestInViewModelNewCallbacks

class CircleListViewModel : PagingLoader() {

    val listData = StickyValueLiveData<ListUiState<BeanCirCleInfo>>()


    override fun loadData(page: Int, pageSize: Int) {
        requestInViewModelNewCallbacks(
            { ApiProvider.get().listCategories() },
            {
                requestSuccess(page, 0, it, listData, null, "", null)
            },
            {
                // The two error handlers differ only in the code they pass: this one forwards
                // it.code, the last one passes null.
                postError(page, it.code, it.errorMessage, listData)
            },
            {
                postError(page, null, it.errorMessage, listData)
            }
        )
    }
}
