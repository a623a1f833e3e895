package app.host;

import android.content.Intent;
import android.os.Bundle;

/**
 * The page navigator of the account host activities: every move goes to the host's own page
 * stack.
 */
public class DefaultPageNavigator implements PageNavigator {
    private final PageFlowActivity activity;

    public DefaultPageNavigator(PageFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void navigateTo(String res, Bundle data, int requestCode) {
        activity.showPage(res, data, requestCode);
    }

    @Override
    public void resetPagesTo(String res, Bundle data, boolean reset) {
        activity.resetPagesTo(res, data, reset);
    }

    @Override
    public void handleResult(int res, Intent data) {
        activity.popPageWithResult(res, data);
    }
}
