/*
 * Turns the outcome of a POST request started by HttpRequestTask into a call of the page's
 * JavaScript callback, echoing the request url and the posted JSON object. It uses the httpResult
 * overload that takes the JSON parameters plus one more argument, which is null in every call
 * here. A null response and a transport failure both become errno -1 with an empty body. Otherwise
 * the response's errno, errmsg and json pass through unchanged.
 */
package com.qihoo.wargame.simplewebview;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;

import org.json.JSONObject;

public class PostResultCallback implements HttpCallback {

    private final HttpRequestTask httpRequestTask;
    private final JSONObject postParam;

    public PostResultCallback(HttpRequestTask httpRequestTask, JSONObject postParam) {
        this.httpRequestTask = httpRequestTask;
        this.postParam = postParam;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response == null) {
            JavaScriptInject javaScriptInject = httpRequestTask.javaScriptInject;
            javaScriptInject.webviewLoadUrl(javaScriptInject.httpResult(httpRequestTask.jsCallback, httpRequestTask.url, postParam, null, -1, "HttpResult is null", ""));
        } else {
            JavaScriptInject javaScriptInject = httpRequestTask.javaScriptInject;
            javaScriptInject.webviewLoadUrl(javaScriptInject.httpResult(httpRequestTask.jsCallback, httpRequestTask.url, postParam, null, response.errno, response.errmsg, response.json));
        }
    }

    @Override
    public void onFailure(String id, HttpError error) {
        JavaScriptInject javaScriptInject = httpRequestTask.javaScriptInject;
        javaScriptInject.webviewLoadUrl(javaScriptInject.httpResult(httpRequestTask.jsCallback, httpRequestTask.url, postParam, null, -1, "" + error.toString(), ""));
    }
}
