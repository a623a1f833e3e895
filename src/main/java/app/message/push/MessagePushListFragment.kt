/*
 * Presenter for a paged list of push messages, built on PagingPresenter. requestData fetches a
 * page through HttpHelper, then fills or extends the view's adapter. It reports each outcome
 * through onDataLoaded so the paging base can track its state. Failures show a retry view on an
 * empty list and a toast otherwise. checkAppeal runs a coroutine request, and detachView cancels
 * its Job.
 */
package app.message.push

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiProvider
import app.http.ApiResponse
import app.http.HttpCallback
import app.http.HttpError
import app.route.AppUtils
import app.route.GsonUtil
import app.route.ListUtils
import app.ui.BaseApplication
import app.upload.ApiConfig
import app.upload.HttpHelper
import app.widget.ToastUtils
import base.PagingPresenter
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessageList
import com.qihoo.wg.wows.R
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import paging.request
import value.holder.NullableStringHolder

class MessagePushListFragment : PagingPresenter<BeanPushMessage, PushMessageView>() {
    /**
     * Handle to the running appeal check, kept so detachView can cancel it; each checkAppeal call
     * replaces it.
     */
    private var appealJob: Job? = null
    override fun detachView() {
        super.detachView()
        appealJob?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
    }

    /**
     * Click listener that does nothing, passed to the empty view, where no retry is offered.
     */
    private object NoopClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    private fun retryOnClick(v: View) {
        // Retry reloads only when the network is available; otherwise the no-net view stays and
        // the error string is toasted.
        if (AppUtils.isNetworkAvailable()) {
            getView()?.hideNoNetView()
            reload()
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg)
        }
    }

    fun checkAppeal(appealId: String?, jumpType: String?, jumpData: String?) {
        getView()?.showWaitDialog()
        appealJob = request(
            block = { ApiProvider.getWowoApi().checkAppeal(appealId) },
            success = {
                getView()?.dismissWaitDialog()
                getView()?.jumpByType(jumpType, jumpData)
            },
            codeError = {
                getView()?.dismissWaitDialog()
                when (it.getCode()) {
                    // These four codes show the server's own error message; any other code falls
                    // back to the generic error string.
                    3202,
                    3402,
                    3403,
                    3404 -> {
                        ToastUtils.showToast(it.getErrorMessage())
                    }
                    else -> {
                        ToastUtils.showToast(BaseApplication.getInstance().resources.getString(R.string.yangxi_netmsg))
                    }
                }
            },
            error = {
                getView()?.dismissWaitDialog()
                ToastUtils.showToast(
                    BaseApplication.getInstance().resources.getString(R.string.yangxi_netmsg)
                )
            }
        )
    }

    override fun requestData(pageNo: Int, pageSize: Int) {
        if (isAdapterEmpty(pageNo)) {
            getView()?.showProgress("")
        }
        val params = HashMap<String, String>()
        params["pageNo"] = pageNo.toString()
        // The request always sends size 10 rather than the pageSize argument, and sends an empty
        // sys_user_id when the view is gone.
        params["size"] = "10"
        params["sys_user_id"] = getView()?.getSysUserId() ?: ""
        HttpHelper.getAsync(getActivity(), ApiConfig.MESSAGE_ANNOUNCE_LIST_SYS_USER, params, object : HttpCallback {
            override fun onFailure(error: String?, e: HttpError?) {
                AppUtils.getStringById(R.string.yangxi_netmsg)
                // Nothing is reported to onDataLoaded once the view is detached.
                if (!isViewDetached) {
                    onDataLoaded(pageNo, false, checkHasMore(false, 0), true)
                    handleLoadError(pageNo)
                }
            }

            override fun onResponse(res: ApiResponse?) {
                if (res?.isSuccess == true) {
                    val data = GsonUtil.fromJson(res.data, BeanPushMessageList::class.java)
                    if (data == null) {
                        AppUtils.getStringById(R.string.yangxi_netmsg)
                        if (!isViewDetached) {
                            onDataLoaded(pageNo, false, checkHasMore(false, 0), true)
                            handleLoadError(pageNo)
                        }
                    } else if (!isViewDetached) {
                        val list = data.data
                        if (pageNo == getFirstPage()) {
                            // An empty first page shows the empty view, reports no success with a
                            // count-based hasMore, and returns before the list is touched.
                            if (ListUtils.isEmpty(list) || data.count == 0) {
                                getView()?.showEmptyView("", NoopClickListener)
                                onDataLoaded(pageNo, false, checkHasMore(true, data.count), false)
                                return
                            }
                            // The EventBus event carrying the sys user id is posted only when the
                            // adapter was empty before this first page replaced its items.
                            if ((getView()?.getAdapter()?.itemCount ?: 0) == 0) {
                                EventBus.getDefault().post(NullableStringHolder.Companion.create(getView()?.getSysUserId()))
                            }
                            getView()?.getAdapter()?.replaceItems(list as ArrayList<BeanPushMessage>)
                            // Returning here when there is no recycler view skips onDataLoaded for
                            // this page.
                            val recyclerView = getView()?.getRecyclerView() ?: return
                            val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                            // If the list cannot scroll further down, it is scrolled to the last
                            // item after 500 ms. The list is non-empty here, so list.size - 1 is a
                            // valid index. The progress is hidden at 600 ms.
                            if (!recyclerView.canScrollVertically(1)) {
                                AppUtils.getMainHandler().postDelayed({
                                    recyclerView.smoothScrollToPosition(list.size - 1)
                                }, 500)
                            }
                            AppUtils.getMainHandler().postDelayed({ getView()?.hideProgress() }, 600)
                        } else {
                            if (ListUtils.isEmpty(list)) {
                                onDataLoaded(pageNo, false, checkHasMore(true, data.count), false)
                                return
                            }
                            // Later pages go in at index 0, above the rows already shown.
                            getView()?.getAdapter()?.insertItems(0, list as ArrayList<BeanPushMessage>)
                        }
                        onDataLoaded(pageNo, true, checkHasMore(true, data.count), false)
                    }
                } else {
                    // A response that isn't successful is handled the same way as a network
                    // failure.
                    if (!isViewDetached) {
                        onDataLoaded(pageNo, false, checkHasMore(false, 0), true)
                        handleLoadError(pageNo)
                    }
                }
            }
        })
    }

    private fun handleLoadError(pageNo: Int) {
        getView()?.hideProgress()
        // When isAdapterEmpty reports true for this page, a retry view replaces the list;
        // otherwise only a toast is shown, so the loaded rows stay visible.
        val empty = isAdapterEmpty(pageNo)
        if (empty) {
            getView()?.showNoNetView {
                retryOnClick(it)
            }
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg)
        }
    }
}
