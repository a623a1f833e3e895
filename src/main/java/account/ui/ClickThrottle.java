/*
 * Reports a click as rapid when it falls within 1000 ms of the last accepted click; the last-click
 * time is shared across all callers.
 */
package account.ui;

public class ClickThrottle {
    public static long lastClickTime = 0;

    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = Math.abs(currentTime - lastClickTime);
        if (timeD > 1000) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }
}
