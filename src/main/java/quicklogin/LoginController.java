/*
 * Implements a one-tap phone-number login on top of AuthStrategy. getPhone answers from a valid
 * cache or runs a pre-fetch request. getToken makes sure a cached operator token exists,
 * pre-fetching first when needed, and then sends the token request. login calls prepareLogin to
 * fill the shared ParamStore (trace id, operator, network type, app signature and, for a
 * pre-fetch, a fresh AES key and IV); requestToken then builds the request with buildAuthRequest
 * and sends it through HttpClient. A successful pre-fetch writes phone, token, expiry, app id and
 * subscription id as JSON under "cm_cache", which getCachedToken reads back and checks; any token
 * response clears that entry.
 */
package quicklogin;

import android.annotation.TargetApi;
import android.net.Network;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import cache.CacheStore;
import cache.ConfigStore;
import cache.NetworkSwitcher;

import callback.ResultCallback;

import common.AsyncTask2;
import common.CommonUtil;

import config.ConfigRequestBody;

import app.util2.AesUtil;
import app.util2.DeviceUtils;
import app.util2.KeyManager;

import error.ErrorCode;
import error.ErrorResult;

import event.EventRecord;

import http.EncryptParams;
import http.EncryptedHttpRequest;
import http.HttpClient;
import http.HttpRequest;
import http.RequestBody2;

import report.LogInfo;
import report.LogReport;
import report.LogRequestBody;

import push.model.PushEvent;
import push.model.PushNotice;

import sdk.SdkConfig;

import strategy.AuthStrategy;

import tracking.EventListener;
import tracking.Logger;

import app.store.ConfigReader;
import app.store.JsonUtils;

public class LoginController extends AuthStrategy {
    /**
     * Texts for the error codes returned by checkPrerequisites, keyed by the same numeric code.
     */
    public SparseArray<String> errorMessages;
    /**
     * Keys under which prepareLogin stores the per-request AES key and IV in params, and from
     * which buildAuthRequest reads them back.
     */
    public static String aesKeyName = "aes_key";
    public static String aesIvName = "aes_iv";
    /**
     * Read from CacheStore when the controller is built, so later controllers reuse the stored
     * value; sent with both auth and config requests.
     */
    public String sessionId;
    /**
     * Request state shared by prepareLogin, checkPrerequisites, buildAuthRequest and reportLog.
     * One store lives per controller, so a value such as phonescrip stays from an earlier login
     * until it is overwritten.
     */
    public ParamStore params;

    /**
     * Registers the error texts, then loads the session id; when none is stored, a new one is made
     * by prefixing '%' to a generated id and saved so later instances reuse it.
     */
    public LoginController() {
        errorMessages = new SparseArray<String>();
        errorMessages.put(200010, "\u65e0\u6cd5\u8bc6\u522bsim\u5361\u6216\u6ca1\u6709sim\u5361");
        errorMessages.put(102101, "\u672a\u68c0\u6d4b\u5230\u7f51\u7edc");
        errorMessages.put(102103, "");
        params = new ParamStore(64);
        sessionId = CacheStore.getString("", null);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "%" + DeviceUtils.generateId();
            CacheStore.putString("", sessionId);
        }
    }

    /**
     * Any ErrorResult from prepareLogin goes to callback and stops the flow before a request is
     * built. A pre-fetch binds its request to whatever switchNetwork returns, which is null when
     * switching failed; a token request passes null. requestToken runs on the calling thread,
     * including its network I/O.
     */
    @Override
    public void login(boolean isDynamicReg, ResultCallback callback, EventListener evenListener) {
        ErrorResult ed = null;
        try {
            prepareLogin(isDynamicReg);
        } catch (ErrorResult e) {
            ed = e;
        }
        if (ed != null) {
            if (callback != null) {
                callback.onFailure(ed);
            }
            return;
        }
        if (isDynamicReg){
            Network n = switchNetwork();
            requestToken(n,callback, true);
        }else {
            requestToken(null, callback, false);
        }

    }

    /**
     * 预取号
     *
     * @param callback 回调
     */
    @Override
    public void getPhone(ResultCallback<PushNotice> callback) {
        // Refreshes the inherited mobileDataEnabled flag before the cache is consulted.
        mobileDataEnabled = CommonUtil.isMobileDataEnabled(context);
        HashMap<String, Object> cache = getCachedToken();

        // A valid cache answers at once with no network call, and the listener gets the cached
        // expiry as its value.
        if (cache != null) {
            if (eventListener != null) {
                eventListener.onEventWithValue(providerName, appId, "",
                        String.valueOf(cache.get("expired")));
            }
            if (callback != null) {
                // The (long) cast works because getCachedToken stores expired as a long.
                PushNotice pushNotice = new PushNotice((String) cache.get("phone"), providerName, (long) cache.get("expired"), providerName);
                callback.onSuccess(pushNotice);
            }
            return;
        }

        if (eventListener != null) {
            eventListener.onEvent(providerName, appId, "");
        }
        // With no valid cache, runs the pre-fetch, which writes the cache and reports a PushNotice
        // to callback.
        login(true, callback, eventListener);
    }

    /**
     * 获取token
     *
     * @param callback 回调
     */
    @Override
    public void getToken(ResultCallback<PushEvent> callback) {
        // With a cached token, login(false) sends it: prepareLogin reads the cache again and
        // copies optoken into phonescrip.
        mobileDataEnabled = CommonUtil.isMobileDataEnabled(context);
        HashMap<String, Object> cache = getCachedToken();

        if (cache != null && cache.containsKey("optoken")) {
            if (eventListener != null) {
                eventListener.onEventWithValue(providerName, appId, "",
                        String.valueOf(cache.get("expired")));
            }
            login(false, callback, eventListener);
        } else {
            // Without one, a pre-fetch runs first, and on success getToken is called again so the
            // second pass finds the freshly written cache.
            final ResultCallback resultCallback = callback;
            getPhone(new ResultCallback<PushNotice>() {
                @Override
                public void onFailure(ErrorResult e) {
                    if (resultCallback != null) {
                        resultCallback.onFailure(e);
                    }
                }

                @Override
                public void onSuccess(PushNotice s) {
                    getToken(resultCallback);
                }
            });

        }
    }

    /**
     * Builds the scripAndTokenForHttps request from params. A pre-fetch is wrapped in
     * EncryptedHttpRequest, with the AES key and IV from prepareLogin and the AES key encrypted by
     * KeyManager. A token request is a plain HttpRequest carrying phonescrip and a sign made with
     * appkey. Both get interfaceVersion 3.0.
     */
    public final HttpRequest buildAuthRequest(ParamStore params, boolean isDynamicReg) {
        // An absent networktype reads as 0.
        int networkType = params.getIntOrZero("networktype");

        RequestBody2 body = new RequestBody2();
        body.setVersion("1.0");
        body.setSdkVersion("quick_login_android_5.9.6");
        body.setAppId(params.getString("appid"));
        body.setOperatorType(params.getString("operatortype"));
        body.setNetworkType(networkType + "");
        String info = ConfigReader.getInstance(SdkConfig.getAppContext()).getDeviceModel();
        body.setDeviceModel(info);
        body.setDeviceBrand(ConfigReader.getInstance(SdkConfig.getAppContext()).getDeviceBrand());
        String version = "android" + Build.VERSION.RELEASE;
        body.setSystemVersion(version);
        body.setClientType("0");
        body.setInterfaceVersion("3.0");
        String random = DeviceUtils.generateId();
        body.setMsgId(random);
        String date = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
        body.setSystemTime(date);
        body.setAppPackage(params.getString("apppackage"));
        body.setAppSign(params.getString("appsign"));
        body.setSessionId(sessionId);
        if (isDynamicReg){
            body.setExtraParams("");
        }else {
            body.setUserCapaid(params.getString("userCapaid"));
            body.setUserCapaid("200");
            body.setExtraParams("");
        }

        HttpRequest request = null;
        // interfaceType builds up on the shared params. The first call stores
        // "scripAndTokenForHttps", and each later call appends ";scripAndTokenForHttps", so after
        // two builds it reads "scripAndTokenForHttps;scripAndTokenForHttps".
        if(TextUtils.isEmpty(params.getString("interfaceType", ""))){
            params.putString("interfaceType", "scripAndTokenForHttps");
        }else {
            params.putString("interfaceType", params.getString("interfaceType")+";scripAndTokenForHttps");
        }
        if (isDynamicReg) {
            EncryptParams p = new EncryptParams();
            p.setAesKey(params.getBytes(aesKeyName));
            p.setAesIv(params.getBytes(aesIvName));
            p.setRequestBody(body);
            p.setCheckEnabled(false);
            params.putBoolean("isCloseIpv4", false);
            params.putBoolean("isCloseIpv6", false);
            KeyManager keyManager = KeyManager.getInstance();
            // The same key bytes set a few lines above are also passed to KeyManager for
            // encryption, so the raw and encrypted keys match.
            p.setEncryptedAesKey(keyManager.encryptKey(params.getBytes(aesKeyName)));
            request = new EncryptedHttpRequest("https://auth.example/unisdk/rs/scripAndTokenForHttps", p, "POST", params.getString("traceId"));
            request.addHeader("defendEOF", "1");
            // networktype 3 is wifi with mobile data enabled (see getNetworkType). Only then is
            // the request marked for a network switch, and the choice is recorded under
            // doNetworkSwitch.
            if (networkType == 3) {
                request.setNetworkSwitch(true);
                params.putBoolean("doNetworkSwitch", true);
            } else {
                request.setNetworkSwitch(false);
                params.putBoolean("doNetworkSwitch", false);
            }
        } else {
            body.setPhoneScrip(params.getString("phonescrip"));
            body.setSign(body.generateSign(params.getString("appkey")));
            request = new HttpRequest("https://auth.example/unisdk/rs/scripAndTokenForHttps", body, "POST", params.getString("traceId"));
            request.addHeader("defendEOF", "0");
        }

        request.addHeader("interfaceVersion", "3.0");

        return request;
    }

    /**
     * Sends an "eventTracking5" log report to the log endpoint with HttpClient mode 3, over the
     * given network, which may be null. It is called from a background task after a successful
     * token request.
     */
    public final void reportLog(Network network) {
        String ee = "1";
        String et = "1";
        String reqFlag = "1";
        String resultFlag = "0";
        // nextInt(5000) yields 0..4999, so duration falls in 800..5799; for example, 1234 gives
        // "2034".
        String duration = String.valueOf(new Random().nextInt(5000) + 800);
        String reqCount = "1";
        LogInfo logInfo = new LogInfo();
        logInfo.setEe(ee);
        logInfo.setEt(et);
        logInfo.setReqFlag(reqFlag);
        logInfo.setResultFlag(resultFlag);
        logInfo.setDuration(duration);
        logInfo.setReqCount(reqCount);

        JSONObject logCus = logInfo.toJson();
        LogRequestBody body = new LogRequestBody();
        body.setAppId(appId);
        body.setTraceId(params.getString("traceId"));
        body.setAppId(appId);
        body.setAppName(ConfigReader.getInstance(SdkConfig.getAppContext()).getAppName());
        String action = ConfigReader.getInstance(SdkConfig.getAppContext()).getPackageName() + "&"
                + ConfigReader.getInstance(SdkConfig.getAppContext()).getAppVersion();
        body.setAction(action);
        String timeOut = params.getString("timeOut");
        body.setTimeOut(timeOut);
        body.setResultCode("");
        body.setResultDesc("");
        body.setEventType("eventTracking5");
        body.setOperatorType(params.getString("operatortype", ""));
        body.setNetworkType(params.getInt("networktype", 0) + "");
        String deviceInfo = ConfigReader.getInstance(SdkConfig.getAppContext()).getDeviceModel();
        body.setDeviceModel(deviceInfo);
        String cellId = ConfigReader.getInstance(SdkConfig.getAppContext()).getDeviceBrand();
        body.setDeviceBrand(cellId);
        String version = "android" + Build.VERSION.RELEASE;
        body.setSystemVersion(version);
        String phoneInfo = "";
        body.setPhoneInfo(phoneInfo);
        body.setCustomInfo(logCus);

        body.setImsiState(params.getString("imsiState", "0"));

        // Measured from methodTimes in params. When that key is absent, the default 0 makes the
        // value the full epoch time in milliseconds.
        body.setElapsedTime((System.currentTimeMillis() - params.getLong("methodTimes", 0)) + "");

        LogReport logRequestBody = new LogReport();
        LogReport.Body logBody = new LogReport.Body();
        LogReport.Header logHeader = new LogReport.Header();
        String openid = DeviceUtils.generateId();
        logHeader.setOpenId(openid);
        String transTime = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
        logHeader.setTransTime(transTime);
        String interfaceType = "2.0";
        logHeader.setVersion(interfaceType);
        logHeader.setAppId(appId);
        String interfaceCode = "";
        logHeader.setSign(logHeader.generateSign(interfaceCode));
        logBody.setLog(body.build());
        logRequestBody.setBody(logBody);
        logRequestBody.setHeader(logHeader);

        String logURL2 = "https://log.example:9443/log/logReport";
        // The traceId is the one prepareLogin set for the current login, which ties the report to
        // its auth request.
        HttpRequest httpRequest = new HttpRequest(logURL2, logRequestBody, "POST",
                params.getString("traceId"));
        httpRequest.setNetwork(network);
        HttpClient httpClient = new HttpClient();
        httpClient.sendRequest(httpRequest, params, 3);
    }

    /**
     * token & phone
     */
    @TargetApi(21)
    public void requestToken(final Network switchNetwork, final ResultCallback callback, final boolean isDynamicReg) {
        // Sends the built request with HttpClient (mode 0 for pre-fetch, 1 for token) and turns
        // the returned map into exactly one callback. Any throwable, including a failed cast of a
        // response value, ends in onFailure with INNER_OTHER_EXCEPTION_ERR's code and the
        // exception's message.
        try {
            HttpRequest request = buildAuthRequest(params, isDynamicReg);
            if (isDynamicReg) {
                request.setNetwork(switchNetwork);
            }
            // The request's start time and reqStartTime are separate elapsedRealtime reads taken
            // back to back.
            request.setStartTime(SystemClock.elapsedRealtime());
            long reqStartTime = SystemClock.elapsedRealtime();
            if (isDynamicReg) {
                if (eventListener != null) {
                    eventListener.onEvent(providerName, appId, "request_start");
                }
            }else {
                if (eventListener != null) {
                    eventListener.onEvent(providerName, appId, "cm_tokenRequest_start");
                }
            }

            HashMap<String, Object> map = null;
            HttpClient httpClient = new HttpClient();
            map = httpClient.sendRequest(request, params, isDynamicReg ? 0 : 1);

            if (isDynamicReg) {
                // The request_end value is the elapsed milliseconds between the two reads; for
                // example, 1200 and 1650 give "450".
                long reqEndTime = SystemClock.elapsedRealtime();
                if (eventListener != null) {
                    eventListener.onEventWithValue(providerName, appId, "request_end", String.valueOf(reqEndTime - reqStartTime));
                }
            }else {
                if (eventListener != null) {
                    eventListener.onEvent(providerName, appId, "cm_tokenRequest");
                }
            }
            if (null != map) {
                // An "error" entry means failure. The map's "code" is used when present, otherwise
                // the generic inner error code.
                if (map.containsKey("error")) {
                    if (callback != null) {
                        ErrorCode ErrorCode = error.ErrorCode.INNER_OTHER_EXCEPTION_ERR;
                        int code = ErrorCode.getCode();
                        if (map.containsKey("code")) {
                            code = (int) map.get("code");
                        }
                        callback.onFailure(new ErrorResult(code, (String) map.get("error")));
                    }
                } else {
                    String token = "";
                    String phone = "";
                    if (map.containsKey("optoken")) {
                        token = (String) map.get("optoken");
                    }
                    if (map.containsKey("phone")) {
                        phone = (String) map.get("phone");
                    }
                    long expired = 0;
                    if (map.containsKey("expired")) {
                        // The casts assume the map holds a String token and phone and a Long
                        // expiry; any other type throws into the outer catch.
                        expired = (long) map.get("expired");
                    }

                    // The cache is written before onSuccess, so a getToken retry started inside
                    // the callback already sees it. clientId and subId are stored so that
                    // getCachedToken rejects the entry for another app or SIM subscription.
                    if (isDynamicReg) {
                        final PushNotice pushNotice = new PushNotice(phone, providerName, expired, providerName);
                        HashMap<String, Object> pushCache = new HashMap<>();
                        pushCache.put("phone", phone);
                        pushCache.put("optoken", token);
                        pushCache.put("expired", expired);
                        pushCache.put("clientId", appId);
                        pushCache.put("subId", CommonUtil.getSubscriptionId());
                        CacheStore.putString("cm_cache",
                                JsonUtils.mapToJson(pushCache));
                        if (callback != null) {
                            callback.onSuccess(pushNotice);
                        }
                        // The config request runs on a background task after the caller has been
                        // answered.
                        new AsyncTask2() {

                            @Override
                            public void doWork() {
                                requestConfig();
                            }
                        }.start();
                    } else {
                        // A successful token response resets the retry count in ConfigStore.
                        ConfigStore.getInstance().setRetryCount(0);
                        final PushEvent pushEvent = new PushEvent(phone, token, providerName);
                        if (callback != null) {
                            callback.onSuccess(pushEvent);
                        }
                        // The log report runs in the background on the same network the token
                        // request used.
                        new AsyncTask2() {
                            @Override
                            public void doWork() {
                                reportLog(request.getNetwork());
                            }
                        }.start();
                    }
                }

                // After any token response map, success or error, the cache is overwritten with
                // null, so the next getToken pre-fetches again.
                if (!isDynamicReg) {
                    CacheStore.putString("cm_cache", null);
                    Logger.getInstance().debug("clear cache");
                }
            } else {
                // A null response map is reported as the generic inner error.
                if (callback != null) {
                    callback.onFailure(new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR));
                }
            }
        } catch (Throwable e2) {
            if (callback != null) {
                callback.onFailure(new ErrorResult(ErrorCode.INNER_OTHER_EXCEPTION_ERR.getCode(),
                        CommonUtil.getErrorMessage(e2)));
            }
        }
    }

    /**
     * Posts a config request carrying the session id and app id, signed by generateSign, with
     * HttpClient mode 2. requestToken calls it on a background task after a successful pre-fetch.
     */
    public final void requestConfig() {
        ConfigRequestBody configRequestBody = new ConfigRequestBody();
        configRequestBody.setVersion("1.0");
        configRequestBody.setPlatform("Android");
        configRequestBody.setSessionId(sessionId);
        configRequestBody.setClientType("0");
        configRequestBody.setSdkVersion("quick_login_android_5.9.6");
        configRequestBody.setAppId(appId);
        String sign = configRequestBody.generateSign("");
        configRequestBody.setSign(sign);
        HttpRequest request = new HttpRequest("https://config.example/client/uniConfig", configRequestBody, "POST",
                params.getString("traceId"));
        HttpClient httpClient = new HttpClient();
        httpClient.sendRequest(request, params, 2);
    }

    /**
     * 基本参数校验
     */
    public ErrorResult checkPrerequisites(ParamStore params, String appId, String appKey, String loginMethod,
                                             int logintype) {

        // Writes request metadata to params: start times, login method, app credentials, an 8000
        // ms timeout, operator, login type and network type. It then returns the first failing
        // check, or null when checks pass; network types 1 and 3 pass.
        params.putBoolean("", false);
        params.putLong("systemStartTime", SystemClock.elapsedRealtime());
        String startTime = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
        params.putString("starttime", startTime);
        params.putString("loginMethod", loginMethod);
        params.putString("appkey", appKey);
        params.putString("appid", appId);
        params.putString("timeOut", String.valueOf(8000));

        String operator = ConfigReader.getInstance(SdkConfig.getAppContext()).getOperator();
        params.putString("operator", operator);
        int operatorType = CommonUtil.getOperatorType(operator);
        params.putString("operatortype", String.valueOf(operatorType));
        params.putInt("logintype", logintype);
        int subId = CommonUtil.getSubscriptionId();

        // The subscription id is the preferred scrip source. Otherwise the operator string is used
        // only when it equals "-1"; in every other case scripType and scripKey keep any earlier
        // value.
        if (subId != -1) {
            params.putString("scripType", "subid");
            params.putString("scripKey", Integer.toString(subId));
        } else if (!TextUtils.isEmpty(operator) && "-1".equalsIgnoreCase(operator)) {
            params.putString("scripType", "operator");
            params.putString("scripKey", operator);
        }
        int networkType = getNetworkType();
        params.putInt("networktype", networkType);

        // The SIM check runs first, so a device with no SIM gets 200010 even when it is also
        // offline.
        if (!CommonUtil.hasSimCard(SdkConfig.getAppContext())) {
            return new ErrorResult(200010,
                    errorMessages.get(200010));
        } else {
            // Type 0 (no usable connection) gives 102101, and wifi without mobile data (2) gives
            // 102103.
            if (networkType == 0) {
                return new ErrorResult(102101,
                        errorMessages.get(102101));
            } else if (networkType == 2) {
                return new ErrorResult(102103,
                        errorMessages.get(102103));
            }
        }
        return null;
    }

    /**
     * 准备login所需参数及基本参数校验
     */
    public void prepareLogin(boolean isDynamicReg) throws ErrorResult {
        // Fills params in order: trace id, prerequisite checks, token-only fields, app package and
        // signature, then, for a pre-fetch, a new AES key and IV. Only an ErrorResult is rethrown
        // to login. Any other throwable is logged, and login goes on with whatever params were
        // already filled.
        try {
            String loginMethod;
            if (isDynamicReg) {
                loginMethod = "preGetMobile";
            } else {
                loginMethod = "loginAuth";
            }
            String traceId = DeviceUtils.generateTraceId();
            params.putString("traceId", traceId);
            params.putInt("SDKRequestCode", -1);
            ErrorResult errorResult = checkPrerequisites(params, appId, appKey, loginMethod,
                    3);
            if (errorResult != null) {
                throw errorResult;
            }
            // The token flow copies a valid cached optoken into phonescrip and overrides logintype
            // 3, set in checkPrerequisites, with 1.
            if (!isDynamicReg) {
                HashMap<String, Object> map = getCachedToken();
                if (map != null && map.containsKey("optoken")) {
                    params.putString("phonescrip", (String) map.get("optoken"));
                }
                long lastTime = System.currentTimeMillis();
                params.putLong("loginTime", lastTime);
                params.putInt("logintype", 1);
                params.putString("userCapaid", "200");
            }
            String appPackage = ConfigReader.getInstance(SdkConfig.getAppContext()).getPackageName();
            params.putString("apppackage", appPackage);
            String appSign = ConfigReader.getInstance(SdkConfig.getAppContext())
                    .getAppSignature(appPackage).toUpperCase();
            params.putString("appsign", appSign);

            if (isDynamicReg) {
                // If key generation throws, keyByte stays a zero-length array, which putBytes
                // still stores.
                byte[] keyByte = new byte[0];
                try {
                    // 12 random bytes encode to a 16-character key
                    byte[] randomBytes = new byte[12];
                    new SecureRandom().nextBytes(randomBytes);
                    String key = Base64.encodeToString(randomBytes, Base64.NO_WRAP);
                    // Base64 output is ASCII, so the 16 characters encode to 16 UTF-8 bytes, a
                    // 16-byte AES key.
                    keyByte = key.getBytes("utf-8");
                } catch (Exception e) {
                }

                params.putBytes(aesKeyName, keyByte);
                // A new IV is generated for each pre-fetch alongside the new key.
                params.putBytes(aesIvName, AesUtil.randomIv());
                params.putString("authType", "3");
            }
        } catch (ErrorResult errorResult) {
            throw errorResult;
        } catch (Throwable throwable) {
            Logger.getInstance().error(throwable);
        }
    }

    /**
     * Requests the mobile network for the auth host; returns null when switching fails.
     */
    public final Network switchNetwork() {
        // Emits switch_s before the attempt and switch_e after a successful switch. On
        // ErrorResult, switch_e instead carries the error code and message, and null is returned.
        // Other exceptions are not caught here and reach login's caller.
        Network n = null;
        try {
            if (eventListener != null) {
                eventListener.onEvent(providerName, null, "switch_s");
            }
            NetworkSwitcher switcher = new NetworkSwitcher();
            String url = "https://auth.example/unisdk/rs/scripAndTokenForHttps";
            n = switcher.requestMobileNetwork(url);
            if (eventListener != null) {
                eventListener.onEvent(providerName, null, "switch_e");
            }
        } catch (ErrorResult errorResult) {
            Logger.getInstance().warn(errorResult);
            if (eventListener != null) {
                EventRecord event = eventListener.createEvent("switch_e");
                event.setProviderName(providerName);
                event.setAppId(appId);
                event.setErrorCode(errorResult.getCode());
                event.setErrorMessage(errorResult.getMessage());
                eventListener.report(event);
            }
        }
        return n;
    }

    /**
     * 获取预缓存token
     */
    @Override
    public HashMap<String, Object> getCachedToken() {
        // Returns phone, optoken and expired from the cm_cache JSON only when all three hold: the
        // current time is before expired (epoch ms), the current subscription id equals the stored
        // subId, and the stored clientId equals appId. Otherwise it returns null.
        HashMap<String, Object> map = null;
        try {
            String cache = CacheStore.readString("cm_cache");

            if (!TextUtils.isEmpty(cache)) {
                HashMap<String, Object> cacheMap = JsonUtils.jsonToMap(cache);
                if (cacheMap != null) {
                    String phone = "";
                    long expired = 0;
                    String token = "";
                    int subId = -1;
                    String clientId = "";
                    if (cacheMap.containsKey("phone")) {
                        phone = (String) cacheMap.get("phone");
                    }
                    if (cacheMap.containsKey("expired")) {
                        // A missing expired stays 0, which always fails the time check.
                        expired = (long) cacheMap.get("expired");
                    }
                    if (cacheMap.containsKey("subId")) {
                        // The casts assume JsonUtils produced Long and Integer values. A mismatch,
                        // like a null appId in the check below, throws into the catch, and null is
                        // returned.
                        subId = (int) cacheMap.get("subId");
                    }
                    if (cacheMap.containsKey("optoken")) {
                        token = (String) cacheMap.get("optoken");
                    }
                    if (cacheMap.containsKey("clientId")) {
                        clientId = (String) cacheMap.get("clientId");
                    }
                    if (System.currentTimeMillis() < expired
                            && CommonUtil.getSubscriptionId() == subId
                            && appId.equals(clientId)) {
                        map = new HashMap<>();
                        map.put("phone", phone);
                        map.put("optoken", token);
                        map.put("expired", expired);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.getInstance().error(t);
        }
        return map;
    }

    /**
     * 获取网络类型
     * 0: none, 1: mobile data, 2: wifi only, 3: wifi with mobile data
     */
    public final int getNetworkType() {
        // Combines the connection type string with whether mobile data is enabled. For example,
        // "wifi" with data on gives 3, "wifi" alone gives 2, any other non-empty type with data on
        // gives 1, and otherwise the result is 0.
        boolean isMobile = false;
        String simCard = ConfigReader.getInstance(SdkConfig.getAppContext()).getConnectionType();
        // An empty or "none" type returns 0 before mobile data is checked.
        if (TextUtils.isEmpty(simCard) || "none".equalsIgnoreCase(simCard)) {
            return 0;
        } else {
            boolean isConn = CommonUtil.isMobileDataEnabled(SdkConfig.getAppContext());
            boolean isWifi = "wifi".equalsIgnoreCase(simCard);
            if (isWifi && isConn) {
                return 3;
            } else if (isWifi) {
                return 2;
            } else {
                if (isConn) {
                    isMobile = true;
                }
                if (isMobile) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

}
