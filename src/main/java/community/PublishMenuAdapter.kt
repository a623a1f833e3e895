/*
 * Fills a list of publish options, one row per BeanPermissions item, using the
 * item_more_layout_list data-binding layout. Each row shows an icon and a label chosen from the
 * item's type string. The host calls setSize to give every row wrapper a square edge length. Each
 * view holder then schedules a resize of its wrapper to that length. bind fills in the icon and
 * label, then flushes the binding at once.
 */
package community

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.binding.MoreItemBindingBase
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions
import com.qihoo.wg.wows.R

class PublishMenuAdapter(mContext: Context) : BaseListAdapter<BeanPermissions>(mContext) {


    /**
     * Edge length, in pixels as layout params take them, applied to every row wrapper. It is read
     * only when a holder's posted resize runs, so setSize must be called before then; otherwise
     * the starting value of 0 is what gets applied.
     */
    private var itemSize = 0

    private val context = mContext

    fun setSize(itemSize: Int) {
        this.itemSize = itemSize
    }

    private val singleGameIcon = R.drawable.icon_publish_single_game

    private val clanIcon = R.drawable.icon_publish_clan

    private val battleIcon = R.drawable.icon_publish_battle_in

    private val voteIcon = R.drawable.icon_publish_vote

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanPermissions> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.item_more_layout_list, parent, false)
        // The cast throws ClassCastException if the layout's generated binding class does not
        // extend MoreItemBindingBase.
        val baseBinging = binding as MoreItemBindingBase
        val view = baseBinging.root
        // the view holder gets the context held by the base adapter
        return MenuItemViewHolder(context, view, baseBinging)
    }

    inner class MenuItemViewHolder(context: Context, itemView: View, internal val binding: MoreItemBindingBase) : BaseViewHolder<BeanPermissions>(context, itemView) {

        internal val contentRoot: FrameLayout
        internal val icon: ImageView
        internal val nameText: TextView

        init {
            this.contentRoot = binding.inconWrapper
            icon = binding.iv
            nameText = binding.nameTv
            // ps keeps the wrapper's current params object. The posted block runs later on the UI
            // thread, sets width and height to itemSize, and then assigns ps back. That assignment
            // makes the view request a new layout, so the new size takes effect.
            val ps = contentRoot.layoutParams
            contentRoot.post {
                contentRoot.layoutParams.apply {
                    width = this@PublishMenuAdapter.itemSize
                    height = this@PublishMenuAdapter.itemSize
                }
                this@MenuItemViewHolder.contentRoot.layoutParams = ps
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: BeanPermissions, position: Int) {
            // Matching is on exact type strings. Any other type matches no branch, so this call
            // sets neither the icon nor the label.
            when (item.type) {
                "battle" -> {
                    icon.setImageResource(battleIcon)
                    nameText.text = "战斗数据"
                }
                "clan" -> {
                    icon.setImageResource(clanIcon)
                    nameText.text = "军团招募"
                }
                "vote" -> {
                    icon.setImageResource(voteIcon)
                    nameText.text = "投票"
                }
                "singleGame" -> {
                    icon.setImageResource(singleGameIcon)
                    nameText.text = "单场战绩"
                }
            }
            // Applies pending binding changes now instead of on the next frame, so the row is
            // complete before it is measured.
            binding.executePendingBindings()
        }


    }
}
