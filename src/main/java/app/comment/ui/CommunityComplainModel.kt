/*
 * Sends a complaint report to the server and exposes the request's outcome through a sticky live
 * data. submitPublishInfo turns null arguments into empty strings and adds the current community
 * user id. It posts the result as a JSON body with JSON headers, and requestInViewModelNew feeds
 * the state into responseHolder for observers.
 */
package app.comment.ui

import api.ApiProvider
import app.livedata.NewResponseStickyLiveData
import app.route.JsonFormatter
import app.route.Logger
import community.account.CommunityAccount
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import paging.PagingViewModel
import paging.requestInViewModelNew

/**
 * 社区投诉相关
 */
class CommunityComplainModel : PagingViewModel() {

    /**
     * Created on first access. The report request's state is delivered into it.
     */
    val responseHolder by lazy { NewResponseStickyLiveData<Any?>() }

    /**
     * 投诉后，将投诉信息提交到服务器
     * @param type 被投诉的内容/用户类型
     */
    fun submitPublishInfo(threadId: String?, postId: String?, type: String?, reason: String?) {
        val json = JSONObject()
        with(json) {
            put("threadId", threadId ?: "")
            put("postId", postId ?: "")
            put("type", type ?: "")
            put("reason", reason ?: "")
            put("userId", CommunityAccount.instance.userId)
        }
        Logger.logDebug("okhttp", "submitPublishInfo: 需要上传的json数据是：${JsonFormatter.prettyPrint(json.toString())}")
        val body = json.toString().toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        // The map is new and empty, so every containsKey check is false and all three headers are
        // always added.
        val headers = HashMap<String, String>().apply {
            if (!containsKey("Content-Type")) {
                put("Content-Type", "application/json")
            }
            if (!containsKey("Accept")) {
                put("Accept", "application/json")
            }
            if (!containsKey("Charset")) {
                put("Charset", "UTF-8")
            }
        }
        // The block runs the report call, and its state goes into responseHolder rather than being
        // returned.
        requestInViewModelNew(
            block = { ApiProvider.getWowoApi().submitReport(headers, body) },
            stateLiveData = responseHolder
        )
    }

}
