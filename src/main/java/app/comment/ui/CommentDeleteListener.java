/*
 * Click handler for the delete confirmation. It checks the network, shows a loading dialog, and
 * starts deleteComment with a CommentDeleteCallback, then closes the confirmation. Its fields stay
 * readable so the callback can build its toast and broadcast.
 */
package app.comment.ui;

import android.content.Context;
import android.view.View;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wg.wows.R;

import app.route.AppUtils;
import app.widget.CommonAlertDialog;
import app.widget.DialogUtils;
import app.widget.LoadingDialog;
import app.widget.ToastUtils;

public class CommentDeleteListener implements View.OnClickListener {

    public final CommonAlertDialog dialog;
    public final Context context;
    public final SubmitCommentBean commentBean;
    public final int commentType;
    public final CommentItemBean commentItem;

    public CommentDeleteListener(
            CommonAlertDialog dialog,
            Context context,
            SubmitCommentBean commentBean,
            int commentType,
            CommentItemBean commentItem
    ) {
        this.dialog = dialog;
        this.context = context;
        this.commentBean = commentBean;
        this.commentType = commentType;
        this.commentItem = commentItem;
    }

    @Override
    public void onClick(View view) {
        // When offline it shows a toast and closes the confirmation, with no request and no
        // loading dialog.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            dialog.dismiss();
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(context);

        DialogUtils.showSafely(
                AppUtils.getActivity(context),
                loadingDialog
        );



        // The confirmation closes as soon as the request starts. The loading dialog stays up until
        // CommentDeleteCallback dismisses it.
        CommentActionHelper.deleteComment(
                context,
                commentBean.curCommentId,
                new CommentDeleteCallback(this,loadingDialog)
        );
        //关闭确认弹窗
        dialog.dismiss();
    }

}
