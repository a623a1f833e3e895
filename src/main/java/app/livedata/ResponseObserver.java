/*
 * Routes each BaseResponse change to an overridable callback chosen by its data state: success
 * passes the data, empty takes no arguments, code error passes errno and a message, and error
 * passes the exception. Responses without a state are dropped before the switch, and every
 * callback is empty by default.
 */
package app.livedata;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.qihoo.api.response.BaseResponse;

import app.exception.ServerException;
import app.route.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResponseObserver<T> implements Observer<BaseResponse<T>> {

    @Override
    public void onChanged(@NotNull BaseResponse<T> t) {
        Logger.logDebug("IStateObserver","onChanged: "+t.getDataState());
        // 没有数据状态时不分发
        if (t.getDataState() == null) {
            return;
        }
        switch (t.getDataState()) {
            case STATE_SUCCESS:
                onSuccess(t.getData());
                break;
            case STATE_EMPTY:
                onEmpty();
                break;
            case STATE_CODE_ERROR:
                // Prefer errmsg; TextUtils.isEmpty treats null and an empty string alike, so
                // either case falls back to msg.
                if (!TextUtils.isEmpty(t.getErrmsg())){
                    onError(t.getErrno(), t.getErrmsg());
                }else {
                    onError(t.getErrno(),t.getMsg());
                }
                break;
            case STATE_ERROR:
                onException(t.getException());
                break;
        }
    }

    public void onSuccess(@Nullable T t) {

    }

    public void onEmpty() {

    }

    public void onError(int code, @Nullable String msg) {

    }

    public void onException(@Nullable ServerException e) {

    }
}
