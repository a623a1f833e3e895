/*
 * Wraps one server reply as an errno, message fields, a timestamp, a typed payload and raw
 * content, plus a load state and a server exception that callers can attach. errno starts at -1,
 * so a fresh instance reads as failed until errno is set to zero. Error-code handling is handed to
 * the app.login2 LoginManager rather than done here.
 */
package com.qihoo.api.response;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.login2.LoginManager;
import app.exception.ServerException;

@Keep
public final class BaseResponse<DataType> {

    private static final int CODE_TOKEN_INVALID = 401;
    private static final int CODE_SUCCESS = 0;
    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * errmsg and msg are separate fields with separate accessors, and neither is consulted by the
     * success checks.
     */
    @Nullable
    private String errmsg;

    public final boolean isRequestSuccess() {
        // Only errno is checked, so a zero errno with no payload passes here.
        return errno == CODE_SUCCESS;
    }

    public final boolean isSuccess() {
        // This is stricter than isRequestSuccess: errno must be zero and data must be present, so
        // a reply without a payload fails.
        return data != null && errno == CODE_SUCCESS;
    }

    public final boolean checkByErrorCode(@Nullable Integer code) {

        // A null code is passed on as -1, and the result is whatever handleErrorCode returns.
        return LoginManager.handleErrorCode(code != null ? code.intValue() : -1);
    }

    private int errno = -1;
    @Nullable
    private String msg;
    private long timeStamp;//时间戳

    @Nullable
    public final String getErrmsg() {
        return this.errmsg;
    }

    public final void setErrmsg(@Nullable String errmsg) {
        this.errmsg = errmsg;
    }

    public final int getErrno() {
        return this.errno;
    }

    public final void setErrno(int errno) {
        this.errno = errno;
    }

    @Nullable
    private DataType data;

    public final long getTimeStamp() {
        return timeStamp;
    }

    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Nullable
    public final String getMsg() {
        return this.msg;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    @Nullable
    public final DataType getData() {
        return this.data;
    }

    public final void setData(@Nullable DataType data) {
        this.data = data;
    }

    @Nullable
    public final DataState getDataState() {
        return this.dataState;
    }

    public final void setDataState(@Nullable DataState dataState) {
        this.dataState = dataState;
    }

    @Nullable
    public final ServerException getException() {
        return this.exception;
    }

    public final void setException(@Nullable ServerException exception) {
        this.exception = exception;
    }

    @Nullable
    private String content;

    @Nullable
    public final String getContent() {
        return content;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    @Nullable
    private DataState dataState;

    @Nullable
    private ServerException exception;

    public static enum DataState {
        STATE_CREATE,
        STATE_LOADING,
        STATE_SUCCESS,
        STATE_COMPLETED,
        STATE_EMPTY,
        STATE_CODE_ERROR,
        STATE_ERROR,
        STATE_UNKNOWN;

        private DataState() {
        }
    }

    public static final class Companion{
        public Companion() {
        }
    }

}
