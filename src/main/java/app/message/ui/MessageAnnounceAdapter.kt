/*
 * Shows system announcements as rows built with data binding. Each holder loads a round avatar and
 * sets the name, title, time and an unread badge. markRead clears one item's unread count and asks
 * for that row to be redrawn.
 */
package app.message.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import base.BaseListAdapter
import base.BaseViewHolder
import app.binding.MessageItemBindingBase
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R

class MessageAnnounceAdapter(val mContext:Context) : BaseListAdapter<BeanSysAnnouce>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanSysAnnouce> {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast throws ClassCastException if the layout's generated binding is not a
        // MessageItemBindingBase.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, R.layout.message_item_tab_layout, parent, false) as MessageItemBindingBase

        return AnnounceViewHolder(context, binding.root, binding)
    }

    inner class AnnounceViewHolder(context: Context, itemView: View, val binding: MessageItemBindingBase) : BaseViewHolder<BeanSysAnnouce>(context, itemView) {

        override fun bind(item: BeanSysAnnouce, position: Int) {
            binding.ivHead.let {
                SmartImageLoader.getInstance().loadRound(
                    it, item.headimg,
                    -1, -1, -1, R.color.transparent
                )
            }
            binding.tvAccountName.text = item.name
            binding.tvContent.text = item.title
            updateUnreadCount(item.unreadCount)
            binding.tvTime.text = item.ctime
            // Applies the pending binding changes now rather than on the next frame, so a reused
            // row never shows the previous item's values.
            binding.executePendingBindings()
        }

        /**
         * Caps the badge text at two digits: 150 gives "99+", while 99 gives "99" and 0 gives "0".
         */
        fun updateUnreadCount(count: Int) {
            if (count > 99) {
                binding.viewMessageNum.counterText = "99+"
            } else {
                binding.viewMessageNum.counterText = count.toString()
            }
        }
    }

    fun markRead(position: Int){
        // Sets the count in place. A null list changes nothing but still notifies; a position
        // outside the list throws.
        getItems()?.get(position)?.unreadCount = 0
        notifyItemChanged(position)
    }
}
