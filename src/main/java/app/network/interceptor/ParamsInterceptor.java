/*
 * Rewrites outgoing GET and POST requests so their parameters pass through the app's signing and
 * common-parameter rules. intercept chooses buildGetRequest or buildPostRequest by method. Each
 * pulls parameters from the query string, form body or JSON body into a string map and hands it to
 * the static buildRequest. buildRequest either signs the parameters into the URL or appends them
 * as a plain query, then calls buildBaseRequest. buildBaseRequest sets the encoded URL, disables
 * caching, sets the common headers and, for POST, a form body. The enabled flag given at
 * construction decides whether signing happens.
 */
package app.network.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.http.HttpHelper;
import app.http.NameValuePair;
import app.http.UrlEncoder;
import app.route.Logger;
import app.widget.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * This rebuilds every GET and POST request from scratch through buildRequest; a POST body that is
 * neither a form nor a JSON object (a file upload) is kept as it is. Other methods pass through
 * unchanged. Headers already on the incoming request are not copied; only those from
 * HttpHelper.addRequestHeaders are set.
 */
public class ParamsInterceptor implements Interceptor {
    public static final boolean DEBUG = Logger.isDebugLoggingEnabled();
    /**
     * 是否对请求进行签名
     */
    public boolean enabled;

    public ParamsInterceptor(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 构建 okhttp 的 Get/Post 请求
     *
     * @param isPost     true为Post请求，反之Get请求
     * @param isSpecial  true时对参数签名并拼接Url（beta地址除外）
     * @param isEncrypet true时添加公共参数
     * @param url        请求地址
     * @param params     请求参数
     * @param obj        请求body
     */
    public static Request buildRequest(final boolean isPost, final boolean isSpecial, boolean isEncrypet,
                                       String url, final HashMap<String, String> params,
                                       Object obj) {
        Logger.logDebug("Http", "getOrPostBase start isPost:" + isPost);
        Logger.logDebug("Http", "getOrPostBase start base url:" + url);
        Logger.logDebug("okhttp", "请求参数是:" + params);

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("url is not empty!!!");
        }
        HashMap<String, String> paramsTemp = params;
        if (paramsTemp == null) {
            paramsTemp = new HashMap<>();

        }

        // Any URL containing ://beta is never signed, even when isSpecial is true, and takes the
        // plain branch instead.
        final boolean isBetaURL = url.contains("://beta");
        // 签名生效时才拼Url
        if (isSpecial && !isBetaURL) {
            // Signing path: each map entry goes through addParamIfAbsent, and common parameters
            // are added when isEncrypet is true. createSignedUrl then builds the final URL from
            // that list and obj, which is the collected body map for POST or null for GET.
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            if (paramsTemp.size() > 0) {
                Set<String> keys = paramsTemp.keySet();
                for (String key : keys) {
                    String value = paramsTemp.get(key);
                    HttpHelper.addParamIfAbsent(paramList, key, value);
                }
            }
            if (isEncrypet) {
                paramList = HttpHelper.addCommonParamsList(paramList);
            }
            url = HttpHelper.createSignedUrl(url, paramList, obj);
            Logger.logDebug("Http", "getOrPostBase start des url:" + url);

        } else {
            // Unsigned path: with isEncrypet the map becomes the query string through buildGetUrl;
            // without it the URL is used as given and the parameters are not added to it.
            if (isEncrypet) {
                url = HttpHelper.buildGetUrl(url, paramsTemp);
            }
        }
        Logger.logDebug("Http", "getOrPostBase start final url:" + url);

        // Method code 1 means POST and 2 means GET in buildBaseRequest.
        return buildBaseRequest(isPost ? 1 : 2, isSpecial, url, obj);

    }


    /**
     * okhttp 基本Get/Post请求
     *
     * @param method     1为Post请求，2为Get请求
     * @param url        请求地址
     */
    public static Request buildBaseRequest(int method, boolean isEncrypet,
                                           String url, Object requestJson) {
        try {
            Logger.logDebug("Http", "runBaseGetOrPost start");
            // The final URL is encoded by UrlEncoder before OkHttp parses it.
            Request.Builder request = new Request.Builder().url(UrlEncoder.urlEncode(url));

            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.noCache();//不使用缓存，全部走网络
            cacheBuilder.noStore();//不使用缓存，也不存储缓存
            request.cacheControl(cacheBuilder.build());

            HashMap<String, String> header = new HashMap<>();
            // Headers come only from addRequestHeaders applied to an empty map, and
            // request.headers replaces the whole header set. If Headers.of rejects a name or
            // value, the exception is logged and no extra headers are set.
            HashMap<String, String> headerMap = HttpHelper.addRequestHeaders(header);
            if (headerMap != null && headerMap.size() > 0) {
                try {
                    Headers headers = Headers.of(headerMap);
                    request.headers(headers);
                } catch (Exception e) {
                    Logger.logDebug("Http", "header exe:" + e.toString());
                }

            }

            // If buildFormBody returns null, no body is set and the builder keeps OkHttp's default
            // GET method.
            if (method == 1) {
                FormBody.Builder formBody = HttpHelper.buildFormBody(requestJson);
                if (formBody != null) {
                    request.post(formBody.build());
                }
            }
            return request.build();
        } catch (Exception e) {
        }
        // Any exception while building, such as an unparseable URL, leads to null instead of a
        // request.
        return null;
    }


    /**
     * 构建Get请求
     */
    public final Request buildGetRequest(Request request, Request.Builder builder) {
        HttpUrl httpUrl = request.url();

        // The query is stripped and a bare ? appended, and the parameters are re-added downstream
        // from the map. queryParameter returns the first value of a repeated name, so a=1&a=2
        // keeps only a=1. Empty names or values, such as b=, are dropped.
        String realUrl = HttpHelper.stripQuery(httpUrl.toString()) + "?";
        Set<String> names = httpUrl.queryParameterNames();
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();

        for (String name : names) {
            String value =  httpUrl.queryParameter(name);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
            {
                params.put(name,value);
            }
            urlBuilder.removeAllQueryParameters(name);
        }
        // GET passes no body and always asks for common parameters; signing follows enabled.
        return ParamsInterceptor.buildRequest(false, enabled, true,
                realUrl, params, null);
    }
    /**
     * 构建Post请求
     */
    public final Request buildPostRequest(Request request, Request.Builder builder) {
        HttpUrl httpUrl = request.url();
        RequestBody requestBody = request.body();
        Gson gson = new Gson();
        HashMap<String, String> result = new HashMap<String, String>();
        // Form fields with an empty name or value are left out, and a repeated name keeps its last
        // value because put overwrites.
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            if (formBody != null) {
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    // The decoded name and value, since the new form body encodes them again.
                    String name = formBody.name(i);
                    String value = String.valueOf(formBody.value(i));
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
                    {
                        result.put(name, value);
                    }

                }
            }

        } else {
            // 非表单的请求体按json解析
            HashMap<Object, Object> objToMap = null;
            final Buffer buffer = new Buffer();
            try {
                requestBody.writeTo(buffer);
            } catch (final Exception e) {
                // ignore
            }
            String jsonBody = buffer.readUtf8();
            try {
                // Gson parses into a raw HashMap, so numbers come back as Double: {"n":1} yields
                // n=1.0. Nested objects or arrays are stringified with toString rather than as
                // JSON. Blank text parses to null, leaving an empty parameter map.
                objToMap = gson.fromJson(jsonBody, HashMap.class);
            } catch (JsonSyntaxException e) {
                // 不是json对象的请求体（如文件上传）只签名url，请求体原样发送
                return ParamsInterceptor.buildRequest(true, enabled, true,
                        httpUrl.toString(), null, result).newBuilder().post(requestBody).build();
            }
            if (objToMap != null) {
                Set<Object> sets = objToMap.keySet();
                if (sets != null) {
                    Iterator<Object> iterator = sets.iterator();
                    while (iterator.hasNext()) {
                        Object keyObj = iterator.next();
                        // Null keys or values become empty strings, which the emptiness check then
                        // skips, as it skips empty strings from the JSON itself.
                        String keyStr = keyObj == null ? "" : String.valueOf(keyObj);
                        Object valueObj = objToMap.get(keyObj);
                        String valueStr = valueObj == null ? "" : String.valueOf(valueObj);

                        if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(valueStr))
                        {
                            result.put(keyStr, valueStr);
                        }
                    }
                }
            }
        }

        // The collected map goes in as obj, not params, so it feeds createSignedUrl and
        // buildFormBody while the query map stays empty. A JSON request is therefore sent as
        // whatever buildFormBody makes of the map.
        return ParamsInterceptor.buildRequest(true, enabled, true,
                httpUrl.toString(), null, result);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String method = request.method();
        Request newRequest = request;
        // For GET and POST the original request is discarded, so tags and other settings on it do
        // not reach the network.
        if ("GET".equalsIgnoreCase(method)) {
            newRequest = buildGetRequest(request, builder);
        } else if ("POST".equalsIgnoreCase(method)) {
            newRequest = buildPostRequest(request,builder);
        }

        return chain.proceed(newRequest);
    }
}
