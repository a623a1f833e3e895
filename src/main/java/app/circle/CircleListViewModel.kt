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
        // The three callbacks cover success, a server error that carries a code, and a failure
        // that has none.
        requestInViewModelNewCallbacks(this,
            { ApiProvider.get().listCategories() },
            {
                requestSuccess(page, 0, it, listData)
            },
            {
                publishList(page, it.code, it.errorMessage, listData)
            },
            {
                // A failure has no server code, so null is passed in its place.
                publishList(page, null, it.errorMessage, listData)
            }
        )
    }
}
