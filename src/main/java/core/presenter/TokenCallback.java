/*
 * Serializable token callback, so restoreState can read it from a saved Bundle.
 */
package core.presenter;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

import app.host.PageFlowActivity;

public interface TokenCallback extends Serializable {

    void onTokenReceived(PageFlowActivity callback, UserTokenInfo userTokenInfo);
}
