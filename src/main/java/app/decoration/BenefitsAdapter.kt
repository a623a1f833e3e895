/*
 * Binds each Benefits item into a row inflated from a layout. onCreateViewHolder inflates the row
 * and wraps it in an inner holder. The holder's bind loads the icon from the item's url and sets
 * the title text. After the title has been laid out, bind picks its bottom margin by how many
 * lines the title wraps to.
 */
package app.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.route.AppUtils
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wargame.bean.market.Benefits
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R

class BenefitsAdapter(context: Context) : BaseListAdapter<Benefits>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Benefits> {
        val convertView = LayoutInflater.from(context).inflate(R.layout.market_item_benefits_layout, parent, false)
        return BenefitsViewHolder(context, convertView)
    }

    inner class BenefitsViewHolder(context: Context, itemView: View) : BaseViewHolder<Benefits>(context, itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.tv_benefits)
        private val iconView = itemView.findViewById<ImageView>(R.id.iv_benefits)

        override fun bind(benefits: Benefits, position: Int) {
            SmartImageLoader.getInstance().load(iconView, benefits.url, -1, -1)
            titleView.text = benefits.text
            val marginLayoutParams = titleView.layoutParams as LinearLayout.LayoutParams
            // post defers the check until after layout, since lineCount only reflects the new text
            // once the TextView has measured it. A one-line title gets a 25dp bottom margin and a
            // wrapped one gets 8dp. The top margin is 6dp either way.
            titleView?.post({
                if(titleView.lineCount == 1) {
                    marginLayoutParams.setMargins(0, AppUtils.dpToPx(6f), 0, AppUtils.dpToPx(25f))
                }else{
                    marginLayoutParams.setMargins(0, AppUtils.dpToPx(6f), 0, AppUtils.dpToPx(8f))
                }
                // Assigning layoutParams back makes the view request a new layout, so the changed
                // margins take effect.
                titleView.layoutParams = marginLayoutParams
            })
        }
    }
}
