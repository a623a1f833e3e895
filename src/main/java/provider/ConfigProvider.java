package provider;

/**
 * Settings the app may hand to the statistics SDK (QHConfig2.configProvider), which passes it on to
 * the AB-test SDK's config. The app sets none.
 */
public interface ConfigProvider {
}
