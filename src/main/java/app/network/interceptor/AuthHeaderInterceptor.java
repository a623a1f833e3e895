/*
 * Adds authentication headers to each outgoing OkHttp request. A non-empty LoginManager uid
 * becomes the whole Cookie header value. A non-empty CommunityAccount access token becomes an
 * Authorization header with the Bearer prefix. Because header() replaces rather than appends, any
 * existing Cookie or Authorization value on the request is overwritten.
 */
package app.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import app.login2.LoginManager;

import community.account.CommunityAccount;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 使用token添加相关Http Header
 */
public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String cookies = TextUtils.isEmpty(LoginManager.getUid()) ? "" : LoginManager.getUid();
        if (!TextUtils.isEmpty(cookies)) {
            builder.header("Cookie", cookies);
        }

        CommunityAccount account = CommunityAccount.instance;
        if (!TextUtils.isEmpty(account.getAccessToken())) {
            builder.header("Authorization", "Bearer " + account.getAccessToken());
        }
        return chain.proceed(builder.build());
    }
}
