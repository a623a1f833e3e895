package nativecrash;

/**
 * The statistics servers, given to QHConfig2.setServerAddress: reports (serverUrl), activation
 * (appActiveUrl), cloud control (configServerUrl) and AB tests (abtestUrl).
 */
public class ReportConfig {
    public String serverUrl;
    public String appActiveUrl;
    public String configServerUrl;
    public String abtestUrl;

    @Override
    public String toString() {
        return "ReportConfig{serverUrl=" + serverUrl + ", appActiveUrl=" + appActiveUrl
                + ", configServerUrl=" + configServerUrl + ", abtestUrl=" + abtestUrl + "}";
    }
}
