/*
 * Gives a response's output bytes, error bytes and numeric status code.
 */
package nativecrash;

public interface HttpResponse {
    byte[] getOutput();

    byte[] getError();

    int getResponseCode();
}
