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
    /**
     * equals and hashCode cover all nine fields. errMessage and noMore are mutable, so changing
     * them alters equality and the hash.
     */
    public final boolean isSuccess;
    @Nullable
    public String errMessage;
    @Nullable
    public final Integer errCode;
    public final boolean isRefresh;
    @Nullable
    public Boolean noMore;
    public final boolean isFirstEmpty;
    public final boolean isFirstError;
    @Nullable
    public final Integer totalCount;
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
     * Each set bit in mask replaces its argument with a default: 2 errMessage "", 4 errCode null,
     * 8 isRefresh false, 16 noMore null, 32 isFirstEmpty false, 64 isFirstError false, 128
     * totalCount 0, 256 a new empty listData. isSuccess has no bit and is always taken. For
     * example, mask 258 gives errMessage "" and an empty list.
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

    public final void setErrMessage(@Nullable String string) {
        this.errMessage = string;
    }

    public final void setNoMore(@Nullable Boolean bool) {
        this.noMore = bool;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListUiState)) {
            return false;
        }
        // The type argument is not checked, so only field values decide equality.
        ListUiState parent_listUiState = (ListUiState) other;
        if (this.isSuccess != parent_listUiState.isSuccess) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errMessage, parent_listUiState.errMessage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errCode, parent_listUiState.errCode)) {
            return false;
        }
        if (this.isRefresh != parent_listUiState.isRefresh) {
            return false;
        }
        if (!Intrinsics.areEqual(this.noMore, parent_listUiState.noMore)) {
            return false;
        }
        if (this.isFirstEmpty != parent_listUiState.isFirstEmpty) {
            return false;
        }
        if (this.isFirstError != parent_listUiState.isFirstError) {
            return false;
        }
        // listData is compared element by element, in order.
        return Intrinsics.areEqual(this.totalCount, parent_listUiState.totalCount) && Intrinsics.areEqual(this.listData, parent_listUiState.listData);
    }

    @Override
    public int hashCode() {
        int i = 1;
        // Fields are mixed with multiplier 31 in the same order equals checks them. Each boolean
        // adds 1 or 0.
        int i2 = (this.isSuccess ? 1 : 0) * 31;
        String str = this.errMessage;
        int i3 = 0;
        int hashCode = (i2 + (str == null ? 0 : str.hashCode())) * 31;
        Integer num = this.errCode;
        int hashCode2 = (hashCode + (num == null ? 0 : num.hashCode())) * 31;
        int i4 = this.isRefresh ? 1 : 0;
        int i5 = (hashCode2 + i4) * 31;
        Boolean bool = this.noMore;
        int hashCode3 = (i5 + (bool == null ? 0 : bool.hashCode())) * 31;
        boolean z = this.isFirstEmpty;
        int i6 = z ? 1 : 0;
        int i7 = (hashCode3 + i6) * 31;
        // i starts at 1 and becomes 0 only when isFirstError is false, matching the 1/0 of the
        // other booleans.
        boolean z2 = this.isFirstError;
        if (!z2) {
            i = z2 ? 1 : 0;
        }
        int i8 = (i7 + i) * 31;
        Integer num2 = this.totalCount;
        int hashCode4 = (i8 + (num2 == null ? 0 : num2.hashCode())) * 31;
        ArrayList<T> list = this.listData;
        if (list != null) {
            i3 = list.hashCode();
        }
        return hashCode4 + i3;
    }

    @Override
    @NotNull
    public String toString() {
        // The text is labelled ListDataUiState, not ListUiState.
        return "ListDataUiState(isSuccess=" + this.isSuccess + ", errMessage=" + this.errMessage + ", errCode=" + this.errCode + ", isRefresh=" + this.isRefresh + ", noMore=" + this.noMore + ", isFirstEmpty=" + this.isFirstEmpty + ", isFirstError=" + this.isFirstError + ", totalCount=" + this.totalCount + ", listData=" + this.listData + ")";
    }
}
