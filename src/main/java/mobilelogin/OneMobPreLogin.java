/*
 * Pre-fetches the phone number before a mob login: it looks up the mob_login channel, initialises
 * MobAuth with that channel's two tokens, then asks MobAuth for the number. Each outcome goes once
 * to the optional PreLoginCallback and is then sent as statistics events, one general and one for
 * the SIM's carrier, which comes from CarrierUtils. The anonymous listener captures the caller's
 * Context and uses it later to read the carrier.
 */
package mobilelogin;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;

import auth.ChannelRegistry;
import auth.LoginChannel;
import callback.RequestListener;
import error.ErrorResult;
import mobauth.MobAuth;
import push.model.PushNotice;

public class OneMobPreLogin {


    public static void preGetNumber(Context context, PreLoginCallback callback){
        MobAuth.setDebug(true);

        LoginChannel loginChannel = ChannelRegistry.get("mob_login");
        // Without a registered mob_login channel no SDK call is made, and the callback gets false,
        // an empty mobile and a message.
        if (loginChannel == null) {
            notifyResult(callback, false, "", "onFailure mob not have platform");
            return;
        }
        // The cast expects the registry to hold a MobLoginToken under this name and throws
        // ClassCastException otherwise.
        MobLoginToken loginToken = (MobLoginToken) loginChannel;
        MobAuth.init(context, loginToken.getAccessToken(), loginToken.getOpToken());

        /**
         * 预取号
         */
        MobAuth.preGetNumber(new RequestListener<PushNotice>() {
            @Override
            public void onSuccess(PushNotice data) {
                String mobile = data.getSource();
                String tag = data.getTag();
                data.getTagInfo().getValue();
                // The callback gets true whenever the SDK reports success; the empty check below
                // only chooses which statistics events are sent.
                notifyResult(callback, true, mobile, "");
                if (!TextUtils.isEmpty(mobile)) {
                    QHStatManager.getInstance().onEvent("one_mob_preGetNumberSuccess_jk");
                    // Cases match the names from CarrierUtils: for example "46000" maps to
                    // cm_login and sends the cm success event, while "0" sends none.
                    switch (CarrierUtils.getCarrierType(context.getApplicationContext())) {
                        case "cm_login":
                            QHStatManager.getInstance().onEvent("one_mob_cm_preGetNumberSuccess_jk");
                            break;
                        case "cu_login":
                            QHStatManager.getInstance().onEvent("one_mob_cu_preGetNumberSuccess_jk");
                            break;
                        case "ct_login":
                            QHStatManager.getInstance().onEvent("one_mob_ct_preGetNumberSuccess_jk");
                            break;
                        default:
                            break;
                    }
                } else {
                    // For an empty number the SDK's tag goes into the error text, and the same
                    // params map is sent with both the general and the carrier fail event.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("error", " get mobile is null : " + tag);
                    QHStatManager.getInstance().onEvent("one_mob_preGetNumberFail_jk", params);
                    switch (CarrierUtils.getCarrierType(context.getApplicationContext())) {
                        case "cm_login":
                            QHStatManager.getInstance().onEvent("one_mob_cm_preGetNumberFail_jk", params);
                            break;
                        case "cu_login":
                            QHStatManager.getInstance().onEvent("one_mob_cu_preGetNumberFail_jk", params);
                            break;
                        case "ct_login":
                            QHStatManager.getInstance().onEvent("one_mob_ct_preGetNumberFail_jk", params);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(ErrorResult error) {
                // Reports false with an empty mobile, then sends the same fail events as for an
                // empty number, but carrying the error's message instead of a tag.
                notifyResult(callback, false, "", "onFailure " + error.toString());

                HashMap<String, String> params = new HashMap<>();
                params.put("error", "init exception with " + error.getMessage());
                QHStatManager.getInstance().onEvent("one_mob_preGetNumberFail_jk", params);
                String carrier = CarrierUtils.getCarrierType(context.getApplicationContext());
                // With no default branch, an unlisted carrier sends only the general fail event.
                switch (carrier) {
                    case "cm_login":
                        QHStatManager.getInstance().onEvent("one_mob_cm_preGetNumberFail_jk", params);
                        break;
                    case "cu_login":
                        QHStatManager.getInstance().onEvent("one_mob_cu_preGetNumberFail_jk", params);
                        break;
                    case "ct_login":
                        QHStatManager.getInstance().onEvent("one_mob_ct_preGetNumberFail_jk", params);
                        break;
                }
            }
        }, true);
    }

    public static void notifyResult(PreLoginCallback callback, boolean result, String mobile, String message){
        // Forwards to invokeCallback, which skips a null callback.
        invokeCallback(callback, result, mobile, message);
    }

    public static void invokeCallback(PreLoginCallback callback, boolean result, String mobile, String message) {
        if (callback != null) {
            callback.onResult(result, mobile, message);
        }
    }

    /**
     * Receives the pre-fetch outcome: whether it succeeded, the number (empty when it failed) and
     * a message (empty when it succeeded).
     */
    public interface PreLoginCallback {
        void onResult(boolean preGetResult, String mobile, String message);
    }
}
