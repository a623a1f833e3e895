/*
 * Finds one device position per request by listening to the network, GPS and passive location
 * providers at the same time and accepting the first reading that passes that source's accuracy
 * and age test. startLocating checks permission, location services and network access, registers
 * the listeners and posts an 8-second timeout; the timeout falls back to a last-known position
 * under 5 minutes old. A run ends at whichever comes first: an accepted reading, the timeout, or
 * cancelLocating. Both finishing paths share one lock and the resultDelivered latch, so a run
 * reports at most once, as a success after a background reverse-geocode or as a failure, each
 * posted to the main thread.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.route.AppUtils;
import app.route.Logger;

/**
 * 定位工具类
 * 核心规则：
 * 1. 同时请求：网络定位+GPS定位+被动定位
 * 2. 【终止条件】：网络精度≤950米 / GPS精度≤1000米 / 被动精度≤1000米且不超过10秒 → 任意一个满足，立即终止定位
 * 否则 → 继续等待定位结果，**8秒超时 → 缓存兜底**
 * 3. 缓存兜底：尝试获取历史缓存定位
 * 有5分钟内的有效缓存 → 直接返回成功
 * 无缓存/全过期 → 失败回调
 */
public class LocationHelper {
    /**
     * 定位结果回调接口
     */
    public interface LocationCallback {
        /**
         * Called on the main thread with the accepted position and a one-line address, which is
         * empty when geocoding finds nothing or fails.
         */
        void onSuccess(Location location, String address);

        /**
         * Called on the main thread with a readable reason; a request made while another run is
         * active gets this directly on the caller's thread instead.
         */
        void onFailure(String errorMsg);
    }

    /**
     * Monitor guarding the finish latch and the parallel flag; the finish methods re-enter it from
     * code that already holds it, which Java monitors allow.
     */
    public final Object lock = new Object();
    /**
     * Application context, so the helper holds no reference to a shorter-lived context; set to
     * null by release.
     */
    public Context context;
    public LocationManager locationManager;

    /**
     * Each listener field is non-null only while that provider's listener exists; stopAllListeners
     * unregisters it and clears the field.
     */
    public LocationListener networkListener;
    public LocationListener gpsListener;
    public LocationListener passiveListener;

    /**
     * Receiver for the current run, replaced by every accepted startLocating call and cleared by
     * release.
     */
    public LocationCallback callback;
    /**
     * Main-thread handler used to post every result to the callback.
     */
    public Handler mainHandler;
    /**
     * True from an accepted startLocating until either finish method runs; it blocks overlapping
     * runs and lets cancelLocating do nothing when idle.
     */
    public boolean locating;
    /**
     * Latch set once per run by the first finish call; later finish calls, provider readings and
     * timeouts see it and return.
     */
    public boolean resultDelivered;
    /**
     * Cleared by stopAllListeners, so provider callbacks or a timeout arriving after listeners
     * stop are ignored.
     */
    public boolean parallelEnabled;
    /**
     * Last accepted reading of this run, compared against by isNewLocation; reset to null at each
     * start.
     */
    public Location lastLocation;
    /**
     * Handler holding only the 8-second timeout; cancelTimeout clears its queue and drops it.
     */
    public Handler timeoutHandler;

    public LocationHelper(Context context) {
        Logger.logDebug("LocationNativeUtils", "初始化定位工具类");
        // Keeping the application context lets the helper outlive the caller's screen without
        // holding onto it.
        this.context = context.getApplicationContext();
        // May be null; every method that touches the manager checks for that first.
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.logDebug("LocationNativeUtils",
            "定位服务管理器初始化" + (locationManager != null ? "成功" : "失败"));
    }

    /**
     * 主线程成功回调
     */
    private void deliverLocation(Location location, String address) {
        // Re-checked on the main thread because release may clear the callback after the result
        // was posted but before it runs.
        if (callback != null) {
            callback.onSuccess(location, address);
        }
    }

    /**
     * 主线程失败回调
     */
    private void deliverFailure(String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
    }

    /**
     * 8秒超时处理：尝试缓存兜底
     */
    private void onParallelTimeout() {
        // Runs on the main looper after 8000 ms; the lock keeps it from racing a reading that
        // arrives on another thread.
        synchronized (lock) {
            // A result already delivered, or listeners already stopped, means the run is over and
            // the fallback must not start.
            if (resultDelivered || !parallelEnabled) return;

            Logger.logDebug("LocationNativeUtils", "并行定位超时（8000ms），尝试【缓存兜底】");
            // Listeners stop before the cache lookup so no live reading can arrive mid-fallback.
            stopAllListeners();
            startCacheFallback();
        }
    }

    /**
     * 取消定位
     */
    public final void cancelLocating() {
        // Read without the lock; when no run is active there is nothing to cancel and no failure
        // is posted.
        if (!locating) {
            return;
        }

        Logger.logDebug("LocationNativeUtils", "强制停止定位流程");
        // Ends the run through the normal failure path, so the callback receives the cancellation
        // message.
        finishWithError("定位已被取消");
    }

    /**
     * 停止所有监听
     */
    public final void stopAllListeners() {
        // Cleared first so handleLocationResult and onParallelTimeout treat the run as stopped
        // even if a callback is already queued.
        parallelEnabled = false;

        // Fields are nulled after removal, so a second call finds nothing and only logs.
        if (networkListener != null) {
            removeListener(networkListener);
            networkListener = null;
        }
        if (gpsListener != null) {
            removeListener(gpsListener);
            gpsListener = null;
        }
        if (passiveListener != null) {
            removeListener(passiveListener);
            passiveListener = null;
        }
        Logger.logDebug("LocationNativeUtils", "已停止所有并行定位监听");
    }

    /**
     * 取消超时任务
     */
    public final void cancelTimeout() {
        // Null after the first call, which makes repeated cancellation a no-op.
        if (timeoutHandler != null) {
            // A null token removes every queued callback and message on this handler, which only
            // ever holds the timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
            Logger.logDebug("LocationNativeUtils", "已取消并行定位超时任务");
        }
    }

    /**
     * 移除定位监听
     */
    public final void removeListener(LocationListener listener) {
        // A listener that was built but never registered because of missing permission is still
        // passed here; removing it just logs.
        if (locationManager == null || listener == null) {
            return;
        }

        // Failures are logged and swallowed so one provider cannot stop the others from being
        // removed.
        try {
            locationManager.removeUpdates(listener);
            Logger.logDebug("LocationNativeUtils", "已停止单个Provider监听");
        } catch (Exception e) {
            Logger.logWithThrowable("LocationNativeUtils", "停止Provider监听失败", e);
        }
    }

    /**
     * 缓存兜底流程
     */
    public final void startCacheFallback() {
        Logger.logDebug("LocationNativeUtils", "进入缓存兜底流程");

        // Null when there is no manager, no permission, or no last-known position at most 300
        // seconds old from any enabled provider.
        Location cache = getCachedLocation();
        if (cache != null) {
            Logger.logDebug("LocationNativeUtils",
                "缓存兜底成功 - 精度:" + cache.getAccuracy() + "米, 提供者:" + cache.getProvider());
            // true marks the result as cached, which only changes the log line; the callback sees
            // the same shape as a live result.
            finishWithLocation(cache, true); // true = 使用缓存
        } else {
            Logger.logInfo("LocationNativeUtils", "缓存兜底失败：无5分钟内的有效缓存");
            finishWithError("定位失败，请检查信号后重试");
        }
    }

    /**
     * 定位成功回调
     */
    public final void finishWithLocation(Location location, boolean isFromCache) {
        // Both finish methods take the same lock and check the same latch, so whichever runs first
        // wins and the other only logs.
        synchronized (lock) {
            if (resultDelivered) {
                Logger.logError("LocationNativeUtils", "结果已返回，忽略重复调用");
                return;
            }

            // Repeats of the stop and cancel done by handleLocationResult find the fields already
            // null and do nothing.
            stopAllListeners();
            cancelTimeout();

            // Latch and flag change before any work leaves the lock, so a reading arriving during
            // geocoding is dropped.
            resultDelivered = true;
            locating = false;

            // Geocoding can block on network I/O, so it runs on a new thread and only the final
            // delivery goes to the main thread.
            if (location != null) {
                // 获取地址（后台线程执行，结果回到主线程）
                new Thread(() -> {
                    String address = resolveAddress(location);
                    Logger.logDebug("LocationNativeUtils", "定位完成 - " + (isFromCache ? "缓存结果" : "实时结果") + ", 地址:" + address);

                    // Checked here and again in deliverLocation on the main thread, since release
                    // can clear the callback in between.
                    if (callback != null) {
                        mainHandler.post(() -> deliverLocation(location, address));
                    }
                }).start();
            } else {
                finishWithError("定位结果无效");
            }
        }
    }

    /**
     * 定位失败回调
     */
    public final void finishWithError(String errorMsg) {
        // The latch makes a failure after a success, or a second failure, a logged no-op.
        synchronized (lock) {
            if (resultDelivered) {
                Logger.logError("LocationNativeUtils", "结果已返回，忽略重复调用");
                return;
            }

            stopAllListeners();
            cancelTimeout();

            // Set before posting so a cancel or timeout racing this call sees the run as finished.
            resultDelivered = true;
            locating = false;

            Logger.logInfo("LocationNativeUtils", "定位完成 - 失败:" + errorMsg);

            // Posting rather than calling directly means even failures found inside startLocating
            // reach the callback after startLocating returns.
            if (callback != null) {
                mainHandler.post(() -> deliverFailure(errorMsg));
            }
        }
    }

    /**
     * 解析地址（不影响定位判断）
     */
    public final String resolveAddress(Location location) {
        // Returns an empty string for every case without an address: null location, released
        // helper, no match, or an I/O error.
        if (location == null) {
            return "";
        }

        Context ctx = context;
        if (ctx == null) {
            return "";
        }

        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            // Asks for a single best match; the call may block and is reached here from a
            // background thread.
            List<Address> addresses = geocoder.getFromLocation(
                location.getLatitude(),
                location.getLongitude(),
                1
            );

            if (addresses != null && !addresses.isEmpty()) {
                Address addr = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                // getMaxAddressLineIndex is inclusive, hence the less-or-equal; for index 1 lines
                // "12 Main St" and "Springfield" the result is "12 Main St Springfield".
                for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                    sb.append(addr.getAddressLine(i)).append(" ");
                }
                // Trimming drops the trailing space the loop adds after the last line.
                return sb.toString().trim();
            }
        } catch (IOException e) {
            Logger.logWithThrowable("LocationNativeUtils", "地址解析失败", e);
        }

        return "";
    }

    /**
     * 获取缓存定位
     */
    public final Location getCachedLocation() {
        // Without permission, getLastKnownLocation would throw, so the lookup is skipped and null
        // is returned.
        if (locationManager == null || !hasLocationPermission()) {
            Logger.logError("LocationNativeUtils", "获取缓存失败：无服务或权限");
            return null;
        }

        Location best = null;
        // Only currently enabled providers are read; the list order decides which valid cache
        // wins.
        List<String> providers = locationManager.getProviders(true);

        for (String provider : providers) {
            try {
                // A provider with no stored position returns null and is skipped.
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc == null) {
                    continue;
                }

                // Readings older than 300 seconds are skipped even if they are the only cache
                // available.
                if (!isCacheValid(loc)) {
                    Logger.logWarning("LocationNativeUtils", provider + "❎❎❎兜底缓存过期（超过300秒）");
                    continue;
                }

                // The first valid reading in provider order is kept; accuracy is not compared, so
                // a later, tighter fix does not replace it.
                if (best == null) {
                    best = loc;
                }
            } catch (SecurityException e) {
                Logger.logWithThrowable("LocationNativeUtils", provider + "缓存获取失败", e);
            }
        }
        return best;
    }

    /**
     * 启动定位
     */
    public void startLocating(LocationCallback callback) {
        Logger.logDebug("LocationNativeUtils",
            "开始并行定位流程（网络+GPS+被动定位同时请求→缓存兜底）");

        // Read without the lock, so two threads starting at the same moment are not blocked by
        // this check alone.
        if (this.locating) {
            Logger.logError("LocationNativeUtils", "已有定位流程在进行中，忽略本次请求");
            // The busy case answers synchronously and leaves the running request's callback and
            // state untouched.
            callback.onFailure("已有定位流程在进行中");
            return;
        }

        // State is reset before the checks below so that finishWithError, which ignores calls once
        // the latch is set, can report their failures.
        this.callback = callback;
        this.locating = true;
        this.resultDelivered = false;
        this.parallelEnabled = true;
        lastLocation = null;

        // Each early exit goes through finishWithError, which clears locating again so a later
        // start is accepted.
        if (!hasLocationPermission()) {
            finishWithError("未获取定位权限，请先申请");
            return;
        }

        if (!isLocationServiceEnabled()) {
            finishWithError("位置服务未开启，请开启GPS或网络定位");
            return;
        }

        // A missing network fails the run even though GPS alone could still produce a fix.
        if (!AppUtils.isNetworkAvailable()) {
            finishWithError("网络不可用，请检查网络");
            return;
        }

        // Listeners start before the timeout is posted; a listener registered on the main looper
        // cannot report before this method returns when called on the main thread.
        startProviders();

        // A new main-looper handler per run lets cancelTimeout clear this run's timeout without
        // touching mainHandler's posted results.
        timeoutHandler = new Handler(Looper.getMainLooper());
        // 8000 ms after starting, onParallelTimeout runs unless a finish call cancels it first.
        timeoutHandler.postDelayed(this::onParallelTimeout, 8000);
    }

    /**
     * 批量定位
     */
    public final void onBatchLocations(List<Location> locations, String source) {
        // An empty batch is ignored; nothing else in it reaches the acceptance test.
        if (locations.isEmpty()) {
            return;
        }
        // Only the element at index 0 is judged; the rest of the batch is dropped.
        Location latest = locations.get(0);
        Logger.logDebug("LocationNativeUtils",
            source + "定位批量返回 - 最新精度:" + latest.getAccuracy() + "米");
        handleLocationResult(latest, source);
    }

    /**
     * 检查定位权限
     */
    public boolean hasLocationPermission() {
        // Either permission is enough to continue; GPS registration in startProviders still needs
        // fine access on its own.
        boolean fine = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
        Logger.logDebug("LocationNativeUtils", "权限检查 - 精确定位:" + fine + ", 粗略定位:" + coarse);
        return fine || coarse;
    }

    /**
     * 缓存是否有效：定位时间在5分钟内
     */
    public final boolean isCacheValid(Location location) {
        if (location == null) {
            return false;
        }

        // Age is wall-clock now minus the fix time; a fix stamped in the future gives a negative
        // age and counts as valid.
        long cacheDuration = System.currentTimeMillis() - location.getTime();
        Logger.logDebug("LocationNativeUtils",
            location.getProvider() + "缓存时间:" + (cacheDuration / 1000) + "秒");
        // 5 * 60 * 1000 = 300000 ms, so a fix 299 s old is valid and one 301 s old is not.
        return cacheDuration <= 5 * 60 * 1000;
    }

    /**
     * 检查位置服务
     */
    public final boolean isLocationServiceEnabled() {
        // A null manager makes all three flags false, so the run fails with the location-services
        // message.
        boolean gps = locationManager != null && locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER);
        boolean network = locationManager != null && locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER);
        boolean passiveEnabled = locationManager != null && locationManager.isProviderEnabled(
            LocationManager.PASSIVE_PROVIDER);

        Logger.logDebug("LocationNativeUtils",
            "位置服务检查 - 网络:" + network + ", GPS:" + gps + ", 被动:" + passiveEnabled);
        return gps || network || passiveEnabled;
    }

    /**
     * 判断是否是新的定位结果
     */
    public final boolean isNewLocation(Location current) {
        // The first reading of a run is always new.
        if (lastLocation == null) {
            return true;
        }

        // New if at least 1000 ms later or at least 10 m away; a fix 500 ms later and 3 m away
        // counts as a repeat and is dropped.
        boolean timeNew = (current.getTime() - lastLocation.getTime()) >= 1000;
        boolean dis = current.distanceTo(lastLocation) >= 10;
        return timeNew || dis;
    }

    /**
     * 处理定位结果（并行定位+终止规则）
     */
    public final void handleLocationResult(Location location, String source) {
        // Readings arrive on the main looper while the timeout and cancel can race them, so the
        // acceptance test and the finish run under one lock.
        synchronized (lock) {
            // Once a result is out or listeners are stopped, late readings from any provider are
            // discarded.
            if (resultDelivered || !parallelEnabled) {
                Logger.logError("LocationNativeUtils", "已有有效结果或定位已终止，忽略当前" + source + "结果");
                return;
            }

            if (!isNewLocation(location)) {
                Logger.logDebug("LocationNativeUtils", source + "定位结果重复，忽略");
                return;
            }

            // Stays false for a source name matching none of the three branches, so such a reading
            // never ends the run.
            boolean isFinalUsableResult = false;

            // =====================
            // 网络定位判断
            // =====================
            if (LocationManager.NETWORK_PROVIDER.equals(source)) {
                // 网络终止条件：精度≤950米 → 立即终止定位
                isFinalUsableResult = location.getAccuracy() <= 950;
            }
            // =====================
            // GPS定位判断
            // =====================
            else if (LocationManager.GPS_PROVIDER.equals(source)) {
                // GPS终止条件：精度≤1000米 → 立即终止定位
                isFinalUsableResult = location.getAccuracy() <= 1000;
            }
            // =====================
            // 被动定位判断
            // =====================
            else if (LocationManager.PASSIVE_PROVIDER.equals(source)) {
                // The passive rule judges by the listener that delivered the reading, not by the
                // reading's own provider; 800 m and 15 s old fails, 800 m and 5 s old passes.
                long cacheDuration = System.currentTimeMillis() - location.getTime();
                // 被动终止条件：精度≤1000米 + 缓存≤10秒 → 立即终止定位
                isFinalUsableResult = location.getAccuracy() <= 1000 && cacheDuration <= 10 * 1000;
            }

            // 计算当前缓存时间
            long cacheDuration = System.currentTimeMillis() - location.getTime();

            // ==============================
            // 核心规则判断
            // ==============================
            if (isFinalUsableResult) {
                // Stored under the lock before finishing, so isNewLocation sees it if another
                // reading slips in.
                this.lastLocation = location;

                Logger.logDebug("LocationNativeUtils",
                    source + "✅✅定位结果有效，是:" + (cacheDuration / 1000) + "秒前的定位结果，可以拿来使用，终止定位");

                // ================================
                // 1：取消所有监听
                // 2：取消 8 秒超时，不再走缓存兜底
                // 3：返回定位成功
                // ================================
                stopAllListeners();
                // Cancelling here keeps the timeout's cache fallback from running after a live
                // result is accepted.
                cancelTimeout();
                // false marks a live result; finishWithLocation sets the latch and starts
                // geocoding.
                finishWithLocation(location, false);
            } else {
                // 不满足条件 → 继续等待，超时才缓存兜底
                Logger.logWarning("LocationNativeUtils",
                    source + "❎❎❎缓存过期（" + (cacheDuration / 1000) + "秒，超过100秒）继续等待");
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Ends an active run with the cancellation failure; because the callback is cleared right
        // after, the posted failure finds no callback when it runs.
        cancelLocating();
        lastLocation = null;
        // After this, hasLocationPermission and startProviders cannot run, so the helper must not
        // be started again.
        context = null;
        callback = null;
        Logger.logDebug("LocationNativeUtils", "定位工具类已释放所有资源");
    }

    /**
     * 启动定位源
     */
    public final void startProviders() {
        // Each provider gets its own listener and registration; a provider that is disabled or
        // lacks permission is skipped without stopping the others.
        Logger.logDebug("LocationNativeUtils", "并行启动【网络+GPS+被动】定位");

        // 网络
        if (locationManager != null && locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)) {
            // Its callbacks arrive on the main looper given at registration below.
            networkListener = new LocationListener() {
                /**
                 * 单个定位回调
                 */
                @Override
                public void onLocationChanged(final Location location) {
                    Logger.logDebug("LocationNativeUtils", "网络定位返回 - 精度:" + location.getAccuracy() + "米");
                    handleLocationResult(location, LocationManager.NETWORK_PROVIDER);
                }

                /**
                 * 批量定位回调
                 */
                @Override
                public void onLocationChanged(final List<Location> locations) {
                    // Batches reach the same acceptance test through their first element.
                    onBatchLocations(locations, LocationManager.NETWORK_PROVIDER);
                }

                /**
                 * 状态变化：服务失效时停止本监听
                 */
                @Override
                public void onStatusChanged(final String provider, final int status,
                    final Bundle extras) {
                    Logger.logDebug("LocationNativeUtils", "网络定位状态变化 - 状态:" + status);
                    // Only this provider is removed; its field stays set and is cleared later by
                    // stopAllListeners.
                    if (status == LocationProvider.OUT_OF_SERVICE && !resultDelivered) {
                        Logger.logError("LocationNativeUtils", "网络定位服务失效，保留其他定位");
                        removeListener(networkListener);
                    }
                }

                /**
                 * 提供者启用
                 */
                @Override
                public void onProviderEnabled(final String provider) {
                    Logger.logDebug("LocationNativeUtils", "网络定位已启用");
                }

                /**
                 * 提供者禁用
                 */
                @Override
                public void onProviderDisabled(final String provider) {
                    Logger.logDebug("LocationNativeUtils", "网络定位已禁用，保留其他定位");
                    removeListener(networkListener);
                }
            };

            try {
                // Network updates need coarse permission; without it the listener exists but is
                // never registered.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                    // Updates at most every 1000 ms and only after at least 1 m of movement,
                    // delivered on the main looper.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
                        1.0f, networkListener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                Logger.logWithThrowable("LocationNativeUtils", "网络定位权限异常", e);
            }
        } else {
            Logger.logError("LocationNativeUtils", "网络定位不可用");
        }

        // GPS
        if (locationManager != null && locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER)) {
            gpsListener = new LocationListener() {
                /**
                 * 单个定位回调
                 */
                @Override
                public void onLocationChanged(final Location location) {
                    Logger.logDebug("LocationNativeUtils", "GPS定位返回 - 精度:" + location.getAccuracy() + "米");
                    handleLocationResult(location, LocationManager.GPS_PROVIDER);
                }

                /**
                 * 批量定位回调
                 */
                @Override
                public void onLocationChanged(final List<Location> locations) {
                    onBatchLocations(locations, LocationManager.GPS_PROVIDER);
                }

                /**
                 * 状态变化：服务失效时停止本监听
                 */
                @Override
                public void onStatusChanged(final String provider, final int status,
                    final Bundle extras) {
                    Logger.logDebug("LocationNativeUtils", "GPS定位状态变化 - 状态:" + status);
                    if (status == LocationProvider.OUT_OF_SERVICE && !resultDelivered) {
                        Logger.logError("LocationNativeUtils", "GPS定位服务失效，保留其他定位");
                        removeListener(gpsListener);
                    }
                }

                /**
                 * 提供者启用
                 */
                @Override
                public void onProviderEnabled(final String provider) {
                    Logger.logDebug("LocationNativeUtils", "GPS已启用");
                }

                /**
                 * 提供者禁用
                 */
                @Override
                public void onProviderDisabled(final String provider) {
                    Logger.logDebug("LocationNativeUtils", "GPS已禁用，保留其他定位");
                    removeListener(gpsListener);
                }
            };

            try {
                // GPS updates need fine permission; with coarse only, GPS stays silent and the
                // other sources continue.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f,
                        gpsListener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                Logger.logWithThrowable("LocationNativeUtils", "GPS定位权限异常", e);
            }
        } else {
            Logger.logError("LocationNativeUtils", "GPS定位不可用");
        }

        // 被动定位：接收其他应用请求到的定位结果
        if (locationManager != null && locationManager.isProviderEnabled(
            LocationManager.PASSIVE_PROVIDER)) {
            passiveListener = new LocationListener() {
                /**
                 * 单个定位回调
                 */
                @Override
                public void onLocationChanged(final Location location) {
                    Logger.logDebug("LocationNativeUtils",
                        "被动定位返回 - 来源:" + location.getProvider() + ", 精度:" + location.getAccuracy() + "米");
                    handleLocationResult(location, LocationManager.PASSIVE_PROVIDER);
                }

                /**
                 * 批量定位回调
                 */
                @Override
                public void onLocationChanged(final List<Location> locations) {
                    onBatchLocations(locations, LocationManager.PASSIVE_PROVIDER);
                }

                /**
                 * 状态变化：服务失效时停止本监听
                 */
                @Override
                public void onStatusChanged(final String provider, final int status,
                    final Bundle extras) {
                    Logger.logDebug("LocationNativeUtils", "被动定位状态变化 - 状态:" + status);
                    if (status == LocationProvider.OUT_OF_SERVICE && !resultDelivered) {
                        Logger.logError("LocationNativeUtils", "被动定位服务失效，保留其他定位");
                        removeListener(passiveListener);
                    }
                }

                /**
                 * 提供者启用
                 */
                @Override
                public void onProviderEnabled(final String provider) {
                    Logger.logDebug("LocationNativeUtils", "被动定位已启用");
                }

                /**
                 * 提供者禁用
                 */
                @Override
                public void onProviderDisabled(final String provider) {
                    Logger.logDebug("LocationNativeUtils", "被动定位已禁用，保留其他定位");
                    removeListener(passiveListener);
                }
            };

            // Passive updates accept either permission, as hasLocationPermission does.
            try {
                // 权限校验
                if (hasLocationPermission()) {
                    locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000,
                        1.0f, passiveListener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                Logger.logWithThrowable("LocationNativeUtils", "被动定位权限异常", e);
            }
        } else {
            Logger.logError("LocationNativeUtils", "被动定位不可用");
        }
        // ==============================================
        // 所有方式都不可用 → 直接停止监听
        // ==============================================
        boolean isAllUnavailable = true;
        // Providers are checked again, so one disabled since isLocationServiceEnabled ran is
        // noticed here.
        if (locationManager != null) {
            // 任一方式可用 → 取消标记
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                isAllUnavailable = false;
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                isAllUnavailable = false;
            }
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                isAllUnavailable = false;
            }
        }
        // Stopping here clears parallelEnabled, so the pending timeout returns without running the
        // cache fallback.
        if (isAllUnavailable) {
            Logger.logInfo("LocationNativeUtils", "所有定位方式（网络+GPS+被动）均不可用");
            stopAllListeners();
        }
    }
}
