/*
 * Runs one precheck request that returns a phone number and access code, and reports the outcome
 * to a ResultCallback. It builds query parameters from a fresh nonce and, when the network type
 * reads wifi and mobile data is enabled, asks NetworkSwitcher for a Network. The request goes
 * through BindAccountRequest, and the response data is decrypted with AesUtil using the same
 * nonce. On success, fetch mode caches the result for SymeFenAuth.readSymeFenCache while verify
 * mode clears that cache; failures in parameter building, the request and parsing go to onFailure.
 */
package symefen;

import android.content.Context;
import android.net.Network;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.cache2.CacheStore;
import app.store.ConfigReader;
import callback.ResultCallback;
import core.ConfigStore;
import core.NetworkSwitcher;
import error.ErrorCode;
import error.ErrorResult;
import event.EventRecord;
import logging.EventListener;
import logging.Logger;
import push.model.PushEvent;
import push.model.PushNotice;
import sdk.SdkConfig;
import util.CommonUtil;

public class VerifyRequest {

    /**
     * Set only when a network switch succeeds, otherwise null; it is passed to BindAccountRequest.
     */
    public Network network;

    public void verify(String xwId, String cuId, final ResultCallback resultCallback, EventListener eventListener, boolean isSymeFen) {
        String verify = "wo " + (isSymeFen ? "symefen" : "verify");
        Logger.getInstance().debug(verify);
        // The same nonce later serves as the AES key for the response, so it must be kept for the
        // whole call.
        String nonce = BaseActivity.createNonce();
        Context context = SdkConfig.getAppContext();
        String desDataAndParam;
        try {
            // An empty or failing parameter build reports INNER_OTHER_EXCEPTION_ERR and returns
            // before any network work.
            String nonceStr = BaseActivity.buildParams(1, nonce, xwId, cuId);
            if (TextUtils.isEmpty(nonceStr)) {
                throw new Throwable("请求参数为空");
            }
            desDataAndParam = ConfirmDialogFactory.joinParams(nonceStr, "&");
            if (TextUtils.isEmpty(desDataAndParam)) {
                throw new Throwable("参数格式异常");
            }
        } catch (Throwable e) {
            ErrorResult errorResult = new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR.getCode(), CommonUtil.getErrorMessage(e));
            if (resultCallback != null) {
                resultCallback.onFailure(errorResult);
            }
            return;
        }
        // The endpoint is fixed; only the joined parameters vary.
        String url = "https://opencloud.wostore.cn/openapi/netauth/precheck/wp?" + desDataAndParam;
        // Both conditions are required; "wifi" is matched in any case. Otherwise network stays
        // null.
        if ("wifi".equalsIgnoreCase(ConfigReader.getInstance(SdkConfig.getAppContext()).getNetworkType())
                && CommonUtil.isMobileDataEnabled(context)) {
            try {
                // Without CHANGE_NETWORK_STATE no switch is tried; a "switch_e" record with the
                // no-permission code is submitted instead. A switch exception is logged and
                // recorded in the same way. In every case the request still proceeds.
                if (ConfigReader.getInstance(SdkConfig.getAppContext()).hasPermission("android.permission.CHANGE_NETWORK_STATE")) {
                    if (eventListener != null)
                        eventListener.trackEvent("CUXW", xwId, "switch_s");
                    network = new NetworkSwitcher().switchNetwork("https://opencloud.wostore.cn/openapi/netauth/precheck/wp?");
                    if (eventListener != null)
                        eventListener.trackEvent("CUXW", xwId, "switch_e");
                } else {
                    Logger.getInstance().warn("[SecPure] ==>%s", "switch no permission");
                    if (eventListener != null) {
                        EventRecord record = eventListener.newRecord("switch_e");
                        record.setChannel("CUXW");
                        record.setXwId(xwId);
                        record.setErrorCode(ErrorCode.INNER_NO_SWITCH_PERMISSION_ERR.getCode());
                        record.setErrorMessage(ErrorCode.INNER_NO_SWITCH_PERMISSION_ERR.getMessage());
                        eventListener.submitRecord(record);
                    }
                }
            } catch (Throwable e) {
                Logger.getInstance().warn("[SecPure] ==>%s", "switch failure " + e);
                if (eventListener != null) {
                    EventRecord record = eventListener.newRecord("switch_e");
                    record.setChannel("CUXW");
                    record.setXwId(xwId);
                    record.setErrorCode(ErrorCode.INNER_SWITCH_EXCEPTION_ERR.getCode());
                    record.setErrorMessage(CommonUtil.getErrorMessage(e));
                    eventListener.submitRecord(record);
                }
            }
        }
        String verifyResponse = "";
        // elapsedRealtime is monotonic, so the "request_end" value is the duration in milliseconds
        // even if the wall clock changes.
        long responseTime = SystemClock.elapsedRealtime();

        if (eventListener != null) {
            eventListener.trackEvent("CUXW", xwId, "request_start");
        }
        try {
            BindAccountRequest bindAccountRequest = new BindAccountRequest();
            // An empty response is reported with the same error code as a thrown exception.
            verifyResponse = bindAccountRequest.request(url, BaseActivity.buildHeaders(), network);
            if (TextUtils.isEmpty(verifyResponse)) {
                throw new Throwable("http response empty");
            }
        } catch (Throwable e) {
            ErrorResult errorResult = new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR.getCode(), CommonUtil.getErrorMessage(e));
            if (resultCallback != null) {
                resultCallback.onFailure(errorResult);
            }
            return;
        }

        verify = "wo response " + verifyResponse;
        Logger.getInstance().debug(verify);
        if (eventListener != null) {
            long rt = SystemClock.elapsedRealtime() - responseTime;
            eventListener.trackEventWithValue("CUXW", xwId, "request_end", String.valueOf(rt));
        }

        try {
            JSONObject verifyResponseJSON = new JSONObject(verifyResponse);
            // Only code 0 counts as success. A missing code defaults to 1 and so fails with msg or
            // its default text.
            int code = verifyResponseJSON.optInt("code", 1);
            String msg = verifyResponseJSON.optString("msg", "未知错误");
            String data = verifyResponseJSON.optString("data");
            if (code == 0) {
                try {
                    // A decryption failure or an empty plaintext is caught by the outer handler
                    // and reported with the server's code, 0, rather than an internal code.
                    String decryptData = AesUtil.decrypt(data, nonce);
                    if (TextUtils.isEmpty(decryptData)) {
                        throw new Throwable("AESDecode response empty");
                    }
                    try {
                        // Failures from here on are caught by the inner handler and reported as
                        // INNER_OTHER_EXCEPTION_ERR.
                        String decodeData = URLDecoder.decode(decryptData, "UTF-8");
                        if (TextUtils.isEmpty(decodeData)) {
                            throw new Throwable("URLDecode response empty");
                        }
                        JSONObject dataJSON = new JSONObject(decodeData);
                        String accessCode = dataJSON.optString("accessCode");
                        long expires = dataJSON.optLong("expires");
                        String mobile = dataJSON.optString("mobile");
                        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(accessCode)) {
                            if (isSymeFen) {
                                // expires is scaled from seconds to an absolute millisecond time;
                                // for example 600 becomes now + 600000. Writing it back into
                                // dataJSON stores the absolute time that readSymeFenCache compares
                                // with currentTimeMillis.
                                long time = (expires * 1000) + System.currentTimeMillis();
                                dataJSON.put("expires", time);
                                PushNotice symeFenData = new PushNotice(mobile, "CUCC", time, "CUXW");
                                // The JSON, xwId and sub id are the three values readSymeFenCache
                                // checks before it reuses the cache.
                                CacheStore.setWocuCacheInfo(dataJSON.toString());
                                CacheStore.setXwId(xwId);
                                CacheStore.setXwSubid(CommonUtil.getSubId());
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(symeFenData);
                                }
                            } else {
                                // Verify stores mode 0 and the unscaled expires, then clears the
                                // cache so a later fetch goes to the network.
                                ConfigStore.getInstance().setVerifyMode(0);
                                ConfigStore.getInstance().setExpireTime(expires);
                                PushEvent symeFenData = new PushEvent(mobile, accessCode, "CUCC");
                                CacheStore.setWocuCacheInfo(null);
                                CacheStore.setXwId(null);
                                CacheStore.setXwSubid(-1);
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(symeFenData);
                                }
                            }
                        } else {
                            throw new Throwable("mobile or accessCode empty");
                        }
                    } catch (Throwable e) {
                        ErrorResult errorResult = new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR.getCode(), CommonUtil.getErrorMessage(e));
                        if (resultCallback != null) {
                            resultCallback.onFailure(errorResult);
                        }
                    }
                } catch (Throwable e) {
                    ErrorResult errorResult = new ErrorResult(code, CommonUtil.getErrorMessage(e));
                    if (resultCallback != null) {
                        resultCallback.onFailure(errorResult);
                    }
                }
            } else {
                ErrorResult errorResult = new ErrorResult(code, msg);
                if (resultCallback != null) {
                    resultCallback.onFailure(errorResult);
                }
            }
        } catch (Throwable e) {
            // Also covers a response body that is not valid JSON.
            ErrorResult errorResult = new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR.getCode(), CommonUtil.getErrorMessage(e));
            if (resultCallback != null) {
                resultCallback.onFailure(errorResult);
            }
        }
    }
}
