/*
 * Exposes a JavaScript bridge through which pages drive their host screen, start app jumps, make
 * HTTP requests and download files into the cache directory, with answers sent back as JSON.
 * Bridge methods run off the main thread, so UI work is posted to mainHandler through onUi. onUi
 * drops a call once onDestroy has cleared listener. Answers reach the page through webviewLoadUrl,
 * which posts a javascript: URL to the shared webView. HTTP requests run on a new thread in
 * HttpRequestTask. Downloads go to Downloader with a DownloadCallback, after underCache has kept
 * both paths inside the cache directory.
 */
package com.qihoo.wargame.simplewebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.route.OpenJsUtils;
import app.router.AppRouter;
import app.upload.Downloader;

/**
 * The JS bridge that web pages reach as window.wargame. Pages call the @JavascriptInterface
 * methods below, mostly with one JSON string; the app answers by calling the page's
 * window.wargameCallback(json), where json always carries a "biz" field naming the message.
 */
public class JavaScriptInject {

    /** What a page asks of the screen that hosts it. */
    public interface JsClickListener {
        /**
         * Each method here runs on the main thread, and only while the bridge still holds this
         * listener.
         */
        void onFinish();

        void setTitle(String title);

        void setSubTitle(String subTitle);

        void setTitleStyle(JSONObject style);

        void setShareVisible(boolean visible);

        void shareUrl(String title, String desc, String imageUrl, String targetUrl);

        void shareBitmap(String desc, Bitmap bitmap);

        void shareNetImage(String imageUrl);

        void showTitleRightTipsIcon(String tipsContent, String tipsTitle);

        void showRightMemberGroup2(int userRankId, int seasonRankId);
    }

    /**
     * Used for the cache directory, routing and dialogs; the dialog and the OpenJsUtils calls need
     * it to be an Activity.
     */
    public Context mActivity;
    private JsClickListener listener;
    private WebView webView;
    /**
     * Everything that touches views or the web view is posted here, because the bridge methods are
     * called on a background thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavaScriptInject(Context activity, JsClickListener listener, WebView webView) {
        this.mActivity = activity;
        this.listener = listener;
        this.webView = webView;
    }

    /** Hands a JSON message to the page. */
    public void webviewLoadUrl(final String json) {
        // A null comes from httpResult or makeAndSendDownInfo when building the JSON failed, so
        // that answer is dropped.
        if (json == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, since onDestroy may have cleared the web view after
                // the post was queued.
                if (webView != null) {
                    // The json is spliced in as an object literal, so {"biz":"httpResult",...}
                    // becomes the call's argument; the && guard skips pages that define no
                    // callback.
                    webView.loadUrl("javascript:window.wargameCallback && window.wargameCallback(" + json + ")");
                }
            }
        });
    }

    /** The page the bridge serves; the web view sets it on each navigation. */
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    /** The answer to a GET httpRequest, which has no post body. */
    public String httpResult(String jsCallback, String url, String urlParam, int errno, String errmsg,
                             String data) {
        // JSONObject.put with a null value removes the key, so a GET answer carries no postParam
        // field at all.
        return httpResult(jsCallback, url, null, urlParam, errno, errmsg, data);
    }

    /** The answer to an httpRequest: the page's callback name, the request and the server's reply. */
    public String httpResult(String jsCallback, String url, JSONObject postParam, String urlParam,
                             int errno, String errmsg, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("biz", "httpResult");
            json.put("callback", jsCallback);
            json.put("url", url);
            json.put("postParam", postParam);
            json.put("urlParam", urlParam);
            json.put("errno", errno);
            json.put("errmsg", errmsg);
            json.put("data", data);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The state of a downloadFile: status 1 running, 3 failed, 4 done (and unzipped when a
     * target directory was given).
     */
    public String makeAndSendDownInfo(int errno, String errmsg, String fileUrl, long currentBytes,
                                      long totalBytes, int percent, long speed, String zipPath, int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("biz", "downloadFile");
            json.put("errno", errno);
            json.put("errmsg", errmsg);
            json.put("url", fileUrl);
            json.put("currentBytes", currentBytes);
            json.put("totalBytes", totalBytes);
            json.put("percent", percent);
            json.put("speed", speed);
            json.put("zipPath", zipPath);
            json.put("status", status);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void showTipsDialog(String title, String content) {
        // A dialog can't be shown from a non-Activity context or a finishing Activity, so the tip
        // is silently skipped.
        if (!(mActivity instanceof Activity) || ((Activity) mActivity).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void onDestroy() {
        // Drops any queued answers and UI posts; with listener null, onUi ignores later page
        // calls.
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        webView = null;
    }

    private void onUi(Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check happens at run time, not at post time, so a call queued before
                // onDestroy is still dropped.
                if (listener != null) {
                    r.run();
                }
            }
        });
    }

    /**
     * Malformed or null input yields an empty object, so the opt getters below fall back to "" and
     * 0.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @JavascriptInterface
    public void finish() {
        onUi(() -> listener.onFinish());
    }

    @JavascriptInterface
    public void setTitle(String title) {
        onUi(() -> listener.setTitle(title));
    }

    @JavascriptInterface
    public void setSubTitle(String subTitle) {
        onUi(() -> listener.setSubTitle(subTitle));
    }

    @JavascriptInterface
    public void setTitleStyle(String json) {
        onUi(() -> listener.setTitleStyle(parse(json)));
    }

    @JavascriptInterface
    public void setShareVisible(String visible) {
        // Only the exact strings "1" and "true" count as visible; "TRUE" or "yes" hide the share
        // button.
        onUi(() -> listener.setShareVisible("1".equals(visible) || "true".equals(visible)));
    }

    /** {"title","desc","imageUrl","url"} */
    @JavascriptInterface
    public void shareUrl(String json) {
        JSONObject o = parse(json);
        onUi(() -> listener.shareUrl(o.optString("title"), o.optString("desc"),
                o.optString("imageUrl"), o.optString("url")));
    }

    /** {"desc","image": base64 PNG/JPEG} */
    @JavascriptInterface
    public void shareBitmap(String json) {
        JSONObject o = parse(json);
        String image = o.optString("image");
        // Strips a data-URL header such as "data:image/png;base64," so that only the encoded bytes
        // are decoded.
        int comma = image.indexOf(',');
        if (comma >= 0) {
            image = image.substring(comma + 1);
        }
        try {
            // Invalid Base64 throws and is ignored below; bytes that are not an image make the
            // decoder return null, so nothing is shared.
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                onUi(() -> listener.shareBitmap(o.optString("desc"), bitmap));
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    @JavascriptInterface
    public void shareNetImage(String imageUrl) {
        onUi(() -> listener.shareNetImage(imageUrl));
    }

    /** {"content","title"} */
    @JavascriptInterface
    public void showTitleRightTipsIcon(String json) {
        JSONObject o = parse(json);
        onUi(() -> listener.showTitleRightTipsIcon(o.optString("content"), o.optString("title")));
    }

    /** {"userRankId","seasonRankId"} */
    @JavascriptInterface
    public void showRightMemberGroup2(String json) {
        JSONObject o = parse(json);
        // A missing or non-numeric id arrives as 0.
        onUi(() -> listener.showRightMemberGroup2(o.optInt("userRankId"), o.optInt("seasonRankId")));
    }

    /** Shows or hides the app's overlay above the page (the web page shows a dialog). */
    @JavascriptInterface
    public void showWebViewDialog(String enabled) {
        // Uses the same "1"/"true" rule as setShareVisible; the flag goes to whichever subscriber
        // listens on the default EventBus.
        EventBus.getDefault().post(WebFlag.FACTORY.create("1".equals(enabled) || "true".equals(enabled)));
    }

    /** A server-driven jump, as a banner would make it. */
    @JavascriptInterface
    public void jump(String jumpType, String jumpData) {
        // Routing opens screens, so it is posted to the main thread.
        mainHandler.post(() -> AppRouter.handleBannerJump(mActivity, jumpType, jumpData));
    }

    /** {"method":"get"|"post","url","urlParam","postParam","callback"}; answered by httpResult. */
    @JavascriptInterface
    public void httpRequest(String json) {
        JSONObject o = parse(json);
        String url = o.optString("url");
        if (TextUtils.isEmpty(url)) {
            // An empty url is answered at once with errno -1 and an empty data string, and no
            // thread is started.
            webviewLoadUrl(httpResult(o.optString("callback"), url, null, null, -1, "url is empty", ""));
            return;
        }
        // Any case of "post" selects POST, and everything else is treated as GET; each request
        // gets its own thread.
        new Thread(new HttpRequestTask(this, "post".equalsIgnoreCase(o.optString("method")), o, url,
                o.optString("callback"))).start();
    }

    /** {"url","zipPath","targetDir"}; progress goes back through makeAndSendDownInfo. */
    @JavascriptInterface
    public void downloadFile(String json) {
        JSONObject o = parse(json);
        String url = o.optString("url");
        String zipPath = o.optString("zipPath");
        if (TextUtils.isEmpty(zipPath)) {
            // Without a zipPath, the name comes from the url's hash: a url hashing to -42
            // downloads to cache/web_42.zip.
            zipPath = new File(mActivity.getCacheDir(), "web_" + Math.abs(url.hashCode()) + ".zip").getPath();
        }
        String targetDir = o.optString("targetDir");
        File zipFile = underCache(zipPath);
        File targetFile = TextUtils.isEmpty(targetDir) ? null : underCache(targetDir);
        // A targetDir that was given but lies outside the cache fails the whole download rather
        // than skipping the unzip.
        if (zipFile == null || (!TextUtils.isEmpty(targetDir) && targetFile == null)) {
            // Status 3 marks the download as failed, and no download starts.
            webviewLoadUrl(makeAndSendDownInfo(-1, "invalid path", url, 0, 0, 0, 0, zipPath, 3));
            return;
        }
        // The canonical paths that passed the check are the ones handed on, so the download writes
        // exactly where it was checked.
        zipPath = zipFile.getPath();
        if (targetFile != null) {
            targetDir = targetFile.getPath();
        }
        Downloader.download(url, zipPath, false, new DownloadCallback(this, targetDir, url, zipPath));
    }

    /** Resolves a page-given path inside the app's cache directory, or null when it lies outside. */
    private File underCache(String path) {
        try {
            // The base is canonicalised as well, so both sides compare without symlinks or dot
            // segments.
            File base = mActivity.getCacheDir().getCanonicalFile();
            File f = new File(path);
            if (!f.isAbsolute()) {
                // Relative paths are taken from the cache directory, not from the process's
                // working directory.
                f = new File(base, path);
            }
            f = f.getCanonicalFile();
            // The trailing separator matters: with base /x/cache, "../cache2/a" resolves to
            // /x/cache2/a and is rejected, and the cache directory itself is rejected too.
            return f.getPath().startsWith(base.getPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    @JavascriptInterface
    public String jumpApp(String json) {
        // A non-Activity context is passed on as null.
        return OpenJsUtils.INSTANCE.jumpApp(mActivity instanceof Activity ? (Activity) mActivity : null, parse(json));
    }

    @JavascriptInterface
    public String openJumpUrl(String json) {
        return OpenJsUtils.INSTANCE.openJumpUrl(mActivity instanceof Activity ? (Activity) mActivity : null, parse(json));
    }

    @JavascriptInterface
    public String openImages(String json) {
        return OpenJsUtils.INSTANCE.openImages(mActivity instanceof Activity ? (Activity) mActivity : null, parse(json));
    }

    @JavascriptInterface
    public String previewImage(String json) {
        return OpenJsUtils.INSTANCE.previewImage(mActivity instanceof Activity ? (Activity) mActivity : null, parse(json));
    }

    @JavascriptInterface
    public void openCloudGame(String gameUrl) {
        // Posted to the main thread because it starts UI from the page's call.
        mainHandler.post(() -> OpenJsUtils.INSTANCE.openCloudGame(mActivity, gameUrl));
    }
}
