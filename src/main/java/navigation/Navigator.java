package navigation;

import android.content.Context;

import app.router.AppRouter;

/**
 * Opens the target of a server-driven list item (jump_type, jump_data), and the login page.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void jump(Context context, String jumpType, String jumpData) {
        AppRouter.handleBannerJump(context, jumpType, jumpData);
    }

    public static void toLogin(Context context) {
        AppRouter.openLogin(context);
    }
}
