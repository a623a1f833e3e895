/*
 * Stacks a fixed title above a list; setContentData passes the package items to the list's
 * adapter.
 */
package com.qihoo.wargame.uimodule.market.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.wargame.bean.market.PackageContent
import market.PackageAdapter

/**
 * The "礼包内容" card of the product detail page: one row per package item.
 */
class PackContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val adapter = PackageAdapter(context)

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = "礼包内容"; textSize = 16f })
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // Off, so the list does not take part in nested scrolling with the page that holds it.
            isNestedScrollingEnabled = false
            adapter = this@PackContentView.adapter
        })
    }

    fun setContentData(list: List<PackageContent>?) {
        // A null list is handed on as an empty one, and the adapter gets a fresh ArrayList rather
        // than the caller's list.
        adapter.replaceItems(ArrayList(list ?: emptyList()))
    }
}
