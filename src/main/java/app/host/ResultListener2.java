/*
 * Declares serializable callbacks reporting login success, account selection, failure codes and
 * status updates, each with an Activity or error details, returning a boolean.
 */
package app.host;

import android.app.Activity;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

public interface ResultListener2 extends Serializable {

    boolean onLoginSuccess(Activity activity, UserTokenInfo tokenInfo);

    boolean onAccountSelected(Activity activity, UserTokenInfo tokenInfo);

    boolean onFailure(int errorCode, int errorType, String errorMessage);

    boolean onStatus(int status, int subStatus, String data);

}
