package cn.com.chinatelecom.account.api;

/** Stand-in for the China Telecom one-tap SDK's result listener (the SDK is not served). */
public interface ResultListener {
    void onResult(String result);
}
