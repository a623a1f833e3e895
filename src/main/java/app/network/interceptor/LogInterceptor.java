/*
 * Logs each request when debug logging is enabled, then reads the whole response body as UTF-8 and
 * strips a leading byte-order mark. It passes the text, with the sign extracted from the request
 * URL, through HttpHelper.decryptIfNeeded. It returns a copy of the response that carries the
 * decoded text and the original content type. The raw response is closed once the replacement is
 * built. A read error returns the raw response untouched instead.
 */
package app.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.http.HttpHelper;
import app.http.SignUtils;
import app.route.JsonFormatter;
import app.route.Logger;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 打印请求日志，并对返回的数据进行解密
 */
public class LogInterceptor implements Interceptor {

    public static final boolean DEBUG = Logger.isDebugLoggingEnabled();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (DEBUG) {
            final HttpUrl url = request.url();
            Connection connection = chain.connection();
            final Headers headers = request.headers();
            RequestBody body = request.body();
            String loggerInfo = "Request Url:" + url + "\n" + "Connection:" + connection + "\n" + "Headers:" + headers + "\nBody:" + body;
            Logger.logDebug("okhttp", loggerInfo);
        }

        long startNs = System.nanoTime();
        Response rawResponse = chain.proceed(chain.request());

        long endNs = System.nanoTime();

        ResponseBody responseBody = rawResponse.body();
        String body = "";
        String result = "";
        MediaType mediaType = null;
        try {
            if (responseBody != null) {
                mediaType = responseBody.contentType();
                BufferedSource source = responseBody.source();
                // Requests the entire body into the source buffer and reads a clone, so the
                // buffered bytes stay in place for the raw response returned on an IOException.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                body = buffer.clone().readString(StandardCharsets.UTF_8);
            }
            // A UTF-8 byte-order mark at the start would otherwise reach decryption and JSON
            // parsing as a stray first character.
            if (!TextUtils.isEmpty(body) && body.startsWith("\uFEFF")) {
                body = body.substring(1);
            }
            Logger.logDebug("okhttp", "---解密前返回的json数据为:" + body);
            String urlStr = request.url().toString();
            Logger.logDebug("okhttp", "----得到的httpUrl数据为:" + urlStr);

            result = HttpHelper.decryptIfNeeded(true, body, SignUtils.extractSign(urlStr));
            Logger.logDebug("okhttp", "---解密后返回的json数据为:" + JsonFormatter.prettyPrint(result));
            //替换返回的错误["Data"]数据
            result = result.replace("\"Data\":[]", "\"Data\":{}");
            if (DEBUG) {
                // Converts nanoseconds to seconds in two steps. For example, 250,000,000 ns gives
                // 250.0 ms and then 0.25 s. The interval covers only chain.proceed, not reading or
                // decrypting the body.
                double RT = (endNs - startNs) / 1E06;
                double v = RT / 1000.0;
                String loggerInfo = "Time Used:" + v + " 秒";
                Logger.logDebug("okhttp", loggerInfo);
            }
        } catch (IOException e) {
            Logger.logDebug("okhttp", "LogInterceptor出错啦： " + e.toString());
            // Only IOException falls back to the raw response; because its body was read through a
            // clone, the caller can still consume it.
            return rawResponse;
        }

        // mediaType stays null when the response had no body, and the new body then holds whatever
        // decryptIfNeeded produced for an empty string.
        Response response = rawResponse.newBuilder()
                .body(ResponseBody.create(mediaType, result))
                .build();
        rawResponse.close();
        return response;


    }
}
