/*
 * Single-method callback that receives one boolean result, so it can be written as a lambda.
 */
package account.ui2;

public interface BoolCallback {
    void onResult(boolean result);
}
