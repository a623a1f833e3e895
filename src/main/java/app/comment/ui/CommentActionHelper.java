/*
 * Static helpers for comment interactions: they build the per-comment action menu, route the
 * chosen action, open the reply input page, and turn a submitted reply into local broadcasts. They
 * also post replies, likes, dislikes and deletes, and fetch per-ship rating permissions over HTTP.
 * Permission checks read models that getScore stores in RatingCache. The only shared state is
 * submitObserver, the single listener kept on the "event_submit_comment_success" event. A reply
 * runs showCommentMenu → onDialogAction → dialogActionDeal → replyOrAddComment, and anything
 * posted to that event then reaches onCommentSubmitChanged. A delete runs through
 * CommentDeleteListener and CommentDeleteCallback.
 */
package app.comment.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.BeanInputContent;
import com.qihoo.wargame.uimodule.comment.input.CommentEditActivity;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wg.wows.R;

import kotlin.Unit;

import app.comment.RatingCache;
import app.comment.input.CommentInputActivity;
import app.data.json.GsonModelParser;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.livedata.StickyEventRegistry;
import app.me.MeHistoryStore;
import app.dialog.OptionPickerDialog;
import app.profile.MeUserInfoHelper;
import app.router.AppRouter;
import app.route.AppUtils;
import app.route.Logger;
import app.route.SdkInfo;
import app.session.CertificationUtils;
import app.session.LoginManager;
import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.view.AnimatorEndListener;
import app.widget.CommonAlertDialog;
import app.widget.ToastUtils;

import callback2.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function2;

public class CommentActionHelper {

    /**
     * Holds the observer that replyOrAddComment registered last, so the next call can detach it
     * before attaching a new one. It is static, so one value is shared by every activity that
     * replies.
     */
    private static Observer<BeanInputContent> submitObserver;

    /**
     * 登录并通过认证后打开回复输入页，并监听提交结果
     */
    public static void replyOrAddComment(BaseActivity normalBaseActivity, CommentItemBean model, SubmitCommentBean commentBean, int commentType, boolean isThirdFloor, boolean isThirdFloorMain) {

        //首先检测是否登录
        if (!LoginManager.getInstance().isLoggedIn()) {
            // A logged-out user is sent to login and the reply is dropped. The caller must start
            // it again after login.
            AppRouter.startSimCardLogin(normalBaseActivity);
            return;
        }

        // With no bean there is nothing to fill in or pass to the input page, so the call ends
        // silently.
        if (commentBean == null) {
            return;
        }

        // Skips the certification check and launch when the activity's UI is gone; isUIExists is
        // also checked again when the result arrives.
        if (!normalBaseActivity.isUIExists()) {
            return;
        }
        // Everything below runs only inside this callback and only when passed is true. A failed
        // certification just returns, and the message argument is not used.
        CertificationUtils.INSTANCE.checkCertification(normalBaseActivity, new Function2<Boolean, String, Unit>() {
            @Override
            public Unit invoke(Boolean passed, String message) {

                // checkType 3 is the reply permission. isCommentBlocked shows its own toast when
                // it blocks, so nothing more is shown here.
                if (passed) {
                    //验证通过

                    if (isCommentBlocked(commentBean.tankId, 3)) {
                        return null;
                    }

                    //补充下列值
                    commentBean.commentCurrentItemBean = model;
                    // onCommentSubmitChanged reads commentCurrentItemBean, commentType and
                    // isThirdFloorMain back from the bean carried by the event, and uses them to
                    // choose which broadcast to send.
                    commentBean.commentType = commentType;
                    commentBean.isThirdFloorMain = isThirdFloorMain;

                    // The page title is "回复：" followed by the nickname being replied to; the
                    // filled bean travels to the input page as the last argument.
                    CommentInputActivity.Companion.launch(
                            normalBaseActivity,
                            CommentEditActivity.class,
                            "回复：" + commentBean.replyNickName,
                            null, null,
                            commentBean
                    );
                    // The event is looked up by name and created on first use, so the first reply
                    // in a session makes it.
                    StickyEventRegistry.StickyOwnerRemovableLiveData event = StickyEventRegistry.INSTANCE.getOrCreateEvent("event_submit_comment_success");
                    // The lambda captures the activity that opened the input. Its isUIExists then
                    // decides whether a result is still handled.
                    Observer<BeanInputContent> observer2 = (BeanInputContent beanInputContent) -> {
                        onCommentSubmitChanged(normalBaseActivity, beanInputContent);
                    };
                    Logger.logDebug("livedata", "replyOrAddComment: 添加评论的增加监听");

                    // Each reply moves the single observer to the activity replying now, so
                    // repeated replies do not stack handlers and the result reaches that activity.
                    boolean hasObservers = event.hasObservers();

                    // hasObservers feeds only this log line; it does not change the flow.
                    Logger.logDebug("livedata", "replyOrAddComment:" + "是否有被观察者 " + hasObservers);



                    if(submitObserver != null){
                        event.removeObserver(submitObserver);
                    }
                    submitObserver = observer2;
                    // The activity is the lifecycle owner, so LiveData delivers only while that
                    // activity is active and drops the observer when it is destroyed.
                    event.observe(normalBaseActivity, observer2);


                }
                return null;
            }
        });

    }
    /**
     * Handles one submit result. A null event or a gone UI only logs. Otherwise it shows a success
     * toast and picks a broadcast. Type 0 sends ACTION_NOTIFY_COMMENT_REPLY_FINISH. Type 1 that is
     * not third-floor-main patches the parent locally. Type 2, or any type with isThirdFloorMain,
     * sends ACTION_NOTIFY_COMMENT_CHANGED with an empty model. Any other type sends nothing.
     */
    private static void onCommentSubmitChanged(BaseActivity normalBaseActivity,BeanInputContent event) {
        Logger.logDebug("livedata", "onChanged: 提交数据监听，收到数据，判断数据是否合法${}" + event);
        if (event!=null&&normalBaseActivity.isUIExists()) {

            // 提交评论，增量广播处理
            Logger.logDebug("livedata", "onChanged: 收到了提交评论的事件成功CommentActionHelper");
            ToastUtils.showToast("回复成功");
            if(event.getSubmitCommentBean()!=null){
                CommentItemBean commentItemBean = event.getSubmitCommentBean().commentCurrentItemBean;
                int commentType = event.getSubmitCommentBean().commentType;
                boolean isThirdFloorMain = event.getSubmitCommentBean().isThirdFloorMain;

                // A type 1 result with isThirdFloorMain true skips this branch and falls through
                // to the empty-model broadcast below.
                if (commentType == 0) {
                    BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_REPLY_FINISH", new Bundle());
                    Logger.logDebug("livedata","onChanged: 发送第一个广播");
                } else if (commentType == 1 && !isThirdFloorMain) {
                    //广播 二级评论回复成功
                    Logger.logDebug("livedata","onChanged: 发送第2个广播");
                    if (commentItemBean != null) {
                        // Worked case: a parent with childrencount 3 becomes 4, and the new reply
                        // is placed at index 0 of children, so it shows first. children must be
                        // non-null here.
                        commentItemBean.childrencount++;
                        ArrayList<CommentItemBean> commentChildList = commentItemBean.children;
                        CommentItemBean commentItem = new CommentItemBean();

                        commentItem.content = event.getInputContentStr();

                        Logger.logDebug("commentCurrentItemBean", "onChanged: " + event.getImageList());
                        commentItem.images = event.getImageList();

                        // The local item has only content, images and the current user's display
                        // name from the stored MeData. No server id or other fields are filled in.
                        commentItem.nick_name = MeUserInfoHelper.getDisplayName( MeHistoryStore.loadMeData());
                        commentChildList.add(0, commentItem);
                        commentItemBean.children = commentChildList;
                        // Receivers get the whole updated parent as JSON under "comment_model",
                        // together with the type, and can replace their copy with it.
                        String commentModel = SdkInfo.plainGson.toJson(commentItemBean);
                        Logger.logDebug("tag_13", "json:" + commentModel);
                        Bundle bundle = new Bundle();
                        bundle.putString("comment_model", commentModel);
                        bundle.putInt("comment_type", commentType);
                        BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_CHANGED", bundle);
                    }
                } else if (commentType == 2 || isThirdFloorMain) {
                    Logger.logDebug("livedata","onChanged: 发送第3个广播");
                    //广播 评论的回复成功
                    Bundle bundle = new Bundle();
                    // An empty "comment_model" means no local patch is sent with this broadcast.
                    bundle.putString("comment_model", "");
                    bundle.putInt("comment_type", commentType);
                    BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_CHANGED", bundle);
                }

            }


        }else {
            Logger.logDebug("livedata", "onChanged: 移除当前提交数据监听监听，当前activity是：" + normalBaseActivity);
        }
    }

    /**
     * Reports through submitCallback. It gives false with "未登录" when logged out (and opens login),
     * false with "内容异常" for a null bean or empty content, false with "" on network failure, true
     * with "" on errno 0, and false with the server errmsg otherwise. submitCommentWithCallback
     * matches the "未登录" text exactly.
     */
    public static void submitComment(Context activity, SubmitCommentBean bean, String contentStr, String imgIds, ResultCallback<String> submitCallback) {
        //确定用户登录的状态
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (submitCallback != null) {
                submitCallback.onResult(false, "未登录");
            }
            AppRouter.openLogin(activity);
            return;
        }

        if (bean == null||TextUtils.isEmpty(contentStr)) {
            //界面赋值出现问题了
            if (submitCallback != null) {
                submitCallback.onResult(false, "内容异常");
            }
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shipId", bean.tankId);

        // An empty parentId or masterId is sent as "0" rather than left out.
        hashMap.put("parentId", TextUtils.isEmpty(bean.parentId) ? "0" : bean.parentId);
        hashMap.put("masterId", TextUtils.isEmpty(bean.masterId) ? "0" : bean.masterId);
        hashMap.put("content", contentStr+"");
        hashMap.put("resources",imgIds+"");
        Logger.logDebug("imageIds","reply:需要上传的图片id： "+imgIds);
        // The request always carries the fixed mobile_os value "Android".
        hashMap.put("mobile_os", "Android");

        String url = ApiConfig.COMMENT_REPLY;
        // A non-empty newsId sends the reply to the news comment endpoint and adds newsId to the
        // request. Otherwise the default reply endpoint is used.
        if (!TextUtils.isEmpty(bean.newsId)) {
            //有新闻Id则为新闻评论
            hashMap.put("newsId", bean.newsId);
            url = ApiConfig.NEWS_COMMENT_REPLY;
        }
        HttpHelper.postAsync(activity, url, hashMap, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug("fw_pic", "result:" + error.toString());
                if (submitCallback != null) {
                    submitCallback.onResult(false, "");
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                int flag = response.errno;
                String errMsg = response.errmsg;
                if (flag == 0) {
                    //提交成功
                    if (submitCallback != null) {
                        submitCallback.onResult(true, "");
                    }
                    return;
                } else {
                    if (submitCallback != null) {
                        submitCallback.onResult(false, errMsg);
                    }
                }
            }
        });
    }

    //提交输入内容，并回调是否成功

    public static void submitCommentWithCallback(AppCompatActivity activity, SubmitCommentBean bean, BeanInputContent inputContent, app.view.ResultCallback<Boolean> submitCallback) {

        // Maps the string result to a boolean. When logged out it reports false with no toast,
        // since submitComment already opened login. Other failures show the server message, or the
        // yangxi_netmsg string when it is empty. inputContent and submitCallback must be non-null.
        submitComment(activity, bean, inputContent.getInputContentStr(), inputContent.getResources(), new ResultCallback<String>() {
            @Override
            public void onResult(boolean isSuccess, String errorMsg) {

                if ("未登录".equals(errorMsg)) {
                    submitCallback.onResult(false);
                    return;
                }

                if (isSuccess) {
                    //显示评论成功  对外监听结果
                    submitCallback.onResult(true);
                } else {
                    //评论失败 toast提示
                    ToastUtils.showToast(TextUtils.isEmpty(errorMsg) ?
                            activity.getString(R.string.yangxi_netmsg) : errorMsg);

                    //操作的回调
                    submitCallback.onResult(false);

                }

            }
        });
    }

    /**
     * Forwards as is: isReplyMenu arrives in dialogActionDeal as isReplyMain.
     */
    public static void onDialogAction(Context context, CommentItemBean itemBean, String action, SubmitCommentBean commentBean, int type, boolean isReplyMenu, boolean isAddNew) {
        //根据回调的结果进行不同的操作
        dialogActionDeal(context, itemBean, action, commentBean, type, isReplyMenu, isAddNew);
    }

    /**
     * @param isReplyMain 是否在评论回复主页面使用弹出菜单  true：回复主页面  false：普通界面
     */
    public static void dialogActionDeal(Context context, CommentItemBean itemBean, String action, SubmitCommentBean commentBean, int commentType, boolean isReplyMain, boolean isAddNew) {
        //当操作无 或传空  直接返回不操作
        if (commentBean == null) {
            return;
        }
        // Actions are matched by their menu label text. These strings must stay identical to the
        // ones showCommentMenu adds, or a choice does nothing.
        if ("回复".equals(action)) {
            // Types 1 and 2, or any type on the reply-main page, open the input page in place.
            // Type 0 elsewhere opens the single-comment reply page for masterId.
            if (1 == commentType || 2 == commentType || isReplyMain) {
                //弹出对话框 二级评论 或者 回复主界面的回复
                Activity activity = (AppCompatActivity) AppUtils.getActivity(context);
                if (activity == null ||activity.isFinishing()) {
                    //回调不用处理
                    return;
                }
                Logger.logDebug("CommentActionHelper","dialogActionDeal: 开始打开评论弹窗 ");
                // isReplyMain is passed as isThirdFloor and isAddNew as isThirdFloorMain.
                replyOrAddComment((BaseActivity) activity, itemBean, commentBean, commentType, isReplyMain, isAddNew);
            } else {
                //页面跳转
                AppRouter.openSingleCommentReply(context,commentBean.masterId,true,"");
            }
        } else if ("举报".equals(action)) {
            // 举报
            //先确定登录  2确定各项的状态
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppRouter.openLogin(context);
                return;
            }
            // checkType 4 matches none of the per-type checks in isCommentBlocked, so only the
            // global and user-level switches can stop a report.
            if (isCommentBlocked(commentBean.tankId, 4)) {
                return;
            }

            AppRouter.openCommentReport(context,commentBean.tankId,commentBean.masterId);

        } else if ("删除".equals(action)) {
            //删除
            //确定登录
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppRouter.openLogin(context);
                return;
            }
            // Uses the same checkType 4 as reporting, so only the global or user-level block stops
            // a delete.
            if (isCommentBlocked(commentBean.tankId, 4)) {
                return;
            }

            CommonAlertDialog dialog = new CommonAlertDialog(context);
            // Type 0 asks to delete the comment with all related content; any other type asks to
            // delete just this reply.
            if (commentType == 0) {
                dialog.setMessage("确认删除本条评论及所有相关内容？");
            } else {
                dialog.setMessage("确认删除本条回复？");
            }

            // The "确定" label sits on the negative button, which starts the delete; the positive
            // button, labelled "取消", only closes the dialog.
            dialog.setNegativeButton("确定", new CommentDeleteListener(dialog,context,commentBean,commentType,itemBean));
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        } else if ("查看更多评论".equals(action)) {

            // "查看更多评论" opens the ship wiki detail for tankId, and does nothing when tankId is
            // empty.
            String tankId = commentBean.tankId;
            if (TextUtils.isEmpty(tankId)) {
                return;
            }

            AppRouter.openShipWikiDetail(context,tankId);
        }

    }
    /**
     * Menu for plain lists: not reply-main, not third-floor-main, and no "查看更多评论" item.
     */
    public static void showCommentMenuSimple(Context context, CommentItemBean model, SubmitCommentBean commentBean, int commentType){
        boolean isReply = false;
        boolean isThirdFloorMain = false;
        boolean hideViewMore = true;

        showCommentMenu(
                context, model, commentBean, commentType, isReply, isThirdFloorMain, hideViewMore
        );
    }
    /**
     * Menu for the reply-main page: its replies open the input page in place for every comment
     * type.
     */
    public static void showCommentMenuForReply(Context context,
                                               CommentItemBean model,
                                               SubmitCommentBean commentBean,
                                               int commentType,
                                               boolean hideViewMore){
        boolean isReply = true;
        boolean isThirdFloorMain = false;

        showCommentMenu(
                context, model, commentBean, commentType, isReply, isThirdFloorMain, hideViewMore
        );
    }

    /**
     * Menu for the third-floor view: isThirdFloorMain reaches replyOrAddComment as true, so a type
     * 1 result is sent as the empty-model broadcast.
     */
    public static void showCommentMenuForView(
            Context context,
            CommentItemBean model,
            SubmitCommentBean commentBean,
            int commentType,
            boolean hideViewMore
    ){
        boolean isReply = false;
        boolean isThirdFloorMain = true;

        showCommentMenu(
                context, model, commentBean, commentType, isReply, isThirdFloorMain, hideViewMore
        );
    }

    //弹出评论菜单 回复  举报或删除  查看更多评论
    public static void showCommentMenu(Context context, CommentItemBean model, SubmitCommentBean commentBean, int commentType, boolean isReplyMain, boolean isAddNew, boolean hideViewMore) {

        //首先确定评论不为空
        if (commentBean == null) {
            return;
        }
        //自己的评论 有个删除操作 别人的评论有举报功能
        String commWgId = commentBean.wgid;
        // A comment is the user's own only when the stored user's wg_id is non-empty and equals
        // the comment's wgid. With no stored user, every comment counts as someone else's.
        MeData userInfo = MeHistoryStore.loadMeData();
        String currentWgId = "";
        if (userInfo != null&& userInfo.currentUserInfo != null && userInfo.currentUserInfo.wg_id != null) {
            currentWgId = userInfo.currentUserInfo.wg_id;
        }
        boolean flag = false;
        if (!TextUtils.isEmpty(currentWgId) && currentWgId.equals(commWgId)) {
            flag = true;
        }

        // Items come in a fixed order. Example: the user's own comment with hideViewMore false
        // gives [回复, 删除, 查看更多评论]; another user's comment with it true gives [回复, 举报].
        List<String> dataList = new ArrayList<String>();
        dataList.add("回复");

        OptionPickerDialog dialog = new OptionPickerDialog(context);
        dialog.setTitle("请选择");
        if (flag) {
            //自己的
            dataList.add("删除");
        } else {
            dataList.add("举报");
        }

        if (!hideViewMore) {
            dataList.add("查看更多评论");
        }

        // The chosen label goes back through onDialogAction with the same flags that built this
        // menu.
        dialog.setOptions(dataList, new app.view.ResultCallback<String>() {
            @Override
            public void onResult(String item) {
                CommentActionHelper.onDialogAction(context,model,item,commentBean,commentType, isReplyMain, isAddNew);
            }
        });

        dialog.show();
    }

    /**
     * 检测用户是否被禁止
     * 判断规则：
     * 全局不允许、用户不允许时总是拦截
     * checkType 1 用户不允许评分
     * checkType 2 用户不允许评论
     * checkType 3 用户不允许回复
     */
    public static boolean isCommentBlocked(String tankId, int checkType) {

        // A missing tankId, cache, or cached model all mean not blocked. Checks are permissive
        // until getScore has stored a model for this ship.
        if (TextUtils.isEmpty(tankId)) {
            return false;
        }
        if (RatingCache.ratingCache == null) {
            return false;
        }
        TankRatingScoreModel ratingScoreModel = RatingCache.ratingCache.get(tankId);
        if (ratingScoreModel == null) {
            return false;
        }


        // Checks run in order: global, then user, then the one per-type flag. The first that fails
        // shows its tip and returns true. Example: both switches allowed, checkType 3 and
        // user_comment2_state false gives the user_comment2_state_tips toast and true.
        if (!ratingScoreModel.global_allow_state) {
            ToastUtils.showToast(ratingScoreModel.global_allow_state_tips);
            return true;
        }
        if (!ratingScoreModel.user_allow_state) {
            ToastUtils.showToast(ratingScoreModel.user_allow_state_tips);
            return true;
        }

        if (checkType == 1 && !ratingScoreModel.user_score_state) {
            //检测权限时 要显示相应的提示语
            ToastUtils.showToast(ratingScoreModel.user_score_state_tips);
            return true;
        }
        if (checkType == 2 && !ratingScoreModel.user_comment_state) {
            ToastUtils.showToast(ratingScoreModel.user_comment_state_tips);
            return true;
        }
        if (checkType == 3 && !ratingScoreModel.user_comment2_state) {
            ToastUtils.showToast(ratingScoreModel.user_comment2_state_tips);
            return true;
        }
        return false;
    }

    //获取从服务器获取评分数据
    public static void getScore(Context context, String tankId, ResultCallback<TankRatingScoreModel> callback) {
        HashMap<String, String> arg = new HashMap<String, String>();
        // The ship id is sent as "shipId"; the permission flags come back in response.data.
        arg.put("shipId", tankId);


        HttpHelper.getAsync(context, ApiConfig.SHIP_RATING_STATE, arg, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug("fw_pic", "result:" + error.toString());
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                // A null response or non-zero errno reports (false, null).
                if(response==null||response.errno !=0){
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                    return;
                }
                TankRatingScoreModel model = GsonModelParser.parseTankRating(response.data);
                // A response that cannot be parsed reports success with a null model, so callers
                // must null-check the model even when the result is true.
                if (model == null) {
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                    return;
                }

                Logger.logDebug("getScore", "" + response.toString());
                // The callback runs before the cache is updated. An isCommentBlocked call made
                // inside it still sees the previous entry for this ship.
                if (callback != null) {
                    callback.onResult(true, model);
                }
                // Only logged-in users with a tankId get the model cached. RatingCache.ratingCache
                // must be non-null here, though isCommentBlocked tolerates null.
                if (!TextUtils.isEmpty(tankId) && LoginManager.getInstance().isLoggedIn()) {
                    RatingCache.ratingCache.put(tankId,model);
                }

            }
        });
    }

    /**
     * Guards run in order: login (opens login), network (toast), then empty ids (silent). None of
     * these returns calls the callback. A request failure shows the yangxi_netmsg toast; a server
     * error shows errmsg and passes it to the callback.
     */
    public static void toggleLike(Context context, String commId, String commentType, ResultCallback<String> callback) {

        //先确定登录  2确定各项的状态
        if (!LoginManager.getInstance().isLoggedIn()) {
            AppRouter.openLogin(context);
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }

        if (TextUtils.isEmpty(commId) || TextUtils.isEmpty(commentType)) {
            return;
        }

        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("commId", commId);
        arg.put("type", commentType);


        HttpHelper.getAsync(context, ApiConfig.COMMENT_LIKE, arg, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug("fw_pic", "result:" + error.toString());
                if (callback != null) {
                    callback.onResult(false, "");
                }
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
            }

            @Override
            public void onResponse(ApiResponse response) {
                int flag = response.errno;
                String errMsg = response.errmsg;
                if (flag == 0) {
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, errMsg);
                    }
                    ToastUtils.showToast(errMsg);

                }
            }
        });
    }

    /**
     * Same guards, request shape and toasts as toggleLike, but sent to the dislike endpoint.
     */
    public static void toggleDislike(Context context, String commId, String commentType, ResultCallback<String> callback) {

        //先确定登录  2确定各项的状态
        if (!LoginManager.getInstance().isLoggedIn()) {
            AppRouter.openLogin(context);
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }


        if (TextUtils.isEmpty(commId) || TextUtils.isEmpty(commentType)) {
            return;
        }

        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("commId", commId);
        arg.put("type", commentType);


        HttpHelper.getAsync(context, ApiConfig.COMMENT_DISLIKE, arg, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug("fw_pic", "result:" + error.toString());
                if (callback != null) {
                    callback.onResult(false, "");
                }
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
            }

            @Override
            public void onResponse(ApiResponse response) {
                int flag = response.errno;
                String errMsg = response.errmsg;
                if (flag == 0) {
                    //提交成功
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, errMsg);
                    }
                    ToastUtils.showToast(errMsg);
                }
            }
        });

    }

    /**
     * Reports through the callback. It gives "未登录" when logged out (and opens login), "comment id
     * 异常" for an empty id, "" on network failure, the server errmsg on errno ≠ 0, and true with ""
     * on success. CommentDeleteCallback relies on the "未登录" text.
     */
    public static void deleteComment(Context context, String curCommentId, ResultCallback<String> callback) {

        //确定登录  去登录页面
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onResult(false, "未登录");
            }
            AppRouter.openLogin(context);
            return;
        }


        //检测评论ID
        if (TextUtils.isEmpty(curCommentId)) {
            if (callback != null) {
                callback.onResult(false, "comment id 异常");
            }

            return;
        }

        HashMap<String,String> map = new HashMap<String,String>();
        map.put("commId",curCommentId);
        HttpHelper.getAsync(context, ApiConfig.COMMENT_DELETE, map, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                Logger.logDebug("fw_pic", "result:" + error.toString());
                if (callback != null) {
                    callback.onResult(false, "");
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                int flag = response.errno;
                String errMsg = response.errmsg;
                if (flag == 0) {
                    if (callback != null) {
                        callback.onResult(true, "");
                    }
                    return;
                } else {
                    //失败时候的回调
                    if (callback != null) {
                        callback.onResult(false, errMsg);
                    }
                }

            }
        });


    }

    /**
     * The tag "1" or "0" records the selected state on the view. Types "1", "2" and "3" pick the
     * zan, cai and dou drawables, with the _s variant when selected. Any other type only sets the
     * tag.
     */
    public static void setActionIcon(ImageView iconView, boolean isSelect, String commentType) {
        if (iconView == null) {
            return;
        }
        iconView.setTag(isSelect ? "1" : "0");
        if ("2".equals(commentType)) {
            if (isSelect) {
                iconView.setImageResource(R.drawable.comment_action_cai3x_s);
            } else {
                iconView.setImageResource(R.drawable.comment_action_cai3x);
            }
        } else if ("3".equals(commentType)) {
            if (isSelect) {
                iconView.setImageResource(R.drawable.comment_action_dou3x_s);
            } else {
                iconView.setImageResource(R.drawable.comment_action_dou3x);
            }
        } else if ("1".equals(commentType)) {
            if (isSelect) {
                iconView.setImageResource(R.drawable.comment_action_zan3x_s);
            } else {
                iconView.setImageResource(R.drawable.comment_action_zan3x);
            }
        }
    }

    /**
     * Only types "1" and "3" animate, with "zan.json" and "dou.json". Any other type reports false
     * at once and the view is left unchanged.
     */
    public static void playLikeAnimation(LottieAnimationView animationView, String type, ResultCallback resultCallback) {
        if (!"1".equals(type) && !"3".equals(type)) {
            if (resultCallback != null) {
                resultCallback.onResult(false, (Object)null);
            }

        } else {
            if ("1".equals(type)) {
                animationView.setAnimation("zan.json");
            } else if ("3".equals(type)) {
                animationView.setAnimation("dou.json");
            }

            animationView.playAnimation();
            // Clicks are disabled while the animation plays and enabled again only in onEnd.
            animationView.setClickable(false);
            animationView.addAnimatorListener(new AnimatorEndListener() {
                @Override
                public void onEnd() {
                    // The listener removes itself so it fires once and listeners do not build up
                    // over repeated plays. The view is then set to the selected icon for the type.
                    animationView.removeAnimatorListener(this);
                    CommentActionHelper.setActionIcon(animationView, true, type);
                    animationView.setClickable(true);
                    if (resultCallback != null) {
                        resultCallback.onResult(true, (Object)null);
                    }

                }
            });
        }
    }

    /**
     * Returns the new raw count while the view shows the formatted badge text. A null view changes
     * nothing and returns "".
     */
    public static String updateCountText(TextView textView, String count, boolean isAdd) {
        if (textView == null) {
            return "";
        } else {
            int data = 0;

            try {
                // An unparseable or null count starts from 0.
                data = Integer.parseInt(count);
            } catch (Exception ignored) {
            }

            if (isAdd) {
                ++data;
            } else {
                --data;
            }

            // Worked cases: "5" with isAdd gives "6"; "abc" without isAdd gives -1, which is
            // clamped to "0".
            if (data < 0) {
                data = 0;
            }

            textView.setText(AppUtils.formatBadgeCount("" + data));
            return "" + data;
        }
    }


}
