/*
 * Holds one shared main-looper Handler, created asynchronous where the platform allows.
 * createHandler chooses how to build an async Handler by API level.
 */
package app.thread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {

    /**
     * 该handler 有可能是null
     */
    @JvmField
    val mainHandler: HandlerWrapperBase? = try {
        HandlerWrapper(createHandler(Looper.getMainLooper(), true))
    } catch (ignored: Throwable) {
        null
    }

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun createHandler(looper: Looper, isAsync: Boolean): Handler {
        if (isAsync) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }
            try {
                val createHandler =
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.java
                    )
                return createHandler.newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) { }
        }
        return Handler(looper)
    }
}
