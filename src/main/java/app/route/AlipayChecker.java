/*
 * Checks whether the device has an activity that can open the alipays: platform URI, exposed
 * through the single INSTANCE object; isAlwaysSupported ignores its context and returns true.
 */
package app.route;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public final class AlipayChecker {
    @NotNull
    public static final AlipayChecker INSTANCE = new AlipayChecker();

    public final boolean isAlipayInstalled(@NotNull final Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity gives null when no installed activity matches the VIEW intent, so a null
        // component means the scheme is not handled.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public final boolean isAlwaysSupported(@NotNull final Context context) {
        return true;
    }
}
