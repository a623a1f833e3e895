/*
 * Turns the outcome of a GET request started by HttpRequestTask into a call of the page's
 * JavaScript callback, passing back the request url and query string along with errno, message and
 * JSON body. A null response and a transport failure both come back as errno -1 with an empty
 * body. Otherwise the response's errno, errmsg and json pass through unchanged.
 */
package com.qihoo.wargame.simplewebview;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;

public class GetResultCallback implements HttpCallback {

    /**
     * Supplies the JavaScriptInject, callback name and url, which are read only when the answer
     * arrives.
     */
    private final HttpRequestTask httpRequestTask;
    private final String urlParam;

    public GetResultCallback(HttpRequestTask httpRequestTask, String urlParam) {
        this.httpRequestTask = httpRequestTask;
        this.urlParam = urlParam;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response == null) {
            JavaScriptInject javaScriptInject = httpRequestTask.javaScriptInject;
            javaScriptInject.webviewLoadUrl(javaScriptInject.httpResult(httpRequestTask.jsCallback, httpRequestTask.url, urlParam, -1, "HttpResult is null", ""));
        } else {
            JavaScriptInject javaScriptInject = httpRequestTask.javaScriptInject;
            javaScriptInject.webviewLoadUrl(javaScriptInject.httpResult(httpRequestTask.jsCallback, httpRequestTask.url, urlParam, response.errno, response.errmsg, response.json));
        }
    }

    @Override
    public void onFailure(String id, HttpError error) {
        JavaScriptInject javaScriptInject = httpRequestTask.javaScriptInject;
        javaScriptInject.webviewLoadUrl(javaScriptInject.httpResult(httpRequestTask.jsCallback, httpRequestTask.url, urlParam, -1, "" + error.toString(), ""));
    }
}
