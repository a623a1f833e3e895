/*
 * Loads paged message lists from an endpoint chosen by the view's listType and feeds them into the
 * view's adapter. requestData builds the page and size query, picks the URL and issues an async
 * GET. The callback then either fills the adapter and reports to the paging base through
 * onDataLoaded, or routes to showNetError. showNetError shows a retry view when the adapter has
 * nothing for that page, and otherwise a toast. The retry checks connectivity before hiding that
 * view and reloading. Results are applied only while the view is still attached.
 */
package app.message

import android.view.View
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
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageInfo
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageListInfo
import com.qihoo.wg.wows.R
import org.greenrobot.eventbus.EventBus
import value.holder.NullableIntHolder
import value.holder.NullableIntValue

class MessageListPresenter : PagingPresenter<BeanMessageInfo, MessageListProvider>() {

    /**
     * Passed to showEmptyView so that tapping the empty view does nothing.
     */
    private val EmptyClickListener = View.OnClickListener {}

    /**
     * While the device is still offline, this only toasts and leaves the no-network view in place.
     */
    private fun onNoNetRetryClick(view: View) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg)
            return
        }
        getView()?.hideNoNetView()
        reload()
    }

    fun showNetError(page: Int) {
        getView()?.hideProgress()
        // Reports the page as failed to the paging base before choosing how to show the error.
        onDataLoaded(page, false, checkHasMore(false, 0), true)
        // With nothing loaded, the full-screen retry view takes over. When earlier pages are
        // showing, a toast keeps them visible instead.
        if (isAdapterEmpty(page)) {
            getView()?.showNoNetView { view -> onNoNetRetryClick(view) }
            return
        }
        ToastUtils.showToastResource(R.string.yangxi_netmsg)
    }

    override fun requestData(page: Int, size: Int) {
        // The spinner appears only when the list would otherwise be blank. Loading further pages
        // keeps the existing items on screen.
        if (isAdapterEmpty(page)) {
            getView()?.showProgress("")
        }
        val request: HashMap<String, String> = hashMapOf()
        request["pageNo"] = page.toString()
        request["size"] = size.toString()
        // Stays empty for any listType other than the three known ones, so the check below hides
        // the spinner and sends no request. For example, a detached view yields a null listType,
        // which matches no branch.
        var url: String? = ""
        when (getView()?.listType) {
            "list_message_type_zan" -> {
                url = ApiConfig.URL_MESSAGE_ZAN
            }
            "list_type_message_reply" -> {
                url = ApiConfig.URL_MESSAGE_REPLY
            }
            "list_type_message_publish" -> {
                url = ApiConfig.URL_MESSAGE_PUBLISH
            }
        }
        if (url.isNullOrEmpty()) {
            getView()?.hideProgress()
            return
        }
        HttpHelper.getAsync(getActivity(), url, request, object : HttpCallback {
            override fun onResponse(response: ApiResponse?) {

                // A null response or one that is not a success is handled the same way as a
                // transport failure.
                if (response != null && response.isSuccess()) {
                    val beanMessageListInfo = GsonUtil.fromJson(response.data, BeanMessageListInfo::class.java)
                    if (beanMessageListInfo == null) {
                        AppUtils.getStringById(R.string.yangxi_netmsg)
                        if(!isViewDetached) {
                            onDataLoaded(page, false, checkHasMore(false, 0), true)
                            showNetError(page)
                        }
                    } else {
                        if (!isViewDetached) {
                            getView()?.hideProgress()
                            val messageList = beanMessageListInfo.data
                            if (page == firstPage) {
                                // An empty first page shows the empty view and returns before the
                                // adapter is touched.
                                if (ListUtils.isEmpty(messageList) || beanMessageListInfo.count == 0) {
                                    getView()?.showEmptyView("", EmptyClickListener)
                                    onDataLoaded(page, false, checkHasMore(true, beanMessageListInfo.count), false)
                                    return
                                }
                                // Only when the adapter holds no items yet, a zero value is posted
                                // on the EventBus. The like list posts a NullableIntValue and the
                                // reply list a NullableIntHolder; the publish list posts nothing.
                                if(getView()?.adapter?.itemCount?:0 == 0) {
                                    if (getView()?.listType == "list_message_type_zan") {
                                        EventBus.getDefault().post(NullableIntValue.Companion.create(0))
                                    } else if (getView()?.listType == "list_type_message_reply") {
                                        EventBus.getDefault().post(NullableIntHolder.Companion.create(0))
                                    }
                                }
                                // The first page replaces whatever the adapter held, so a reload
                                // starts fresh, while later pages are appended below.
                                getView().adapter?.replaceItems(messageList as ArrayList<BeanMessageInfo>)
                            } else {
                                getView().adapter?.appendItems(messageList as ArrayList<BeanMessageInfo>)
                            }
                            try {
                                onDataLoaded(page, true, checkHasMore(true, beanMessageListInfo.count), false)
                            } catch (e: Exception) {

                            }
                        }
                    }
                } else if (!isViewDetached) {
                    onDataLoaded(page, false, checkHasMore(false, 0), true)
                    showNetError(page)
                }
            }

            override fun onFailure(message: String?, error: HttpError?) {
                AppUtils.getStringById(R.string.yangxi_netmsg)
                if(!isViewDetached) {
                    onDataLoaded(page, false, checkHasMore(false, 0), true)
                    showNetError(page)
                }
            }
        })
    }

}
