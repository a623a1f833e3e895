package account.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.wg.wows.R;

/**
 * The account-guard app: whether it is installed (its package is the setting acc_guard_package),
 * and opening its pages or its download page in a browser.
 */
public final class AccountGuardHelper {

    public static boolean isInstalled(Context context) {
        String pkg = context.getString(R.string.acc_guard_package);
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The guard's own pages are skipped when the guard is not installed.
     */
    public static boolean shouldSkip(Context context) {
        return !isInstalled(context);
    }

    public static void openGuardUrl(Context context, String url) {
        openUrl(context, url);
    }

    public static void openDownloadPage(Context context, String url) {
        openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
