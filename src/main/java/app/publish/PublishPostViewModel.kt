/*
 * View model for a post-publishing screen. It loads battle, clan and permission data through
 * requestInViewModelNew into sticky LiveData holders. It uploads the chosen images one by one and
 * publishes the uploaded ones once every upload has reported back. It also submits the post as a
 * JSON body and turns the server's Code field into a value on submitResultFlow. Each public flow
 * is a getter over a lazily created private holder, so the code that posts and the screen that
 * observes share one instance.
 */
package app.publish

import androidx.lifecycle.viewModelScope
import api.ApiProvider
import org.greenrobot.eventbus.EventBus
import app.http.ApiResponse
import app.livedata.NewResponseStickyLiveData
import app.livedata.StickyValueLiveData
import app.route.JsonFormatter
import app.route.ListUtils
import app.route.Logger
import app.tabs.AppContextProvider
import app.upload.ApiConfig
import app.upload.AvatarUploader
import app.user.model.EmptyUser
import community.account.CommunityAccount
import app.widget.ToastUtils
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission
import com.qihoo.wg.wows.R
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import paging.PagingViewModel
import paging.requestInViewModelNew

class PublishPostViewModel : PagingViewModel() {

    /**
     * The holder is created on first access; imageListFlow returns this same object, so values
     * posted by uploadImages reach its observers.
     */
    private val uploadedImagesFlowHolder:StickyValueLiveData<ArrayList<BeanImage>> by lazy { StickyValueLiveData() }

    val imageListFlow:StickyValueLiveData<ArrayList<BeanImage>>
        get() = uploadedImagesFlowHolder


    private val battleInfoFlowHolder :NewResponseStickyLiveData<BeanBattleInfo?> by lazy { NewResponseStickyLiveData() }
    private val clanInfoFlowHolder :NewResponseStickyLiveData<BeanClanInfo?> by lazy { NewResponseStickyLiveData() }

    val battleInfoFlow :NewResponseStickyLiveData<BeanBattleInfo?> get() = battleInfoFlowHolder
    val clanInfoFlow :NewResponseStickyLiveData<BeanClanInfo?> get() = clanInfoFlowHolder

    private val operatePermissionFlowHolder :NewResponseStickyLiveData<BeanOperatePermission?> by lazy { NewResponseStickyLiveData() }
    val operatePermissionFlow :NewResponseStickyLiveData<BeanOperatePermission?> get() = operatePermissionFlowHolder

    private val submitResultFlowHolder :StickyValueLiveData<JSONObject?> by lazy { StickyValueLiveData() }

    val submitResultFlow :StickyValueLiveData<JSONObject?> get() = submitResultFlowHolder

    /**
     * 接口获取战斗信息
     */
    fun getBattleDataInfo(){
        // The result of getBattle30DayInfo is delivered into battleInfoFlow; clan and permission
        // data follow the same pattern below.
        requestInViewModelNew({ ApiProvider.getApi().getBattle30DayInfo() }, this.battleInfoFlow)
    }

    /**
     * 接口获取部落信息
     */
    fun getClanDataInfo(){
        requestInViewModelNew({ ApiProvider.getApi().getClanInfo() }, this.clanInfoFlow)
    }

    /**
     * 多图片上传接口
     */
    fun uploadImages(fileList: ArrayList<BeanImage>){

        val imageUploadUrl = ApiConfig.BASE_URL + "api/v3/attachments"

        //我们把上传成功的图片存放到这里
        val successUploadList = ArrayList<BeanImage>()

        // Despite its name, this counts every finished upload, successful or not. The list is
        // posted once the count equals fileList.size. For example, with 3 files and one server
        // error, a 2-item list is posted after the third callback. An empty fileList posts
        // nothing.
        var imageUploadSuccessCount = 0

        //批量上传图片到服务器，以获取图片的fileId上传
        if (ListUtils.isEmpty(fileList).not()){

            // Each file starts its own upload, so successUploadList fills in the order the
            // callbacks arrive, not in fileList order.
            for (item in fileList) {

                //上传图片到对应的服务器
                AvatarUploader.getLazyInstance().value.uploadImage(BeanImage::class.java, imageUploadUrl,item,object :
                    AvatarUploader.UploadCallback<BeanImage>{
                    override fun onSuccess(t: BeanImage) {
                        imageUploadSuccessCount ++
                        Logger.logDebug("upload_image", "success: 上传成功${t}")
                        successUploadList.add(t)

                        if (imageUploadSuccessCount == fileList.size){
                            //全部处理完后通知界面
                            imageListFlow.postValue(successUploadList)
                        }
                    }

                    // A server-reported error still advances the count, so one bad image does not
                    // stop the rest from being posted; the failed image is simply left out.
                    override fun onServerError(result: ApiResponse) {
                        imageUploadSuccessCount ++
                        ToastUtils.showToast(result.errmsg)
                        Logger.logDebug("upload_image", "codeError: ${result.errmsg}")

                        if (imageUploadSuccessCount == fileList.size){
                            //全部处理完后通知界面
                            imageListFlow.postValue(successUploadList)
                        }
                    }

                    // This callback does not advance the count, so results reported only through
                    // it never trigger the post.
                    override fun onListSuccess(t: ArrayList<BeanImage>) {
                        //这里不处理
                    }

                    override fun onError(errorMessage: String) {
                        imageUploadSuccessCount ++
                        ToastUtils.showToast("图片上传失败，请稍后再试")
                        Logger.logDebug("upload_image", "error: $errorMessage")

                        if (imageUploadSuccessCount == fileList.size){
                            //全部处理完后通知界面
                            imageListFlow.postValue(successUploadList)
                        }
                    }

                })
            }
        }
    }


    /**
     * 提交信息接口
     */
    fun submitPublishInfo(titleStr:String, contentStr:String, imageIds:ArrayList<String>, info: BeanMoreExtraInfo?){

        //构建
        val jsonString = PostJsonBuilder.INSTANCE.buildPostJson(titleStr, contentStr, imageIds, info)
        // Logs the outgoing JSON, pretty-printed, before the request body is built from it.
        Logger.logDebug("okhttp", "submitPublishInfo: 需要上传的json数据是：${JsonFormatter.prettyPrint(jsonString)}")
        //构建 请求体
        val requestBody = jsonString.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())

        // 准备请求头
        val headers = HashMap<String, String>()
        if (!headers.containsKey("Content-Type")) headers["Content-Type"] = "application/json"
        if (!headers.containsKey("Accept")) headers["Accept"] = "application/json"
        if (!headers.containsKey("Charset")) headers["Charset"] = "UTF-8"

        // The request runs in viewModelScope. runCatching turns any exception thrown by
        // createThread into the onFailure branch.
        viewModelScope.launch {
            // 使用 runCatching 来处理可能抛出的异常
            val result = runCatching { ApiProvider.getApi().createThread(headers, requestBody) }
            // 处理返回的结果
            result.onSuccess {
               try {

                   val responseBody = it
                   // Reads the whole response body as a string; it is read once and parsed from
                   // this copy.
                   val body = responseBody.string()
                   Logger.logDebug("okhttp", "submitPublishInfo: 提交成功返回的json数据是${JsonFormatter.prettyPrint(jsonString)}")
                   val jo = JSONObject(body)
                   // A body without a "Code" field yields 0 and is treated as success. In that
                   // case submitResultFlow receives the "Data" object, or null if "Data" is
                   // absent.
                   val code = jo.optInt("Code",0)
                   val msg = jo.optString("Message", "")
                   val data = jo.optJSONObject("Data")
                   when(code){
                       0 ->{
                           submitResultFlow.postValue(data)
                       }
                       -4011 -> {

                           // For -4011, observers get null first. The stored account is then
                           // cleared, and an empty-user event is posted on the default EventBus
                           // for its subscribers.
                           submitResultFlow.postValue(null)

                           //清空用户数据，并发送空用户事件
                           CommunityAccount.clearAccount()
                           EventBus.getDefault().post(EmptyUser.FACTORY.create())
                       }

                       else -> {
                           submitResultFlow.postValue(null)
                           // When "Message" is empty or missing, the toast falls back to the
                           // yangxi_netmsg string resource.
                           ToastUtils.showToast(msg.ifEmpty { AppContextProvider.get().getString(R.string.yangxi_netmsg) })
                       }
                   }
               }catch (e:Exception){
                   // A body that is not valid JSON, or any other exception here, posts null and is
                   // only logged, without a toast.
                   submitResultFlow.postValue(null)
                   Logger.logDebug("okhttp", "submitPublishInfo: ${e.message}")
               }

            }

            // Reached when the call itself threw. Observers receive null, the same value as a
            // rejected submission, and a network toast is shown.
            result.onFailure {
                // 失败处理
                submitResultFlow.postValue(null)
                ToastUtils.showToast(AppContextProvider.get().getString(R.string.yangxi_netmsg))
            }
        }

    }

    /**
     * 接口检测用户的操作权限
     */
    fun getOperatePermission(){
        requestInViewModelNew({ ApiProvider.getApi().getPermissions() }, this.operatePermissionFlow)
    }


}
