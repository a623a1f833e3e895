/*
 * Routes taps on message-list entries to the right screen and opens a reply editor for a message.
 * handleMessageClick derives a comment id from the list type, then branches on the item's comment
 * type. News items go to a banner-style jump. Ship items open a comment-reply thread, or show a
 * toast if the item is deleted. Receive and liked items build a post-detail URL and open it in a
 * full-screen web view unless skipJump is true. replyToMessage checks the context, login and
 * ref_info, then posts openCommentEditor to the main handler, which runs a certification check and
 * fills a comment bean from ref_info.
 */
package app.message

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.login2.LoginManager
import app.route.AppUtils
import app.router.AppRouter
import app.session.CertificationUtils
import app.upload.ApiConfig
import app.widget.ToastUtils
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.qihoo.wargame.uimodule.main.community.bean.SubmitCommunityCommentBean
import com.qihoo.wargame.uimodule.main.community.replay.PostCommentEditActivity
import com.qihoo.wargame.uimodule.main.community.replay.PostCommentEditFullActivity
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageInfo

object MessageClickHandler {
    fun handleMessageClick(context: Context, listType: String?, item: BeanMessageInfo, skipJump:Boolean?) {
        // commentId is read only by the "ship" branch, and an unknown or null listType gives "".
        // In the publish list, an empty or "0" parent_id also gives "", so a top-level post passes
        // no comment id.
        val commentId = when(listType){
            "list_message_type_zan" ->{
                item.comment_id
            }
            "list_type_message_reply" ->{
                item._id
            }
            "list_type_message_publish" ->{
                if (TextUtils.isEmpty(item.parent_id) || item.parent_id=="0") "" else item._id
            }else->""
        }

        // threadId is still null in the news branch, so the jump data becomes null when
        // news_info.jumpData is missing.
        var threadId :String? = null
        when(item.getCommentType()){
            "news"->{
                //跳转
                AppRouter.handleBannerJump(context,item.news_info?.jumpType,item.news_info?.jumpData?:threadId)
            }
            "ship"->{
                if(item.hasDelete()){
                    ToastUtils.showToast(item.toast.toString())
                }else{
                    // A master_id of "0" or empty means there is no master. The like list then
                    // uses comment_id, and every other list uses the item's own _id.
                    var masterId = if (item.master_id=="0" || TextUtils.isEmpty(item.master_id)) {
                        if (listType=="list_message_type_zan"){
                            item.comment_id
                        } else{
                            item._id
                        }
                    } else item.master_id


                    AppRouter.openSingleCommentReply(context,masterId,false,commentId)
                }
            }
            "receive"->{
                // The publish list takes the post from ref_info.id, while every other list uses
                // ref_info.postId.
                threadId = if (listType == "list_type_message_publish"){
                    item.ref_info?.id
                } else{
                    item.ref_info?.postId
                }
                //跳转到帖子Detail
                if (skipJump==true)return
                    // The "XXX" placeholder gets ref_info.threadId and "YYY" gets threadId, with
                    // missing values becoming empty strings, before the URL is decoded.
                    AppRouter.openFullScreenWebView(context,AppUtils.decodeUrl(
                        ApiConfig.COMMUNITY_POST_DETAIL.replace("XXX", item.ref_info?.threadId ?: "").replace(
                        "YYY",
                        threadId ?: "",
                    )))
            }
            else->{
                // Other comment types act only when type is "liked", and any other type does
                // nothing.
                when(item.type){
                    "liked"->{
                        //跳转到帖子Detail
                        threadId = if (listType == "list_type_message_publish"){
                            item.ref_info?.id
                        } else{
                            item.ref_info?.postId
                        }
                        // When skipJump is true, threadId is still computed but no page opens.
                        if (skipJump==true)return
                        AppRouter.openFullScreenWebView(context,AppUtils.decodeUrl(
                            ApiConfig.COMMUNITY_POST_DETAIL.replace("XXX", item.ref_info?.threadId ?: "").replace(
                            "YYY",
                            threadId ?: "",
                        )))
                    }
                }
            }
        }
    }

    fun replyToMessage(activity: Context, info: BeanMessageInfo?) {
        // Returns early when assertValidRequest rejects the context.
        if (!ActivityCompatHelper.assertValidRequest(activity)) {
            return
        }
        // A logged-out user is sent to login, and the reply is dropped.
        if (!LoginManager.isLoggedIn()) {
            AppRouter.openLogin(activity)
            return
        }
        // A null info or ref_info stops here, which is what lets openCommentEditor use ref_info!!
        // safely.
        info?.ref_info?:return
        AppUtils.getMainHandler().post {
            openCommentEditor(activity, info)
        }
    }

    private fun openCommentEditor(activity: Context, info: BeanMessageInfo) {
        try {
            // The editor launches only when the callback reports success. topState is ignored.
            CertificationUtils.checkCertification(activity) { isSuccess, topState ->
                if (isSuccess) {
                    val refInfo = info.ref_info!!
                    var toUserId: String? = null
                    var parentId: String? = null
                    var replyPostId: Int? = null
                    var replyId: String? = null
                    // For an operate post, parentId, replyId and toUserId all stay null, so the
                    // comment targets only the thread.
                    if (!refInfo.isOperatePost()) {
                        // 如果 isOperate 不为 true，查看 replyPostId 的值
                        runCatching {
                            // A non-numeric replyPostId throws inside runCatching, so onSuccess is
                            // skipped and the ids stay null. A null replyPostId counts as 0.
                            replyPostId = refInfo.replyPostId?.toInt()
                        }.onSuccess {
                            // For example, "12" gives 12 > 0, so parentId and replyId both become
                            // postId and toUserId becomes userId. A value of "0" sets only
                            // parentId.
                            if ((replyPostId?:0) > 0) {
                                parentId = refInfo.postId ?: ""
                                replyId = refInfo.postId ?: ""
                                toUserId = refInfo.userId ?: ""
                            } else {
                                parentId = refInfo.postId ?: ""
                            }
                        }
                    }
                    // The passed context must be an Activity, because it is cast here.
                    PostCommentEditActivity.launcher.start(
                        activity as Activity,
                        PostCommentEditFullActivity::class.java,
                        "",
                        null,
                        null,
                        SubmitCommunityCommentBean(
                            refInfo.threadId,
                            null,
                            null,
                            parentId,
                            toUserId,
                            replyId,
                            null,
                            null,
                            false,
                            true
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }
    }
}
