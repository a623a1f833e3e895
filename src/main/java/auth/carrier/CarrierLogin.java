/*
 * Runs a one-tap carrier login. It first asks CarrierPreQuery which login types the cloud allows,
 * then checks that the SIM is ready and maps its operator to a key. From the allowed set and that
 * key it picks one pre-login route. A matching Mob type wins over the operator's own type. Each
 * route reports through LoginCallback, and on success it also stores the token, operator and
 * mobile flag in CarrierState. Every refusal or error ends in onFailure with a debug string.
 */
package auth.carrier;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;

import app.carrier.CmPreLogin;
import app.login.ct.CtPreLogin;
import app.unicom.UnicomLogin;
import loginstate.CarrierState;
import mobilelogin.OneMobPreLogin;

public class CarrierLogin {

    /**
     * Static state shared by all logins. The inner callbacks read it through getOperator when they
     * fire, not as a copy taken when the route was chosen.
     */
    public static String operator;

    public static String getOperator() {
        return operator;
    }

    /**
     * Returns its argument, so the value can be set and used in one expression.
     */
    public static String setOperator(String operator) {
        CarrierLogin.operator = operator;
        return operator;
    }

    public interface LoginCallback {
        /**
         * loginType is the LoginType name as a string, for example "CTLogin".
         */
        void onSuccess(String operator, String loginType, String accessToken);

        /**
         * operator and loginType are empty strings when the failure happens before they are known.
         */
        void onFailure(String operator, String loginType, String errorMsg);
    }

    public static void login(final Context context, final LoginCallback callback) {
        CarrierPreQuery.preGetNumber(context.getApplicationContext(), new CarrierPreQuery.PreQueryListener() {
            @Override
            public void onAllowed(HashSet<CarrierPreQuery.LoginType> allowLogin) {
                // Without a ready SIM, login fails with an empty operator and no pre-login call is
                // made, and the stored operator keeps its previous value.
                if (SimUtils.isSimReady(context.getApplicationContext())) {
                    setOperator(SimUtils.getCarrierCode(context.getApplicationContext()));
                } else {
                    callback.onFailure("", "", "isCanUse=false, debugMsg=未插入SIM卡");
                    return;
                }
                // Mob routes are tested first. For example, operator "ct_login" with {CTLogin,
                // MobCT} takes OneMobPreLogin. An unmapped operator "0" matches no branch and
                // reaches the final else.
                if (("ct_login".equals(getOperator()) && allowLogin.contains(CarrierPreQuery.LoginType.MobCT)) ||
                        ("cu_login".equals(getOperator()) && allowLogin.contains(CarrierPreQuery.LoginType.MobCU)) ||
                        ("cm_login".equals(getOperator()) && allowLogin.contains(CarrierPreQuery.LoginType.MobCM))) {
                    // This route always reports MobLogin as the login type, whatever the operator.
                    // It is the only route that sets CarrierState.mobile to true.
                    OneMobPreLogin.preGetNumber(context.getApplicationContext(), new OneMobPreLogin.PreLoginCallback() {
                        @Override
                        public void onResult(boolean isCanUse, String accessToken, String debugMsg) {
                            // Success needs both isCanUse and a non-empty token. onSuccess runs
                            // before CarrierState is updated, so code inside onSuccess still sees
                            // the previous state.
                            if (isCanUse && !TextUtils.isEmpty(accessToken)) {
                                callback.onSuccess(getOperator(), String.valueOf(CarrierPreQuery.LoginType.MobLogin), accessToken);
                                CarrierState.token = accessToken;
                                CarrierState.operator = getOperator();
                                CarrierState.mobile = true;
                            } else {
                                callback.onFailure(getOperator(), String.valueOf(CarrierPreQuery.LoginType.MobLogin), "isCanUse=" + isCanUse + ", debugMsg=" + debugMsg);
                            }
                        }
                    });
                } else if ("ct_login".equals(getOperator()) && allowLogin.contains(CarrierPreQuery.LoginType.CTLogin)) {
                    // Unlike the other routes, this one receives the caller's context rather than
                    // the application context.
                    CtPreLogin.preLogin(context, new CtPreLogin.PreLoginCallback() {
                        @Override
                        public void onPreLogin(boolean isCanUse, String accessToken, String debugMsg) {
                            if (isCanUse && !TextUtils.isEmpty(accessToken)) {
                                callback.onSuccess(getOperator(), String.valueOf(CarrierPreQuery.LoginType.CTLogin), accessToken);
                                CarrierState.token = accessToken;
                                CarrierState.operator = getOperator();
                                CarrierState.mobile = false;
                            } else {
                                callback.onFailure(getOperator(), String.valueOf(CarrierPreQuery.LoginType.CTLogin), "isCanUse=" + isCanUse + ", debugMsg=" + debugMsg);
                            }
                        }
                    });
                } else if ("cu_login".equals(getOperator()) && allowLogin.contains(CarrierPreQuery.LoginType.CULogin)) {
                    // The CU route shares the token and failure handling of the other routes and
                    // stores mobile as false.
                    UnicomLogin.fetchPhoneNumber(context.getApplicationContext(), new UnicomLogin.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean isCanUse, String accessToken, String debugMsg) {
                            if (isCanUse && !TextUtils.isEmpty(accessToken)) {
                                callback.onSuccess(getOperator(), String.valueOf(CarrierPreQuery.LoginType.CULogin), accessToken);
                                CarrierState.token = accessToken;
                                CarrierState.operator = getOperator();
                                CarrierState.mobile = false;
                            } else {
                                callback.onFailure(getOperator(), String.valueOf(CarrierPreQuery.LoginType.CULogin), "isCanUse=" + isCanUse + ", debugMsg=" + debugMsg);
                            }
                        }
                    });
                } else if ("cm_login".equals(getOperator()) && allowLogin.contains(CarrierPreQuery.LoginType.CMLogin)) {
                    // The CM route follows the same pattern, reporting CMLogin as its login type.
                    CmPreLogin.preLogin(context.getApplicationContext(), new CmPreLogin.PreLoginCallback() {
                        @Override
                        public void onResult(boolean isCanUse, String accessToken, String debugMsg) {
                            if (isCanUse && !TextUtils.isEmpty(accessToken)) {
                                callback.onSuccess(getOperator(), String.valueOf(CarrierPreQuery.LoginType.CMLogin), accessToken);
                                CarrierState.token = accessToken;
                                CarrierState.operator = getOperator();
                                CarrierState.mobile = false;
                            } else {
                                callback.onFailure(getOperator(), String.valueOf(CarrierPreQuery.LoginType.CMLogin), "isCanUse=" + isCanUse + ", debugMsg=" + debugMsg);
                            }
                        }
                    });
                } else {
                    // Reached when the operator is known but the allowed set holds no type for it,
                    // or when the operator is unmapped.
                    callback.onFailure(getOperator(), "", "isCanUse=false, debugMsg=未启用运营商");
                }
            }

            @Override
            public void onDisabled() {
                // Sent when the cloud config allows no login type.
                callback.onFailure("", "", "isCanUse=false, debugMsg=cloud hide");
            }

            @Override
            public void onError(int resultCode, int errorType, String errorInfo) {
                // The message carries errorType as errorCode; resultCode is not passed on.
                callback.onFailure("", "", "isCanUse=false,errorCode=" + errorType + ", debugMsg=" + errorInfo);
            }
        });
    }
}
