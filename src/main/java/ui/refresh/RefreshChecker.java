/*
 * Decides whether scrolled content may refresh or load more. It asks a delegate checker when one
 * is set and otherwise uses SmartUtil with the stored offset.
 */
package ui.refresh;

import android.graphics.PointF;
import android.view.View;

import app.refresh2.ContentChecker;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class RefreshChecker implements ContentChecker {
    /**
     * Only the default load-more check reads this flag.
     */
    public boolean enabled = true;
    public ContentChecker delegate;
    public PointF offset;

    @Override
    public boolean canRefresh(View content) {
        // Reading the field once keeps the null check and the call on the same object.
        ContentChecker checker = delegate;
        if (checker != null) {
            return checker.canRefresh(content);
        }
        return SmartUtil.canRefresh(content, offset);
    }

    @Override
    public boolean canLoadMore(View content) {
        ContentChecker checker = delegate;
        if (checker != null) {
            return checker.canLoadMore(content);
        }
        return SmartUtil.canLoadMore(content, offset, enabled);
    }
}
