/*
 * Sends a unicast push in two chained HTTP POSTs through one lazily created Volley queue. The
 * first posts signed app credentials to the authorization endpoint. When its JSON reply has errno
 * 0 and a data object, the access token is passed to sendMessage, which posts the message fields
 * plus that token to the send endpoint. The endpoints are static fields that each postMessage call
 * rewrites from the client config. The send step only logs its reply.
 */
package com.qihoo.pushsdk.message;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.pushsdk.cx.PushClientConfig;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.MD5Util;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.qihoo.qdas.QDasManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUnicastDurableMessage {

    /**
     * This is created on first use from the application context, so keeping it static never holds
     * on to an activity.
     */
    private static RequestQueue requestQueue;
    /**
     * These defaults apply until postMessage runs. In open-API mode only SERVICE_URL is replaced,
     * and AUTHORIZATION_URL keeps whatever value it last had.
     */
    private static String AUTHORIZATION_URL = "https://api.push.example:8443/api/v2/authorization";
    private static String SERVICE_URL = "https://api.push.example:8443/api/v2/messages/send";

    private static final String TAG = PushUnicastDurableMessage.class.getSimpleName();

    /**
     * The sign is the MD5 of app key, app secret, API secret and the timestamp in seconds, joined
     * as strings, e.g. key "k", secrets "a" and "b" at 5999 ms give MD5("kab5"). Only the sign,
     * the timestamp and the key go into the request.
     */
    private static HashMap<String, String> getHashMap(final Context context) {
        return new HashMap<String, String>() {{
            String app_key = PushClientConfig.getAppKey(context.getApplicationContext());
            String app_secret = PushClientConfig.getAppSecret(context.getApplicationContext());
            String api_secret = PushClientConfig.getApiSecret(context.getApplicationContext());

            // Integer division truncates milliseconds to whole seconds, so 5999 ms becomes 5.
            Long timestamp = System.currentTimeMillis()/1000;
            String sign = app_key+app_secret+api_secret+timestamp;
            String md5 = MD5Util.getMD5code(sign);

            put("sign", md5);
            put("timestamp", timestamp+"");
            put("app_key", app_key);
            LogUtils.d(TAG, "timestamp:"+timestamp+"  app_key:"+app_key);
        }};
    }

    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public interface TokenCallback{
        void onToken(String authorization);
    }

    /**
     * testMessage为true时，发推送消息，否则发透传消息
     */
    public static void postMessage(final Context context, final boolean testMessage){
        if (PushClientConfig.isSupportOpenApi(context)){
            SERVICE_URL  = "https://cluster1.push.example:6600/message/send?type=UnicastDurable";
        }else { //普通方式
            if (PushClientConfig.isIsTestServer()){
                AUTHORIZATION_URL = "https://test.push.example:8443/api/v2/authorization";
                SERVICE_URL = "https://test.push.example:8443/api/v2/messages/send";
            }else {
                AUTHORIZATION_URL = "https://api.push.example/api/v2/authorization";
                SERVICE_URL = "https://api.push.example/api/v2/messages/send";
            }
        }



        // sendMessage runs only from a successful authorization reply; a network error or a
        // non-zero errno ends the flow with a log line or nothing.
        queryAuthorization(context, new TokenCallback() {
            @Override
            public void onToken(String token) {
                sendMessage(context, testMessage, token);
            }
        });
    }

    private static void queryAuthorization(final Context context, final TokenCallback callback){
        // Method 1 is Volley's POST, so the map from getParams is sent as the form body.
        StringRequest stringRequest = new StringRequest(1, AUTHORIZATION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the body carries the access token, so it is not logged
                        LogUtils.d(TAG, "Response received");
                        if (TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 for a missing errno, so a reply without it counts as
                            // success. optString gives an empty string for a missing token, and
                            // sendMessage is still called with it.
                            if (jsonObject.optInt("errno") == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    String access_token = data.optString("access_token");
                                    callback.onToken(access_token);
                                }
                            }

                        } catch (Throwable e) {
                            QDasManager.onError(context, e, "error_qihoo");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.d(TAG, "VolleyError:" + error);
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // This runs when Volley builds the body, so the timestamp and sign reflect send
                // time rather than the moment the request was queued.
                return getHashMap(context);
            }
        };

        requestQueue = getRequestQueue(context);
        requestQueue.add(stringRequest);
    }
  
    public static void sendMessage(final Context context, final boolean testMessage, final String token){
        StringRequest stringRequest = new StringRequest(1, SERVICE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "Response:" + response);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.d(TAG, "VolleyError:" + error);
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return getHashMap(context, testMessage, token);
            }

        };

        requestQueue = getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * With testMessage true it builds a notification (msg_type 1) with sound, light, vibration, a
     * jump target, images and JSON extras. Otherwise it builds a pass-through message (msg_type 0)
     * with only a title and content.
     */
    private static HashMap<String, String> getHashMap(final Context context, final boolean testMessage, final String token) {
        return new HashMap<String, String>() {{

            String app_key = PushClientConfig.getAppKey(context.getApplicationContext());

            try {
                if (testMessage){ //推送消息
                    put("msg_type", "1");
                    put("title","通知消息标题");
                    put("content","收到一条测试消息内容,示例开发者平台");
                    put("is_ring","1");
                    put("is_light","1");
                    put("is_vibrate", "1");
                    put("is_clearable", "1");

                    put("later_action", "2");
                    put("jump_to", "com.qihpush.demo.TestActivity");
                    put("icon", "https://img.example/t0169e6d9f31cbd1f8f.png");
                    put("notify_image", "https://img.example/t0169e6d9f31cbd1f8f.png");

                    JSONObject extras = new JSONObject();
                    extras.put("name", "jane");
                    extras.put("sex", "girl");
                    put("extras", extras.toString());//额外信息

                }else { //透传消息
                    put("msg_type","0");
                    put("title","透传消息标题");
                    put("content","这是透传消息内容");
                }
            } catch (JSONException e) {
                QDasManager.onError(context, e, "error_qihoo");
            }


            put("app_key", app_key);
            put("access_token", token);
            put("expire_time", "1");   //消息离线存储时长
            put("offline", "1"); //指定消息是否需要离线存储
            put("send_type", "1");
            String userId = PushClientConfig.getUserId();

            // The target is the configured user id when one is set, and otherwise the value from
            // AndroidUtils.getDeviceM2.
            put("send_list", (TextUtils.isEmpty(userId))?
                    AndroidUtils.getDeviceM2(context) : userId);
        }};
    }
}
