/*
 * Implements the CTCC login strategy on top of the CtAuth library, after init2 registers the app
 * id and key. requestToken and verifyToken first look for a cached pre-login result that matches
 * this appId and has not expired. On a miss they clear the cache, try to switch networks when on
 * Wi-Fi, and then call CtAuth.requestPreLogin. requestToken gets its answer through symeFen, which
 * caches a successful result and reports the phone number and expiry as a PushNotice. verifyToken
 * turns its answer into a PushEvent carrying an optoken and records an expiry in ConfigStore.
 */
package app.telecom;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.ResultListener;

import app.store.ConfigReader;
import app.cache2.NetworkTypeUtil;
import symefen.SymeFenCache;
import event.EventRecord;
import tracking.EventListener;
import tracking.Logger;
import callback.ResultCallback;
import error.ErrorCode;
import error.ErrorResult;
import util.CommonUtil;
import push.model.PushEvent;
import push.model.PushNotice;
import network.ConfigStore;
import network.NetworkSwitcher;
import strategy.AuthStrategy;
import sdk.SdkConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class CtAuthProvider extends AuthStrategy {

    @Override
    public void init2(String operator, String appId, String appKey, EventListener listener) {
        super.init2(operator, appId, appKey, listener);
        // Runs after super.init2 and passes the appId and appKey fields, not the method
        // parameters.
        CtAuth.getInstance().init(context, this.appId, this.appKey, null);
    }

    /**
     * Returns a map with phone, optoken and expired (absolute milliseconds) only when the cached
     * appId equals this provider's appId and the expiry is still in the future. Otherwise, or on
     * any parse or processing error, it returns null. When a listener is set, each call reports
     * one event: "upc" with the expiry on a hit, "no_upc" on a miss.
     */
    @Override
    public HashMap<String, Object> readSymeFenCache() {
        try {
            String cache = SymeFenCache.read();
            if (!TextUtils.isEmpty(cache)) {
                JSONObject jsonCache = new JSONObject(cache);
                String tcAppId = jsonCache.optString("appId");
                long expiredTime = jsonCache.optLong("expiredTime");
                String accessCode = jsonCache.optString("accessCode");
                if (appId.equals(tcAppId)) {
                    // The stored expiredTime is the absolute time written by symeFen; for example,
                    // 4,600,000 is still valid at a current time of 4,000,000.
                    if (expiredTime > System.currentTimeMillis()) {
                        String phone = jsonCache.optString("number");
                        String gwAuth = jsonCache.optString("gwAuth");
                        gwAuth = Helper.sgwret(gwAuth);
                        Context context = SdkConfig.getAppContext();
                        gwAuth = Helper.gscret(context, gwAuth);
                        // The optoken is accessCode, a colon, then gwAuth lowercased after
                        // Helper.sgwret and Helper.gscret; accessCode "abc" with a processed
                        // gwAuth "XYZ" gives "abc:xyz".
                        String optoken = accessCode + ":" + gwAuth.toLowerCase();
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        result.put("phone", phone);
                        result.put("optoken", optoken);
                        result.put("expired", expiredTime);
                        Logger.getInstance().info("[LoginKit] ==>%s", "use symefen cache");
                        if (listener != null) {
                            listener.onEventWithValue(operator, appId, "upc",
                                    String.valueOf(expiredTime));
                        }
                        return result;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        if (listener != null) {
            listener.onEvent(operator, appId, "no_upc");
        }
        return null;
    }


    @Override
    public void symeFen(final boolean main, final ResultCallback callback, final EventListener listener) {
        Logger.getInstance().debug("ct symefen");
        // Measured on the elapsed-realtime clock, so the request_end duration is not affected by
        // wall-clock changes.
        final long timesign = SystemClock.elapsedRealtime();
        // Read before the request so that the cached entry records the subscription id in effect
        // when the request was made.
        final int subId = CommonUtil.getSubId();
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    Logger.getInstance().debug("ct response received");
                    if (listener != null) {
                        listener.onEventWithValue(operator, appId, "request_end",
                                String.valueOf(SystemClock.elapsedRealtime() - timesign));
                    }
                    // Any failure from here on, including a response without a data object, is
                    // caught below and reported with the stack trace.
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.optInt("result");
                    if (code == 0) {
                        JSONObject jsonData = jsonResult.optJSONObject("data");
                        String accessCode = jsonData.optString("accessCode");
                        long expiredTime = jsonData.optLong("expiredTime");
                        String phone = jsonData.optString("number");
                        String gwAuth = jsonData.optString("gwAuth");
                        // The response gives expiredTime in seconds from now, which is converted
                        // to absolute milliseconds; 3600 at a current time of 1,000,000 ms gives
                        // 4,600,000. That value replaces the relative one in jsonData, so the
                        // cached entry can be compared directly with System.currentTimeMillis().
                        long expired = System.currentTimeMillis() + (expiredTime * 1000);
                        jsonData.put("expiredTime", expired);
                        // appId and subId are stored so that readSymeFenCache can tell whether
                        // the entry belongs to the current app.
                        jsonData.put("appId", appId);
                        jsonData.put("subId", subId);
                        SymeFenCache.write(jsonData.toString());
                        // The notice carries only the phone number and expiry; accessCode and
                        // gwAuth stay in the cached JSON for readSymeFenCache to build an optoken
                        // from.
                        PushNotice notice = new PushNotice(phone, "CTCC", expired, "CTCC");
                        if (callback != null) {
                            callback.onSuccess(notice);
                        }
                    } else {
                        // A non-zero result code is passed on with the raw response text as its
                        // message.
                        ErrorResult errorResult = new ErrorResult(code, result);
                        if (callback != null) {
                            callback.onError(errorResult);
                        }
                    }
                } catch (Throwable e) {
                    Logger.getInstance().error(e);
                    if (callback != null) {
                        callback.onError(new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR.getCode(),
                                CommonUtil.getStackTrace(e)));
                    }
                }
            }
        });
    }


    /**
     * On a cache hit, the notice is built from the cached map and delivered at once with no
     * request, and the entry is kept for later calls. callback is used without a null check on
     * this path, so it must not be null.
     */
    @Override
    public void requestToken(final ResultCallback<PushNotice> callback) {
        deviceId = CommonUtil.getDeviceId(context);
        HashMap<String, Object> cache = readSymeFenCache();
        if (cache != null) {

            long expired = 0L;
            if (cache.containsKey("expired")) {
                // readSymeFenCache stores expired as a long, so the Long cast matches; the
                // defaults 0 and "" apply only when a key is absent.
                expired = (Long) cache.get("expired");
            }

            String phone = "";
            if (cache.containsKey("phone")) {
                phone = (String) cache.get("phone");
            }
            PushNotice notice = new PushNotice(phone, "CTCC", expired, "CTCC");
            callback.onSuccess(notice);
            return;
        } else {

            // A miss also clears any expired or mismatched entry before a new request is made.
            SymeFenCache.write(null);
        }
        String networkType = ConfigReader.getInstance(SdkConfig.getAppContext()).getNetworkType();
        // On Wi-Fi, a network switch is tried first, bracketed by switch_s and switch_e events. If
        // it fails, the error is reported as a switch_e record and the request still goes ahead.
        if ("WIFI".equalsIgnoreCase(networkType)) {
            try {
                if (listener != null) {
                    listener.onEvent("CTCC", appId, "switch_s");
                }
                NetworkSwitcher switcher = new NetworkSwitcher();
                switcher.switchNetwork();
                if (listener != null) {
                    listener.onEvent("CTCC", appId, "switch_e");
                }
            } catch (ErrorResult errorResult) {

                if (listener != null) {
                    EventRecord record = listener.createRecord("switch_e");
                    record.setChannel("CTCC");
                    record.setAppId(appId);
                    record.setErrorCode(errorResult.getCode());
                    record.setErrorMessage(errorResult.getMessage());
                    listener.report(record);
                }
            }
        }

        if (listener != null) {
            listener.onEvent(operator, appId, "request_start");
        }
        // On success, symeFen writes a new cache entry, which later calls can reuse.
        symeFen(true, callback, listener);
    }

    /**
     * On a cache hit, records mode 2 and the cached expiry in ConfigStore, delivers the event and
     * then clears the cache, so each cached entry serves verifyToken at most once. A fresh
     * response instead records mode 0 and an expiry computed from its relative expiredTime.
     */
    @Override
    public void verifyToken(final ResultCallback<PushEvent> callback) {
        deviceId = CommonUtil.getDeviceId(context);
        HashMap<String, Object> cache = readSymeFenCache();
        if (cache != null) {
            long expired = 0;
            if (cache.containsKey("expired")) {
                expired = (Long) cache.get("expired");
            }
            String phone = "";
            if (cache.containsKey("phone")) {
                phone = (String) cache.get("phone");
            }
            String optoken = "";
            if (cache.containsKey("optoken")) {
                optoken = (String) cache.get("optoken");
            }
            PushEvent event = new PushEvent(phone, optoken, "CTCC");
            //缓存
            ConfigStore.getInstance().setMode(2);
            ConfigStore.getInstance().setExpireTime(expired);
            if (callback != null) {
                callback.onSuccess(event);
            }
            // Cleared after the callback returns, so the next call misses unless symeFen has
            // written a new entry by then.
            SymeFenCache.write(null);
            return;
        } else {
            SymeFenCache.write(null);
        }
        // Here the network type comes from NetworkTypeUtil. A failed switch is logged and
        // reported, and the pre-login request is made anyway.
        String networkType = NetworkTypeUtil.getNetworkType(SdkConfig.getAppContext());
        if ("WIFI".equalsIgnoreCase(networkType)) {
            try {
                NetworkSwitcher switcher = new NetworkSwitcher();
                switcher.switchNetwork();
            } catch (ErrorResult e) {
                Logger.getInstance().warn("[LoginKit] ==>%s", e.getMessage());

                if (listener != null) {
                    EventRecord record = listener.createRecord("switch_e");
                    record.setChannel("CTCC");
                    record.setAppId(appId);
                    record.setErrorCode(e.getCode());
                    record.setErrorMessage(e.getMessage());
                    listener.report(record);
                }
            }
        }
        Logger.getInstance().debug("ct verify");
        // Unlike symeFen, a successful result here is not written to the cache.
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    Logger.getInstance().debug("ct response received");
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.optInt("result");
                    if (code == 0) {
                        JSONObject jsonData = jsonResult.optJSONObject("data");
                        String accessCode = jsonData.optString("accessCode");
                        long expiredTime = jsonData.optLong("expiredTime");
                        String phone = jsonData.optString("number");
                        String gwAuth = jsonData.optString("gwAuth");
                        gwAuth = Helper.sgwret(gwAuth);
                        Context context = SdkConfig.getAppContext();
                        gwAuth = Helper.gscret(context, gwAuth);
                        // Uses the same optoken construction as readSymeFenCache, so cached and
                        // fresh results have the same form.
                        String optoken = accessCode + ":" + gwAuth.toLowerCase();
                        PushEvent event = new PushEvent(phone, optoken, "CTCC");
                        //缓存
                        ConfigStore.getInstance().setMode(0);
                        // Converts the relative expiry in seconds to absolute milliseconds, the
                        // same way symeFen does before caching.
                        ConfigStore.getInstance().setExpireTime(System.currentTimeMillis() + (expiredTime * 1000));
                        if (callback != null) {
                            callback.onSuccess(event);
                        }
                    } else {
                        ErrorResult errorResult = new ErrorResult(code, result);
                        if (callback != null) {
                            callback.onError(errorResult);
                        }
                    }
                } catch (Throwable e) {
                    // Any exception, such as a missing data object, reaches the caller as
                    // INNER_OTHER_EXCEPTION_ERR carrying the stack trace.
                    Logger.getInstance().error(e);
                    if (callback != null) {
                        callback.onError(new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR.getCode(),
                                CommonUtil.getStackTrace(e)));
                    }
                }
            }
        });
    }
}
