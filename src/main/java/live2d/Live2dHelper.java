package live2d;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import blur.ImageBlurUtils;

/**
 * Gives a blurred picture of what the Activity shows, as the background behind the AI avatar.
 */
public final class Live2dHelper {

    private Live2dHelper() {
    }

    public static Bitmap getBlurBitmap(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        // A quarter-size picture keeps the blur cheap; the ImageView scales it back up.
        Bitmap small = Bitmap.createBitmap(Math.max(1, w / 4), Math.max(1, h / 4), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(0.25f, 0.25f);
        decor.draw(canvas);
        return ImageBlurUtils.blurBitmap(small, 6);
    }
}
