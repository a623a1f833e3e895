/*
 * Tracks whether any instance of one chosen Activity class is alive, by counting its creations and
 * destructions through application-wide lifecycle callbacks. register stores the class and
 * installs a LifecycleCallbacks object. Creation raises instanceCount and sets mainAlive;
 * destruction lowers the count and clears mainAlive at zero. The state lives in static fields that
 * INSTANCE and the callbacks share, so register must run before the tracked activity is created,
 * or that creation goes uncounted.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.route.Logger;

public final class MainAliveWatcher {

    @NotNull
    public static final MainAliveWatcher INSTANCE = new MainAliveWatcher();

    /**
     * True while a tracked instance has been created and not yet destroyed; reset clears it no
     * matter what the real count is.
     */
    public static boolean mainAlive = false;
    /**
     * For example, two creations followed by one destruction leave 1, with mainAlive still true.
     */
    public static int instanceCount = 0;

    @Nullable
    public static Class<? extends Activity> mainActivityClass;


    /**
     * 在 Application 中注册，传入你的 MainActivity 类
     *
     * example:
     * MainAliveWatcher.INSTANCE.register(this, MainActivity.class);
     */
    public void register(@NotNull Application application, @NotNull Class<? extends Activity> clazz) {
        mainActivityClass = clazz;
        // Each call adds another callbacks object, so calling register twice counts every event
        // twice.
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    /**
     * 检查 MainActivity 当前是否存活，并打印日志
     */
    public boolean logAliveState() {
        boolean alive = MainAliveWatcher.mainAlive;
        Logger.logDebug("MainAliveWatcher", "当前MainActivity存活状态: " + alive + "（实例数: " + instanceCount + "）");
        return alive;
    }

    public boolean isMainActivity(Activity activity) {
        if (mainActivityClass == null) return false;
        // Requires an exact class match, so a subclass of the registered class is not counted.
        return activity.getClass().equals(mainActivityClass);
    }

    public void reset() {
        mainAlive = false;
        instanceCount = 0;
        Logger.logWarning("MainAliveWatcher", "状态已重置，MainActivity存活状态: " + mainAlive);
    }

    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (INSTANCE.isMainActivity(activity)) {
                instanceCount++;
                mainAlive = true;
                Logger.logWarning("MainAliveWatcher", "MainActivity 实例创建，当前实例数: " + instanceCount);
            }
            Logger.logDebug("MainAliveWatcher", "onActivityCreated: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(@NotNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NotNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NotNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NotNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NotNull Activity activity) {
            if (INSTANCE.isMainActivity(activity)) {
                instanceCount--;
                // Clamps at zero, so a destroy event with no matching create cannot leave the
                // count negative.
                if (instanceCount <= 0) {
                    mainAlive = false;
                    instanceCount = 0;
                }
                Logger.logWarning("MainAliveWatcher", "MainActivity 实例销毁，当前实例数: " + instanceCount);
            }
            Logger.logDebug("MainAliveWatcher", "onActivityDestroyed: " + activity.getClass().getSimpleName());
        }
    }
}
