/*
 * Wraps one server reply as a numeric code, a message and a typed payload, plus a load state and a
 * server exception that callers can attach. Success is judged only from the code: zero means
 * success. A new instance starts at -1, so it reads as failed until a code is set.
 * checkByErrorCode turns certain codes into session side effects through the login manager, the
 * community account and the EventBus.
 */
package com.qihoo.api.response;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import community.account.CommunityAccount;
import app.exception.ServerException;
import org.greenrobot.eventbus.EventBus;
import app.route.Logger;
import app.session.LoginManager;
import app.user.model.EmptyUser;

@Keep
public final class BaseNewResponse<DataType> {

    private static final int CODE_TOKEN_INVALID = 401;
    private static final int CODE_SUCCESS = 0;
    @NotNull
    public static final Companion Companion = new Companion();

    private int Code = -1;
    @Nullable
    private String Message;
    @Nullable
    private DataType Data;
    @Nullable
    private DataState dataState;
    @Nullable
    private ServerException exception;

    public final boolean isRequestSuccess() {
        return Code == CODE_SUCCESS;
    }

    /**
     * This is the same test as isRequestSuccess, and unlike BaseResponse a null payload still
     * counts as success.
     */
    public final boolean isSuccess() {
        return Code == CODE_SUCCESS;
    }

    /**
     * A null code counts as -1 and matches no case. Codes 4011, 7004 and 2000 log the user out.
     * Only -4011 clears the community account, posts an empty user on the EventBus and returns true.
     */
    public final boolean checkByErrorCode(@Nullable Integer code) {

        boolean isLogin = false;

        // The three codes are tested in one condition, so logout runs once for whichever one
        // matches, and it does not change the return value.
        if((code != null ? code.intValue() : -1) == 4011
                ||(code != null && code.intValue() == 7004)
                ||(code != null && code.intValue() == 2000)) {
            LoginManager.getInstance().logout();
            Logger.logDebug("UserLoginInf", "用户密码被改了！");
        }

        // This check is independent of the one above, and no code can trigger both. For example,
        // code 4011 logs out and returns false, while -4011 skips logout and returns true.
        if (-4011 == (code != null ? code.intValue() : -1)) {
            isLogin = true;
            CommunityAccount.instance.clearAccount();
            EventBus.getDefault().post(EmptyUser.FACTORY.create());
        }

        return isLogin;
    }

    public final int getCode() {
        return this.Code;
    }

    public final void setCode(int code) {
        this.Code = code;
    }

    @Nullable
    public final String getMessage() {
        return this.Message;
    }

    public final void setMessage(@Nullable String message) {
        this.Message = message;
    }

    @Nullable
    public final DataType getData() {
        return this.Data;
    }

    public final void setData(@Nullable DataType data) {
        this.Data = data;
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

    /**
     * These are load states a caller can attach through setDataState; nothing in this class sets
     * them.
     */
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

    public static final class Companion {
        public Companion() {
        }
    }

}
