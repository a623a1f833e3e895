@file:JvmName("ViewExt")

package app.tabs

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Kotlin forms of the view helpers in ViewExtensionsKt, for the Kotlin callers.

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/** Null entries are skipped. */
fun setGoneAll(vararg views: View?) {
    views.forEach { it?.setGone() }
}

fun setVisibleAll(vararg views: View?) {
    views.forEach { it?.setVisible() }
}

/** Sets the layout manager, then the adapter, and returns the same RecyclerView. */
fun RecyclerView.bindLayoutAndAdapter(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>): RecyclerView {
    this.layoutManager = layoutManager
    this.adapter = adapter
    return this
}
