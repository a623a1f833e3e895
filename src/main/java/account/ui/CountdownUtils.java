package account.ui;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.TextView;

import app.ui.inflate.ResourceUtils;

import com.qihoo360.accounts.base.utils.CommonUtils;

/**
 * Countdown Utils
 */
public class CountdownUtils {

    /** countdown timer **/
    public static CountDownTimer timer = null;

    /**
     * 默认倒计时
     * 
     * @param tv target tv
     * @param format String format
     * @param finishText finish text
     * @param styleId style
     */
    public static void startDefaultCountdown(final TextView tv, final String format, final String finishText, String styleId) {
        // The default is 120 000 ms, so the count starts at about 120 and drops once a second.
        startCountdown(tv, 1000 * 120, format, finishText, styleId);
    }

    /**
     * 启动计时器
     * 
     * @param tv target tv
     * @param total total
     * @param format String format
     * @param finishText finish text
     * @param styleId style
     */
    public static void startCountdown(final TextView tv, long total, final String format, final String finishText, String styleId) {
        // disable target view
        tv.setClickable(false);
        tv.setEnabled(false);

        // The colour is captured before applyTextStyle restyles the view, so onFinish can put the
        // original colour back.
        final int color = tv.getCurrentTextColor();
        ResourceUtils.applyTextStyle(tv.getContext(), tv, styleId);

        // cancel
        if (timer != null) {
            // Only one countdown runs at a time. cancel() does not call onFinish, so the earlier
            // view stays disabled.
            timer.cancel();
        }

        timer = new CountDownTimer(total, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated, so 119 999 ms shows "119". format must accept one string
                // argument.
                tv.setText(String.format(format, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                tv.setClickable(true);
                tv.setEnabled(true);
                tv.setText(finishText);
                tv.setTextColor(color);
            }
        }.start();
    }

    /**
     * 取消定时器
     */
    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // onFinish is called by hand because cancel() alone would leave the view disabled.
            // This restores its text, colour and clickability at once.
            timer.onFinish();
            timer = null;
        }
    }

    /**
     * 注册内容变更监听接口
     * 
     * @param ctx Context
     * @param listener 回调接口
     * @return 内容监听器
     */
    public static SmsCodeObserver registerObserver(Context ctx, SmsCodeObserver.SmsCodeListener listener) {
        try {
            SmsCodeObserver observer = new SmsCodeObserver(ctx, listener);
            // true also delivers changes under descendant URIs. If registration fails, the method
            // returns null, and unregisterObserver accepts null.
            ctx.getContentResolver().registerContentObserver(
                    Uri.parse(CommonUtils.decodeKey("dmRKe0FbcmpjLEZYSEEyeGNvbnRlbnQ6Ly9zbXMvdEU0Xm9LczlBWTNWeXEjaQ==")),
                    true, observer);
            return observer;
        } catch (Exception ignore) {
            // ignore
        }
        return null;
    }

    /**
     * 反注册内容变更监听器
     * 
     * @param ctx Context
     * @param obs SmsCodeObserver
     */
    public static void unregisterObserver(Context ctx, SmsCodeObserver obs) {
        if (obs != null) {
            ctx.getContentResolver().unregisterContentObserver(obs);
        }
    }
}
