/*
 * Turns accelerometer samples into shake callbacks. The constructor registers this object with the
 * system sensor service at game rate. When the context is a LifecycleOwner, it also unregisters
 * the listener on ON_DESTROY. A sample is accepted only if it arrives at least MIN_INTERVAL ms
 * after the last accepted one, and it is compared with the stored previous reading. A large enough
 * change per millisecond calls the listener set through setShakeListener.
 */
package app.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 摇一摇（加速度传感器）检测器。
 *
 * 使用方式：
 *   1. new ShakeDetector(context)
 *   2. setShakeListener(listener)
 */
public class ShakeDetector implements SensorEventListener {

    public Context context;

    public SensorManager sensorManager;
    public Sensor accelerometer;

    // 灵敏度阈值：值越小越灵敏，越大越不容易触发
    public final int SHAKE_THRESHOLD = 500;
    // 两次采样之间最小时间间隔（毫秒），用于节流
    public final int MIN_INTERVAL = 50;

    /**
     * Time and axis values of the last accepted sample. They start at zero, so the first sample's
     * elapsed time spans the whole wall clock and its speed stays far below the threshold; that
     * sample only seeds the baseline.
     */
    public long lastUpdateTime;
    public float lastX, lastY, lastZ;

    // 摇动事件回调
    public OnShakeListener shakeListener;

    public ShakeDetector(Context context) {
        this.context = context;
        registerSensor();
        releaseOnDestroy();
    }

    /**
     * 所属 Activity 销毁时注销传感器监听。
     */
    private void releaseOnDestroy() {
        if (!(context instanceof LifecycleOwner)) {
            return;
        }
        ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        });
    }

    /**
     * 注册加速度传感器监听。
     */
    public void registerSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // If the sensor service or the default accelerometer is missing, no listener is registered
        // and no shake is ever reported.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastUpdateTime;

        // Samples closer than 50 ms to the last accepted one are dropped without updating any
        // stored value, so the next delta is still measured from the older reading.
        if (elapsedTime < MIN_INTERVAL) {
            return;
        }

        lastUpdateTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // 三轴变化量的模长除以时间间隔，得到摇晃速度
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / elapsedTime * 10000;

        // Worked case: an axis change of magnitude 3 over 60 ms gives 3 / 60 * 10000 = 500, which
        // meets the threshold of 500; the same change over 100 ms gives 300 and is ignored.
        if (speed >= SHAKE_THRESHOLD) {
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 无需处理精度变化
    }

    /**
     * 设置摇动事件回调。
     */
    public void setShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }

    /**
     * 摇动事件回调接口。
     */
    public interface OnShakeListener {
        void onShake();
    }
}
