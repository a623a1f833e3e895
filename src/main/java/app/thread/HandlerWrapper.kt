package app.thread

import android.os.Handler

/** Holds the handler that posts to one looper. */
open class HandlerWrapperBase(@JvmField val handler: Handler)

class HandlerWrapper(handler: Handler) : HandlerWrapperBase(handler)
