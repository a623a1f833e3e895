/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import carrier.TestSim;

/**
 * Stand-in: a call of an account-server method. The code requests, account checks, the password
 * reset, the phone and email bindings, the security-way checks and the QR-code login confirmation
 * succeed, answering the account of the request's cookie (when this process made it) or the one
 * made from its account, mobile or email (none when the request names none, as the password
 * check); a carrier's one-tap token signs in the account of the test SIM's number; the cloud
 * config allows the carriers' own one-tap logins; the country list is the one the app bundles for
 * the SDK's language (assets countryinfo_*); the other methods are refused.
 */
public class QucRpc {
    /** The methods it answers: codes, account checks, the password reset, the bindings, the security ways and the QR-code login. */
    private static final Set<String> SERVED = new HashSet<String>(Arrays.asList(
            ApiMethodConstant.SEND_SMS_CODE_NEW, ApiMethodConstant.SEND_EMS_CODE_NEW,
            ApiMethodConstant.SEND_EMS_CODE_NEW_Z, ApiMethodConstant.CHECK_ACCOUNT,
            ApiMethodConstant.CHECK_WEAK_PWD, ApiMethodConstant.FIND_ACCOUNT_PWD,
            ApiMethodConstant.BIND_MOBILE_CHECK, ApiMethodConstant.BIND_MOBILE, ApiMethodConstant.MODIFY_MOBILE,
            ApiMethodConstant.BIND_EMAIL, ApiMethodConstant.MODIFY_EMAIL,
            ApiMethodConstant.CHECK_SEC_WAYS, ApiMethodConstant.GET_SEC_WAYS,
            ApiMethodConstant.SCAN_QRCODE_OK, ApiMethodConstant.UP_LOGIN_QRCODE_INFO));

    public interface RpcParserListener {
        RpcResponseInfo parser(String json);
    }

    private final Context context;
    private final IQucRpcListener listener;

    /**
     * The cloud config: one-tap login through each carrier's own SDK (China Mobile, Telecom,
     * Unicom) is shown, MobTech's path is not preferred.
     */
    private static String cloudConfig() {
        try {
            JSONObject mobConf = new JSONObject().put("cmMob", false).put("ctMob", false).put("cuMob", false);
            return new JSONObject().put("errno", 0).put("errmsg", "").put("cmLoginShow", true)
                    .put("ctLoginShow", true).put("cuLoginShow", true).put("mobFirst", false)
                    .put("mobConf", mobConf).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The country list in the SDK's language (ClientAuthKey.setQucLanguage), under "data": the
     * app's bundled list of that language, zh_CN simplified, another Chinese traditional, else English.
     */
    private String countryList() {
        String language = ClientAuthKey.AppLanguage;
        String asset = "zh_CN".equals(language) ? "countryinfo_cn"
                : language != null && language.startsWith("zh") ? "countryinfo_tw" : "countryinfo_us";
        try (InputStream in = context.getAssets().open(asset)) {
            JSONArray countries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return new JSONObject().put("errno", 0).put("errmsg", "").put("data", countries).toString();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The number of the test SIM whose one-tap token a login carries (China Mobile's "token",
     * Telecom's "cttoken", Unicom's "cuAccessToken"), or null.
     */
    private static String oneTapNumber(String method, Map<String, String> params) {
        if (!ApiMethodConstant.LOGIN.equals(method) && !ApiMethodConstant.O_AUTH_LOGIN_NEW.equals(method)) return null;
        String token = StandInAccounts.nameIn(params, "token", "cttoken", "cuAccessToken");
        String operator = TestSim.operator();
        return operator != null && TestSim.token(operator).equals(token) ? TestSim.maskedNumber() : null;
    }

    public QucRpc(Context context, ClientAuthKey authKey, IQucRpcListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies) {
        request(method, params, cookies, null, null);
    }

    /** responseType is a CoreConstant.ResponseDataType. */
    public void request(String method, Map<String, String> params, Map<String, String> cookies, int responseType) {
        request(method, params, cookies, null, null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, int responseType) {
        request(method, params, cookies, headers, (RpcParserListener) null);
    }

    /** dataKey names the field of the answer that is handed back. */
    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, int responseType, String dataKey) {
        send(method, params, cookies, headers, null, dataKey);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, final RpcParserListener parser) {
        send(method, params, cookies, headers, parser, null);
    }

    /** rpcTag is the caller's tag (the presenters' "user"); the answer is handed back whole. */
    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, final RpcParserListener parser, String rpcTag) {
        request(method, params, cookies, headers, parser);
    }

    private void send(String method, Map<String, String> params, Map<String, String> cookies,
                      Map<String, String> headers, final RpcParserListener parser, final String dataKey) {
        final boolean cloud = ApiMethodConstant.CLOUD_METHOD_NAME.equals(method);
        final boolean countries = ApiMethodConstant.SORT_STATE_LIST.equals(method);
        String oneTapNumber = oneTapNumber(method, params);
        final boolean served = cloud || countries || oneTapNumber != null || SERVED.contains(method);
        UserTokenInfo account = served && cookies != null
                ? StandInAccounts.byCookie(cookies.get("Q"), cookies.get("T")) : null;
        if (oneTapNumber != null) {
            account = StandInAccounts.make(oneTapNumber);
        } else if (served && account == null) {
            account = StandInAccounts.make(StandInAccounts.nameIn(params, "account", "mobile", "bindEmail", "email"));
        }
        final UserTokenInfo made = account;
        Log.i("QucRpc", (served ? "answered " : "refused ") + method);
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!served) {
                    listener.onRpcError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE, null);
                    return;
                }
                String json = cloud ? cloudConfig() : countries ? countryList() : StandInAccounts.answer(made);
                // The answer's cookies reach the info before it reads the answer.
                RpcResponseInfo.answerCookies(made == null ? null : made.q, made == null ? null : made.t);
                RpcResponseInfo info;
                try {
                    info = parser != null ? parser.parser(json) : new RpcResponseInfo();
                } finally {
                    RpcResponseInfo.answerCookies(null, null);
                }
                if (parser == null) info.from(json);
                // The answer's field under dataKey is what the caller reads as its string.
                if (dataKey != null && info.jsonObject != null) info.originalData = info.jsonObject.optString(dataKey);
                listener.onRpcSuccess(info);
            }
        });
    }
}
