/*
 * Gives the app one shared OkHttp client and two network jobs built on it: saving a URL's body to
 * a file, and posting one image file as a multipart form. Downloads stream into a temporary file
 * beside the target and report progress and speed as bytes arrive; uploads parse the JSON answer
 * for the stored address. Listener and callback calls are all posted to the main thread through
 * the single MAIN handler, whichever thread OkHttp used.
 */
package app.upload;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's shared OkHttp client, file downloads with progress, and single image uploads.
 */
public final class Downloader {

    public static final MediaType MEDIA_TYPE_GIF = MediaType.parse("image/gif");
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    /** The one client every HTTP helper of the app shares. */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Same instance as client under a second name, so both share one connection pool and the same
     * timeouts.
     */
    public static final OkHttpClient httpClient = client;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Downloader() {
    }

    /** Progress and result of a download; called on the main thread. */
    public interface DownloadListener {
        void onProgress(Call call, long totalBytes, long bytesRead, int percent);

        void onDownloadSpeed(long totalBytes, long bytesRead, long speed);

        void onSuccess(String path);

        void onFailure(IOException e);
    }

    /** Result of an upload: the address the server gave the file; called on the main thread. */
    public abstract static class DownloadCallback {
        public abstract void onUploadResult(boolean success, String url);
    }

    /** The folder downloads go to, ending with "/". */
    public static String getDownloadDir() {
        // Public Downloads folder on shared storage; mkdirs creates it when missing, and the
        // appended separator lets callers concatenate a file name directly.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static void download(String url, String path, boolean sync, DownloadListener listener) {
        downloadFile(url, path, sync, listener);
    }

    /**
     * Downloads url into path (through path + ".tmp", renamed when complete). With sync false it
     * runs on OkHttp's threads and returns at once.
     */
    public static void downloadFile(String url, final String path, boolean sync, DownloadListener to) {
        // Wrapping the listener here means every callback below, even the failure for a bad URL on
        // the sync path, reaches the caller on the main thread; a null listener just silences
        // them.
        final DownloadListener listener = to == null ? null : new MainThreadListener(to);
        Request request;
        try {
            // OkHttp's builder rejects a malformed or non-HTTP URL with an unchecked exception,
            // which is turned into an IOException so callers see one failure type.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            if (listener != null) listener.onFailure(new IOException("bad url: " + url, e));
            return;
        }
        Call call = client.newCall(request);
        // Synchronous mode: execute blocks the calling thread until the whole body is written and
        // the file renamed, so on Android this path has to run off the main thread.
        if (sync) {
            try {
                save(call, call.execute(), path, listener);
            } catch (IOException e) {
                if (listener != null) listener.onFailure(e);
            }
            return;
        }
        // Asynchronous mode: the method returns at once and save runs on OkHttp's dispatcher
        // thread when the response headers arrive.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (listener != null) listener.onFailure(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    save(c, response, path, listener);
                } catch (IOException e) {
                    if (listener != null) listener.onFailure(e);
                }
            }
        });
    }

    private static void save(Call call, Response response, String path, DownloadListener listener) throws IOException {
        // try-with-resources closes the response, and with it the connection, whether the copy
        // finishes or throws.
        try (Response r = response) {
            ResponseBody body = r.body();
            // Any non-2xx status is a failure, so an error page is never written to the target
            // path.
            if (!r.isSuccessful() || body == null) {
                throw new IOException("HTTP " + r.code() + " for " + r.request().url());
            }
            File target = new File(path);
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            // The body goes to path + ".tmp" first and is renamed onto path only after the last
            // byte, so the target never holds a half-written file.
            File tmp = new File(path + ".tmp");
            // contentLength is -1 when the server sends no length; percent then stays 0, so
            // onProgress fires once for the first chunk and never again.
            long total = body.contentLength();
            long read = 0;
            long lastTime = System.currentTimeMillis();
            long lastRead = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    // Worked example: total 2000 and read 500 give 500 * 100 / 2000 = 25; the
                    // product is computed in long, so large files do not overflow.
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    if (listener != null && percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(call, total, read, percent);
                    }
                    long now = System.currentTimeMillis();
                    // Speed is bytes per second over the last interval of at least one second:
                    // 300000 bytes in 1200 ms gives 300000 * 1000 / 1200 = 250000.
                    if (listener != null && now - lastTime >= 1000) {
                        listener.onDownloadSpeed(total, read, (read - lastRead) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastRead = read;
                    }
                }
            }
            // The old file is removed first because File.renameTo may fail when the destination
            // already exists.
            if (target.exists()) target.delete();
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + path);
            }
            if (listener != null) listener.onSuccess(target.getAbsolutePath());
        }
    }

    /** Hands each call on to the listener on the main thread. */
    private static final class MainThreadListener implements DownloadListener {
        /**
         * The caller's listener; each method below posts to it through MAIN, so calls arrive in
         * the order they were made.
         */
        private final DownloadListener to;

        MainThreadListener(DownloadListener to) {
            this.to = to;
        }

        @Override
        public void onProgress(Call call, long totalBytes, long bytesRead, int percent) {
            MAIN.post(() -> to.onProgress(call, totalBytes, bytesRead, percent));
        }

        @Override
        public void onDownloadSpeed(long totalBytes, long bytesRead, long speed) {
            MAIN.post(() -> to.onDownloadSpeed(totalBytes, bytesRead, speed));
        }

        @Override
        public void onSuccess(String path) {
            MAIN.post(() -> to.onSuccess(path));
        }

        @Override
        public void onFailure(IOException e) {
            MAIN.post(() -> to.onFailure(e));
        }
    }

    /** The size of the file at url from a HEAD request, or -1 when the server does not tell. */
    public static long getContentLength(String url) {
        try (Response r = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
            String len = r.header("Content-Length");
            // A missing header, a non-2xx status, or a value Long.parseLong rejects (its
            // NumberFormatException is caught below) all give -1.
            return r.isSuccessful() && len != null ? Long.parseLong(len.trim()) : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Posts the file at filePath as the multipart part fileKey, with params as form fields, and
     * hands the address from the answer's data (a string, or an object with "url") to callback.
     */
    public static void uploadImage(String url, HashMap<String, String> params, String fileKey,
                                   String filePath, final DownloadCallback callback) {
        // A null path becomes an empty path, which isFile rejects, so a missing file ends with a
        // failed result before any request is made.
        File file = new File(filePath == null ? "" : filePath);
        if (!file.isFile()) {
            deliver(callback, false, "");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // Only the extension decides the type, compared case-insensitively, so "A.GIF" also counts
        // as GIF.
        MediaType type = file.getName().toLowerCase().endsWith(".gif") ? MEDIA_TYPE_GIF : MEDIA_TYPE_IMAGE;
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(file, type));
        Request request;
        try {
            request = new Request.Builder().url(url).post(builder.build()).build();
        } catch (RuntimeException e) {
            deliver(callback, false, "");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String address = "";
                try (Response r = response) {
                    if (r.isSuccessful() && r.body() != null) {
                        // string() reads the whole answer into memory; a JSON parse failure in
                        // uploadedUrl throws a RuntimeException, caught below as a failed upload.
                        address = uploadedUrl(r.body().string());
                    }
                } catch (IOException | RuntimeException e) {
                    address = "";
                }
                // Success is decided by the address alone: any answer that yields an empty string,
                // including a 2xx with no usable data, is a failure.
                deliver(callback, !address.isEmpty(), address);
            }
        });
    }

    /**
     * Worked cases: {"errno":0,"data":"u"} gives "u", {"data":{"url":"u"}} gives "u" (errno may be
     * absent), {"errno":5,...} gives "", and a JSON array or null data also give "".
     */
    private static String uploadedUrl(String json) {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) return "";
        JsonObject obj = root.getAsJsonObject();
        if (obj.has("errno") && obj.get("errno").getAsInt() != 0) return "";
        JsonElement data = obj.get("data");
        if (data == null || data.isJsonNull()) return "";
        if (data.isJsonPrimitive()) return data.getAsString();
        if (data.isJsonObject() && data.getAsJsonObject().has("url")) {
            return data.getAsJsonObject().get("url").getAsString();
        }
        return "";
    }

    private static void deliver(final DownloadCallback callback, final boolean success, final String url) {
        if (callback == null) return;
        MAIN.post(() -> callback.onUploadResult(success, url));
    }
}
