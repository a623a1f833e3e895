/*
 * Builds the final request URL for GET and POST calls and hands it to app.http.HttpHelper.request,
 * which performs the call. Every public entry point funnels into getOrPostBase. get and post fix
 * the method. The Async and Sync variants turn on signing and common parameters, and differ only
 * in whether a callback is passed. Query parameters are either signed into the URL together with
 * the POST body or, when signing is off or the URL points at a beta host, optionally appended as a
 * plain query string.
 */
package app.upload;

import android.content.Context;
import android.text.TextUtils;

import app.route.Logger;
import app.widget.ToastUtils;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * network Helper
 *
 */
public class HttpHelper {



    // get和post 网络基础请求
    public static ApiResponse getOrPostBase(boolean isPost, Context context, boolean useSign, boolean useCommonParams, String url,
                                            HashMap<String, String> params, Object postParams, HttpCallback callback) {
        Logger.logDebug("HttpHelper","getOrPostBase start isPost:" + isPost);
        Logger.logDebug("HttpHelper","getOrPostBase start base url:" + url);
        Logger.logDebug("okhttp", "post请求参数是:" + postParams);
        // Starts from an error result, so the empty-URL path returns a response with errmsg set
        // rather than null.
        ApiResponse result = app.http.HttpHelper.createErrorResult();
        if (TextUtils.isEmpty(url)) {
            String mes = "url is not empty!!!";
            ToastUtils.showToast(mes);
            result.errmsg = mes;
            return result;
        }
        // A null map becomes empty, so both the signing branch and buildGetUrl get a map they can
        // iterate.
        if (params == null) {
            params = new HashMap<>();
        }
        // Any URL containing "://beta" skips signing even when useSign is true, and falls through
        // to the unsigned branch.
        boolean beta = url.contains("://beta");

        if (useSign && !beta) {
            List<NameValuePair> commonParams = new ArrayList<>();

            if (params.size() > 0) {
                Set<String> keys = params.keySet();
                // Each query pair is copied into the name/value list that gets signed.
                for (String key : keys) {
                    app.http.HttpHelper.addParamIfAbsent(commonParams, key, params.get(key));
                }
            }
            if (useCommonParams) {
                // With common parameters the list is first extended by addCommonParamsList; either
                // way the POST body goes to createSignedUrl alongside the query list.
                url = app.http.HttpHelper.createSignedUrl(url, app.http.HttpHelper.addCommonParamsList(commonParams), postParams);
            } else {
                url = app.http.HttpHelper.createSignedUrl(url, commonParams, postParams);
            }
            Logger.logDebug("HttpHelper","getOrPostBase start des url:" + url);
        } else {
            if (useCommonParams) {
                // Without signing, params become a query string only when useCommonParams is set;
                // otherwise the URL is used as given and params are not added to it.
                url = app.http.HttpHelper.buildGetUrl(url, params);
            }
        }
        Logger.logDebug("HttpHelper","getOrPostBase start final url:" + url);
        // request type: 1 for post, 2 for get
        return app.http.HttpHelper.request(isPost ? 1 : 2, context, url, useSign, postParams, callback);
    }

    // get请求（带回调）
    public static void getAsync(Context context, String url, HashMap<String, String> params, HttpCallback callback) {
        get(context, true, true, url, params, callback);
    }

    // post请求（带回调）
    public static void postAsync(Context context, String url, HashMap<String, String> params, HttpCallback callback) {
        // The params map is passed as the POST body object rather than as query parameters, so it
        // reaches createSignedUrl as postParams.
        post(context, true, true, url, params, callback);
    }

    public static ApiResponse get(Context context, boolean useSign, boolean useCommonParams, String url, HashMap<String, String> params, HttpCallback callback) {
        return getOrPostBase(false, context, useSign, useCommonParams, url, params, null, callback);
    }

    public static ApiResponse post(Context context, boolean useSign, boolean useCommonParams, String url, Object postParams, HttpCallback callback) {
        // POST passes no query map, so params becomes an empty map inside getOrPostBase.
        return getOrPostBase(true, context, useSign, useCommonParams, url, null, postParams, callback);
    }

    // get请求（无回调），返回结果
    public static ApiResponse getSync(Context context, String url, HashMap<String, String> params) {
        // Passes no callback, so the caller relies on the returned ApiResponse.
        return get(context, true, true, url, params, null);
    }

    // post请求（无回调），返回结果
    public static ApiResponse postSync(Context context, String url, HashMap<String, String> params) {
        return post(context, true, true, url, params, null);
    }


}
