/*
 * Turns a payment result Bundle into exactly one callback. It reads the integer state and the
 * message, wraps the state in PayStatus, and picks the success, failure, cancel or fallback branch
 * from that status's predicates.
 */
package app.pay2;

import android.os.Bundle;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * 支付结果分发工具
 */
public final class PayResultDispatcher {

    /**
     * @param bundle           支付结果，包含 `pay_state` / `result_msg`
     * @param onPaySuccess     支付成功（tradeStatus = 100）
     * @param onPayFailed      支付失败（tradeStatus = 200）
     * @param onPayCancel      用户主动取消（tradeStatus = 300）
     * @param onPayElse        其他状态
     */
    public final void handlePayResult(@Nullable Bundle bundle,
                                      @Nullable Function0<Unit> onPaySuccess,
                                      @NotNull Function2<? super String, ? super PayStatus, Unit> onPayFailed,
                                      @NotNull Function0<Unit> onPayCancel,
                                      @NotNull Function2<? super String, ? super PayStatus, Unit> onPayElse
                                ) {
        // Bundle.getInt yields 0 when the key is absent, so a bundle without pay_state lands in
        // the fallback branch with status 0. Only a null bundle gives a null state.
        Integer payState = bundle != null ? bundle.getInt("pay_state") : null;
        String resultMsg = bundle != null
                ? bundle.getString("result_msg")
                : "";
        // A present bundle may still lack result_msg, and turning that into an empty string means
        // the failure and fallback callbacks never receive null.
        if (resultMsg == null) resultMsg = "";

        PayStatus status = new PayStatus(payState);
        if (status.isSuccess()) {
            // A null success callback is skipped silently, and the return keeps a success from
            // reaching the other branches.
            if (onPaySuccess != null) {
                onPaySuccess.invoke();
            }
            return;
        }
        if (status.isFailed()) {
            onPayFailed.invoke(resultMsg, status);
        } else if (status.isCancelled()) {
            onPayCancel.invoke();
        } else {
            onPayElse.invoke(resultMsg, status);
        }
    }
}
