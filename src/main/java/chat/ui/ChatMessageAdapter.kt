/*
 * Turns a list of ChatMessage entries into rows whose layout is chosen by each message's
 * messageType. getItemViewType reads that type and RecyclerView hands it back to
 * onCreateViewHolder. That method inflates one of five data-binding layouts and wraps it in the
 * matching inner holder, whose bind then fills its views from the item. Unknown type codes reuse
 * the right-side layout, and when a view leaves the window the waiting holder gets a detach call.
 */
package chat.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.ChatTextBindingBase
import app.binding.ChatTextCompactBindingBase
import app.binding.ChatTextSimpleBindingBase
import app.binding.ChatVoiceBindingBase
import app.binding.EmptyBindingBase
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wargame.speech.bean.ChatMessage
import com.qihoo.wg.wows.R

/**
 * 聊天消息的适配器
 */
class ChatMessageAdapter(mContext: Context) :
    BaseListAdapter<ChatMessage>(mContext) {
    /**
     * Kept as a field so onCreateViewHolder inflates layouts and builds every holder with the
     * context the adapter was created with.
     */
    val adapterContext: Context = mContext

    /**
     * Holder for type 0 over the left-side layout; bind shows the message's text_answer.
     */
    private inner class LeftViewHolder(
        context: Context,
        itemView: View,
        val binding: ChatTextSimpleBindingBase
    ) : BaseViewHolder<ChatMessage>(context, itemView) {

        override fun bind(item: ChatMessage, i: Int) {
            //处理回答内容
            binding.textView.text = item.text_answer
        }
    }

    private inner class RightViewHolder(
        context: Context,
        itemView: View,
        val binding: ChatTextCompactBindingBase
    ) : BaseViewHolder<ChatMessage>(context, itemView) {

        override fun bind(item: ChatMessage, i: Int) {
            binding.textView.text = item.text_answer
        }
    }

    private inner class CenterViewHolder(
        context: Context,
        itemView: View,
        val binding: ChatTextBindingBase
    ) : BaseViewHolder<ChatMessage>(context, itemView) {

        override fun bind(item: ChatMessage, i: Int) {
        }
    }

    /**
     * Holder for type 3 over the waiting layout; onViewDetachedFromWindow calls its detach when
     * the row leaves the window.
     */
    private inner class WaitViewHolder(
        context: Context,
        itemView: View,
        val binding: EmptyBindingBase
    ) : BaseViewHolder<ChatMessage>(context, itemView) {

        override fun bind(item: ChatMessage, i: Int) {
        }

        fun detach() {
        }
    }

    private inner class CallFinishViewHolder(
        context: Context,
        itemView: View,
        val binding: ChatVoiceBindingBase
    ) : BaseViewHolder<ChatMessage>(context, itemView) {

        /**
         * The duration arrives preformatted in text_answer and is only prefixed, so an answer of
         * "03:15" shows as "通话时长 03:15"; the lint check against concatenating text in setText is
         * suppressed for this.
         */
        @SuppressLint("SetTextI18n")
        override fun bind(item: ChatMessage, i: Int) {
            binding.durationText.text = "通话时长 " + item.text_answer
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder<ChatMessage> {
        val baseViewHolder: BaseViewHolder<ChatMessage>
        // Type codes map to layouts as 0 left, 1 right, 2 centre, 3 wait and 4 call finished; any
        // other code, such as 7, falls through to the last branch and also gets the right-side
        // layout.
        if (i != 0) {
            if (i == 1) {
                val binding: ChatTextCompactBindingBase = DataBindingUtil.inflate(
                    adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    R.layout.vh_chat_right_layout, parent, false
                )
                baseViewHolder = RightViewHolder(adapterContext, binding.root, binding)
            } else if (i == 2) {
                val binding: ChatTextBindingBase = DataBindingUtil.inflate(
                    adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    R.layout.vh_chat_center_layout, parent, false
                )
                baseViewHolder = CenterViewHolder(adapterContext, binding.root, binding)
            } else if (i == 3) {
                val binding: EmptyBindingBase = DataBindingUtil.inflate(
                    adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    R.layout.vh_chat_wait_layout, parent, false
                )
                baseViewHolder = WaitViewHolder(adapterContext, binding.root, binding)
            } else if (i == 4) {
                val binding: ChatVoiceBindingBase = DataBindingUtil.inflate(
                    adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    R.layout.vh_chat_call_finish_layout, parent, false
                )
                baseViewHolder = CallFinishViewHolder(adapterContext, binding.root, binding)
            } else {
                val binding: ChatTextCompactBindingBase = DataBindingUtil.inflate(
                    adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    R.layout.vh_chat_right_layout, parent, false
                )
                baseViewHolder = RightViewHolder(adapterContext, binding.root, binding)
            }
        } else {
            // This branch uses LayoutInflater.from while the others fetch the inflater system
            // service; both give an inflater for the adapter's context. attachToParent is false
            // because RecyclerView attaches the row itself.
            val binding = DataBindingUtil.inflate<ChatTextSimpleBindingBase>(
                LayoutInflater.from(
                    adapterContext
                ), R.layout.vh_chat_left_layout, parent, false
            )
            baseViewHolder = LeftViewHolder(adapterContext, binding.root, binding)
        }
        return baseViewHolder
    }


    override fun onViewDetachedFromWindow(holder: BaseViewHolder<ChatMessage>) {
        super.onViewDetachedFromWindow(holder)
        // Only waiting rows get a detach call; other holders just go through the base
        // implementation.
        if (holder is WaitViewHolder) holder.detach()
    }

    override fun getItemViewType(position: Int): Int {
        // A missing list or entry falls back to 0, so such positions are built with the left-side
        // holder.
        return items?.get(position)?.messageType ?: 0
    }
}
