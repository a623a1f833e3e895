package leak;

import android.content.Context;

import account.ui.ToastManager;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;

/**
 * A leaked password on an account that is limited until the password changes: the login stops
 * and the user is told why.
 */
public class LeakLimitHandler {
    public final Context context;

    public LeakLimitHandler(Context context) {
        this.context = context;
    }

    public void handle() {
        ToastManager.getInstance().show(context, ResourceUtils.getString(context, StringIds.leakLimitMsg));
    }
}
