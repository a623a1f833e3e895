/*
 * Loads a Lottie animation from a JSON file on disk into a view and plays it, with the animation's
 * images decoded from a folder on disk. playAnimationByRes parses the JSON synchronously on the
 * calling thread and, when the image folder exists, installs decodeImageAsset as the image
 * delegate. It then posts applyComposition to the main handler, which sets and starts the
 * composition. Failures are only logged: exceptions during setup are caught, a parse error is read
 * from the result, and playback errors reach onAnimationFailure.
 */
package app.tabres;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieAnimationView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import app.route.AppUtils;
import app.route.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class TabAnimationLoader {
    public static final void playAnimationByRes(@NotNull final LottieAnimationView lottieAnimationView, @NotNull final String animateJsonPath, @NotNull final String animateImagePath) {
        Intrinsics.checkNotNullParameter(lottieAnimationView, "<this>");
        Intrinsics.checkNotNullParameter(animateJsonPath, "animateJsonPath");
        Intrinsics.checkNotNullParameter(animateImagePath, "animateImagePath");
        try {
            Logger.logDebug("TabResDownLoad", "开始对控件设置动画");
            final File file = new File(animateImagePath);
            if (file.exists()) {
                // Without an existing image folder, this call sets no delegate.
                lottieAnimationView.setImageAssetDelegate(asset -> decodeImageAsset(animateImagePath, asset));
            }
            // A missing JSON file makes the FileInputStream constructor throw, which lands in the
            // catch below; the null cache key keeps the parsed composition out of Lottie's cache.
            final LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(animateJsonPath), null);
            // Posted to the main handler so setComposition and playAnimation() run on the UI thread, whatever
            // thread called this.
            AppUtils.getMainHandler().post(() -> applyComposition(result, lottieAnimationView));
            lottieAnimationView.setFailureListener(error -> onAnimationFailure(error));
        } catch (Exception e) {
            Logger.logDebug("TabResDownLoad", e.getMessage());
        }
    }

    public static final Bitmap decodeImageAsset(String animateImagePath, LottieImageAsset asset) {
        Intrinsics.checkNotNullParameter(animateImagePath, "$animateImagePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        // Example: folder /x/imgs and asset name img_0.png give /x/imgs/img_0.png.
        String imagePath = animateImagePath + File.separator + asset.getFileName();
        try {
            String base = new File(animateImagePath).getCanonicalPath();
            // Canonical paths resolve ".." and symlinks, so a file name that leads outside the
            // image folder yields no bitmap. Adding the separator keeps a sibling folder such as
            // "imgs2" from matching the base "imgs".
            if (!new File(imagePath).getCanonicalPath().startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // decodeFile returns null when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static final void applyComposition(LottieResult<LottieComposition> result, LottieAnimationView lottieAnimationView) {
        Intrinsics.checkNotNullParameter(lottieAnimationView, "$this_playAnimationByRes");
        LottieComposition composition = result.getValue();
        // When getValue() gives null, the view is left unchanged.
        if (composition != null) {
            lottieAnimationView.setComposition(composition);
            lottieAnimationView.playAnimation();
        } else {
            Logger.logDebug("TabResDownLoad", String.valueOf(result.getException()));
        }
    }

    /**
     * Logs the error and prints its stack trace; no fallback animation is loaded.
     */
    public static final void onAnimationFailure(Throwable th) {
        Logger.logInfo("TabResDownLoad", "动画播放失败：" + th);
        th.printStackTrace();
    }
}
