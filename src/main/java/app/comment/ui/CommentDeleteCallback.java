/*
 * Finishes a delete started by CommentDeleteListener. It closes the loading dialog, then on
 * success shows a toast and broadcasts. Type 0 sends ACTION_NOTIFY_COMMENT_DELETE_FINISH; other
 * types send ACTION_NOTIFY_COMMENT_CHANGED with the item JSON and isRemove. Failures show a toast.
 */
package app.comment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.wg.wows.R;

import app.route.AppUtils;
import app.route.SdkInfo;
import app.ui.BroadcastHelper;
import app.widget.DialogUtils;
import app.widget.LoadingDialog;
import app.widget.ToastUtils;

import callback2.ResultCallback;

public class CommentDeleteCallback implements ResultCallback<String> {
    public final CommentDeleteListener listener;
    public final LoadingDialog loadingDialog;


    public CommentDeleteCallback(CommentDeleteListener listener, LoadingDialog loadingDialog) {
        this.listener = listener;
        this.loadingDialog = loadingDialog;
    }


    @Override
    public void onResult(boolean isSuccess, String errorMsg) {
        Activity activity = AppUtils.getActivity(listener.context);
        // The loading dialog is closed first, so it goes away on every outcome, including the
        // logged-out one.
        DialogUtils.dismissSafely(activity, loadingDialog);

        // deleteComment already opened login for this case, so no toast is shown.
        if ("未登录".equals(errorMsg)) {
            //未登录  不做处理
            return;
        }

        if (isSuccess) {
            ToastUtils.showToast("删除成功");

            Bundle bundle = new Bundle();
            // "commit_id" carries curCommentId in both broadcasts.
            bundle.putString("commit_id", listener.commentBean.curCommentId);
            if (listener.commentType == 0) {


                BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_DELETE_FINISH",bundle);

            } else {
                String json = SdkInfo.plainGson.toJson(listener.commentItem);
                bundle.putString("comment_model", json);
                bundle.putBoolean("isRemove", true);
                bundle.putInt("comment_type", listener.commentType);
                BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_CHANGED",bundle);
            }
        } else {
            // An empty message falls back to the yangxi_netmsg string; otherwise the server text
            // is shown after a "删除失败：" prefix.
            ToastUtils.showToast(TextUtils.isEmpty(errorMsg) ?
                    listener.context.getString(R.string.yangxi_netmsg) : "删除失败：" + errorMsg);
        }

    }
}
