/*
 * Fetches cloud login settings through a QucRpc request and turns the JSON flags into a set of
 * allowed LoginType values. The listener gets exactly one outcome: onAllowed with a non-empty set,
 * onDisabled, or onError. The RPC error and all-disabled cases also record a stat event. The
 * listener may be null, in which case only the RPC-error stat event is recorded.
 */
package auth.carrier;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

import account.ui3.BundleParams;

public class CarrierPreQuery {
    /**
     * Name of the cloud RPC method that is requested.
     */
    public final static String cloudMethodName = ApiMethodConstant.CLOUD_METHOD_NAME;

    public static void preGetNumber(final Context context, final PreQueryListener listener) {
        // Runs on every call, before the RPC object is built.
        BundleParams.installBundleParams(null);
        final QucRpc qucRpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcError(int resultCode, int errorType, String errorInfo,
                                   RpcResponseInfo data) {
                if (listener != null) {
                    listener.onError(resultCode, errorType, errorInfo);
                }
                // The stat event is recorded even when the listener is null.
                HashMap<String, String> map = new HashMap<>();
                map.put("error", errorInfo);
                QHStatManager.getInstance().onEvent("one_preGetNumberFailBefore_jk", map);
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo data) {
                boolean mobLoginShow;
                boolean ctLoginShow;
                boolean cuLoginShow;
                boolean mobFirst;
                boolean mobCT, mobCU, mobCM;
                // optBoolean yields false for missing keys, and a missing mobConf makes all three
                // mob flags false. Any exception here, such as a null JSON object, goes to onError
                // with fixed codes.
                try {
                    // The "cm" key feeds the CMLogin type even though the local variable is named
                    // mob.
                    mobLoginShow = data.getJsonObject().optBoolean("cmLoginShow");
                    ctLoginShow = data.getJsonObject().optBoolean("ctLoginShow");
                    cuLoginShow = data.getJsonObject().optBoolean("cuLoginShow");
                    mobFirst = data.getJsonObject().optBoolean("mobFirst");
                    JSONObject mobConf = data.getJsonObject().optJSONObject("mobConf");
                    mobCM = mobConf != null && mobConf.optBoolean("cmMob");
                    mobCT = mobConf != null && mobConf.optBoolean("ctMob");
                    mobCU = mobConf != null && mobConf.optBoolean("cuMob");

                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(10002, 20001, e.toString());
                    }
                    return;
                }

                if (listener != null) {
                    HashSet<LoginType> allowLoginTypes = new HashSet<>();
                    if (mobLoginShow) {
                        allowLoginTypes.add(LoginType.CMLogin);
                    }
                    if (ctLoginShow) {
                        allowLoginTypes.add(LoginType.CTLogin);
                    }
                    if (cuLoginShow) {
                        allowLoginTypes.add(LoginType.CULogin);
                    }
                    // Mob types are added only when mobFirst is true. For example, with cmMob
                    // true, mobFirst false and every *LoginShow false, the set is empty and
                    // onDisabled fires.
                    if (mobFirst) {
                        if (mobCM) {
                            allowLoginTypes.add(LoginType.MobCM);
                        }
                        if (mobCT) {
                            allowLoginTypes.add(LoginType.MobCT);
                        }
                        if (mobCU) {
                            allowLoginTypes.add(LoginType.MobCU);
                        }
                    }

                    // Disabled when no login type was added above. The mob flags count here only
                    // with mobFirst.
                    if (allowLoginTypes.isEmpty()) {
                        listener.onDisabled();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("error", "cm、ct、cu is all disable");
                        QHStatManager.getInstance().onEvent("one_preGetNumberFailBefore_jk", map);
                    } else {
                        listener.onAllowed(allowLoginTypes);
                    }
                }
            }

        });
        // Passes no parameters and asks for a JSON object response. Results arrive only through
        // the listener above.
        qucRpc.request(cloudMethodName, null, null,
                CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT);
    }

    public interface PreQueryListener {
        void onAllowed(HashSet<LoginType> allowLoginTypes);

        void onDisabled();

        void onError(int resultCode, int errorType, String errorInfo);
    }

    /**
     * MobLogin is never put in the allowed set; CarrierLogin uses it only as the label for the Mob
     * route.
     */
    public enum LoginType {
        CTLogin,
        CMLogin,
        CULogin,
        MobLogin,
        MobCT,
        MobCU,
        MobCM
    }
}
