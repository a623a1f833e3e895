package error;

/**
 * Stand-in for the error codes of the carrier one-tap SDK (MobTech / Unicom internals; not
 * served).
 */
public enum ErrorCode {
    INNER_OTHER_EXCEPTION_ERR(6119999, "other exception"),
    INNER_NO_SWITCH_PERMISSION_ERR(6119150, "no permission to switch to mobile data"),
    INNER_SWITCH_EXCEPTION_ERR(6119151, "switch to mobile data failed");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
