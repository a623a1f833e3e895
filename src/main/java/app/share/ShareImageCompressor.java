/*
 * Downscales a bitmap so that its estimated size, at 4 bytes per pixel, fits a target byte count.
 * It returns null when no scaled copy is produced.
 */
package app.share;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.route.Logger;

/**
 * 图片压缩工具：用于将分享缩略图压缩到目标大小以内。
 */
public class ShareImageCompressor {
    public static Bitmap compressBitmap(Bitmap source, long targetSize) {
        if (source == null || targetSize <= 0) {
            return null;
        }

        try {
            int width = source.getWidth();
            int height = source.getHeight();

            long bitmapSize = width * height * 4;
            if (bitmapSize <= 0) {
                return null;
            }

            if (bitmapSize > targetSize) {
                // Scaling both sides by the square root of the size ratio scales the area by that
                // ratio. For example, 200x200 is 160000 bytes, so a 30720 target gives sqrt(0.192)
                // ≈ 0.438, or about 88x88.
                double ratio = Math.sqrt((double) targetSize / bitmapSize);
                Matrix matrix = new Matrix();
                matrix.postScale((float) ratio, (float) ratio);
                return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
        } catch (Throwable e) {
            Logger.logWithThrowable("ShareUtils", "compress bmp error!", e);
        }

        return null;
    }
}
