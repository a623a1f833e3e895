/*
 * Fills a market product list: onCreateViewHolder inflates one item layout per row and wraps it in
 * ProductViewHolder, whose bind fills the image, name, price, discount and offer labels from a
 * ProductInfo. Vehicle items and all other types use different image views and post different
 * margins for the content and discount blocks. The adapter's attach callback looks up the row's
 * item by its binding position and tells the holder to hide or start its countdown. The detach
 * callback stops the holder's CountdownView.
 */
package app.market

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseListAdapter
import base.BaseViewHolder
import app.route.AppUtils
import app.route.Logger
import app.tabs.setGone
import app.tabs.setVisible
import com.qihoo.wargame.bean.market.ProductInfo
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wargame.widget.countdown.CountdownView
import com.qihoo.wg.wows.R
import ui.CountdownUtils

class MarketListAdapter(val mContext: Context) :
    BaseListAdapter<ProductInfo>(mContext) {
    private var countdownTime: Long = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder<ProductInfo> {
        // Passing parent with attachToRoot false gives the view parent-based layout params while
        // leaving it to the RecyclerView to add the row.
        val view =
            LayoutInflater.from(mContext).inflate(
                R.layout.market_list_item_layout,
                parent,
                false,
            )
        return ProductViewHolder(mContext, view)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<ProductInfo>) {
        if (holder is ProductViewHolder) {
            // bindingAdapterPosition is NO_POSITION (-1) while the holder is unbound or an update
            // is pending, so the index check below returns early for that case as well as for a
            // null or empty list.
            val adapterPosition = holder.bindingAdapterPosition
            val list = getItems()
            if (list.isNullOrEmpty() || adapterPosition !in list.indices) return
            val productInfo = list[adapterPosition]
            val showTime = 0L
            // A time of zero or below puts the row in the hidden state, with the off-shelf label,
            // countdown and expired text all gone.
            if (showTime <= 0) {
                holder.hideCountdown()
            } else {
                val currentTime = System.currentTimeMillis()
                holder.startCountdown(showTime - currentTime)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<ProductInfo>) {
        if (holder is ProductViewHolder) {
            // Stopping here ends the countdown of a row that has scrolled off screen; the next
            // attach decides again whether to show it.
            val countdownView = holder.getCountdownView()
            countdownView?.stop()
        }
    }

    /**
     * Views are looked up once when the holder is built and reused for every position it is bound
     * to, so bind sets the visibility of each toggled view in both branches of every choice.
     */
    inner class ProductViewHolder(
        context: Context,
        itemView: View,
    ) : BaseViewHolder<ProductInfo>(context, itemView) {
        val ivTankShop: ImageView = itemView.findViewById(R.id.iv_tank_shop)
        val ivOtherShop: ImageView = itemView.findViewById(R.id.iv_other_shop)
        val tvShopName: TextView = itemView.findViewById(R.id.tv_shop_name)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        val tvOriginalPrice: TextView = itemView.findViewById(R.id.tv_original_price)
        val llDiscountLayout: LinearLayout = itemView.findViewById(R.id.ll_discount_layout)
        val tvDiscount: TextView = itemView.findViewById(R.id.tv_discount)
        /**
         * Kept private and exposed only through getCountdownView, which the adapter uses to stop
         * it on detach.
         */
        private val countdownView: CountdownView = itemView.findViewById(R.id.cv_countdownView)
        val tvOffShelfLabel: TextView = itemView.findViewById(R.id.tv_off_shelf_label)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)
        val tvLimitedOffer: TextView = itemView.findViewById(R.id.tv_limited_offer)
        val tvByExpired: TextView = itemView.findViewById(R.id.tv_by_expired)
        val tvCanBuyNum: TextView = itemView.findViewById(R.id.tv_can_buy_num)
        val llContent: FrameLayout = itemView.findViewById(R.id.ll_content)
        val layoutImageBg: ConstraintLayout = itemView.findViewById(R.id.layout_image_bg)

        @SuppressLint("SetTextI18n")
        override fun bind(
            item: ProductInfo,
            position: Int,
        ) {
            // Exact, case-sensitive match; any other type string, including null, takes the
            // non-vehicle layout.
            if (item.type == "vehicle") {
                ivTankShop.setVisible()
                ivOtherShop.setGone()
                SmartImageLoader.getInstance().load(
                    ivTankShop,
                    item.pic_middle,
                    -1,
                    -1,
                    R.color.transparent,
                )
                // The cast needs llContent's parent to be a RelativeLayout, or it throws
                // ClassCastException inside the posted block. The -20dp top margin pulls the
                // content up over the image.
                llContent.post {
                    val params = llContent.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, AppUtils.dpToPx(-20f), 0, 0)
                    // A rule anchor of 0 removes the ALIGN_BOTTOM rule that the other branch may
                    // have set on this reused holder.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                    llContent.layoutParams = params
                }
                // Bottom margin is 35dp here against 70dp in the non-vehicle branch; the left
                // margin is 20dp in both.
                llDiscountLayout.post {
                    val params = llDiscountLayout.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(
                        AppUtils.dpToPx(20f),
                        0,
                        0,
                        AppUtils.dpToPx(35f),
                    )
                    llDiscountLayout.layoutParams = params
                }
                Logger.logDebug("onBindViewHolder", "onBindViewHolder: ${itemView.height}")
            } else {
                ivTankShop.setGone()
                ivOtherShop.setVisible()
                SmartImageLoader.getInstance().load(
                    ivOtherShop,
                    item.pic_middle,
                    -1,
                    -1,
                    R.color.transparent,
                )
                llContent.post {
                    val params = llContent.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, AppUtils.dpToPx(-70f), 0, 0)
                    // The content is aligned to the bottom of layout_image_bg and then pulled 70dp
                    // higher.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_image_bg)
                    llContent.layoutParams = params
                }
                llDiscountLayout.post {
                    val params = llDiscountLayout.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(
                        AppUtils.dpToPx(20f),
                        0,
                        0,
                        AppUtils.dpToPx(70f),
                    )
                    llDiscountLayout.layoutParams = params
                }
                Logger.logDebug("onBindViewHolder", "onBindViewHolder: ${itemView.height}")
            }
            tvShopName.text = item.name
            tvPrice.text = "¥${item.price}"
            if (item.hasDiscount()) {
                // ORing the flag keeps the paint's other flags. The flag is only ever added, and
                // the no-discount branch hides the view instead of clearing it.
                tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                tvOriginalPrice.setVisible()
                llDiscountLayout.setVisible()
                tvOriginalPrice.text = "¥${item.original_price}"
                tvDiscount.text =
                    item.rebate.toString()
            } else {
                llDiscountLayout.setGone()
                tvOriginalPrice.setGone()
            }
            // A null label list counts as empty, so both label views are hidden.
            val labelList = item.offer_labels ?: arrayListOf()
            when (labelList.size) {
                0 -> {
                    tvAmount.setGone()
                    tvLimitedOffer.setGone()
                }
                1 -> {
                    tvAmount.setVisible()
                    tvLimitedOffer.setGone()
                    tvAmount.text = labelList[0]
                }
                // Covers any size of two or more; only the first two labels are shown. For
                // example, ["a","b","c"] shows "a" and "b", and "c" is dropped.
                2, in 3..Int.MAX_VALUE -> {
                    tvAmount.setVisible()
                    tvLimitedOffer.setVisible()
                    tvAmount.text = labelList[0]
                    tvLimitedOffer.text = labelList[1]
                }
            }

            Logger.logDebug("MarketShopDetail", "onBindViewHolder: item.lootbox_start:${item.lootbox_start}")
            Logger.logDebug("CountDownUtils", "returnData: 今天不可以再购买----")
            // Each bind hides the countdown, off-shelf and expired views; only the attach callback
            // shows them again.
            countdownView.setGone()
            tvOffShelfLabel.setGone()
            tvByExpired.setGone()
        }

        /**
         * Moves to the counting state, then gives the value and view to CountdownUtils; the
         * trailing lambda switches the row to the expired state.
         */
        fun startCountdown(remainSeconds: Long?) {
            showCountdown()
            CountdownUtils.INSTANCE.startCountdown(
                remainSeconds,
                countdownView,
            ) {
                showExpiredLabel()
            }
        }

        /**
         * Together with hideCountdown and showExpiredLabel this sets one of three states: counting
         * (label and countdown), hidden (nothing), or expired (label and expired text).
         */
        fun showCountdown() {
            tvOffShelfLabel.setVisible()
            countdownView.setVisible()
            tvByExpired.setGone()
        }

        fun hideCountdown() {
            tvOffShelfLabel.setGone()
            countdownView.setGone()
            tvByExpired.setGone()
        }

        fun showExpiredLabel() {
            tvOffShelfLabel.setVisible()
            countdownView.setGone()
            tvByExpired.setVisible()
        }

        fun getCountdownView(): CountdownView? = countdownView
    }

    fun setCountdownTime(countdownTime: Long) {
        this.countdownTime = countdownTime
    }
}
