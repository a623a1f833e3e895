package login.callback;

import android.widget.Toast;

import app.host.PageFlowActivity;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import core.presenter.TokenCallback;

/**
 * 取到带有手机号的usertoken之后，弹出提示。
 *
 */
public class MobileToastCallback implements TokenCallback {
    @Override
    public void onTokenReceived(PageFlowActivity activity, UserTokenInfo userTokenInfo) {
        if (userTokenInfo != null) {
            Toast.makeText(activity, userTokenInfo.mMobile + "", Toast.LENGTH_SHORT).show();
        }
    }

}
