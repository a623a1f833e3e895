/*
 * Sticky, versioned LiveData whose values are BaseNewResponse wrappers of T.
 */
package app.livedata;

import com.qihoo.api.response.BaseNewResponse;

public final class NewResponseStickyLiveData<T> extends StickyValueLiveData<BaseNewResponse<T>> { }
