/*
 * Passes a caught exception to the owner's callback as a failure with code 326001; does nothing
 * when the owner holds no callback.
 */
package app.http;

public class ExceptionRunnable implements Runnable {
		public final OkHttpCallback owner;
		public final Exception exception;

		public ExceptionRunnable(OkHttpCallback owner, Exception exception) {
			this.owner = owner;
			this.exception = exception;
		}

		public void run() {
			HttpCallback callback = owner.callback;
			if (callback == null) {
				return;
			}
			HttpHelper.notifyFailure(callback, owner.url, new HttpError(
					326001, exception));
		}
	}
