/*
 * Turns the OkHttp result of an avatar upload into calls on an UploadCallback of
 * BeanUploadAvatarInfo. A network failure or an empty body becomes onError, posted to the main
 * handler. A body is parsed as ApiResponse: errno 0 with data leads to onSuccess with the
 * Gson-decoded bean, errno 0 without data to onError with a string resource, and any other errno
 * to onServerError. Outcomes decided after parsing are invoked directly on the thread running
 * onResponse.
 */
package app.upload;

import android.text.TextUtils;

import app.http.ApiResponse;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.route.JsonFormatter;
import app.route.Logger;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo;
import com.qihoo.wg.wows.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public final class AvatarCallback implements Callback {

    public final AvatarUploader.UploadCallback<BeanUploadAvatarInfo> callBack;

    public AvatarCallback(AvatarUploader.UploadCallback<BeanUploadAvatarInfo> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        call.cancel();
        Logger.logDebug("upload_image", "onFailure: "+ e.getMessage());

        // The error is handed to the main handler, so onError runs on the main thread rather than
        // on the OkHttp callback thread.
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AvatarCallback.notifyFailure(AvatarCallback.this.callBack, e);
            }
        });
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        ResponseBody body;

        body = response.body();
        String value = null;
        if (body != null) {
            // string() reads the whole body into memory and can be consumed only once, so the text
            // is kept in value for both logging and parsing.
            value= body.string();
        }

        call.cancel();
        Logger.logDebug("upload_image", "onResponse:上传图片返回 " + JsonFormatter.prettyPrint(value));
        // A missing body (null) and an empty string are both treated as empty and end in
        // notifyEmpty.
        if (!TextUtils.isEmpty(value)) {
            try {
                ApiResponse resp = new ApiResponse(value);
                Logger.logDebug("upload_image", "onResponse 数据值是: " + resp.data);
                if (resp.errno == 0) {
                    if (TextUtils.isEmpty(resp.data)) {
                        AvatarUploader.UploadCallback<BeanUploadAvatarInfo> uploadCallback = this.callBack;
                        String message = AppUtils.getStringById(R.string.yangxi_netmsg);
                        uploadCallback.onError(message);
                        return;
                    }

                    BeanUploadAvatarInfo data = GsonUtil.fromJson(resp.data, BeanUploadAvatarInfo.class);
                    this.callBack.onSuccess(data);
                } else {
                    this.callBack.onServerError(resp);
                }
            } catch (Exception e) {
                // Any exception from parsing or from the callbacks themselves ends here; a null
                // message arrives as the text "null" through String.valueOf.
                callBack.onError(String.valueOf(e.getMessage()));
            }
        } else {
            AppUtils.getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    AvatarCallback.notifyEmpty(callBack);
                }
            });
        }
    }

    public static final void notifyFailure(AvatarUploader.UploadCallback callBack, IOException e) {
        callBack.onError(String.valueOf(e.getMessage()));
    }

    public static final void notifyEmpty(AvatarUploader.UploadCallback callBack) {
        // An empty or missing body is signalled as onError with an empty message.
        callBack.onError("");
    }
}
