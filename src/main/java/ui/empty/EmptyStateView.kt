/*
 * Inflates an empty-state panel into the given parent and switches it between hidden,
 * network-error and empty-content modes, recording the mode in currentState. Each visible mode
 * rebinds the refresh button so that a tap passes that mode's constant to callback, leaving the
 * owner to decide how to retry. The panel is hidden as soon as it is constructed.
 */
package ui.empty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.wg.wows.R

class EmptyStateView(inflater: LayoutInflater, parent: ViewGroup, var callback: (Int) -> Unit) {

    companion object {
        const val ERROR_STATE_OK = -1

        const val ERROR_STATE_NETWORK_DISABLED = 1

        const val ERROR_STATE_EMPTY = 3
    }

    /**
     * Holds one of the companion constants; hide resets it to ERROR_STATE_OK.
     */
    var currentState = ERROR_STATE_OK

    val emptyView = inflater.inflate(R.layout.base_empty_layout, parent, false) as ViewGroup
    private val iconView: ImageView
    private val textView: TextView
    private val refreshButton: TextView
    private val tipsView: TextView

    init {
        // The panel is attached to the parent right away and then hidden, so owners only toggle
        // its visibility.
        parent.addView(emptyView)
        iconView = emptyView.findViewById(R.id.empty_icon)
        textView = emptyView.findViewById(R.id.empty_text)
        refreshButton = emptyView.findViewById(R.id.btn_refresh)
        tipsView = emptyView.findViewById(R.id.tv_tips)
        hide()
    }

    /**
     * 隐藏空视图
     */
    fun hide() {
        currentState = ERROR_STATE_OK
        emptyView.visibility = View.GONE
        emptyView.invalidate()
    }

    /**
     * 填充空视图的内容
     */
    private fun showEmptyContent() {
        iconView.setImageResource(R.drawable.search_empty)
        textView.setText(R.string.empty_tips)
        tipsView.text = "( \u00b4\u25d4\u2038\u25d4`)"
        // The listener is replaced on every show, so only the most recent mode's constant reaches
        // callback.
        refreshButton.setOnClickListener {
            callback(ERROR_STATE_EMPTY)
        }
    }

    /**
     * 显示没有网络的空视图
     */
    fun showNetworkError() {
        currentState = ERROR_STATE_NETWORK_DISABLED
        emptyView.visibility = View.VISIBLE
        iconView.visibility = View.VISIBLE
        iconView.setImageResource(R.drawable.common_network_err3x)
        textView.visibility = View.VISIBLE
        textView.setText(R.string.no_net_tips1)
        tipsView.setText(R.string.no_net_tips2)
        refreshButton.setOnClickListener({
            callback(ERROR_STATE_NETWORK_DISABLED)
        })
    }

    /**
     * 显示空视图
     */
    fun showEmpty() {
        currentState = ERROR_STATE_EMPTY
        emptyView.visibility = View.VISIBLE
        iconView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        showEmptyContent()
    }
}
