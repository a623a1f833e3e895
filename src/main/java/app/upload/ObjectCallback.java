/*
 * Turns the OkHttp result of a single-image upload into calls on a raw UploadCallback, reading a
 * reply whose top-level keys are Code, Message and Data instead of using ApiResponse's own parser.
 * Code 0 decodes Data into one clazz object for onSuccess, or onError with a string resource if
 * decoding gives null. Any other code sends an ApiResponse built from the three keys to
 * onServerError. Failures and empty bodies reach onError through the main handler, while parsed
 * outcomes run on the thread calling onResponse.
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ObjectCallback implements Callback {

    public final AvatarUploader.UploadCallback callBack;
    public final Class clazz;

    public ObjectCallback(AvatarUploader.UploadCallback callBack, Class clazz) {
        this.callBack = callBack;
        this.clazz = clazz;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        call.cancel();
        Logger.logDebug("upload_image", "onFailure: " + e.getMessage());

        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                ObjectCallback.notifyFailure(callBack, e);
            }
        });
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        ResponseBody body = response.body();
        String respStr = null;
        if(body != null) {
            // The body is consumed once here and its text reused for logging and parsing.
            respStr = body.string();
        }

        call.cancel();
        Logger.logDebug("upload_image", "onResponse:上传图片返回 " + JsonFormatter.prettyPrint(respStr));
        if (!TextUtils.isEmpty(respStr)) {
            try {
                // Text that is not a JSON object makes this throw; the catch below turns that into
                // onError.
                JSONObject json = new JSONObject(respStr);
                // optInt returns 0 when Code is absent or not a number, so a reply without Code is
                // handled as success.
                int code = json.optInt("Code");
                String message = json.optString("Message");
                // optString gives "" for a missing Data, and that empty text is what fromJson
                // receives.
                String data = json.optString("Data");
                Logger.logDebug("upload_image", "onResponse 数据值是: " + data);

                // Filled by hand so onServerError gets the same fields as in the other callbacks,
                // e.g. Code 3 and Message "bad" become errno 3 and errmsg "bad".
                ApiResponse resp = new ApiResponse();//返回体的实体数据
                resp.errmsg = message;
                resp.data = data;
                resp.errno = code;

                //errno为0表示成功
                if (code == 0) {
                    // Decodes Data as a single clazz instance; a null result is reported as
                    // onError with the yangxi_netmsg string.
                    Object gsonList = GsonUtil.fromJson(data, clazz);
                    Logger.logDebug("upload_image", "onResponse,gsonToList: " + gsonList);
                    if (gsonList == null) {
                        AvatarUploader.UploadCallback uploadCallback = this.callBack;
                        String errorMsg = AppUtils.getStringById(R.string.yangxi_netmsg);
                        uploadCallback.onError(errorMsg);
                    } else {
                        this.callBack.onSuccess(gsonList);
                    }
                } else {
                    this.callBack.onServerError(resp);
                }
            } catch (Exception e) {
                // Covers JSON errors, decoding errors and exceptions thrown by the callbacks; a
                // null message arrives as "null".
                callBack.onError(String.valueOf(e.getMessage()));
            }
        } else {
            AppUtils.getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    ObjectCallback.notifyEmpty(callBack);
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
