/*
 * Outcome of one sender attempt; sendData persists the error text on failure.
 */
package app.report;

public final class SendResult {
    public boolean success = false;
    public String error = "";
}
