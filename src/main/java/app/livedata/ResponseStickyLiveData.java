/*
 * Sticky, versioned LiveData carrying BaseResponse wrappers of T values.
 */
package app.livedata;

import com.qihoo.api.response.BaseResponse;

public final class ResponseStickyLiveData<T> extends StickyValueLiveData<BaseResponse<T>> { }
