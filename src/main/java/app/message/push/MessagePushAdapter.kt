/*
 * Binds push-message items into a list. Each row is inflated with data binding and filled by
 * PushViewHolder.bind, which sets padding by position and loads an optional image with Glide,
 * sized to the screen width. It then shows either plain content or a ticket layout with detail
 * rows and an appeal button. Glide delivers the bitmap asynchronously, so the callback checks that
 * the row still holds the same message before changing it.
 */
package app.message.push

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.TicketPushItemBindingBase
import app.route.AppUtils.dpToPx
import app.route.AppUtils.getScreenWidth
import app.tabs.setGone
import app.tabs.setVisible
import base.BaseListAdapter
import base.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage
import com.qihoo.wg.wows.R

class MessagePushAdapter(mContext: Context) : BaseListAdapter<BeanPushMessage>(mContext) {

    /**
     * Kept as a property so the view holder and the Glide callback can use the adapter's context.
     */
    private val mContext = mContext

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<BeanPushMessage> {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val binding =
            DataBindingUtil.inflate<TicketPushItemBindingBase>(
                inflater,
                R.layout.message_item_push_layout,
                parent,
                false
            )
        return PushViewHolder(
            context,
            binding.root, binding
        )
    }

    inner class PushViewHolder(
        context: Context, itemView: View,
        private val binding: TicketPushItemBindingBase
    ) :
        BaseViewHolder<BeanPushMessage>(context, itemView) {

        override fun bind(associateObj: BeanPushMessage, pos: Int) {
            binding.message = associateObj
            // Position 0 gets 20dp top padding and the last row gets 80dp bottom padding; a
            // one-item list takes the first-row case because it is checked first.
            if (pos == 0) {
                binding.rootLayout.setPadding(
                    dpToPx(20f),
                    dpToPx(20f),
                    dpToPx(20f),
                    dpToPx(10f)
                )
            } else if (pos == itemCount - 1) {
                binding.rootLayout.setPadding(
                    dpToPx(20f),
                    dpToPx(10f),
                    dpToPx(20f),
                    dpToPx(80f)
                )
            } else {
                binding.rootLayout.setPadding(
                    dpToPx(20f),
                    dpToPx(10f),
                    dpToPx(20f),
                    dpToPx(10f)
                )
            }
            // A null or empty img hides the image.
            if (associateObj.img.isNullOrEmpty()) {
                binding.ivPushImage.setGone()
            } else {
                binding.ivPushImage.setVisible()
                // When Glide cannot run for this context, returning here also skips the content,
                // ticket rows and executePendingBindings below for this row.
                if (!ActivityCompatHelper.assertValidRequest(mContext)) {
                    return
                }
                Glide.with(mContext)
                    .asBitmap()
                    .load(associateObj.img)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // A recycled holder may already show another message by the time the
                            // image arrives, and applying the bitmap then would put the wrong
                            // picture in that row.
                            if (binding.message !== associateObj) {
                                return
                            }
                            val width: Int =
                                getScreenWidth(mContext) - dpToPx(60f)
                            val layoutParams = binding.ivPushImage.layoutParams
                            layoutParams.width = width
                            // Height keeps the bitmap's aspect ratio in integer pixels: for width
                            // 900 and a 600×400 bitmap, 400 * 900 / 600 = 600.
                            layoutParams.height = resource.height * width / resource.width
                            binding.ivPushImage.setLayoutParams(layoutParams)
                            binding.ivPushImage.setImageBitmap(resource)
                        }
                    })
            }
            if (associateObj.isPicketMessage()) {
                // 特殊处理单元格
                val text = associateObj.content_picket?.sub_content?.replace("\\n", "\n")
                binding.tvPushContent.setText(text)
                // Reads back what the TextView holds, then drops newlines one at a time, so a
                // leading run of two breaks before "Hi" leaves just "Hi"; empty or null text ends
                // the loop at once.
                var result = binding.tvPushContent.text
                // strip leading line breaks
                while (!result.isNullOrEmpty()) {
                    if (!result.startsWith("\n")) {
                        break
                    }
                    result = result.drop(1)
                }
                binding.tvPushContent.setText(result)
                // line
                if (associateObj.content_picket?.isShowItemListLine() == true) {
                    binding.llTicketListItem.setVisible()
                    binding.itvNumber.setRightText(associateObj.content_picket?.no)
                    binding.itvGameId.setRightText(associateObj.content_picket?.arenaId)
                    binding.itvOffendingPlayer.setRightText(
                        associateObj.content_picket?.nickname2
                    )
                    binding.itvOffendingReason.setRightText(
                        associateObj.content_picket
                            ?.violation_reason
                    )
                    binding.itvOffendingTime.setRightText(
                        associateObj.content_picket
                            ?.violation_time
                    )
                } else {
                    binding.llTicketListItem.setGone()
                }
                // appeal
                if (associateObj.content_picket?.canAppeal() == true) {
                    binding.tvTicketAppeal.setVisible()
                } else {
                    binding.tvTicketAppeal.setGone()
                }
            } else {
                // Non-ticket messages show plain content and hide both ticket-only views, so a
                // recycled row never keeps them visible.
                binding.tvPushContent.setText(associateObj.content)
                binding.tvTicketAppeal.setGone()
                binding.llTicketListItem.setGone()
            }
            // Applies the binding changes now rather than on the next frame, so the row is
            // measured with its new data.
            binding.executePendingBindings()
        }
    }
}
