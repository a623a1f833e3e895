/*
 * Unchecked exception for a failed login that carries a message and two integer codes. Each
 * constructor sets the default code, so the field initializer of 30000 is always replaced. The
 * code is -1 when the exception wraps a cause.
 */
package auth;

public class LoginException extends RuntimeException {

    public int defaultCode = 30000;

    public int code;
    public String message;

    public LoginException(int defaultCode, int code, String message) {
        super(message);
        this.defaultCode = defaultCode;
        this.message = message;
        this.code = code;
    }

    public LoginException(int defaultCode, String message, Throwable th) {
        super(message, th);
        this.defaultCode = defaultCode;
        this.code = -1;
        this.message = message;
    }

    /**
     * Returns the stored message field, which both constructors set to the same text they pass to
     * super.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getDefaultCode() {
        return defaultCode;
    }
}
