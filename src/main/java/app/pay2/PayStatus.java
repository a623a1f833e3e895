/*
 * Wraps a nullable trade status code and reports which of three known outcomes it is. Equality is
 * by value, so two instances holding the same code compare and hash alike.
 */
package app.pay2;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PayStatus {

    /**
     * tradeStatus	100	支付成功
     * 200	支付失败
     * 300	用户取消支付
     */
    @Nullable
    public Integer tradeStatus;

    public PayStatus(@Nullable Integer tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public PayStatus() {
        this(null);
    }

    /**
     * Each predicate is false for a null code and for any code but its own, so at most one holds.
     * A code of 0, for example, makes all three false.
     */
    public final boolean isCancelled() {
        return tradeStatus != null && tradeStatus == 300;
    }

    public final boolean isFailed() {
        return tradeStatus != null && tradeStatus == 200;
    }

    public final boolean isSuccess() {
        return tradeStatus != null && tradeStatus == 100;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PayStatus)) {
            return false;
        }
        PayStatus other = (PayStatus) o;
        return Objects.equals(tradeStatus, other.tradeStatus);
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, which stays consistent with equals treating two null codes as equal.
        return tradeStatus == null ? 0 : tradeStatus.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "PayStatus(tradeStatus=" + tradeStatus + ")";
    }
}
