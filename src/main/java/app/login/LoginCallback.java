package app.login;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.Map;

/**
 * A {@code LoginCallback} interface to check whether logs in successfully or not
 */
public interface LoginCallback {
    /**
     * Called before any RPC is made, on both the login and the bind path.
     */
    public void onLoginStart(String platform, int type, Map<String, String> data);
    /**
     * Called when the login response carries a user id.
     *
     * @param userId   user id
     * @param token    token from the response
     * @param isNew    whether current user is a newer
     * @param platform original login application method
     * @param showView configured show-view option
     */
    public void onLoginSuccess(String userId, String token, boolean isNew, String platform, String showView);

    /**
     * Report error if user fails to login
     *
     * @param platform  original login application method
     * @param errorType get error type
     * @param errorCode get error code
     * @param message   get error message
     */
    public void onLoginError(String platform, int errorType, int errorCode, String message);

    /**
     * Report cancel (after clicking on cancel) only
     *
     * @param platform original login application method
     */
    public void onCancel2(String platform);

    /**
     * Callback interface for bind
     *
     * @param platform app name
     * @param mobile   mobile number
     * @param email    email
     * @param upType   user type
     * @param userId   user id
     */
    public void onBindVerify(String platform, String mobile, String email, String upType, String userId);

    /**
     * Sent by ThirdPartyLogin when the bind request succeeds. It carries no account data.
     */
    public void onBindSuccess(String platform);

    /**
     * Unlike the other error callbacks, this one receives no platform name.
     */
    public void onBindFailure(int errorType, int errorCode, String message);

    /**
     * Delivers the user token info for the platform.
     *
     * @param platform app name
     * @param userInfo user info
     */
    public void onUserTokenReceived(String platform, UserTokenInfo userInfo);
}
