/*
 * Receives OkHttp's asynchronous results and forwards them to an HttpCallback. Transport failures
 * become an HttpError classified by exception type and are delivered on the UI thread; replies
 * other than 200 and processing exceptions are posted through the main handler; a 200 body is
 * stripped of its byte order mark, decrypted with desKey and delivered as an ApiResponse. A null
 * context makes both methods do nothing, and a finishing Activity context drops transport failures
 * and successful results.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

import app.route.AppUtils;
import app.route.JsonFormatter;
import app.route.Logger;

public class OkHttpCallback implements Callback {
		public final Context context;
		public final HttpCallback callback;
		public final String url;
		public final boolean isEncrypt;
		public final String desKey;

		@Override
		public void onFailure(Call call, IOException e) {
			Logger.logDebug("fw_test", "failed...................");
			if (context == null) {
				return;
			}
			e.printStackTrace();
			// Code 100 is the default; the known exception types below override code and message,
			// and any other IOException keeps code 100.
			HttpError error = new HttpError(100, e);
			if (e instanceof SSLException) {
				error.code = 200;
				error.message = HttpMessages.connectFailMsg;
			} else if (e instanceof ConnectTimeoutException) {
				error.code = 300;
				error.message = HttpMessages.timeoutMsg;
			} else if (e instanceof SocketTimeoutException) {
				error.code = 300;
				error.message = HttpMessages.responseTimeoutMsg;
			} else if (e instanceof UnknownHostException) {
				error.code = 400;
				error.message = HttpMessages.networkClosedMsg;
			}
			// A finishing Activity drops the error; otherwise it runs on that Activity's UI
			// thread, or through the main handler for other contexts.
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					return;
				}
				((Activity) context).runOnUiThread(new FailureUiRunnable(
						OkHttpCallback.this, error));
			} else {
				AppUtils.getMainHandler().post(new FailurePostRunnable(
						OkHttpCallback.this, error));
			}
		}

		public OkHttpCallback(Context context, HttpCallback callback,
				String url, boolean isEncrypt, String desKey) {
			this.context = context;
			this.callback = callback;
			this.url = url;
			this.isEncrypt = isEncrypt;
			this.desKey = desKey;
		}

		@Override
		public void onResponse(Call call, Response response)
				throws IOException {
			Logger.logDebug("fw_test", "onresponse...................");
			if (context == null) {
				return;
			}
			try {
				// Only exactly 200 counts as success, so other 2xx codes such as 204 take the
				// failure path.
				if (response.code() != 200) {
					AppUtils.getMainHandler().post(new ErrorResponseRunnable(
							OkHttpCallback.this, response));
					return;
				}
				String json = response.body().string();
				if (!TextUtils.isEmpty(json)
						&& json.startsWith("\ufeff")) {
					json = json.substring("\ufeff".length());
				}
				json = HttpHelper.decryptIfNeeded(isEncrypt, json, desKey);
				Logger.logDebug(
						"OKHttpExecuter",
						"createOkhttp3Callback final result:"
								+ JsonFormatter.prettyPrint(json));
				final ApiResponse result = new ApiResponse(json);
				result.hint = url;
				if (context instanceof Activity) {
					if (((Activity) context).isFinishing()) {
						return;
					}
					// Both branches call notifySuccess, which posts to the main handler; the
					// Activity branch differs only by the finishing check above.
					HttpHelper.notifySuccess(callback, result);
				} else {
					HttpHelper.notifySuccess(callback, result);
				}
			} catch (Exception e) {
				// Reading, decrypting or parsing errors are reported with code 326001 through
				// ExceptionRunnable.
				AppUtils.getMainHandler().post(new ExceptionRunnable(
						OkHttpCallback.this, e));
			}
		}
	}
