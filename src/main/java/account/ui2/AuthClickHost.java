/*
 * Lets a host register an AuthCallback, which receives an auth route's name together with its
 * AuthHandler.
 */
package account.ui2;

public interface AuthClickHost {
    void setAuthClickListener(AuthCallback callback);

    interface AuthCallback {
        void onAuth(String authName, AuthHandler handler);
    }
}
