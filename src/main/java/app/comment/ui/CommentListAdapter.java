/*
 * Shows a list of CommentItemBean rows, each drawn by a TankCommentItemView built in code rather
 * than inflated from a layout. onCreateViewHolder creates that view and wraps it in a
 * CommentViewHolder, which hands the view this adapter. onBindViewHolder forwards to the holder's
 * bind, which reads the bean through getItem and pushes type 1, the row count, the position and
 * the bean into the view.
 */
package app.comment.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.route.ListUtils;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;

import java.util.List;

public class CommentListAdapter extends BaseListAdapter<CommentItemBean> {

    public Context context;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * When ListUtils.isEmpty reports the data empty, this returns a new blank bean rather than
     * null. A non-empty list with an out-of-range position still throws from List.get.
     */
    public CommentItemBean getItem(int position) {
        List<CommentItemBean> list = getData();
        if (!ListUtils.isEmpty(list)) {
            return list.get(position);
        }
        return new CommentItemBean();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(position);
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TankCommentItemView commentItemView = new TankCommentItemView(context,true);
        return new CommentViewHolder(commentItemView, this);
    }

    public class CommentViewHolder extends BaseViewHolder {

        public TankCommentItemView commentView;

        public CommentViewHolder(View itemView, BaseListAdapter adapter) {
            super(itemView);
            commentView = (TankCommentItemView) itemView;
            commentView.setAdapter(adapter);
        }

        @Override
        public void bind(final int position) {
            CommentItemBean commentItemBean = getItem(position);
            // getItem can still return null when the list itself holds a null element, so that row
            // is left unbound.
            if (commentItemBean == null) {
                return;
            }
            commentView.setType(1);
            // The view gets the total from getItemCount together with this row's position.
            commentView.setData(getItemCount(), position, commentItemBean, true);
        }

    }
}
