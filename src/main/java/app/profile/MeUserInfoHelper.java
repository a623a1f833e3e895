/*
 * Static helpers that pick profile strings from MeData, each trying its sources in a fixed
 * fallback order and returning an empty string when MeData is null. syncUserInfo sends the
 * logged-in user's platform code and icon to the user info endpoint. It stores the returned data
 * before reporting the outcome through the callback.
 */
package app.profile;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wargame.usercenter.bean.MeData;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.me.MeHistoryStore;
import app.session.LoginManager;
import app.session.SdkUserInfo;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.view.ResultCallback;

/**
 * 个人中心用户信息提取工具。
 */
public class MeUserInfoHelper {

    /**
     * The order is phone, then email, then account. Email and account are taken as-is, so the
     * result can be null. For example, with an empty phone and a null email, the account is
     * returned.
     */
    public static String getContactName(MeData meData) {
        if (meData == null) {
            return "";
        }
        String displayName = "";
        if (meData.user_info != null && !TextUtils.isEmpty(meData.user_info.phone_num)) {
            displayName = meData.user_info.phone_num;
        }
        if (meData.user_info != null && TextUtils.isEmpty(displayName)) {
            displayName = meData.user_info.email_num;
        }
        if (meData.user_info != null && TextUtils.isEmpty(displayName)) {
            displayName = meData.user_info.account;
        }
        return displayName;
    }

    /**
     * There is no fallback here: user_info.face_url is returned even when empty or null.
     */
    public static String getFaceUrl(MeData meData) {
        if ((meData != null) && (meData.user_info != null)) {
            return meData.user_info.face_url;
        }
        return "";
    }

    /**
     * The user_info face_url is used when non-empty, otherwise settings.face_url, which may itself
     * be null.
     */
    public static String getAvatarUrl(MeData meData) {
        if (meData == null) {
            return "";
        }
        String avatarUrl = "";
        if (meData.user_info != null && !TextUtils.isEmpty(meData.user_info.face_url)) {
            avatarUrl = meData.user_info.face_url;
        }
        if (TextUtils.isEmpty(avatarUrl) && meData.settings != null) {
            avatarUrl = meData.settings.face_url;
        }
        return avatarUrl;
    }

    /**
     * The order is currentUserInfo.nickname, then user_info nick_name, user_name and account. Each
     * step runs only while the value so far is empty, so an empty account can yield an empty or
     * null result.
     */
    public static String getDisplayName(MeData meData) {
        if (meData == null) {
            return "";
        }

        String displayName = "";
        if (meData.currentUserInfo != null && !TextUtils.isEmpty(meData.currentUserInfo.nickname)) {
            displayName = meData.currentUserInfo.nickname;
        }

        if (TextUtils.isEmpty(displayName) && meData.user_info != null) {
            displayName = meData.user_info.nick_name;
        }
        if (TextUtils.isEmpty(displayName) && meData.user_info != null) {
            displayName = meData.user_info.user_name;
        }
        if (TextUtils.isEmpty(displayName) && meData.user_info != null) {
            displayName = meData.user_info.account;
        }

        return displayName;
    }

    /**
     * 刷新并同步用户信息（平台代码和平台图标），成功后保存返回的数据。
     *
     * @param context Context
     * @param callback 异步执行结果回调
     */
    public static void syncUserInfo(Context context, @NotNull final ResultCallback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        SdkUserInfo userInfo = LoginManager.getInstance().getUserInfo();
        // Each platform value is sent only when non-empty. Without login info, the request is made
        // with no parameters.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.ucPlat)) {
            params.put("uc_plat", userInfo.ucPlat);
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.ucPlatIcon)) {
            params.put("uc_plat_icon", userInfo.ucPlatIcon);
        }
        HttpHelper.getAsync(context, ApiConfig.USER_INFO, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // Success means a non-null response with errno 0. The data is saved before the
                // callback reports true, so callers can read the stored data at that point.
                if (response != null && response.errno == 0) {
                    MeHistoryStore.saveMeData(response.data);
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void onFailure(String error, HttpError errorType) {
                // A transport failure reports false, like a non-zero errno, and leaves the stored
                // data unchanged.
                callback.onResult(false);
            }
        });
    }
}
