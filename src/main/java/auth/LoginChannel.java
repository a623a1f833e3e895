/*
 * Describes a login channel by its name and by whether it can currently be used.
 */
package auth;

public interface LoginChannel {

    String getName();

    boolean isAvailable();
}
