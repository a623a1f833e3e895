/*
 * Shows comment replies in a list. Each row is a TankCommentItemView built in code and linked back
 * to this adapter. On each bind, the row's type is set, the adapter's secondCommentId is copied
 * onto the item, and the row gets the item, its position and the current item count. A changed
 * secondCommentId therefore reaches only items bound after the change.
 */
package comment2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import base.BaseListAdapter;
import base.BaseViewHolder;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class CommentListAdapter extends BaseListAdapter<CommentItemBean> {
    @NotNull
    public final Context context;

    @Nullable
    public String secondCommentId;

    public CommentListAdapter(@NotNull Context mContext) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
        secondCommentId = "";
    }

    public final void setSecondCommentId(@Nullable String commentId) {
        secondCommentId = commentId;
    }

    @Override
    @NotNull
    public BaseViewHolder<CommentItemBean> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // parent and viewType are unused. Every holder gets a freshly built row of the same kind.
        TankCommentItemView commentItemView = new TankCommentItemView(context, true);
        return new CommentViewHolder(context, commentItemView);
    }

    public final class CommentViewHolder extends BaseViewHolder<CommentItemBean> {

        @Nullable
        public TankCommentItemView commentItemView;

        public CommentViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            
            // itemView must be a TankCommentItemView; any other view makes this cast throw
            // ClassCastException.
            this.commentItemView = (TankCommentItemView) itemView;
            if (commentItemView != null) {
                commentItemView.setAdapter(CommentListAdapter.this);
            }
        }

        @Override
        public void bind(@NotNull CommentItemBean item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            if (commentItemView != null) {
                commentItemView.setType(2);
            }
            // The bean's own field is overwritten on every bind, so the item object carries the
            // adapter's current value.
            item.second_comment_id = CommentListAdapter.this.secondCommentId;
            if (commentItemView != null) {
                commentItemView.setData(CommentListAdapter.this.getItemCount(), position, item, true);
            }
        }
    }
}
