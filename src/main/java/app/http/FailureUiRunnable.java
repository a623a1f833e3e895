/*
 * Delivers a prepared HttpError like FailurePostRunnable, but OkHttpCallback runs this one through
 * Activity.runOnUiThread; skipped without a callback.
 */
package app.http;

public class FailureUiRunnable implements Runnable {
		public final OkHttpCallback owner;
		public final HttpError error;

		public void run() {
			HttpCallback callback = owner.callback;
			if (callback == null) {
				return;
			}
			HttpHelper.notifyFailure(callback, owner.url, error);
		}

		public FailureUiRunnable(OkHttpCallback owner, HttpError error) {
			this.owner = owner;
			this.error = error;
		}
	}
