/*
 * Serves the phone-number fetch and the verification for this strategy either from a cached
 * earlier result or by running a VerifyRequest. readSymeFenCache accepts the cache only when it
 * matches the current xwId and sub id and holds an unexpired accessCode and mobile.
 * tryCachedResult delivers that result to the listener, and fetchSymeFen and fetchVerify fall back
 * to startVerify when it returns false. A verify served from cache clears the stored entry, so it
 * serves a verify only once.
 */
package symefen;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.cache2.CacheStore;
import callback.ResultCallback;
import core.ConfigStore;
import logging.EventListener;
import logging.Logger;
import push.model.PushEvent;
import push.model.PushNotice;
import strategy.AuthStrategy;
import util.CommonUtil;

public class SymeFenAuth extends AuthStrategy {
    public SymeFenAuth() {
        enabled = true;
    }

    @Override
    public HashMap<String, Object> readSymeFenCache() {
        String symefenCache = CacheStore.getWocuCacheInfo();
        int lastSymeFenSubid = CacheStore.getXwSubid();
        String lastSymeFenXwid = CacheStore.getXwId();
        // All four conditions are required. If the cache is missing, was stored for another xwId,
        // or the stored sub id differs from CommonUtil.getSubId(), null is returned.
        if (!TextUtils.isEmpty(symefenCache) && !TextUtils.isEmpty(lastSymeFenXwid) && lastSymeFenXwid.equals(xwId) && CommonUtil.getSubId() == lastSymeFenSubid) {
            try {
                JSONObject result = new JSONObject(symefenCache);
                String accessCode = result.optString("accessCode");
                long expires = result.optLong("expires");
                final String phone = result.optString("mobile");
                // expires is the absolute millisecond time written by VerifyRequest and is
                // compared with the wall clock. A missing value reads as 0 and so counts as
                // expired.
                boolean expired = expires < System.currentTimeMillis();
                if (TextUtils.isEmpty(accessCode) || TextUtils.isEmpty(phone) || expired) {
                    return null;
                }

                // These keys must match the ones tryCachedResult reads back.
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("phone", phone);
                res.put("optoken", accessCode);
                res.put("expired", expires);
                return res;
            } catch (Throwable e) {
                // Malformed cached JSON is treated the same as having no cache.
                return null;
            }
        }
        return null;
    }

    @Override
    public void fetchSymeFen(ResultCallback<PushNotice> listener) {
        mobileDataEnabled = CommonUtil.isMobileDataEnabled(context);
        // mobileDataEnabled is refreshed before either the cache path or the network path runs.
        if (tryCachedResult(listener, false)) return;

        startVerify(true, listener, eventListener);
    }

    @Override
    public void fetchVerify(ResultCallback<PushEvent> listener) {
        mobileDataEnabled = CommonUtil.isMobileDataEnabled(context);
        if (tryCachedResult(listener, true)) return;

        startVerify(false, listener, eventListener);
    }

    /**
     * Returns true once a cached result has been delivered to listener. Returns false, after
     * tracking "no_upc", when nothing usable is cached, which leaves the caller to make the
     * network request. isVerify selects a PushEvent or a PushNotice.
     */
    public final boolean tryCachedResult(ResultCallback listener, boolean isVerify) {
        // Reuse cache
        HashMap<String, Object> symeFenResult = readSymeFenCache();
        if (symeFenResult == null) {
            if (eventListener != null) eventListener.trackEvent(channel, xwId, "no_upc");
            return false;
        }

        final long expired = symeFenResult.containsKey("expired") ? (long)symeFenResult.get("expired") : 0;
        final String phone = symeFenResult.containsKey("phone") ? (String)symeFenResult.get("phone") : "";
        final String accessCode = symeFenResult.containsKey("optoken") ? (String)symeFenResult.get("optoken") : "";

        if (eventListener != null) eventListener.trackEventWithValue(channel, xwId, "upc", String.valueOf(expired));
        Logger.getInstance().info("[SecPure] ==>%s", "use symefen cache");

        if (isVerify) {
            // Stores verify mode 2, where the network verify path stores 0, together with the
            // cached expiry.
            ConfigStore.getInstance().setVerifyMode(2);
            ConfigStore.getInstance().setExpireTime(expired);
            // 清除预取
            CacheStore.setWocuCacheInfo(null);
            CacheStore.setXwId(null);
            CacheStore.setXwSubid(-1);

            // Because the cache was just cleared, the next fetch or verify goes to the network.
            listener.onSuccess(new PushEvent(phone, accessCode, "CUCC"));
        } else {
            // The fetch path keeps the cache, so repeated fetches reuse it until it expires or a
            // verify consumes it.
            listener.onSuccess(new PushNotice(phone, "CUCC", expired, "CUXW"));
        }
        return true;
    }

    @Override
    public void startVerify(boolean isSymeFen, final ResultCallback resultCallback, EventListener eventListener) {
        VerifyRequest verifyRequest = new VerifyRequest();
        verifyRequest.verify(xwId, cuId, resultCallback, eventListener, isSymeFen);
    }

}
