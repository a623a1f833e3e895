/*
 * Receives either a parsed ApiResponse or a failure message together with its HttpError.
 */
package app.http;

public interface HttpCallback {
    void onResponse(ApiResponse pResponse);
    void onFailure(String pMessage, HttpError pError);
}
