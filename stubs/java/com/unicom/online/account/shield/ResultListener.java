package com.unicom.online.account.shield;

/** Stand-in for the China Unicom one-tap SDK's result listener (the SDK is not served). */
public interface ResultListener {
    void onResult(String result);
}
