package error;

/**
 * Stand-in for the carrier one-tap SDK's error (MobTech / Unicom internals; not served): a code
 * and a message, thrown or handed to a listener.
 */
public class ErrorResult extends Exception {
    private final int code;

    public ErrorResult(int code, String message) {
        super(message);
        this.code = code;
    }

    public ErrorResult(ErrorCode errorCode) {
        this(errorCode.getCode(), errorCode.getMessage());
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ErrorResult{code=" + code + ", message=" + getMessage() + "}";
    }
}
