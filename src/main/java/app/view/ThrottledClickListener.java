/*
 * Forwards a click to onThrottledClick only when more than intervalMillis have passed since the
 * last forwarded click; a dropped click does not restart the wait.
 */
package app.view;

import android.view.View;

/**
 * 防抖
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    public long lastClickTime = 0;
    public long intervalMillis = 1000; // 默认间隔时间1秒，可以根据需求调整

    public ThrottledClickListener() {}

    public ThrottledClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    @Deprecated
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict: with 1000 ms, a click exactly 1000 ms after the last forwarded
        // one is dropped and one at 1001 ms passes; the first click always passes because
        // lastClickTime starts at 0.
        if (currentTime - lastClickTime > intervalMillis) {
            onThrottledClick(v);
            lastClickTime = currentTime;
        }
    }

    public abstract void onThrottledClick(View v);

}
