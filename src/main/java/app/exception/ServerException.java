/*
 * Exception carrying an optional Integer code and a non-null message. The message is msg when one
 * is given, or a fixed default text when msg is null, while code is stored as passed, null
 * included.
 */
package app.exception;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ServerException extends Exception {
    @Nullable
    public Integer code;
    @NotNull
    public String message;

    public ServerException(@Nullable Integer code, @Nullable String msg) {
        super(msg);
        this.code = 0;
        this.message = "请求失败，请稍后再试";
        if (msg != null) {
            this.message = msg;
        }
        this.code = code;
    }

    // Bit 0 of the mask means the code argument was left out.
    public ServerException(Integer code, String msg, int defaultValue, DefaultConstructorMarker marker) {
        // e.g. mask 1 discards code and stores null, while mask 0 keeps it.
        this((defaultValue & 1) != 0 ? null : code, msg);
    }

    @Nullable
    public final Integer getCode() {
        return this.code;
    }

    @NotNull
    public final String getErrorMessage() {
        return this.message;
    }
}
