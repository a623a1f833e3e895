/*
 * Restyles one custom tab as the navigator reports selection: the selected tab gets the select
 * background with bold black text, and the others get the normal background with regular white
 * text.
 */
package app.tabs

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.qihoo.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.qihoo.wg.wows.R

class TitleSelectionListener(
    private val titleBackground: View,
    private val titleText: TextView,
    private val titleView: CommonPagerTitleView
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onSelected(index: Int, totalCount: Int) {
        titleBackground.setBackgroundResource(R.drawable.market_home_tab_type_select)
        titleText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // The color is read through the title view's resources, the same view this listener is
        // attached to.
        titleText.setTextColor(titleView.resources.getColor(R.color.black))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        titleBackground.setBackgroundResource(R.drawable.market_home_tab_type_normal)
        titleText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        titleText.setTextColor(titleView.resources.getColor(R.color.white))
    }

    /**
     * Scroll progress is ignored, so the style switches only when selection completes.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}

}
