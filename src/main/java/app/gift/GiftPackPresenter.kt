/*
 * Pages through the user's gift pack codes. requestData sends pageNo and size to
 * MESSAGE_USER_GIFT_LIST and parses the body into BeanGiftPackCode. The first page replaces the
 * adapter's items and later pages append to them. Each result that arrives while the presenter is
 * attached is reported through onDataLoaded with checkHasMore. Failures then go to showLoadError,
 * which shows a retry view when the list is empty and a toast otherwise.
 */
package app.gift

import android.view.View
import app.event.ListLoadedEvent
import app.http.ApiResponse
import app.http.HttpCallback
import app.http.HttpError
import app.route.AppUtils
import app.route.GsonUtil
import app.route.ListUtils
import app.upload.ApiConfig
import app.upload.HttpHelper
import app.widget.ToastUtils
import base.PagingPresenter
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanGiftPackCode
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanGiftPackCodeList
import com.qihoo.wg.wows.R

class GiftPackPresenter :
    PagingPresenter<BeanGiftPackCodeList,GiftPackCodeCallback>() {


    /**
     * Passed to showEmptyView so the empty state has a listener that ignores taps.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Do nothing
        }
    }

    /**
     * Hides progress, then picks the error UI by isAdapterEmpty(page). An empty list gets a
     * no-network view whose tap reloads only if the network is back; otherwise it keeps the view
     * and toasts. A list that already has rows only gets the toast.
     */
    private fun showLoadError(page: Int) {
        getView()?.hideProgress()
        if (isAdapterEmpty(page)) {
            getView()?.showNoNetView(View.OnClickListener {
                if (AppUtils.isNetworkAvailable()) {
                    getView()?.hideNoNetView()
                    reload()
                } else {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg)

                }
            })
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg)
        }
    }

    override fun requestData(pageNum: Int, pageSize: Int) {
        // Progress is shown only when isAdapterEmpty(pageNum) holds; the parsed-success path and
        // showLoadError hide it again.
        if (isAdapterEmpty(pageNum)){
            getView()?.showProgress("")
        }
        // 构建请求参数
        val params = HashMap<String, String>().apply {
            put("pageNo", pageNum.toString())
            put("size", pageSize.toString())
        }
        HttpHelper.getAsync(activity, ApiConfig.MESSAGE_USER_GIFT_LIST, params, object : HttpCallback {
            override fun onResponse(response: ApiResponse?) {
                // A null response counts as unsuccessful, because the safe call yields null, which
                // is not true.
                if (response?.isSuccess == true) {
                    val dt = GsonUtil.fromJson(
                        response.data,
                        BeanGiftPackCode::class.java
                    )
                    // A null parse result is handled like an unsuccessful response, in the else
                    // branch below.
                    if (dt != null) {
                        // Every view update is skipped once the presenter is detached, so a late
                        // response does not touch a gone view.
                        if (!isDetached) {
                            getView()?.hideProgress()
                            val mData = dt.data
                            if (pageNum == getFirstPage()) {
                                // A missing or empty list, or a count of zero, shows the empty
                                // view and reports no data, but checkHasMore still receives
                                // dt.count.
                                if (ListUtils.isEmpty(mData) || dt.count == 0) {
                                    getView()?.showEmptyView("",NoOpClickListener)
                                    onDataLoaded(
                                        pageNum, false,
                                        checkHasMore(true, dt.count),false
                                    )
                                } else {
                                    // ListLoadedEvent.of(0) is posted only when the adapter had no
                                    // rows before this first page fills it, so a refresh of a
                                    // filled list does not post it again.
                                    if ((getView()?.adapter?.getItemCount() ?: 0) == 0){
                                        org.greenrobot.eventbus.EventBus.getDefault().post(ListLoadedEvent.of(0))
                                    }
                                    getView().adapter?.replaceItems(mData as ArrayList<BeanGiftPackCodeList>)
                                    onDataLoaded(
                                        pageNum, true,
                                        checkHasMore(true, dt.count),false
                                    )
                                }
                            } else {
                                getView().adapter?.appendItems(mData as ArrayList<BeanGiftPackCodeList>)
                                onDataLoaded(
                                    pageNum, true,
                                    checkHasMore(true, dt.count),false
                                )
                            }
                        }
                    } else {
                        AppUtils.getStringById(R.string.yangxi_netmsg)
                        if (!isDetached) {
                            // Failures report pageNum with no data, checkHasMore(false, 0) and a
                            // final true, where successful loads pass false.
                            onDataLoaded(
                                pageNum,
                                false,
                                checkHasMore(false, 0),
                                true
                            )
                            showLoadError(pageNum)
                        }
                    }
                } else {
                    if (!isDetached) {
                        onDataLoaded(
                            pageNum,
                            false,
                            checkHasMore(false, 0),
                            true
                        )
                        showLoadError(pageNum)
                    }
                }
            }

            // A transport failure takes the same path as an unsuccessful or unparseable response.
            override fun onFailure(error: String?, httpError: HttpError?) {
                AppUtils.getStringById(R.string.yangxi_netmsg)
                if (!isDetached) {
                    onDataLoaded(
                        pageNum,
                        false,
                        checkHasMore(false, 0),
                        true
                    )
                    showLoadError(pageNum)
                }
            }
        })
    }
}
