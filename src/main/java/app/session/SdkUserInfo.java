package app.session;

/**
 * The signed-in user as the session and the user table hold it.
 */
public class SdkUserInfo {
    public String accountId;
    public String accountName;
    public String cookie;
    public String accessToken;
    public String displayName;
    public String mobile;
    public String ucPlat;
    public String ucPlatIcon;

    @Override
    public String toString() {
        return "SdkUserInfo{accountId=" + accountId + ", accountName=" + accountName
                + ", displayName=" + displayName + ", ucPlat=" + ucPlat + "}";
    }
}
