/*
 * Shows short toasts from any thread through one shared instance. display drops the message if
 * there is no context or if the interceptor takes it, then hops to the main thread. There,
 * showToast reuses the last Toast through a weak reference, or makes a new one.
 */
package account.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import account.ui2.InputValidator;
import account.ui2.DialogView;

/**
 * 提示工具类
 */
public class ToastManager {

    /** 提示拦截器 **/
    public InputValidator interceptor;

    /**
     * Toast reference
     */
    public WeakReference<Toast> toastRef;

    /** 自定义Toast控件 **/
    @SuppressWarnings("rawtypes")
    public Class<? extends DialogView> toastClass = null;

    /** Singleton Holder **/
    public static class InstanceHolder {
        /**
         * The nested holder class is initialised only on first access, which gives lazy creation
         * that the JVM's class loading makes happen once.
         */
        public static final ToastManager instance = new ToastManager();

        public static ToastManager getInstance() {
            return instance;
        }
    }

    /**
     * 获取单例
     * 
     * @return {@link ToastManager}
     */
    public static ToastManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 私有构造器
     */
    private ToastManager() {

    }

    /**
     * 设置拦截器
     * 
     * @param interceptor 拦截器
     */
    public void setInterceptor(InputValidator interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * 设置自定义控件
     * 
     * @param clz ToastClass
     */
    @SuppressWarnings("rawtypes")
    public void setToastClass(Class<? extends DialogView> clz) {
        this.toastClass = clz;
    }

    /**
     * 显示提示内容
     * 
     * @param context Context
     * @param text 内容
     */
    public void show(final Context context, final CharSequence text) {
        showWithCallback(context, text, null);
    }

    /**
     * 显示，回调参数未使用
     * 
     * @param context Context
     * @param text 内容
     * @param callback 回调
     */
    public void showWithCallback(final Context context, final CharSequence text, @SuppressWarnings("unused") final ToastListener callback) {
        // The callback is ignored, so this behaves just like show.
        display(context, text);
    }

    /**
     * 显示内容
     * 
     * @param context Context
     * @param text 内容
     */
    public final void display(final Context context, final CharSequence text) {
        // A null context is dropped silently.
        if (context == null) {
            return;
        }

        // A true result means the interceptor handled the text, so no toast is shown; it always
        // receives the application context.
        if (interceptor != null && interceptor.validate(context.getApplicationContext(), text)) {
            // interceptor
            return;
        }

        // The toast is created and shown only on the main thread, whatever thread calls display.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }

    /**
     * 运行在主线程
     * 
     * @param r 目标
     */
    public final void runOnMainThread(final Runnable r) {
        final Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            return;
        }
        // On the main thread the toast shows at once; otherwise it is queued, and display returns
        // before it appears.
        if (Looper.myLooper() == mainLooper) {
            r.run();
        } else {
            new Handler(mainLooper).post(r);
        }
    }

    /**
     * 显示Toast，复用已有的Toast
     * 
     * @param context Context
     * @param text 信息
     */
    private void showToast(Context context, CharSequence text) {
        Toast toast;
        // Reusing one Toast means fast repeated calls replace its text rather than stacking
        // toasts; once the weak reference is cleared, a fresh one is made.
        if (toastRef != null && toastRef.get() != null) {
            toast = toastRef.get();
            toast.setText(text);
        } else {
            // Built from the application context, so the cached Toast holds no reference to the
            // caller's context.
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toastRef = new WeakReference<Toast>(toast);
        }
        toast.show();
    }

    /**
     * 回调接口
     */
    public interface ToastListener {
        // nothing todo
    }
}
