/*
 * Carries the outcome of one list load to the UI: success, error message and code, whether it was
 * a refresh, whether more pages exist, first-page empty and error flags, a total count and the
 * loaded rows. Most fields are final, but errMessage and noMore can be changed through their
 * setters after construction. equals and hashCode cover all nine fields, and toString prints them.
 * A second constructor fills defaults from a bit mask, following Kotlin's default-argument calling
 * form.
 */
package base;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 可用于列表的UI State
 */
public final class ListUiState<T> {
    public final boolean isSuccess;
    /**
     * Mutable, so changing it after the state is placed in a hash-based collection changes its
     * equality and hash.
     */
    @Nullable
    public String errMessage;
    @Nullable
    public final Integer errCode;
    public final boolean isRefresh;
    /**
     * Nullable, and null is not equal to false in equals.
     */
    @Nullable
    public Boolean noMore;
    public final boolean isFirstEmpty;
    public final boolean isFirstError;
    @Nullable
    public final Integer totalCount;
    /**
     * Compared by list contents through ArrayList.equals, not by identity.
     */
    @Nullable
    public final ArrayList<T> listData;

    public ListUiState(boolean isSuccess, @Nullable String errMessage, @Nullable Integer errCode, boolean isRefresh, @Nullable Boolean noMore, boolean isFirstEmpty, boolean isFirstError, @Nullable Integer totalCount, @Nullable ArrayList<T> listData) {
        this.isSuccess = isSuccess;
        this.errMessage = errMessage;
        this.errCode = errCode;
        this.isRefresh = isRefresh;
        this.noMore = noMore;
        this.isFirstEmpty = isFirstEmpty;
        this.isFirstError = isFirstError;
        this.totalCount = totalCount;
        this.listData = listData;
    }

    /**
     * Bit value 1 is never tested, so isSuccess is always taken as given. Bits 2 to 256 follow
     * parameter order and select defaults: "" for errMessage, null for errCode and noMore, false
     * for the three booleans, 0 for totalCount and a new empty list for listData. Example: mask
     * 258 (2 plus 256) gives errMessage "" and a fresh empty listData, and keeps every other
     * argument. The marker only gives this constructor its distinct signature.
     */
    public ListUiState(boolean isSuccess, String errMessage, Integer errCode, boolean isRefresh, Boolean noMore, boolean isFirstEmpty, boolean isFirstError, Integer totalCount, ArrayList listData, int mask, DefaultConstructorMarker marker) {
        this(
                isSuccess,
                ((mask & 2) != 0) ? "" : errMessage,
                ((mask & 4) != 0) ? null : errCode,
                ((mask & 8) != 0) ? false : isRefresh,
                ((mask & 16) != 0) ? null : noMore,
                ((mask & 32) != 0) ? false : isFirstEmpty,
                ((mask & 64) != 0) ? false : isFirstError,
                ((mask & 128) != 0) ? Integer.valueOf(0) : totalCount,
                ((mask & 256) != 0) ? new ArrayList<>() : listData);
    }

    @Nullable
    public final Integer getErrCode() {
        return this.errCode;
    }

    @Nullable
    public final String getErrMessage() {
        return this.errMessage;
    }

    @Nullable
    public final ArrayList<T> getListData() {
        return this.listData;
    }

    @Nullable
    public final Boolean getNoMore() {
        return this.noMore;
    }

    @Nullable
    public final Integer getTotalCount() {
        return this.totalCount;
    }

    public final boolean isFirstEmpty() {
        return this.isFirstEmpty;
    }

    public final boolean isFirstError() {
        return this.isFirstError;
    }

    public final boolean isRefresh() {
        return this.isRefresh;
    }

    public final boolean isSuccess() {
        return this.isSuccess;

    }

    public final void setErrMessage(@Nullable String errMessage) {
        this.errMessage = errMessage;
    }

    public final void setNoMore(@Nullable Boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * The instanceof check ignores the type argument, so two states with different T but equal
     * field values compare equal.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListUiState)) {
            return false;
        }
        ListUiState that = (ListUiState) other;
        if (this.isSuccess != that.isSuccess) {
            return false;
        }
        // Intrinsics.areEqual is null-safe: two nulls count as equal, and one null against a value
        // does not.
        if (!Intrinsics.areEqual(this.errMessage, that.errMessage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errCode, that.errCode)) {
            return false;
        }
        if (this.isRefresh != that.isRefresh) {
            return false;
        }
        if (!Intrinsics.areEqual(this.noMore, that.noMore)) {
            return false;
        }
        if (this.isFirstEmpty != that.isFirstEmpty) {
            return false;
        }
        if (this.isFirstError != that.isFirstError) {
            return false;
        }
        return Intrinsics.areEqual(this.totalCount, that.totalCount) && Intrinsics.areEqual(this.listData, that.listData);
    }

    /**
     * Each of the nine fields in declaration order is added and the sum multiplied by 31, with
     * booleans as 1 or 0 and nulls as 0, so equal states hash equally. Intermediate values can
     * wrap around in int arithmetic. Example: only isFirstError true gives afterFirstError 31,
     * afterTotalCount 961, and a result of 961.
     */
    @Override
    public int hashCode() {
        int firstErrorBit = 1;
        int afterSuccess = (this.isSuccess ? 1 : 0) * 31;
        String errMessage = this.errMessage;
        int listDataHash = 0;
        int afterErrMessage = (afterSuccess + (errMessage == null ? 0 : errMessage.hashCode())) * 31;
        Integer errCode = this.errCode;
        int afterErrCode = (afterErrMessage + (errCode == null ? 0 : errCode.hashCode())) * 31;
        int refreshBit = this.isRefresh ? 1 : 0;
        int afterRefresh = (afterErrCode + refreshBit) * 31;
        Boolean noMore = this.noMore;
        int afterNoMore = (afterRefresh + (noMore == null ? 0 : noMore.hashCode())) * 31;
        boolean firstEmpty = this.isFirstEmpty;
        int firstEmptyBit = firstEmpty ? 1 : 0;
        int afterFirstEmpty = (afterNoMore + firstEmptyBit) * 31;
        // firstErrorBit starts at 1 and becomes 0 only when isFirstError is false, matching the
        // 1/0 of the other booleans.
        boolean firstError = this.isFirstError;
        if (!firstError) {
            firstErrorBit = firstError ? 1 : 0;
        }
        int afterFirstError = (afterFirstEmpty + firstErrorBit) * 31;
        Integer totalCount = this.totalCount;
        int afterTotalCount = (afterFirstError + (totalCount == null ? 0 : totalCount.hashCode())) * 31;
        ArrayList<T> list = this.listData;
        if (list != null) {
            listDataHash = list.hashCode();
        }
        return afterTotalCount + listDataHash;
    }

    @Override
    @NotNull
    public String toString() {
        // The printed label is ListDataUiState, which matters when searching logs.
        return "ListDataUiState(isSuccess=" + this.isSuccess + ", errMessage=" + this.errMessage + ", errCode=" + this.errCode + ", isRefresh=" + this.isRefresh + ", noMore=" + this.noMore + ", isFirstEmpty=" + this.isFirstEmpty + ", isFirstError=" + this.isFirstError + ", totalCount=" + this.totalCount + ", listData=" + this.listData + ")";
    }
}
