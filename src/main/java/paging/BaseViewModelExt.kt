/*
 * Wraps suspend network calls that return BaseResponse or BaseNewResponse, turning each outcome
 * into either callbacks or a state-tagged response posted to a sticky LiveData. Every function
 * launches a coroutine, runs block inside runCatching, and branches three ways: the server reports
 * success, the server reports a failure code, or the call throws. The top-level request and
 * requestNew launch in a fresh IO scope that no lifecycle owns, while the PagingViewModel
 * extensions use viewModelScope and are cancelled with the ViewModel. Thrown errors are logged
 * under the "okhttp" tag and reported with a generic localized network message.
 */
package paging

import androidx.lifecycle.viewModelScope
import app.exception.ServerException
import app.livedata.NewResponseStickyLiveData
import app.livedata.ResponseStickyLiveData
import app.route.AppUtils
import app.tabs.AppContextProvider
import app.tabs.LogExtensionsKt
import com.qihoo.api.response.BaseNewResponse
import com.qihoo.api.response.BaseResponse
import com.qihoo.wg.wows.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 网络请求带成功、码和错误回调
 */
fun <T : Any> request(
    block: suspend () -> BaseResponse<T?>,
    success: (T?) -> Unit,
    codeError: (ServerException) -> Unit = {},
    error: (ServerException) -> Unit = {}
) = CoroutineScope(Dispatchers.IO).launch {
    // The scope is created here on Dispatchers.IO with no parent, so the job outlives any screen
    // and success, codeError and error all run on an IO thread; the returned Job is the only way
    // to cancel it.
    runCatching {
        block()
    }.onSuccess {
        val response = it
        if (response.isRequestSuccess()){
            success(it.data)
        }else{
            // codeError gets the server errno and errmsg, and the generic network message is used
            // when errmsg is null.
            codeError(ServerException(it.errno, it.errmsg ?: AppContextProvider.application.getString(R.string.yangxi_netmsg)))
            if(response.checkByErrorCode(response.errno)) return@launch
        }
    }.onFailure {
        LogExtensionsKt.logWarning(it.message, "okhttp")
        // The code in this ServerException is the throwable's hashCode, so it carries no server
        // meaning and only the message is useful to callers.
        error(ServerException(it.hashCode(), AppContextProvider.application.getString(R.string.yangxi_netmsg)))
    }
}

/**
 * 网络请求带状态回调
 */
fun <T : Any> PagingViewModel.requestInViewModel(
    block: suspend () -> BaseResponse<T?>,
    stateLiveData: ResponseStickyLiveData<T?>
): Job {
    // This response is built once, before launch, and is posted only when block throws, so
    // observers then get no data, STATE_ERROR and a generic exception.
    val errorResponse = BaseResponse<T?>()
    return viewModelScope.launch {
        runCatching {
            block()
        }.onSuccess {
            val response = it
            if (response.isRequestSuccess()){
                if (it.data != null) {
                    // Successful data is classified as follows: null or an empty List gives
                    // STATE_EMPTY, and a non-empty list or any non-list object gives
                    // STATE_SUCCESS. For example, listOf() is empty, while listOf(1) or a single
                    // object is success.
                    if(it.data is List<*>) {
                        if((it.data as List<*>).size == 0) it.dataState = BaseResponse.DataState.STATE_EMPTY
                        else it.dataState = BaseResponse.DataState.STATE_SUCCESS
                    } else {
                        it.dataState = BaseResponse.DataState.STATE_SUCCESS
                    }
                } else {
                    it.dataState = BaseResponse.DataState.STATE_EMPTY
                }
            }else{
                // 直接处理未登陆
                if(response.checkByErrorCode(response.errno)) {
                    response.errmsg = "未登录"
                } else {
                    response.errmsg = response.errmsg ?: AppContextProvider.application.getString(R.string.yangxi_netmsg)
                }
                it.dataState = BaseResponse.DataState.STATE_CODE_ERROR
            }
            // The response returned by block is changed in place and posted, so observers get the
            // server data and errno along with the state. postValue hands it to the main thread
            // and may merge rapid posts.
            stateLiveData.postValue(it)
        }.onFailure {
            LogExtensionsKt.logWarning(it.message, "okhttp")
            errorResponse.dataState = BaseResponse.DataState.STATE_ERROR
            errorResponse.exception = ServerException(null, AppUtils.getStringById(R.string.yangxi_netmsg))
            stateLiveData.postValue(errorResponse)
        }
    }
}

/**
 * 网络请求可以带码和错误回调ViewModel
 */
fun <T : Any> PagingViewModel.requestInViewModelCallbacks(
    block: suspend () -> BaseResponse<T?>,
    success: (T?) -> Unit,
    codeError: (ServerException) -> Unit = {},
    error: (ServerException) -> Unit = {}
) = viewModelScope.launch {
    // This runs in viewModelScope, so cancellation follows the ViewModel and the callbacks run on
    // the main dispatcher.
    runCatching {
        block()
    }.onSuccess {
        val response = it
        if (response.isRequestSuccess()){
            success(it.data)
        }else{
            codeError(ServerException(it.errno, it.errmsg ?: AppContextProvider.application.getString(R.string.yangxi_netmsg)))
            if(response.checkByErrorCode(response.errno)) return@launch
        }
    }.onFailure {
        LogExtensionsKt.logWarning(it.message, "okhttp")
        error(ServerException(it.hashCode(), AppContextProvider.application.getString(R.string.yangxi_netmsg)))
    }
}


/**
 * 网络请求带状态回调// New接口 响应状态码与获取数据的包装类不一样
 */
fun <T : Any> PagingViewModel.requestInViewModelNew(
    block: suspend () -> BaseNewResponse<T?>,
    stateLiveData: NewResponseStickyLiveData<T?>
): Job {
    // The flow matches requestInViewModel, but BaseNewResponse keeps its status in code and its
    // text in message instead of errno and errmsg.
    val errorResponse = BaseNewResponse<T?>()
    return viewModelScope.launch {
        runCatching {
            block()
        }.onSuccess {
            val response = it
            if (response.isSuccess()){
                if (it.data != null) {
                    if(it.data is List<*>) {
                        if((it.data as List<*>).size == 0) it.dataState = BaseNewResponse.DataState.STATE_EMPTY
                        else it.dataState = BaseNewResponse.DataState.STATE_SUCCESS
                    } else {
                        it.dataState = BaseNewResponse.DataState.STATE_SUCCESS
                    }
                } else {
                    it.dataState = BaseNewResponse.DataState.STATE_EMPTY
                }
            }else{
                // 直接处理未登陆
                if(response.checkByErrorCode(response.code)) {
                    response.message = "未登录"
                } else {
                    response.message = response.message ?: AppContextProvider.application.getString(R.string.yangxi_netmsg)
                }
                it.dataState = BaseNewResponse.DataState.STATE_CODE_ERROR
            }
            stateLiveData.postValue(it)
        }.onFailure {
            LogExtensionsKt.logWarning(it.message, "okhttp")
            errorResponse.dataState = BaseNewResponse.DataState.STATE_ERROR
            errorResponse.exception = ServerException(null, AppUtils.getStringById(R.string.yangxi_netmsg))
            stateLiveData.postValue(errorResponse)
        }
    }
}

/**
 * 网络请求可以带码和错误回调ViewModel// New接口 响应状态码与获取数据的包装类不一样
 */
fun <T : Any> PagingViewModel.requestInViewModelNewCallbacks(
    block: suspend () -> BaseNewResponse<T?>,
    success: (T?) -> Unit,
    codeError: (ServerException) -> Unit = {},
    error: (ServerException) -> Unit = {}
) = viewModelScope.launch {
    runCatching {
        block()
    }.onSuccess {
        val response = it
        if (response.isRequestSuccess()){
            success(it.data)
        }else{
            // codeError receives the new wrapper's code and message, and the generic message is
            // used when message is null.
            codeError(ServerException(it.code, it.message ?: AppContextProvider.application.getString(R.string.yangxi_netmsg)))
            if(response.checkByErrorCode(response.code)) return@launch
        }
    }.onFailure {
        LogExtensionsKt.logWarning(it.message, "okhttp")
        error(ServerException(it.hashCode(), AppContextProvider.application.getString(R.string.yangxi_netmsg)))
    }
}

/**
 * 网络请求不带返回值// New接口 响应状态码与获取数据的包装类不一样
 */
fun <T : Any> requestNew(
    block: suspend () -> BaseNewResponse<T?>,
    success: (T?) -> Unit,
    codeError: (ServerException) -> Unit = {},
    error: (ServerException) -> Unit = {}
) = CoroutineScope(Dispatchers.IO).launch {
    // This is the same IO-scoped flow as request, with no lifecycle, applied to BaseNewResponse.
    runCatching {
        block()
    }.onSuccess {
        val response = it
        if(response.isRequestSuccess()){
            success(it.data)
        }else{
            codeError(ServerException(it.code, it.message ?: AppContextProvider.application.getString(R.string.yangxi_netmsg)))
            if(response.checkByErrorCode(response.code)) return@launch
        }
    }.onFailure {
        LogExtensionsKt.logWarning(it.message, "okhttp")
        error(ServerException(it.hashCode(), AppContextProvider.application.getString(R.string.yangxi_netmsg)))
    }
}
