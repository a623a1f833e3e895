/*
 * Routes each BaseNewResponse delivered by LiveData to one of four overridable callbacks chosen by
 * its data state: success with the data, empty, code error with the response code and message, or
 * exception. Every callback does nothing by default, so a subclass overrides only the cases it
 * handles.
 */
package app.livedata;

import androidx.lifecycle.Observer;

import com.qihoo.api.response.BaseNewResponse;

import app.exception.ServerException;
import app.route.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NewResponseObserver<T> implements Observer<BaseNewResponse<T>> {

    @Override
    public void onChanged(@NotNull BaseNewResponse<T> t) {
        Logger.logDebug("IStateObserver","onChanged: "+t.getDataState());
        // 没有数据状态时不分发
        if (t.getDataState() == null) {
            // Switching on a null enum would throw, so responses without a state are skipped.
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
                onError(t.getCode(), t.getMessage());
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
