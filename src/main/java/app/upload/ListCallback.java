/*
 * Turns the OkHttp result of a multi-image upload into calls on a raw UploadCallback, decoding the
 * reply's data into a list of clazz elements. Network failures and empty bodies become onError
 * posted to the main handler. A parsed reply with errno 0 leads to onListSuccess, or to onError
 * with a string resource when the list comes back null, and any other errno to onServerError.
 * Outcomes decided after parsing run on the thread calling onResponse.
 */
package app.upload;

import android.text.TextUtils;

import app.http.ApiResponse;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.route.JsonFormatter;
import app.route.Logger;
import com.qihoo.wg.wows.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public final class ListCallback implements Callback {
    public final AvatarUploader.UploadCallback callBack;
    /**
     * Element type handed to GsonUtil.listFromJson; kept as a raw Class so one callback type
     * serves any T.
     */
    public final Class clazz;

    public ListCallback(AvatarUploader.UploadCallback callBack, Class clazz) {
        this.callBack = callBack;
        this.clazz = clazz;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        call.cancel();
        Logger.logDebug("upload_image", "onFailure: " + e.getMessage());

        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ListCallback.notifyFailure(callBack, e);
            }
        });
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        ResponseBody body = response.body();
        String value = null;
        if (body != null) {
            // The body can be read only once, so its text is kept for both logging and parsing.
            value = body.string();
        }

        call.cancel();
        Logger.logDebug("upload_image", "onResponse:上传图片返回 " + JsonFormatter.prettyPrint(value));
        // Both a missing body and an empty string skip parsing and end in notifyEmpty.
        if (!TextUtils.isEmpty(value)) {
            try {
                ApiResponse resp = new ApiResponse(value);
                Logger.logDebug("upload_image", "onResponse 数据值是: " + resp.data);
                if (resp.errno == 0) {
                    // A null result here is reported below as onError with the yangxi_netmsg
                    // string instead of onListSuccess.
                    ArrayList gsonList = GsonUtil.listFromJson(resp.data, this.clazz);

                    Logger.logDebug("upload_image", "onResponse,gsonToList: " + gsonList);
                    if (gsonList == null) {
                        AvatarUploader.UploadCallback callBack = this.callBack;
                        String message = AppUtils.getStringById(R.string.yangxi_netmsg);
                        callBack.onError(message);
                        return;
                    }

                    this.callBack.onListSuccess(gsonList);
                } else {
                    this.callBack.onServerError(resp);
                }
            } catch (Exception e) {
                // Catches parse errors and exceptions thrown by the callbacks; a null message is
                // passed on as "null".
                callBack.onError(String.valueOf(e.getMessage()));
            }
        } else {
            AppUtils.getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    ListCallback.notifyEmpty(callBack);
                }
            });
        }
    }

    public static final void notifyFailure(AvatarUploader.UploadCallback callBack, IOException e) {
        callBack.onError(String.valueOf(e.getMessage()));
    }

    public static final void notifyEmpty(AvatarUploader.UploadCallback callBack) {
        // Empty bodies are reported as onError with an empty message.
        callBack.onError("");
    }
}
