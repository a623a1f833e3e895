/*
 * Pairs an integer code with the exception behind a failed request.
 */
package app.http;

public class HttpError {
    public int code;
    public Exception cause;
    public String message;

    public HttpError(int code,Exception cause) {
        this.cause = cause;
        this.code = code;
        // Requires a non-null cause, whose text is copied into message.
        this.message = cause.toString();
    }

    @Override
    public String toString() {
        return this.cause.toString();
    }
}
