package app.navigation

import api.ApiProvider
import com.qihoo.wargame.speech.bean.BeanAiStatus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Loads the AI avatar's status (WowoApi.getAiStatus) and hands it to the callback on the main
 * thread: the server's status on success, null when the request fails or the server answers an
 * error code.
 */
class AiStatusLoader {

    fun interface Callback {
        fun onResult(status: BeanAiStatus?)
    }

    private val scope = MainScope()

    fun load(callback: Callback) {
        scope.launch {
            val status = runCatching { ApiProvider.wowoApi().getAiStatus() }
                .getOrNull()
                ?.takeIf { it.isRequestSuccess() }
                ?.data
            callback.onResult(status)
        }
    }

    companion object {
        @JvmField
        val instance = AiStatusLoader()
    }
}
