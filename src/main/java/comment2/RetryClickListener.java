/*
 * Click listener that calls reload() on its presenter, used as the empty view's retry for comment
 * replies.
 */
package comment2;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final CommentListPresenter presenter;

    public RetryClickListener(CommentListPresenter targetPresenter) {
        presenter = targetPresenter;
    }

    @Override
    public final void onClick(View view) {
        presenter.reload();
    }
}
