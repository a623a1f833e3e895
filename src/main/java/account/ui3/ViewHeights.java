/*
 * Sizes an account page container from a per-page dimension resource chosen by the page key.
 * lookupViewHeight maps a key to a dimension, getViewHeight takes the key from the host, and
 * applyViewHeight clamps the result to the screen height and the view's minimum height before
 * writing it into the layout params.
 */
package account.ui3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.res.DimenIds;

import app.host.AccountPageHost;

@SuppressWarnings("PMD.LinguisticNaming")
public class ViewHeights {

    public static float lookupViewHeight(Context context, String key) {
        if (context == null) {
            return 0f;
        }

        int dimenId = 0;
        // Several keys share one dimension, such as the three umc keys; an unknown key leaves
        // dimenId at 0 and the method returns 0.
        switch (key) {
            case "qihoo_account_login_view":
                dimenId = DimenIds.loginViewHeight;
                break;
            case "qihoo_account_phone_pwd_login_view":
                dimenId = DimenIds.phonePwdLoginViewHeight;
                break;
            case "qihoo_account_sms_phone_login_view":
                dimenId = DimenIds.smsPhoneLoginViewHeight;
                break;
            case "qihoo_account_umc_ct_login_view":
            case "qihoo_account_umc_cu_login_view":
            case "qihoo_account_umc_cm_login_view":
                dimenId = DimenIds.umcLoginViewHeight;
                break;
            case "qihoo_account_find_pwd":
            case "qihoo_account_find_pwd_input":
                dimenId = DimenIds.findPwdViewHeight;
                break;
            case "qihoo_account_pwd_captcha_verify_view":
            case "qihoo_account_sms_captcha_verify_view":
                dimenId = DimenIds.captchaVerifyViewHeight;
                break;
            default:
                break;
        }

        if (dimenId != 0) {
            return context.getResources().getDimension(dimenId);
        }

        return 0;
    }

    public static float getViewHeight(Context context, AccountPageHost fragment) {
        if (context == null || fragment == null) {
            return 0;
        }

        String key = fragment.getKey();

        return lookupViewHeight(context, key);
    }

    public static void applyViewHeight(Context context, AccountPageHost fragment,
                                       String key,
                                       View containerView) {
        if (context == null || containerView == null) {
            return;
        }

        int sh = ScreenUtils.getScreenHeight(fragment.getAppViewActivity());

        // A null key falls back to the host's own key; the float dimension is truncated, so 812.5
        // pixels becomes 812.
        int height = key == null ?
                (int) getViewHeight(context, fragment) :
                (int) lookupViewHeight(context, key);

        // Example: a 2000-pixel screen and an 800-pixel dimension give 800; an unknown key or a
        // null activity makes one side 0, so the height is 0 and nothing is applied.
        int containerHeight = Math.min(sh, height);
        // Nothing to apply when no height is known.
        if (containerHeight == 0) {
            return;
        }

        // Final container height considering the minimum threshold.
        if (containerHeight < containerView.getMinimumHeight()) {
            containerHeight = containerView.getMinimumHeight();
        }

        // Existing layout params keep their width and only take the new height; without params the
        // view gets match-parent width.
        if (containerView.getLayoutParams() != null) {
            containerView.getLayoutParams().height = containerHeight;
        } else {
            containerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, containerHeight)
            );
        }
    }

    public static void applyDefaultHeight(Context context, AccountPageHost fragment,
                                          View containerView) {
        if (context == null || containerView == null) {
            return;
        }

        // A null key makes applyViewHeight use the host's own key.
        applyViewHeight(context, fragment, null, containerView);
    }
}
