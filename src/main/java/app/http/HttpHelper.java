/*
 * Builds, signs, sends and decodes the app's OkHttp requests. request picks POST or GET and calls
 * doRequest, which adds no-cache control and default headers, attaches a form body for POST, and
 * hands off to execute. execute either blocks, saving cookies and turning the Response into an
 * ApiResponse through handleResponse, or enqueues an OkHttpCallback and returns null. A DES key
 * derived from the URL's sign parameter travels with each call so the body can be decrypted.
 * createSignedUrl builds such a signed URL from route and body params, and failures reach
 * callbacks through notifyFailure.
 */
package app.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.ui.BaseApplication;
import app.upload.Downloader;
import app.route.AppUtils;
import app.route.DeviceIds;
import app.route.Logger;
import app.route.SdkInfo;
import app.session.LoginManager;
import community.account.CommunityAccount;

public class HttpHelper {

	/**
	 * Reuses the client held by Downloader, so both send through the same OkHttpClient instance.
	 */
	public static final OkHttpClient HTTP_CLIENT = Downloader.client;
	public static final MediaType PNG_MEDIA_TYPE = MediaType
			.parse("image/png");

	/**
	 * 在普通的请求参数中加当前设备特有的参数
	 */
	public static HashMap<String, String> addCommonParams(
			HashMap<String, String> params) {
		if (params == null) { // 如果为空时创建Map对象
			params = new HashMap<String, String>();
		}
		// Each put below overwrites any caller value under the same key; the map passed in is
		// modified and returned, not copied.
		params.put("platform", "1"); // 平台标识Android
		params.put("v", AppUtils.getVersionCode()); // verison
		params.put("ch", AppUtils.getChannel()); // 渠道
		params.put("sk", Integer.toString(android.os.Build.VERSION.SDK_INT)); // 系统版本号
		params.put("md", android.os.Build.MODEL); // 机型
		params.put("brand", android.os.Build.BRAND); // 手机制造商
		params.put("m1", DeviceIds.getImeiMd5(BaseApplication.getInstance())); // imeimd5
		params.put("m2", AppUtils.getQoaId()); // qoaid
		params.put("m3", DeviceIds.getAndroidIdHash(BaseApplication.getInstance()));// androididhash
		params.put("nt", AppUtils.getNetworkType()); // networkType
		params.put("oaid", AppUtils.getSessionKey()); // oaid
		// 未传入userid时写入当前登录账号
		if (TextUtils.isEmpty(params.get("userid"))
				&& !TextUtils.isEmpty(LoginManager.getInstance().getAccountId())) {
			params.put("userid",
					LoginManager.getInstance().getAccountId());
		}
		// Timestamp in milliseconds, written last and always replacing a caller value, so every
		// call yields a different parameter set.
		params.put("_t", System.currentTimeMillis() + "");
		return params;
	}

	/**
	 * 构造get请求
	 */
	public static String buildGetUrl(String route, HashMap<String, String> params) {
		if (params == null) { // 如果为空时创建Map对象
			params = new HashMap<String, String>();
		}
		// 向请求中加入指定的业务请求参数
		params = addCommonParams(params);

		// 通过拼接形成get请求
		if (!(-1 != route.indexOf("?"))) { // URL中无参数
			route += "?";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

			// The first pair omits the leading '&' only when route ends with '?'; e.g. "/a?x=1"
			// with {p=1} gives "/a?x=1&p=1", while "/a" becomes "/a?p=1". Keys and values are
			// appended unencoded, in HashMap iteration order.
			if (sb.length() > 0 || TextUtils.isEmpty(route) || !route.endsWith("?")) { // 非首个参数时以&连接
				sb.append("&" + key + "=" + value);
			} else {
				sb.append(key + "=" + value);
			}
		}
		if (!TextUtils.isEmpty(route)) {
			route += sb.toString();
		} else {
			route = sb.toString();
		}
		return route;
	}

	/**
	 * 生成postbody
	 * 
	 * @param params
	 *            请求参数
	 */
	public static FormBody.Builder buildFormBody(Object params) {
		FormBody.Builder formBodyBuilder = new FormBody.Builder();
		// A null params gives an empty builder; objects that are neither a HashMap nor a List end
		// up the same way.
		if (null == params) {
			return formBodyBuilder;
		}
		try {
			if (params instanceof HashMap<?, ?>) {
				HashMap<Object, Object> paramMap = (HashMap<Object, Object>) params;
				if (paramMap.size() > 0) {
					for (Map.Entry<Object, Object> entry : paramMap.entrySet()) {
						Object key = entry.getKey();
						Object value = entry.getValue();
						// Null or empty-string values are left out of the body entirely, so the
						// server sees no key for them; other keys and values go in through their
						// string form.
						if (isEmptyValue(value)) {
							continue;
						}
						formBodyBuilder.add("" + key, "" + (value == null ? ""
								: value) + "");
					}
				}
			} else if (params instanceof List<?>) {
				// List entries are treated as NameValuePair; null or unnamed entries are skipped,
				// but an empty value is kept as an empty field, unlike the map branch.
				List<NameValuePair> paramList = (List<NameValuePair>) params;
				if (paramList.size() > 0) {
					for (NameValuePair entry : paramList) {
						if (entry == null) {
							continue;
						}
						if (TextUtils.isEmpty(entry.getName())) {
							continue;
						}
						String value = entry.getValue();
						if (TextUtils.isEmpty(value)) {
							value = "";
						}
						formBodyBuilder.add(entry.getName(), value);
					}
				}
			}
		} catch (Exception e) {

		}

		// Any exception while filling, such as a list holding other element types, is swallowed
		// and the builder comes back with the pairs added so far.
		return formBodyBuilder;
	}

	/**
	 * True for null or an empty String; any other object, including an empty collection, counts as
	 * a value.
	 */
	public static boolean isEmptyValue(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String && TextUtils.isEmpty((String) value)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取签名 url
	 */
	public static String createSignedUrl(String route, List<NameValuePair> ctxPs,
			Object params) {
		Logger.logDebug("OKHttpExecuter", "createSignUrl :" + route);
		// The route's query pairs are added to ctxPs in place (or to a new list) unless the name
		// is already there; sign is never copied.
		List<NameValuePair> routeParams = parseQueryParams(route,
				ctxPs == null ? new ArrayList<NameValuePair>() : ctxPs); // 解析router中的参数
		String basePath = stripQuery(route);

		List<NameValuePair> plist = new ArrayList<NameValuePair>();
		if (params != null && params instanceof HashMap<?, ?>) {
			// A HashMap becomes pairs through mapToParams; a List is copied into plist. Body
			// params only feed the signature and never appear in the URL.
			plist = mapToParams((HashMap<String, String>) params);
		} else if (params != null && params instanceof List<?>) {

			plist.addAll((List<NameValuePair>) params);

		}

		String sign;
		// Route and body params are signed together when body params exist, otherwise only the
		// route params. SignUtils.sign sorts its list, so in the else branch routeParams itself
		// becomes name-sorted and that order reaches the URL.
		if (plist != null && !plist.isEmpty()) {
			List<NameValuePair> sourcePs = new ArrayList<NameValuePair>();
			sourcePs.addAll(routeParams);
			sourcePs.addAll(plist);
			sign = SignUtils.sign(sourcePs);
		} else {
			sign = SignUtils.sign(routeParams);
		}

		try {
			// parseQueryParams already skips sign, so a match here can only come from ctxPs;
			// breaking right after remove keeps the for-each from iterating a modified list.
			for (NameValuePair pair : routeParams) {
				if (pair == null) {
					continue;
				}
				if (TextUtils.isEmpty(pair.getName())) {
					continue;
				}
				if ("sign".equalsIgnoreCase(pair.getName())) {
					routeParams.remove(pair);
					break;
				}
			}
		} catch (Throwable e) {
		}
		// The fresh sign is always appended as the last URL parameter.
		routeParams.add(new NameValuePair("sign", sign));

		StringBuilder url = new StringBuilder();
		url.append(basePath);
		// stripQuery removed the old query, so a '?' is normally added back here.
		if (!(-1 != url.indexOf("?"))) { // URL中无参数
			url.append("?");
		}
		int size = routeParams.size();
		for (int i = 0; i < size; i++) {
			// The separator depends on the last character, so the first pair follows '?' directly
			// and later ones get '&'.
			if ('?' != url.charAt(url.length() - 1)) {
				url.append("&");
			}
			// Empty values are written as "name=" with nothing after; others are encoded by the
			// one-argument URLEncoder.encode, which uses the platform default charset.
			if (TextUtils.isEmpty(routeParams.get(i).getValue())) {
				url.append(routeParams.get(i).getName() + "=");
			} else {
				url.append(routeParams.get(i).getName())
						.append("=")
						.append(URLEncoder.encode(routeParams.get(i).getValue()));
			}
		}

		Logger.logDebug("fw_rsa", "url:" + url.toString());
		return url.toString();
	}

	/**
	 * 解析地址中的参数（sign除外）并加入列表
	 */
	public static List<NameValuePair> parseQueryParams(String route,
			List<NameValuePair> params) {
		// Only text between the first and second '?' is read. A pair counts when splitting on '='
		// gives a non-empty key and a value, so "a=" and "a" are dropped and "a=b=c" keeps "b".
		// Values stay as written, still encoded; names already in params keep their value.
		try {
			String[] sarray = route.split("\\?");
			if (sarray != null && sarray.length > 1) {
				String[] subarray = sarray[1].split("&");
				for (String subStr : subarray) {
					String[] pvArray = subStr.split("=");
					if (pvArray.length > 1) {
						String k = pvArray[0];
						String v = pvArray[1];
						if (!(TextUtils.isEmpty(k) || "sign"
								.equalsIgnoreCase(k))) {
							addParamIfAbsent(params, k, v);
						}
					}
				}
			}
		} catch (Exception e) {
			// On any exception, such as a null route, a new empty list is returned instead of
			// params, even if params was already partly filled.
			return new ArrayList<NameValuePair>();
		}
		return params;
	}

	/**
	 * 创建结果类，如果解析失败时，返回
	 */
	public static ApiResponse createErrorResult() {
		// Starts from an empty-body ApiResponse with errno 10000; callers overwrite errno and
		// errmsg for their particular failure.
		ApiResponse result = new ApiResponse("");
		result.errno = 10000;
		return result;
	}

	/**
	 * 返回除去参数外的地址
	 */
	public static String stripQuery(String route) {
		// Route comes back unchanged when it has no '?' or nothing before it, e.g. "?a=1" stays
		// "?a=1", while "/p?a=1" becomes "/p".
		String result = route;
		try {
			String[] sarray = route.split("\\?");
			if (sarray != null && sarray.length > 1) {
				String path = sarray[0];
				if (!TextUtils.isEmpty(path)) {
					result = path;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取响应中的cookie 格式name=value;
	 */
	public static String[] getSetCookies(Response response) {
		// One array slot per Set-Cookie header; a slot stays null when its header value is empty,
		// so the length always equals the header count.
		List<String> values = response.headers("set-cookie");
		int length = values.size();
		String[] cookies = new String[length];
		for (int i = 0; i < length; i++) {
			String cookie = values.get(i);
			if (!TextUtils.isEmpty(cookie)) {
				cookies[i] = cookie;
				Logger.logDebug("OKHttpExecuter", "getHttpCookie, cookie = "
						+ cookie);
			}
		}
		return cookies;
	}

	// 执行请求，callback为空时阻塞执行
	public static ApiResponse execute(boolean encrypted, Context mContext,
			String url, Request request, final HttpCallback callback) {
		// The DES key comes from url's sign parameter and is computed before either branch, so
		// blocking and queued calls decode with the same key; it is empty when url has no sign.
		final String mDesKey = SignUtils.extractSign(url);
		AppUtils.parseSchemeUri(url);
		if (null == callback) { // 阻塞请求逻辑
			try {
				Response response = HTTP_CLIENT.newCall(request).execute();

				try {
					// Cookies are saved only for 2xx replies; handleResponse reads the body before
					// the finally block closes the response.
					if (response.isSuccessful()) {
						String[] cookies = getSetCookies(response);
						LoginManager.getInstance().saveCookies(cookies);
					}
					return handleResponse(encrypted, url, response, mDesKey);
				} finally {
					response.close();
				}
			} catch (Exception e) {
				// Any exception from the call or from reading becomes an error result with errno
				// 326001 and the exception text, so these do not reach the caller.
				ApiResponse result = createErrorResult();
				result.errno = 326001;
				result.errmsg = e.toString();
				return result;
			}
		} else { // 以下是非阻塞请求
			// With a callback, the result arrives later through OkHttpCallback and this method
			// returns null.
			Callback okhttpcall = createCallback(encrypted, url, mDesKey,
					mContext, callback);
			HTTP_CLIENT.newCall(request).enqueue(okhttpcall);
			return null;
		}
	}

	/**
	 * 在请求中加入Header参数
	 */
	public static HashMap<String, String> addRequestHeaders(
			HashMap<String, String> headers) {
		if (headers == null) { // 如果为空时创建Map对象
			headers = new HashMap<String, String>();
		}
		// A bearer token is set whenever the community account has one, replacing any
		// Authorization the caller passed; the headers after it are defaults added only when
		// absent.
		CommunityAccount account = CommunityAccount.INSTANCE;
		if (!TextUtils.isEmpty(account.getAccessToken())) {
			headers.put("Authorization",
					"Bearer " + account.getAccessToken());
		}

		String userAgent = SdkInfo.getUserAgent();
		if (!TextUtils.isEmpty(userAgent)) {
			if (!headers.containsKey("User-Agent")) {
				headers.put("User-Agent", userAgent);
			}
		}
		if (!headers.containsKey("Content-Type")) {
			headers.put("Content-Type", "application/x-www-form-urlencoded");

		}
		String uid = "";
		if (!TextUtils.isEmpty(app.login2.LoginManager.getUid())) {
			uid = app.login2.LoginManager.getUid();
		}
		// Cookie is set to the raw uid from the second LoginManager, not a name=value pair, and
		// only when the caller supplied no Cookie.
		if (!headers.containsKey("Cookie") && !TextUtils.isEmpty(uid)) {
			headers.put("Cookie", uid);
		}
		if (!headers.containsKey("Charset")) {
			headers.put("Charset", "UTF-8");
		}

		return headers;
	}

	/**
	 * 将paramList加入通用参数
	 */
	public static List<NameValuePair> addCommonParamsList(List<NameValuePair> paramList) {
		if (paramList == null) { // 如果为空时创建List对象
			paramList = new ArrayList<NameValuePair>();
		}
		// Common params are built into a new map and merged so a name already in paramList keeps
		// its value, the reverse of addCommonParams, where common keys overwrite.
		HashMap<String, String> common = addCommonParams(null);
		try {
			for (Map.Entry<String, String> entry : common.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				addParamIfAbsent(paramList, key, value);
			}
		} catch (Exception e) {

		}
		return paramList;
	}

	/**
	 * Appends name=value unless a non-null pair already has exactly that name, compared
	 * case-sensitively; empty names and a null list are ignored. The scan is linear, so adding n
	 * params costs O(n²) comparisons.
	 */
	public static void addParamIfAbsent(List<NameValuePair> paramList,
			String name, String value) {
		if (TextUtils.isEmpty(name) || paramList == null) {
			return;
		}
		// 如果有跟name值相同key跳过
		for (int i = 0; i < paramList.size(); i++) {
			NameValuePair oldParam = paramList.get(i);
			if (oldParam == null) {
				continue;
			}
			if (TextUtils.isEmpty(oldParam.getName())) {
				continue;
			}
			if (name.equals(oldParam.getName())) {
				return;
			}
		}

		paramList.add(new NameValuePair(name, value));
	}

	/**
	 * 将HashMap 转成 NameValuePair List
	 */
	public static List<NameValuePair> mapToParams(HashMap<String, String> params) {
		// Empty keys are skipped; a null value is kept as a pair with a null value, and order
		// follows HashMap iteration.
		List<NameValuePair> ts = new ArrayList<NameValuePair>();
		if (params != null && params.size() > 0) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					addParamIfAbsent(ts, key, value);
				}
			} catch (Exception e) {

			}
		}
		return ts;
	}

	/**
	 * 输出成功结果
	 */
	public static void notifySuccess(final HttpCallback callback,
			final ApiResponse result) {
		// Always posts to the main handler, even when already on the main thread, so onResponse
		// runs on a later loop turn.
		postToMainThread(callback, result);
	}

	/**
	 * 处理 Response 结果
	 */
	public static ApiResponse handleResponse(boolean encrypted, String url,
			Response response, String desKey) {
		// The result starts as an error and only a successful read replaces it; hint carries url
		// in every outcome.
		ApiResponse result = createErrorResult();
		result.hint = url;
		if (response == null) {
			result.errno = 10000;
			result.errmsg = "response is null";
			Logger.logVerbose("OKHttpExecuter",
					"dealResponse end :response is null");
			return result;
		}

		String json = "";
		if (response.isSuccessful()) {
			Logger.logVerbose("OKHttpExecuter", "dealResponse isSuccessful");
			try {
				json = response.body().string();
				Logger.logDebug("OKHttpExecuter", "dealResponse jump1");
				if (!TextUtils.isEmpty(json)
						&& json.startsWith("\ufeff")) {
					Logger.logDebug("OKHttpExecuter", "dealResponse jump2");
					json = json.substring("\ufeff".length());
				}
				// Decryption runs after the mark is stripped, and only when encrypted is set and
				// desKey is non-empty.
				json = decryptIfNeeded(encrypted, json, desKey);
				result = new ApiResponse(json);
				result.hint = url;
				Logger.logVerbose("OKHttpExecuter",
						"dealResponse end successful!!");
				return result;
			} catch (Exception e) {
				// Reading, decrypting or parsing failures keep the error result with errno 326001
				// and the exception text.
				result.errno = 326001;
				result.errmsg = e.toString();
				Logger.logVerbose("OKHttpExecuter", "dealResponse e:"
						+ e.toString());
			}
		} else {
			Logger.logVerbose("OKHttpExecuter", "dealResponse is not Successful");
			int httpCode = response.code();
			Logger.logVerbose("OKHttpExecuter", "dealResponse httpCode :"
					+ httpCode);
			// For a non-2xx reply errno becomes the HTTP status; 408 maps to the timeout message,
			// 400 and other 4xx to the IO-exception message, 5xx to the server-error message.
			// Codes below 400 get no errmsg here.
			result.errno = httpCode;
			if (httpCode >= 400 && httpCode < 500) {
				if (httpCode == 400) {
					result.errmsg = ErrorTips
							.messageFor(ErrorTips.ErrorType.http_io_exception);
				} else if (httpCode == 408) {
					result.errmsg = ErrorTips
							.messageFor(ErrorTips.ErrorType.http_time_out);
				} else {
					result.errmsg = ErrorTips
							.messageFor(ErrorTips.ErrorType.http_io_exception);
				}
			} else if (httpCode >= 500) {
				result.errmsg = ErrorTips
						.messageFor(ErrorTips.ErrorType.http_server_error);
			}
		}

		Logger.logVerbose("OKHttpExecuter",
				"dealResponse end errmsg :" + result.errmsg);
		return result;
	}

	/**
	 * 通知错误发送器
	 */
	public static void notifyFailure(final HttpCallback callback,
			String httprequest, HttpError error) {
		// Runs on the calling thread; the failure runnables in this package call it from the main
		// handler or the Activity's UI thread.
		sendFailure(callback, httprequest, error);

	}

	/**
	 * Null becomes a new empty map; any other map is returned as is.
	 */
	public static HashMap<String, String> orEmptyMap(HashMap<String, String> headers) {
		if (headers == null) {
			return new HashMap<String, String>();
		}
		return headers;
	}

	/**
	 * 执行请求的真正逻辑
	 */
	public static ApiResponse doRequest(final int method, final boolean decrypt,
			Context mContext, String url, Object params,
			final HttpCallback callback) {
		try {
			// The URL passes through UrlEncoder before building, so spaces and multi-byte
			// characters become percent escapes; execute still gets the raw url for key extraction
			// and the result hint.
			Request.Builder requestBuilder = new Request.Builder().url(UrlEncoder
					.urlEncode(url));
			CacheControl.Builder cacheBuilder = new CacheControl.Builder();
			// noCache plus noStore keeps OkHttp from serving this request from its cache or
			// storing the reply.
			cacheBuilder.noCache();
			cacheBuilder.noStore();
			CacheControl cc = cacheBuilder.build();
			requestBuilder.cacheControl(cc);
			HashMap<String, String> header = addRequestHeaders(new HashMap<String, String>());

			if (header != null && header.size() > 0) {
				try {
					// Headers.of rejects null or disallowed characters; the exception is only
					// logged and the request then goes out without any of these headers.
					requestBuilder.headers(Headers.of(header));
				} catch (Exception e) {
					Logger.logDebug("OKHttpExecuter", "header exe:"
							+ e.toString());
				}
			}
			// Only method 1 gets a form body; any other value leaves OkHttp's default GET.
			if (method == 1) {
				FormBody.Builder body = buildFormBody(params);
				if (body != null) {
					requestBuilder.post(body.build());
				}
			}
			Logger.logDebug("OKHttpExecuter", "base url = "
					+ UrlEncoder.urlEncode(url));
			return execute(decrypt, mContext, url, requestBuilder.build(),
					callback);
		} catch (Exception e) {
			ApiResponse result = createErrorResult();
			result.errno = 326001;
			result.errmsg = e.toString();
			return result;
		}
	}

	/**
	 * if开关开启解密
	 */
	public static String decryptIfNeeded(boolean encrypted, String src, String desKey) {
		Logger.logDebug("OKHttpExecuter", "parseHandleAllResult start:"
				+ "isEncrypt:" + encrypted);
		// Falls back to the raw text whenever encryption is off or the URL gave no key.
		if (encrypted && !TextUtils.isEmpty(desKey)) {
			return decryptString(src, desKey);
		} else {
			return src;
		}
	}

	/**
	 * 真正解密操作
	 * 
	 * @param src
	 * @param des
	 */
	public static String decryptString(String src, String des) {
		String result = src;
		if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(des)) {

			try {
				// On any Throwable from DesHelper, src is returned as received, so callers get the
				// undecrypted text instead of an error.
				result = DesHelper.decryptString(src, des, SdkInfo.appId);
			} catch (Throwable e) {
				Logger.logDebug("OKHttpExecuter", "parseResult Throwable: "
						+ e.getMessage());
			}
		}
		return result;
	}

	public static Callback createCallback(final boolean encrypted, final String route,
			final String desKey, final Context mContext,
			final HttpCallback callback) {
		return new OkHttpCallback(mContext, callback, route, encrypted, desKey);
	}

	/**
	 * 输出失败结果
	 */
	public static void sendFailure(final HttpCallback callback,
			String httprequest, HttpError error) {
		// Calls onFailure directly on the current thread, so callback must be non-null; the
		// failure runnables check that before calling.
		callback.onFailure(httprequest, error);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", httprequest);
		params.put("error", error.toString());
	}

	/**
	 * 抛到主线程
	 */
	public static void postToMainThread(final HttpCallback callback,
			final ApiResponse result) {
		// Runs onResponse on the thread of the handler from AppUtils.getMainHandler.
		AppUtils.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				callback.onResponse(result);
			}
		});
	}

	public static ApiResponse request(final int method, Context mContext, String url,
			boolean encrypted, Object params, final HttpCallback callback) {
		ApiResponse result = HttpHelper.createErrorResult();
		// An empty url returns an error result at once, and a given callback is not called.
		if (TextUtils.isEmpty(url)) {
			result.errmsg = "url is not empty!!!";
			return result;
		}
		// Method 1 posts params as a form; method 2 sends a GET with an empty map, so params is
		// ignored; any other value returns an error result with errmsg set.
		if (method == 1 || method == 2) {
			if (method == 2) {
				HashMap<String, String> tparams = new HashMap<String, String>();
				return doRequest(2, encrypted, mContext, url, tparams, callback);
			} else if (method == 1) {
				return doRequest(1, encrypted, mContext, url, params, callback);
			} else {
				return result;
			}
		} else {
			result.errmsg = "http request type is empty!!!";
		}
		return result;
	}
}
