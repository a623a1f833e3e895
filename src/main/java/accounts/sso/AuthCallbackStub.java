package accounts.sso;

import account.ipc.AmResponse;

public class AuthCallbackStub extends AmResponse.AmResponseStub {

    public AuthCallbackStub() {

    }

}
