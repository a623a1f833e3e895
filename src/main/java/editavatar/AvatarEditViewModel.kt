/*
 * Holds the state of the avatar editing screen: the list of avatars, the result of choosing one,
 * and the result of uploading a picture. loadAvatarList and setAvatar send API requests through
 * requestInViewModel, which delivers the responses into avatarListHolder and avatarUploadHolder.
 * uploadAvatar sends an image to the upload endpoint and reports back through uploadResultHolder,
 * where null stands for every kind of failure. Each holder is created lazily on first access, so
 * every observer and call uses the same instance.
 */
package editavatar

import api.ApiProvider
import app.http.ApiResponse
import app.livedata.ResponseStickyLiveData
import app.livedata.StickyValueLiveData
import app.route.Logger
import app.upload.ApiConfig
import app.upload.AvatarUploader
import app.widget.ToastUtils
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.BeanAvatarInfo
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo
import java.util.ArrayList
import paging.PagingViewModel
import paging.requestInViewModel

class AvatarEditViewModel : PagingViewModel() {
    val avatarListHolder by lazy {
        ResponseStickyLiveData<BeanAvatarInfo?>()
    }

    val avatarUploadHolder by lazy {
        ResponseStickyLiveData<BeanUploadAvatarInfo?>()
    }

    val uploadResultHolder by lazy {
        StickyValueLiveData<BeanUploadAvatarInfo>()
    }

    fun uploadAvatar(bean: BeanImage?) {
        // A null image skips the upload and posts null straight away, which is the same signal as
        // a failed upload.
        bean?.let {
            // The endpoint is the ApiConfig base URL with /upload/avatar appended.
            AvatarUploader.lazyInstance.value.uploadAvatar(ApiConfig.BASE_URL + "/upload/avatar", it,
                    object : AvatarUploader.UploadCallback<BeanUploadAvatarInfo> {
                        override fun onListSuccess(t: ArrayList<BeanUploadAvatarInfo>) {

                        }

                        // postValue hands the value over to the main thread, so these callbacks
                        // may run on any thread. A null info counts as a failure and also shows
                        // the toast.
                        override fun onSuccess(info: BeanUploadAvatarInfo?) {
                            if (info == null) {
                                uploadResultHolder.postValue(null)
                                ToastUtils.showToast("图片上传失败，请稍后再试")
                            } else {
                                uploadResultHolder.postValue(info)
                            }
                        }

                        override fun onError(errorMessage: String) {
                            ToastUtils.showToast("图片上传失败，请稍后再试")
                            uploadResultHolder.postValue(null)
                            Logger.logDebug("upload_image", "error: $errorMessage")
                        }

                        override fun onServerError(result: ApiResponse) {
                            // This shows the server's own error message, unlike the fixed text
                            // used for the other failures.
                            ToastUtils.showToast(result.errmsg)
                            uploadResultHolder.postValue(null)
                            Logger.logDebug("upload_image", "codeError: ${result.errmsg}")
                        }

                    }
            )
        } ?: uploadResultHolder.postValue(null)

    }

    fun loadAvatarList() {
        requestInViewModel({ ApiProvider.get().getAvatarList() }, avatarListHolder)
    }

    /**
     * Sends the chosen avatar id through the API's uploadAvatar call. A null id is passed on
     * unchanged.
     */
    fun setAvatar(avatarId: String?) {
        requestInViewModel({ ApiProvider.get().uploadAvatar(avatarId) }, avatarUploadHolder)
    }
}
