/*
 * Reports an HTTP response to the owner's callback as a failure, using its status code and its
 * string form; does nothing when the owner holds no callback.
 */
package app.http;

import okhttp3.Response;

public class ErrorResponseRunnable implements Runnable {
		public final OkHttpCallback owner;
		public final Response response;

		public ErrorResponseRunnable(OkHttpCallback owner, Response response) {
			this.owner = owner;
			this.response = response;
		}

		public void run() {
			HttpCallback callback = owner.callback;
			if (callback == null) {
				return;
			}
			HttpHelper.notifyFailure(callback, owner.url, new HttpError(response
					.code(), new Exception(response.toString())));
		}
	}
