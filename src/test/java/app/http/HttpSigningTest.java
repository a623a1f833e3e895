/*
 * Checks against a StubServer the parameters and signature that the app adds to outgoing requests.
 * It covers a GET through HttpHelper, ParamsInterceptor.buildRequest for a beta and a live
 * address, and Retrofit report posts with JSON, multipart and form bodies. expectedSign recomputes
 * the signature from what the server received, and each test compares it with the sign query
 * value. For JSON and form bodies the form fields count toward the signature; for multipart only
 * the query does.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;
import app.network.interceptor.ParamsInterceptor;
import app.route.AppUtils;
import app.route.SdkInfo;
import app.upload.ApiConfig;
import com.qihoo.wg.wows.stub.StubRequest;
import com.qihoo.wg.wows.stub.StubServer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import api.ApiProvider;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The common parameters and the signature that the app's requests carry. */
@RunWith(RobolectricTestRunner.class)
public class HttpSigningTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** What the server can check: md5 of the sorted non-empty pairs, then the app key. */
    private static String expectedSign(Map<String, String> received) {
        // TreeMap orders keys by String.compareTo, so pairs are joined in ascending key order;
        // sign itself is removed before joining.
        TreeMap<String, String> sorted = new TreeMap<>(received);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            // Pairs with an empty value are skipped entirely, so a key sent as "k=" adds nothing
            // to the string.
            if (e.getValue().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // For received {kw=yamato, platform=1, _t=T}, the string is _t=T&kw=yamato&platform=1,
        // with the app key appended directly before md5.
        return AppUtils.md5(sb + SdkInfo.appKey);
    }

    @Test
    public void getRequestCarriesCommonParamsAndASignTheServerCanCheck() {
        HashMap<String, String> params = new HashMap<>();
        params.put("kw", "yamato");
        app.upload.HttpHelper.getSync(RuntimeEnvironment.getApplication(), ApiConfig.SUGGEST_URL, params);

        StubRequest got = server.store().lastRequest("search/suggest");
        assertEquals("yamato", got.query.get("kw"));
        // platform=1 and a _t value are added by the app beside the caller's kw.
        assertEquals("1", got.query.get("platform"));
        assertNotNull(got.query.get("_t"));
        assertEquals(expectedSign(got.query), got.query.get("sign"));
    }

    @Test
    public void betaAddressesAreNotSigned() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tab", "ship");
        // Both requests use the same params and flags, and only the host differs; the beta one
        // still gets platform but no sign.
        Request beta = ParamsInterceptor.buildRequest(false, true, true, "http://beta.wows.test/rank", params, null);
        Request live = ParamsInterceptor.buildRequest(false, true, true, "http://wows.test/rank", params, null);
        HttpUrl betaUrl = beta.url();
        assertNull(betaUrl.queryParameter("sign"));
        assertEquals("ship", betaUrl.queryParameter("tab"));
        assertEquals("1", betaUrl.queryParameter("platform"));
        assertNotNull(live.url().queryParameter("sign"));
    }

    @Test
    public void retrofitPostOfJsonGoesOutAsASignedForm() throws Exception {
        // A JSON body reaches the server as form fields, so the query and form are merged into one
        // map before the expected sign is computed.
        RequestBody body = RequestBody.create("{\"reason\":\"spam\",\"userId\":\"5\"}",
                MediaType.get("application/json;charset=UTF-8"));
        StubRequest got = postReport(body);
        assertEquals("spam", got.form.get("reason"));
        assertEquals("5", got.form.get("userId"));
        Map<String, String> signed = new HashMap<>(got.query);
        signed.putAll(got.form);
        assertEquals(expectedSign(signed), got.query.get("sign"));
    }

    @Test
    public void retrofitPostOfAFileGoesOutAsItIsWithASignedAddress() throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("reason", "advert")
                .addFormDataPart("image", "shot.png", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("image/png")))
                .build();
        // The file part arrives as sent, three bytes long, and the sign is checked against the
        // query alone, without the reason field.
        StubRequest got = postReport(body);
        assertEquals("advert", got.form.get("reason"));
        assertEquals(3, got.files.get("image").bytes.length);
        assertEquals(expectedSign(got.query), got.query.get("sign"));
    }

    @Test
    public void retrofitPostOfAFormKeepsItsText() throws Exception {
        // The value has a space and non-ASCII text; it must arrive unchanged, and the sign covers
        // query plus form, as for JSON.
        RequestBody body = new FormBody.Builder().add("reason", "广告 刷屏").build();
        StubRequest got = postReport(body);
        assertEquals("广告 刷屏", got.form.get("reason"));
        Map<String, String> signed = new HashMap<>(got.query);
        signed.putAll(got.form);
        assertEquals(expectedSign(signed), got.query.get("sign"));
    }

    /** Sends body through the app's Retrofit report call and returns what the server received. */
    private static StubRequest postReport(RequestBody body) throws Exception {
        try {
            // runBlocking's lambda hands its continuation to the suspend submitReport, which is
            // how this Java code calls the Kotlin suspend method.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> ApiProvider.getWowoApi().submitReport(new HashMap<>(), body, cont));
        } catch (Exception answerNotParsed) {
            // only what the server received matters here
        }
        // Reads the latest request recorded for the reports path, which is the one this call just
        // sent.
        return server.store().lastRequest("api/v3/reports");
    }
}
