/*
 * Turns views into bitmaps and writes bitmaps out as JPEG files. captureView and captureViewScaled
 * draw through one shared static Canvas, locked while in use. They allocate through
 * createBitmapSafely, which here retries once after a garbage collection when memory runs out.
 * captureScrollView draws a ScrollView at its full content height on a canvas of its own.
 * saveBitmapToFile does its disk work on a new thread and reports the saved path, or null, through
 * a callback.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.route.Logger;
import app.route.StoragePathUtil;
import app.view.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * android View转换为bitmap工具类
 */
public class BitmapUtils {
    /**
     * Shared by every captureViewScaled call. Callers synchronize on it so one thread's bitmap is
     * not swapped out in the middle of a draw, and it has no bitmap attached between uses.
     */
    public static final Canvas canvas = new Canvas();

    /**
     * View对象转化为Bitmap对象
     *
     * @param view View
     * @return Bitmap
     */
    public static Bitmap captureView(View view) {
        return captureViewScaled(view, 1);
    }

    public static Bitmap captureViewScaled(View view, float scale) {
        // An ImageView holding a BitmapDrawable returns that drawable's own bitmap at once, so
        // scale is ignored and the caller gets the bitmap the view displays, not a newly drawn
        // one.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable d = imageView.getDrawable();
            if (d != null) {
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    return bd.getBitmap();
                }
            }
        }

        view.clearFocus();
        Bitmap bitmap = null;
        // Output size is the view's size times scale, truncated to int; a 300x200 view at scale
        // 0.5 gives a 150x100 bitmap.
        int width = (int) (view.getWidth() * scale);
        int height = (int) (view.getHeight() * scale);
        bitmap = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            synchronized (canvas) {
                canvas.setBitmap(bitmap);
                canvas.save();
                // The white fill comes first so transparent parts of the view come out white. The
                // scale shrinks or enlarges the view's full-size drawing to fit the bitmap, and
                // save/restore undo it for the next caller.
                canvas.drawColor(Color.WHITE);
                canvas.scale(scale, scale);
                view.draw(canvas);
                canvas.restore();
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }


    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            if (retryCount > 0) {
                // Each retry first requests a collection and counts retryCount down, so retryCount
                // 1 allows at most two allocation attempts before null.
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    public static void saveBitmapToFile(final Bitmap bitmap, final ResultCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jspegName = System.currentTimeMillis() + ".jpg";
                File jpegFile = new File(StoragePathUtil.getStorageDir(1), jspegName);
                try {
                    FileOutputStream fos = new FileOutputStream(jpegFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    Logger.logDebug("shareImage", e.getMessage());
                    // Callbacks run on this background thread, not the UI thread; null signals
                    // that the file could not be written.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                } catch (IOException e) {
                    Logger.logDebug("shareImage", e.getMessage());
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                String path = jpegFile.getAbsolutePath();
                if (callback != null) {
                    callback.onResult(path);
                }
            }
        }).start();

    }


    public static Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The height is the sum of the children's heights. Each child also gets a white
            // background, which stays on the view after the capture.
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i)
                    .setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap

        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
}
