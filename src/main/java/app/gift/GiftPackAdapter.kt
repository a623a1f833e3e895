/*
 * Inflates data-bound rows for gift pack codes and fills each row with the campaign name, expiry
 * time, code, creation time and HTML-converted content. It also wires a copy button that puts the
 * code on the clipboard and shows a toast. GiftPackViewHolder is an inner class, so it reads the
 * adapter's mContext for that copy.
 */
package app.gift

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.GiftItemBindingBase
import app.route.AppUtils
import extensions.fromHtml
import app.widget.ToastUtils
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanGiftPackCodeList
import com.qihoo.wg.wows.R

class GiftPackAdapter(private val mContext: Context) :
    BaseListAdapter<BeanGiftPackCodeList>(mContext) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<BeanGiftPackCodeList> {
        // The inflater comes from the adapter's context property, not from parent.
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<GiftItemBindingBase>(
            layoutInflater,
            R.layout.message_item_gift_pack_layout,
            parent,
            false
        )
        return GiftPackViewHolder(context, binding.root, binding)
    }


    inner class GiftPackViewHolder(
        context: Context,
        itemView: View,
        val binding: GiftItemBindingBase
    ) :
        BaseViewHolder<BeanGiftPackCodeList>(context, itemView) {

        @SuppressLint("SetTextI18n")
        override fun bind(item: BeanGiftPackCodeList, position: Int) {
            binding.tvGiftTitle.text = item.campaign_info?.name
            // A null award_info or expire_time is printed as the word null after the label, since
            // string templates render null that way.
            binding.tvExpirationTime.text = "过期时间：${item.award_info?.expire_time}"
            binding.tvGiftCode.text = item.grand
            binding.tvTime.text = item.create_time
            binding.tvGiftContent.text = item.award_info?.name?.fromHtml()
            // Strip the trailing line breaks left by the HTML conversion
            var spannable = binding.tvGiftContent.text
            // Drops one trailing newline per pass; for example, "Gift\n\n" loses two characters
            // and becomes "Gift". The loop stops on null or empty text or on the first last
            // character that is not a newline.
            while (!spannable.isNullOrEmpty()) {
                if (!spannable.endsWith("\n")) {
                    break
                }
                spannable = spannable.dropLast(1)
            }
            binding.tvGiftContent.text = spannable
            binding.tvCopyCode.setOnClickListener {
                AppUtils.copyToClipboard(mContext, item.grand)
                ToastUtils.showToast("复制成功")
            }
            // Applies the bindings at once so the row shows this item before RecyclerView measures
            // it.
            binding.executePendingBindings()
        }
    }
}
