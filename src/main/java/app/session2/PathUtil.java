package app.session2;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The statistics SDK's folder (files/qhstat/) and small values kept in files of it.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The folder, ending with "/". */
    public static String getBaseDir(Context context) {
        File dir = new File(context.getFilesDir(), "qhstat");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static void writeValue(String path, String value) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(value.getBytes("UTF-8"));
        } finally {
            AgentUtil.closeQuietly(out);
        }
    }

    /** The value, or null when the file is not there. */
    public static String readValue(String path) throws Exception {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            return AgentUtil.readStream(in, "UTF-8");
        } finally {
            AgentUtil.closeQuietly(in);
        }
    }
}
