package app.render;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the Live2D renderer's platform helper (renderer not rebuilt): log and asset reads. */
public class DebugLog {
    public static void log(String message) {
        Log.d("[APP]", message);
    }

    /** The asset's bytes, or an empty array when it cannot be read. */
    public static byte[] readAsset(String path) {
        Context context = Live2dDelegate.getInstance().getContext();
        if (context == null) {
            return new byte[0];
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
