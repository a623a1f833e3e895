/*
 * The adapter inflates one data-bound cell per view holder and, on each bind, sizes its image
 * square to itemSize, then loads the item's url as an animated GIF with Glide. setItemSize should
 * be called before cells bind, because a new size reaches only cells bound after it.
 */
package app.comment.input

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.FaceGifBindingBase
import base.BaseListAdapter
import base.BaseViewHolder
import com.bumptech.glide.Glide
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wg.wows.R

/**
 * Grid of the GIF panel: each cell shows one GIF of the emoji package at the size given to
 * setItemSize.
 */
class GifAdapter(private val mContext: Context) : BaseListAdapter<BeanImage>(mContext) {

    /**
     * Zero until setItemSize runs, which leaves every cell zero pixels wide and high.
     */
    private var itemSize = 0

    fun setItemSize(size: Int) {
        itemSize = size
    }

    inner class GifViewHolder(context: Context, itemView: View, val binding: FaceGifBindingBase) :
        BaseViewHolder<BeanImage>(context, itemView) {

        override fun bind(item: BeanImage, position: Int) {
            binding.faceImage.layoutParams = binding.faceImage.layoutParams.apply {
                width = itemSize
                height = itemSize
            }
            Glide.with(mContext).asGif().load(item.url).into(binding.faceImage)
            // Runs the binding's pending updates at once instead of waiting for the next frame.
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanImage> {
        val inflater = LayoutInflater.from(mContext)
        val binding: FaceGifBindingBase = DataBindingUtil.inflate(inflater, R.layout.item_face_gif, parent, false)
        return GifViewHolder(mContext, binding.root, binding)
    }
}
