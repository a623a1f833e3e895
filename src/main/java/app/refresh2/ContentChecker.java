/*
 * Decides from the content view whether pull-to-refresh and load-more may start.
 */
package app.refresh2;

import android.view.View;

/*
 * 内容视图判定接口
 *
 */
public interface ContentChecker {

    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
