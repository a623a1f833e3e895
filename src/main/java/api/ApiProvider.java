package api;

import java.io.IOException;

import app.network.interceptor.AuthHeaderInterceptor;
import app.network.interceptor.LogInterceptor;
import app.network.interceptor.ParamsInterceptor;
import app.upload.ApiConfig;
import app.upload.Downloader;
import app.wowo.net.WowoApi;
import json.GsonProvider;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit {@link WowoApi} of the app, on the server address of {@link ApiConfig#BASE_URL}.
 * <ul>
 * <li>{@link #api} ({@code getApi()}, {@code get()}, {@code getPostApi()}): the community calls
 * (api/v3, plugins), sent as they are with the login headers, so JSON bodies stay JSON.</li>
 * <li>{@link #wowoApi} ({@code wowoApi()}, {@code getWowoApi()}, {@code getCommentApi()}): calls
 * rebuilt by {@link ParamsInterceptor} with the common parameters and the signature.</li>
 * <li>{@code reviewApi()}: the content review, called with a full address, which is sent to the
 * server of the setting.</li>
 * </ul>
 */
public final class ApiProvider {

    public static final WowoApi api = create(false, false);
    public static final WowoApi wowoApi = create(true, false);
    private static final WowoApi review = create(true, true);

    private ApiProvider() {
    }

    public static WowoApi getApi() {
        return api;
    }

    public static WowoApi get() {
        return api;
    }

    public static WowoApi getPostApi() {
        return api;
    }

    public static WowoApi wowoApi() {
        return wowoApi;
    }

    public static WowoApi getWowoApi() {
        return wowoApi;
    }

    public static WowoApi getCommentApi() {
        return wowoApi;
    }

    public static WowoApi reviewApi() {
        return review;
    }

    private static WowoApi create(boolean signed, boolean toSettingHost) {
        OkHttpClient.Builder client = Downloader.client.newBuilder();
        if (toSettingHost) {
            client.addInterceptor(new SettingHostInterceptor());
        }
        if (signed) {
            client.addInterceptor(new ParamsInterceptor(true));
        }
        client.addInterceptor(new AuthHeaderInterceptor());
        client.addInterceptor(new LogInterceptor());
        return new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .build()
                .create(WowoApi.class);
    }

    /** Sends a request given with a full address to the scheme, host and port of the setting. */
    static final class SettingHostInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl base = HttpUrl.get(ApiConfig.BASE_URL);
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
