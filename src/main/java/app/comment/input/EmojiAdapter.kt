/*
 * Shows emoji bitmaps in data-bound image cells whose square size the caller sets through
 * setItemSize. Each holder applies that size in a runnable posted from its init. Changing the size
 * therefore affects only holders whose posted runnable has not yet run.
 */
package app.comment.input

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.AvatarBindingBase
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wargame.uimodule.comment.input.emoji.Emoji
import com.qihoo.wg.wows.R

class EmojiAdapter: BaseListAdapter<Emoji> {

    /**
     * Cell width and height taken from setItemSize; it stays 0 until that is called, which gives
     * zero-sized images.
     */
    private var selectedPosition=0
    private val context: Context
    constructor(mContext: Context) : super(mContext) {
        context=mContext
    }

    // Width and height applied to each emoji image
    fun setItemSize(size: Int) {
        selectedPosition = size
    }

    inner class EmojiViewHolder(context: Context, itemView: View, val binding: AvatarBindingBase):BaseViewHolder<Emoji>(context, itemView){

        init {
            val layoutParams:ViewGroup.LayoutParams = binding.imageView.layoutParams
            // The posted runnable runs once the view is attached. Reassigning the same
            // LayoutParams object makes the view apply the new width and height.
            binding.imageView.post(Runnable{
               binding.imageView.layoutParams.width=selectedPosition
               binding.imageView.layoutParams.height=selectedPosition
                binding.imageView.layoutParams=layoutParams
            })
        }
        @SuppressLint("SetTextI18n")
        override fun bind(item: Emoji, position: Int) {
            binding.imageView.setImageBitmap(item.icon)
            // Applies the binding at once, so the cell shows the new item during this bind rather
            // than a frame later.
            binding.executePendingBindings()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Emoji> {
        // Create a new view.
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var binding: AvatarBindingBase=DataBindingUtil.inflate(mInflater, R.layout.item_emoji_list, parent, false)
        return EmojiViewHolder(context,binding.root,binding)
    }





}
