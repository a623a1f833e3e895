/*
 * Paging view driven by the comment reply presenter: supplies the comment id and toast choice,
 * receives the count.
 */
package comment2;

import base.PagingView;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import org.jetbrains.annotations.Nullable;

public interface CommentListView extends PagingView<CommentItemBean> {
    @Nullable
    String getCurCommentId();

    boolean isShowSuccessToast();

    void setCommentCount(@Nullable Integer num);
}
