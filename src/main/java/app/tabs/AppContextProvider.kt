package app.tabs

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import androidx.core.text.HtmlCompat
import app.ui.BaseApplication

/**
 * The application context for code that has none at hand, with a few helpers that need it.
 */
object AppContextProvider {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    val application: Application
        get() = BaseApplication.getInstance()

    @JvmStatic
    fun getContext(): Context = application

    @JvmStatic
    fun getAppContext(): Context = application

    @JvmStatic
    fun get(): Context = application

    /** dp to pixels, rounded. */
    @JvmStatic
    fun dp(value: Int): Int = (value * application.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    @JvmOverloads
    fun fromHtml(source: String?, flags: Int = HtmlCompat.FROM_HTML_MODE_LEGACY): Spanned =
        HtmlCompat.fromHtml(source ?: "", flags)

    /** Runs block with target on the main thread: at once there, else posted. */
    @JvmStatic
    fun <T> ktxRunOnUi(target: T, block: (T) -> Unit) {
        ktxRunOnUi { block(target) }
    }

    /** The first max characters of text, with "..." when it was longer; null gives "". */
    @JvmStatic
    @JvmOverloads
    fun substring(text: CharSequence?, max: Int = 50): String {
        val str = text?.toString() ?: return ""
        return if (str.length > max) str.substring(0, max) + "..." else str
    }

    /** Opens the Activity cls in a new task. */
    @JvmStatic
    fun startActivity(cls: Class<*>) {
        application.startActivity(Intent(application, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    internal fun post(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}

/** Runs block on the main thread: at once there, else posted. */
fun ktxRunOnUi(block: () -> Unit) {
    AppContextProvider.post(block)
}
