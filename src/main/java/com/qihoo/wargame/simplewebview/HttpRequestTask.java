/*
 * Starts an asynchronous HTTP request for a web page and hands the answer to a result callback,
 * which reports back through the same JavaScriptInject. The params object shapes the request: for
 * POST its "postParam" object is sent as form fields, and for GET its "urlParam" string becomes
 * the query. run only starts the request; the result arrives later in PostResultCallback or
 * GetResultCallback.
 */
package com.qihoo.wargame.simplewebview;

import java.util.HashMap;

import org.json.JSONObject;

import app.route.GsonUtil;
import app.route.JsonSafeUtil;
import app.route.Logger;
import app.upload.HttpHelper;

public class HttpRequestTask implements Runnable {
    public final JavaScriptInject javaScriptInject;
    public final boolean isPost;
    public final JSONObject params;
    public final String jsCallback;
    public final String url;

    public HttpRequestTask(JavaScriptInject javaScriptInject, boolean isPost, JSONObject params, String url, String jsCallback) {
        this.javaScriptInject = javaScriptInject;
        this.isPost = isPost;
        this.params = params;
        this.jsCallback = jsCallback;
        this.url = url;
    }

    @Override
    public void run() {
        if (isPost) {
            // POST方法请求参数
            JSONObject postParam = JsonSafeUtil.optJSONObject(params, "postParam");
            // Flattens the nested object into a string map for sending; the object itself goes to
            // the callback so it can be echoed back to the page.
            HashMap<String, String> map = GsonUtil.jsonToMap(postParam);
            HttpHelper.postAsync(javaScriptInject.mActivity, url, map, new PostResultCallback(this, postParam));
        } else {
            // GET方法请求参数
            String urlParam = JsonSafeUtil.optString(params, "urlParam");
            String baseurl = url;
            String query = urlParam;
            if (!url.endsWith("?")) {
                baseurl = url + "?";
            }
            if (!urlParam.endsWith("&")) {
                query = urlParam + "&";
            }
            Logger.logDebug("fw_js", "baseurl:" + baseurl);
            String requestUrl = baseurl + query;
            HttpHelper.getAsync(javaScriptInject.mActivity, requestUrl, new HashMap<String, String>(), new GetResultCallback(this, urlParam));
        }
    }

}
