/*
 * Stacks a fixed title above a list, and setContentData hands the benefits to the list's adapter.
 */
package com.qihoo.wargame.uimodule.market.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.BenefitsAdapter
import com.qihoo.wargame.bean.market.Benefits

/**
 * The benefits card of the product detail page: one row per benefit.
 */
class BenefitsContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Declared above init because Kotlin runs initialisers in order, so the field is already set
     * when init hands it to the list.
     */
    private val adapter = BenefitsAdapter(context)

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = "专属福利"; textSize = 16f })
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            // Inside apply, a bare adapter means the RecyclerView's own property, so the qualified
            // this is needed to reach the field.
            adapter = this@BenefitsContentView.adapter
        })
    }

    fun setContentData(list: List<Benefits>?) {
        adapter.replaceItems(ArrayList(list ?: emptyList()))
    }
}
