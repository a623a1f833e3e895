/*
 * Backs the comment input screen: it fetches preset images, uploads picked images either one
 * request per file or as one batch, and submits a reply or comment as a JSON post. Both upload
 * paths publish their results through imageListState, so a screen can observe one LiveData
 * whichever upload it started. Submission runs in viewModelScope and turns the server's JSON
 * envelope into a callback value plus toasts. On success it also posts a shared event for other
 * observers. Uploads must finish before submitting, because submitCommentInfo takes attachment ids
 * from the images in the input content, not from imageListState.
 */
package app.comment.input

import androidx.lifecycle.viewModelScope
import app.http.ApiResponse
import app.livedata.ResponseStickyLiveData
import app.livedata.StickyEventRegistry
import app.livedata.StickyValueLiveData
import app.route.GsonUtil
import app.route.ListUtils
import app.route.Logger
import app.tabs.AppContextProvider
import app.upload.ApiConfig
import app.upload.AvatarUploader
import app.user.model.EmptyUser
import app.view.ResultCallback
import app.widget.ToastUtils
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.Attachment
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattle30D
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityInputContent
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityReplyInfo
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean
import com.qihoo.wg.wows.R
import community.account.CommunityAccount
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import paging.PagingViewModel
import paging.requestInViewModel
import api.ApiProvider

class CommentInputViewModel : PagingViewModel() {
    /**
     * Lazily created holder that receives the preset-image response started by fetchImageUrls.
     */
    val imageUrlsChannel: ResponseStickyLiveData<ArrayList<BeanImage>?> by lazy {
        ResponseStickyLiveData<ArrayList<BeanImage>?>()
    }

    /*** 图片上传成功标记图片的url链接* */
    val imageListState by lazy { StickyValueLiveData<ArrayList<BeanImage>>() }
    /**
     * Hands the getCommentPreImages call to requestInViewModel together with imageUrlsChannel, so
     * the result reaches observers of that channel instead of being returned.
     */
    fun fetchImageUrls() {
        requestInViewModel({
            ApiProvider.getCommentApi().getCommentPreImages()
        }, imageUrlsChannel)
    }

    /**
     * 一次只上传单张图片，用于评论的图片上传
     */
    fun uploadEachImage(fileList: ArrayList<BeanImage>) {
        // Single-image endpoint; uploadImageBatch sends to ApiConfig.UPLOAD_IMG instead.
        val url: String = ApiConfig.BASE_URL + "api/v3/attachments"
        // When ListUtils.isEmpty reports the list empty, no upload starts and imageListState is
        // not updated.
        if (!ListUtils.isEmpty(fileList)) {
            val tempImageResult = ArrayList<BeanImage>()
            // Counts finished uploads, successful or not; each outcome callback bumps it, and the
            // one that makes it equal fileList.size posts the collected list. Example: with 3
            // files where the second fails, the third callback to arrive posts a list of 2 images,
            // in completion order rather than selection order.
            var resultSize = 0
            for (fileSource in fileList) {
                // One uploadImage request per file; onListSuccess stays empty because this path
                // collects results only in onSuccess.
                AvatarUploader.getLazyInstance().value.uploadImage(BeanImage::class.java, url,
                    fileSource, object : AvatarUploader.UploadCallback<BeanImage> {
                        override fun onListSuccess(it: java.util.ArrayList<BeanImage>) {
                        }

                        override fun onSuccess(it: BeanImage) {
                            resultSize++
                            Logger.logDebug("upload_image", "success: " + "上传成功" + it)
                            tempImageResult.add(it)
                            if (resultSize==fileList.size){
                                imageListState.postValue(tempImageResult)
                            }
                        }

                        // A failed file still counts toward resultSize, so one error does not
                        // block posting the images that did upload; if every file fails, an empty
                        // list is posted.
                        override fun onError(errorMessage: String) {
                            resultSize++
                            ToastUtils.showToast("图片上传失败，请稍后再试")
                            Logger.logDebug("upload_image", "error: " + errorMessage)
                            if (resultSize==fileList.size){
                                imageListState.postValue(tempImageResult)
                            }
                        }

                        // Shows the server's errmsg and is counted like any other finished upload.
                        override fun onServerError(result: ApiResponse) {
                            resultSize++
                            ToastUtils.showToast(result.errmsg)
                            Logger.logDebug("upload_image", "codeError: " + result.errmsg)
                            if (resultSize==fileList.size){
                                imageListState.postValue(tempImageResult)
                            }
                        }
                    })
            }
        }
    }

    /**
     *  提交回复 评论
     * */
    fun submitCommentInfo(
        beanBattle30D: BeanBattleInfo?,
        inputContent: BeanCommunityInputContent,
        bean: SubmitCommunityCommentBean?,
        onFinishListener: ResultCallback<JSONObject>
    ) {
        // With a null bean every target field is null and the reply is built from the content and
        // images alone.
        val targetId: String? = bean?.id
        val targetType: String? = bean?.replyId
        val content = inputContent.inputContentStr
        val isComment: Boolean? = bean?.isComment
        val postId: String?=bean?.commentPostId
        val peopleId: String?=bean?.commentUserId
        val replyBean = BeanCommunityReplyInfo(commentPostId = postId, content = content, id = targetId, isComment = isComment, replyId = targetType, commentUserId = peopleId)
        // Each selected image becomes an attachment by its id, so images must already carry the id
        // returned by an upload; a null imageList adds none.
        for (foo in inputContent.imageList ?: ArrayList()) {
            replyBean.attachments.add(Attachment(foo.id, "attachments"))
        }
        // Game data is attached only when battle info is passed, and its fields are not copied; a
        // fixed BeanBattle30D is sent instead.
        replyBean.gamedata =
            if (beanBattle30D == null) null else BeanBattle30D("1")
        val replyStr: String = GsonUtil.toJsonString(replyBean)
        Logger.logDebug("okhttp","回复的内容json是："+replyStr)
        val body = replyStr.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        // The map is built fresh on each call, so all three headers below are always set.
        var headersMap: HashMap<String?, String?> =
            HashMap<String?, String?>()
        if (!headersMap.containsKey("Content-Type")) {
            headersMap.put("Content-Type", "application/json")
        }
        if (!headersMap.containsKey("Accept")) {
            //  如果 Accept 头字段没有在请求中被发送，那么服务器就认为客户端接受所有类型的内容作为响应
            headersMap.put("Accept", "application/json")
        }
        if (!headersMap.containsKey("Charset")) {
            headersMap.put("Charset", "UTF-8")
        }
        viewModelScope.launch {
            // runCatching turns network errors and non-JSON bodies into a failure result that is
            // handled at the end, rather than letting them escape the coroutine.
            val result = kotlin.runCatching {

                val resultMsg = ApiProvider.getPostApi().createPost(headersMap, body)
                val msg = resultMsg.string()
                JSONObject(msg)
            }
            if (result.isSuccess) {
                val jsonResponse: JSONObject = result.getOrThrow()
                // A missing Code reads as 0 and so takes the success branch; Data may be null and
                // is passed on as it is.
                val code: Int = jsonResponse.optInt("Code", 0)
                var message: String? = jsonResponse.optString("Message", "")
                val addData = jsonResponse.optJSONObject("Data")
                when (code) {
                    0 -> {
                        ToastUtils.showToast("回复成功")
                        onFinishListener.onResult(addData)
                        // Posts on the shared event named event_community_submit_comment_success
                        // so other observers can react to the new comment.
                        StickyEventRegistry.INSTANCE.getOrCreateEvent<Any?>("event_community_submit_comment_success").postValue(null)
                    }
                    -4011 -> {
                        // For -4011 the callback gets null, the stored community account is
                        // cleared and an empty user is posted on EventBus; no toast is shown in
                        // this case.
                        onFinishListener.onResult(null)
                        CommunityAccount.clearAccount()
                        EventBus.getDefault().post(EmptyUser.FACTORY.create())

                    }
                    else -> {
                        onFinishListener.onResult(null)
                        // Falls back to the generic yangxi_netmsg string when the server sends no
                        // message.
                        if (message.isNullOrEmpty()) {
                            message = AppContextProvider.getAppContext().getString(R.string.yangxi_netmsg)
                        }
                        ToastUtils.showToast(message)
                    }
                }
            }
            // Exactly one of isSuccess and isFailure holds, so the callback runs once per submit.
            if (result.isFailure) {
                onFinishListener.onResult(null)
                ToastUtils.showToast(AppContextProvider.getAppContext().getString(R.string.yangxi_netmsg))
            }
        }
    }

    /**
     * 图片上传
     * 批量上传图片的时候，会使用数组来批量上传
     */
    fun uploadImageBatch(imagePaths: ArrayList<BeanImage>?) {
        // Null and empty lists both end without a request: an empty list returns here, and a null
        // one is skipped by the let below.
        if (imagePaths != null && imagePaths.isEmpty()) {
            return
        }
        imagePaths?.let {
            AvatarUploader.getLazyInstance().value.uploadImages(BeanImage::class.java,
                ApiConfig.UPLOAD_IMG,
                imagePaths,
                object : AvatarUploader.UploadCallback<BeanImage> {
                    // Batch results arrive here; onSuccess is left empty on this path.
                    override fun onListSuccess(it: java.util.ArrayList<BeanImage>) {
                        Logger.logDebug("upload_image", "success:" + "返回的图片是： ${it.firstOrNull()?.url}")
                        // An empty result list shows a failure toast but posts nothing, unlike the
                        // error callbacks below, which post null.
                        if (ListUtils.isEmpty(it)){
                            ToastUtils.showToast("图片上传失败，请稍后再试")
                        }else{
                            imageListState.postValue(it)
                        }

                    }

                    override fun onError(errorMessage: String) {
                        ToastUtils.showToast("图片上传失败，请稍后再试")
                        // Posting null tells observers that the batch failed, which they can tell
                        // apart from a list of images.
                        imageListState.postValue(null)
                        Logger.logDebug("upload_image", "error: " + errorMessage)
                    }

                    override fun onServerError(result: ApiResponse) {
                        ToastUtils.showToast(result.errmsg)
                        imageListState.postValue(null)
                        Logger.logDebug("upload_image", "codeError: " + result.errmsg)
                    }

                    override fun onSuccess(data: BeanImage) {

                    }
                })
        }
    }

}
