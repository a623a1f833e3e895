/*
 * Decides whether the current user has passed real-name certification, preferring the link, status
 * and qid cached in the session store and fetching them from the server only when one is missing.
 * checkCertification calls lacksCertificationInfo to pick the path. The server path parses a
 * UserCertification, stores it through saveCertification, then reports through the callback. The
 * local path compares the stored status string. When the user is not certified and the context is
 * an Activity, showRealnameDialog offers a jump to the certification link and blanks the cached
 * values, so the next check goes back to the server.
 */
package app.session

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import app.http.ApiResponse
import app.http.HttpCallback
import app.http.HttpError
import app.route.AppUtils
import app.route.GsonUtil
import app.route.Logger
import app.router.AppRouter
import app.tabs.setGone
import app.ui.BaseApplication
import app.upload.ApiConfig
import app.upload.HttpHelper
import app.widget.CommonAlertDialog
import app.widget.DialogUtils
import app.widget.LoadingDialogManager
import app.widget.ToastUtils
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.qihoo.wargame.usercenter.login.UserCertification
import com.qihoo.wg.wows.R
import community.account.CommunityAccount

/**
 * 实名认证工具类
 */
object CertificationUtils {
    /**-------------------------- 用户状态信息管理 start ---------------------------*/
    fun clearCertification() {
        // Clears the whole session store, not only the certification fields, and then removes the
        // stored community account.
        userStore().clear()
        CommunityAccount.clearAccount()
    }

    // 本地实名认证信息（链接、状态、qid）缺少任意一项即返回true
    fun lacksCertificationInfo(): Boolean {
        // Example: a link and a status are present but qid is empty, so this returns true and
        // checkCertification queries the server.
        val certification = userStore().certification
        val certificationUrl = certification.realname_link
        val isRealUserStatus = certification.identitStr
        if (certificationUrl.isNullOrEmpty().not() && isRealUserStatus.isNullOrEmpty().not()) {
            val qid = certification.qid
            return qid.isNullOrEmpty()
        }
        return true
    }

    /**
     * 查询用户是否已认证
     *
     * @param onFinishListener 是否认证回调接口
     */
    fun checkCertification(
        activity: Context,
        onFinishListener: (Boolean, String) -> Unit,
    ) {
        // The loading dialog is shown and dismissed only when the context is an Activity; a plain
        // Context still gets the request and the callback.
        if (lacksCertificationInfo()) { // 本地没有实名认证信息，从服务端获取最新状态
            Logger.logDebug(TAG, "本地没有保存过实名认证的信息")
            if (activity is Activity) LoadingDialogManager.showLoading(activity, true)
            HttpHelper.getAsync(activity, ApiConfig.BASE_URL + "api/quick/tbox", HashMap(),
                object : HttpCallback {
                    override fun onFailure(throwable: String?, error: HttpError?) {
                        AppUtils.getStringById(R.string.yangxi_netmsg)
                        // The toast and the listener run only when assertValidRequest accepts the
                        // context, so a caller whose screen is no longer valid gets no callback
                        // from this branch.
                        if (ActivityCompatHelper.assertValidRequest(activity)) {
                            if (activity is Activity) LoadingDialogManager.dismissLoading(activity)
                            ToastUtils.showToast("获取实名认证信息失败")
                            onFinishListener(false, activity.getString(R.string.yangxi_netmsg))
                        }
                    }

                    override fun onResponse(response: ApiResponse?) {
                        // A null or unsuccessful response is reported the same way as a network
                        // failure: false plus the network message string.
                        if (response == null || response.isSuccess.not()) {
                            if (ActivityCompatHelper.assertValidRequest(activity)) {
                                if (activity is Activity) LoadingDialogManager.dismissLoading(
                                    activity)
                                ToastUtils.showToast("获取实名认证信息失败")
                                onFinishListener(false, activity.getString(R.string.yangxi_netmsg))
                            }
                            return
                        }
                        // A body that does not parse into UserCertification is treated as a failed
                        // request.
                        val certification = GsonUtil.fromJson(response.data,
                            UserCertification::class.java)
                        if (certification == null) {
                            AppUtils.getStringById(R.string.yangxi_netmsg)
                            if (ActivityCompatHelper.assertValidRequest(activity)) {
                                if (activity is Activity) LoadingDialogManager.dismissLoading(
                                    activity)
                                ToastUtils.showToast("获取实名认证信息失败")
                                onFinishListener(false, activity.getString(R.string.yangxi_netmsg))
                            }
                            return
                        }
                        if (ActivityCompatHelper.assertValidRequest(activity)) {
                            Logger.logDebug(TAG, "请求服务器认证信息完毕")
                            if (activity is Activity) LoadingDialogManager.dismissLoading(activity)
                            // Saving first means the next call takes the local branch, which reads
                            // the server's status from identitStr.
                            saveCertification(certification.qid,
                                certification.status,
                                certification.realname_link)
                            // The server branch relies on alreadyCertification(), while the local
                            // branch compares the stored status against "status_identify_success".
                            if (certification.alreadyCertification()) { // 已经实名认证
                                Logger.logDebug(TAG, "请求服务器已经实名认证")
                                onFinishListener(true, "")
                            } else { // 没有实名认证
                                Logger.logDebug(TAG, "请求服务器没有实名认证")
                                // 未认证去认证
                                if (activity is Activity) showRealnameDialog(activity, certification.realname_link)
                                onFinishListener(false, "没有实名认证")
                            }
                        }
                    }
                })
        } else { // 已经保存了实名认证信息了，取本地判断
            val certification = userStore().certification
            val certificationUrl = certification.realname_link
            val isRealUserStatus = certification.identitStr
            Logger.logDebug(TAG, "本地保存过实名认证的信息啦,认证状态是：" + isRealUserStatus + ",," + certificationUrl + ",,,")
            // Only this exact status string counts as certified; any other stored value shows the
            // dialog and reports false.
            if ("status_identify_success" == isRealUserStatus) {
                Logger.logDebug(TAG, "已经实名认证过啦")
                onFinishListener(true, "")
            } else {
                Logger.logDebug(TAG, "还没有实名认证过啦")
                if (activity is Activity) showRealnameDialog(activity, certificationUrl)
                onFinishListener(false, "还没有实名认证过啦")
            }
        }
    }

    // 保存最新的实名认证状态
    private fun saveCertification(qid: String?, status: String?, realnameLink: String?) {
        // Mutates the certification object held by the store and passes it back to
        // saveCertification to persist it.
        val store = userStore()
        val certification = store.certification
        certification.realname_link = realnameLink
        certification.identitStr = status
        certification.qid = qid
        store.saveCertification(certification) // 保存最新的实名状态
    }

    /**
     * Builds a new dialog on every call, so repeated checks can stack dialogs.
     */
    private fun showRealnameDialog(activity: Activity, realnameLink: String?) {
        var uncertificationDialog: CommonAlertDialog? = null
        if (uncertificationDialog == null) {
            uncertificationDialog = CommonAlertDialog(activity)
            val dialogView =
                View.inflate(activity,
                    R.layout.dialog_unregister_layout,
                    null)
            val title = dialogView.findViewById<TextView>(R.id.tv_title)
            val msg = dialogView.findViewById<TextView>(R.id.tv_message)
            // The title view is hidden and the message comes from application resources, so only
            // the message and the two buttons are visible.
            title?.setGone()
            msg.text = BaseApplication.getInstance().getString(R.string.dialog_identity_message)
            uncertificationDialog.setCustomView(dialogView)
            // This button only dismisses the dialog and leaves the cached certification values
            // untouched.
            uncertificationDialog.setPositiveButton("先不发布") { view: View? ->
                DialogUtils.dismissSafely(activity,
                    uncertificationDialog)
            }
            // Routes to the certification link as a "weblink" jump and then blanks the cached
            // values.
            uncertificationDialog.setNegativeButton("去认证") { view: View? ->
                DialogUtils.dismissSafely(activity, uncertificationDialog)
                // 跳转到认证页面
                AppRouter.handleBannerJump(activity,
                    "weblink",
                    realnameLink)
                // Empty strings make lacksCertificationInfo return true, so the next
                // checkCertification asks the server for the status instead of trusting the stale
                // local one.
                saveCertification("", "", "")
            }
        }
        DialogUtils.showSafely(activity, uncertificationDialog)
    }

    /**
     * Every read and write goes through the shared SessionCache.instance.
     */
    private fun userStore(): SessionCache = SessionCache.instance

    private const val TAG = "CertificationUtils"
}
