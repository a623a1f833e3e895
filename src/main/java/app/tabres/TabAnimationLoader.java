package app.tabres;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieAnimationView;

import f2.e0_2;
import f2.h_2;
import f2.j0_2;
import f2.p_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import app.route.AppUtils;
import app.route.Logger;

import checks.l_2;

public final class TabAnimationLoader {
    /**
     * Errors are logged and not rethrown, so callers' catch blocks do not see a missing or
     * unreadable JSON file. The image delegate is set only when the image folder exists.
     */
    public static final void playAnimationByRes(@NotNull final LottieAnimationView lottieAnimationView, @NotNull final String animateJsonPath, @NotNull final String animateImagePath) {
        l_2.f(lottieAnimationView, "<this>");
        l_2.f(animateJsonPath, "animateJsonPath");
        l_2.f(animateImagePath, "animateImagePath");
        try {
            Logger.logDebug("TabResDownLoad", "开始对控件设置动画");
            final File file = new File(animateImagePath);
            if (file.exists()) {
                lottieAnimationView.setImageAssetDelegate(asset -> decodeImageAsset(animateImagePath, asset));
            }
            final j0_2 result = p_2.o(new FileInputStream(animateJsonPath), null);
            // Posted to the main handler so setComposition and w() run on the UI thread, whatever
            // thread called this.
            AppUtils.getMainHandler().post(() -> applyComposition(result, lottieAnimationView));
            lottieAnimationView.setFailureListener(error -> onAnimationFailure(error));
        } catch (Exception e) {
            Logger.logDebug("TabResDownLoad", e.getMessage());
        }
    }

    public static final Bitmap decodeImageAsset(String animateImagePath, e0_2 asset) {
        l_2.f(animateImagePath, "$animateImagePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        String imagePath = animateImagePath + File.separator + asset.b();
        try {
            String base = new File(animateImagePath).getCanonicalPath();
            // Canonical paths resolve ".." and symlinks, so a b() value that leads outside the
            // image folder yields no bitmap. Adding the separator keeps a sibling folder such as
            // "imgs2" from matching the base "imgs".
            if (!new File(imagePath).getCanonicalPath().startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static final void applyComposition(j0_2 result, LottieAnimationView lottieAnimationView) {
        l_2.f(lottieAnimationView, "$this_playAnimationByRes");
        h_2 composition = (h_2) result.b();
        // When b() gives null, the view is left unchanged.
        if (composition != null) {
            lottieAnimationView.setComposition(composition);
            lottieAnimationView.w();
        }
    }

    public static final void onAnimationFailure(Throwable th) {
        Logger.logInfo("TabResDownLoad", "动画播放失败：" + th);
        th.printStackTrace();
    }
}
