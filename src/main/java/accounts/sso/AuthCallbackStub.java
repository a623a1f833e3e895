/*
 * Abstract base for service response stubs; subclasses supply onError and onSuccess.
 */
package accounts.sso;

import account.ipc.AmResponse;

public abstract class AuthCallbackStub extends AmResponse.AmResponseStub {

    public AuthCallbackStub() {

    }

}
