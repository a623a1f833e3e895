/*
 * Wraps a JSON reply body, parsing errno, error message, data, time and type into public fields,
 * and passes errno to LoginManager's error handler once parsing succeeds.
 */
package app.http;

import android.text.TextUtils;

import org.json.JSONObject;

import app.login2.LoginManager;

public class ApiResponse {
    public String json;
    public int errno;
    public String errmsg;

    public String data;
    public String time;
    public String hint;
    public int type;

    public ApiResponse(String pJson) {
        json = pJson;
        parse(pJson);
    }

    public ApiResponse() {

    }

    /**
     * 是否请求成功
     */
    public boolean isSuccess() {
        // Both conditions are needed, because errno defaults to 0 and optString yields an empty
        // string for a missing "data" key.
        return !TextUtils.isEmpty(data) && errno == 0;
    }

    public final void parse(String pJson) {
        if (TextUtils.isEmpty(pJson)) {
            // Null or empty input gets errno 10000 and skips parsing, so the other fields keep
            // their defaults.
            errno = 10000;
        } else {
            try {
                JSONObject root = new JSONObject(pJson);
                errno = root.optInt("errno");
                errmsg = root.optString("errmsg");
                // Falls back to the camel-case "errMsg" key when "errmsg" is missing or empty.
                if (TextUtils.isEmpty(errmsg))
                    errmsg = root.optString("errMsg");

                data = root.optString("data");
                time = root.optString("time");
                type = root.optInt("type");
                LoginManager.handleErrorCode(errno);

            } catch (Exception exp) {
                // Any JSON error sets errno 10002, and fields read before the failure keep their
                // values.
                errno = 10002;
            }
        }
    }

    @Override
    public String toString() {
        return json;
    }
}
