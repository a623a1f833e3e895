package carriersdk;

import org.json.JSONObject;

/** Stand-in for the China Mobile one-tap SDK's token listener (the SDK is not served). */
public interface SdkCallback {
    void onComplete(JSONObject result);
}
