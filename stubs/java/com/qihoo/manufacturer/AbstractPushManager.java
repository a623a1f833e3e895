package com.qihoo.manufacturer;

import android.content.Context;

/** Stand-in for the push manufacturer bridge's vendor channel interface (closed SDK). */
public interface AbstractPushManager {
    void register(Context context);

    void unregister(Context context);

    String getToken(Context context);

    String getVersionName(Context context);

    void requestNotificationPermission();

    void setSilentTime(Context context, int startHour, int endHour);

    void turnOffPush(Context context);

    void turnOnPush(Context context);
}
