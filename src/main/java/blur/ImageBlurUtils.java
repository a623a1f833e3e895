/*
 * Blurs a bitmap in memory: blurBitmap copies the pixels out, boxBlur averages each row into a
 * scratch array and then each column back, and the result goes into a new ARGB_8888 bitmap.
 */
package blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius (two passes, horizontal then vertical).
 */
public final class ImageBlurUtils {

    private ImageBlurUtils() {
    }

    public static Bitmap blurBitmap(Bitmap source, int radius) {
        // A null bitmap or a radius below 1 returns the source itself, not a copy.
        if (source == null || radius < 1) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so fewer samples are averaged there: with r
                // = 2, i = 0 uses indices 0 to 2 (n = 3) while a middle pixel uses 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel, alpha included, is averaged with integer division, which
                // truncates.
                int value = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = value;
                } else {
                    out[i * w + line] = value;
                }
            }
        }
    }
}
