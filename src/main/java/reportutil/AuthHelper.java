package reportutil;

/**
 * The AB-test SDK's authorization helper that an ABTestConfig may carry (ABTestConfig.authHelper);
 * the app only holds it, so it has no members.
 */
public interface AuthHelper {
}
