/*
 * Shows the detail screen for one market product. The goods id comes from the launching intent,
 * ShopDetailPresenter loads it, and showProductDetail fills the views when the presenter calls
 * back. Scrolling fades the top bar from transparent to white and swaps the back icon, title
 * colour and status-bar style. Two countdowns run from product times corrected by the server
 * timestamp: one until the product goes off shelf, and one until buying opens, whose end reloads
 * the detail. The detail is also reloaded on restart and on a user-info broadcast, and a
 * payment-success broadcast closes the screen.
 */
package com.qihoo.wargame.uimodule.market.detail

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import app.market.ShopDetailPresenter
import app.market.ShopDetailView
import mvp.BaseMvpActivity
import app.route.AppUtils
import app.route.Logger
import app.route.StatusBarUtils
import app.router.AppRouter
import app.session.LoginManager
import app.share.ActivityUtils
import app.tabs.setGone
import app.tabs.setInvisible
import app.tabs.setVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qihoo.wg.wows.R
import com.qihoo.wargame.bean.market.MarketShopDetailBean
import com.qihoo.wargame.bean.market.ProductInfo
import com.qihoo.wargame.uimodule.market.detail.view.BenefitsContentView
import com.qihoo.wargame.uimodule.market.detail.view.DetailContentView
import com.qihoo.wargame.uimodule.market.detail.view.PackContentView
import com.qihoo.wargame.uimodule.market.util.FunctionFrameLayout
import com.qihoo.wargame.view.ScaleScrollView
import com.qihoo.wargame.widget.countdown.CountdownView
import ui.CountdownUtils
import ui.DateUtils2
import ui.TipsDialogManager

class MarketShopDetailActivity : BaseMvpActivity<ShopDetailPresenter>(), ShopDetailView {

    companion object

    private var productInfo: ProductInfo? = null
    /**
     * Scroll distance in pixels over which the top bar fades to white; the status-bar style also
     * switches near the end of this distance.
     */
    private var headerHeight = AppUtils.dpToPx(88F)
    private val colorEvaluator = ArgbEvaluator()
    /**
     * True while the header image shows behind the bar, so the bar uses the white back icon and a
     * hidden title; onScrollChanged recomputes it on every scroll event.
     */
    private var lightStatusBar = true
    /**
     * The TipsDialogManager is created on the first getDetailPresenter call and reused after that.
     */
    private val presenterLazy = lazy { TipsDialogManager() }

    /**
     * Starts true and is cleared only once showProductDetail gets a non-null product, so the
     * presenter sees loading until real data has been bound.
     */
    private var loading = true
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Holds the id used for every reload; it is read from the "goods_id" extra in initViews.
     */
    var goodsId: String? = ""

    /**
     * The top padding clears the status bar plus 10dp of space, and the bottom padding is 15dp.
     * initView posts this call to the header, so it runs once the header is attached.
     */
    private fun adjustTopPadding() {
        val defaultOffset = AppUtils.dpToPx(44F) + AppUtils.dpToPx(10F)
        val defaultBottomOffset = AppUtils.dpToPx(15F)
        val statusBarHeight = AppUtils.getStatusBarHeight(this) + AppUtils.dpToPx(10F)
        val offsetTop = if (statusBarHeight != 0) statusBarHeight else defaultOffset
        val header = findViewById<FrameLayout>(R.id.topBarLayout)
        header?.setPadding(0, offsetTop, 0, defaultBottomOffset)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentLayout(R.layout.market_shop_detail_layout)
        // A missing or empty id closes the screen before any load is requested.
        goodsId = intent.getStringExtra("goods_id")
        if (goodsId.isNullOrEmpty()) {
            finish()
            return
        }

        titleHelper.hideTitleBar()
        presenter?.loadDetail(goodsId ?: "")
    }

    private fun onScrollChanged(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        lightStatusBar = false
        val realScrollY = scrollY
        // Gives the scroll progress through the header. For example, with headerHeight 264px and
        // scrollY 132, the ratio is 0.5: both checks pass, the bar stays light, and the background
        // is about half-transparent white. At scrollY 230 the ratio is about 0.87, so the bar
        // turns dark.
        val scrollPercentRatio = scrollY * 1F / headerHeight * 1F
        if (realScrollY < headerHeight && scrollPercentRatio < 0.85F) {
            lightStatusBar = true
        }
        updateTopBarStyle(lightStatusBar)

        // 根据滚动比例计算背景颜色(已经滚动)
        @ColorInt val bgColor: Int = if (scrollY < 0) {
            0x00FFFFFF
        } else if (scrollY <= headerHeight) {
            colorEvaluator.evaluate(scrollPercentRatio, 0x00FFFFFF, Color.WHITE) as Int
        } else {
            Color.WHITE
        }
        val header = findViewById<FrameLayout>(R.id.topBarLayout)
        header?.setBackgroundColor(bgColor)
        // Light bar means light status-bar icons, so the dark-icon flag is the inverse.
        StatusBarUtils.setDarkStatusBar(window, !lightStatusBar)
    }

    /**
     * Called every interval by the off-shelf countdown. It restyles the countdown from the
     * remaining time and resets the label next to it.
     */
    private fun onOffShelfCountdownTick(cv: CountdownView, time: Long) {
        CountdownUtils.INSTANCE.applyCountdownStyle(time, cv)
        findViewById<TextView>(R.id.offShelfText)?.text = "后下架"
    }

    /**
     * Used both when the off-shelf time has already passed at bind time and when the off-shelf
     * countdown ends.
     */
    private fun showOffShelfState() {
        // 隐藏倒计时
        val cv = findViewById<CountdownView>(R.id.countdownView)
        cv.setGone()
        // 设置描述为 已下架
        findViewById<TextView>(R.id.offShelfText).text = "已下架"
    }

    /**
     * Restyles the buy countdown on each tick and keeps it and its label shown.
     */
    private fun onBuyCountdownTick(cv: CountdownView, time: Long) {
        CountdownUtils.INSTANCE.applyCountdownStyle(time, cv)
        findViewById<CountdownView>(R.id.buyCountdownView)?.setVisible()
        findViewById<TextView>(R.id.buyCountdownText)?.setVisible()
    }

    /**
     * Buying has just opened, so the detail is reloaded and the buy button is rebuilt in its
     * enabled state.
     */
    private fun onBuyCountdownEnd(cv: CountdownView) {
        presenter?.loadDetail(goodsId ?: "")
    }

    private fun onCountdownEnd(cv: CountdownView) {
        showOffShelfState()
    }

    /**
     * Logged-in users go to the payment screen with this product; everyone else is sent to the
     * login screen first.
     */
    private fun onBuyClick(product: ProductInfo, v: View) {
        if (LoginManager.getInstance().isLoggedIn()) {
            AppRouter.openMarketPay(this@MarketShopDetailActivity, product)
        } else {
            AppRouter.startSimCardLogin(this@MarketShopDetailActivity)
        }
    }

    private fun updateTopBarStyle(isLightStatus: Boolean) {
        if (isLightStatus) {
            findViewById<ImageView>(R.id.backIcon)?.setImageResource(R.drawable.common_white_back_icon)
            // A fully transparent colour, so the title is hidden while the header image is
            // showing.
            findViewById<TextView>(R.id.titleText)?.setTextColor(0x00000000)
        } else {
            findViewById<ImageView>(R.id.backIcon)?.setImageResource(R.drawable.common_back)
            findViewById<TextView>(R.id.titleText)?.setTextColor(Color.parseColor("#222222"))
        }
    }

    /**
     * Called at the start of every showProductDetail. It makes the window draw behind a
     * transparent status bar, wires the back button and scroll listener, and schedules the header
     * padding. Repeated calls replace the listeners rather than stacking them.
     */
    fun initView() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ActivityUtils.setStatusBarColor(this, 0)
        window.setBackgroundDrawable(ColorDrawable(0))
        StatusBarUtils.setDarkStatusBar(window, !lightStatusBar)
        val back = findViewById<ImageView>(R.id.backIcon)
        back?.setOnClickListener(this::onBackClick)
        val header = findViewById<FrameLayout>(R.id.topBarLayout)
        header?.post(Runnable(::adjustTopPadding))
        updateTopBarStyle(lightStatusBar)
        val scrollView = findViewById<ScaleScrollView>(R.id.scrollView)
        scrollView.setOnScrollChangeListener(this::onScrollChanged)
    }

    override fun onBroadcastReceiver(action: String?, bundle: Bundle?) {
        super.onBroadcastReceiver(action, bundle)
        // After a successful payment the screen closes. After a user-info change it reloads using
        // the product code from the last bound product, or an empty string if none has been bound.
        if ("ACTION_NOTIFY_PAY_SUCCESS" == action) {
            finish()
        } else if ("ACTION_UPDATE_USERINFO" == action) {
            presenter?.loadDetail(productInfo?.product_code ?: "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the off-shelf and buy countdowns once the activity is gone.
        findViewById<CountdownView>(R.id.countdownView)?.stop()
        findViewById<CountdownView>(R.id.buyCountdownView)?.stop()
    }

    /**
     * Reloads the detail whenever the activity comes back into view, so stock, prices and
     * countdowns are refreshed.
     */
    override fun onRestart() {
        super.onRestart()
        // 恢复数据
        presenter?.loadDetail(goodsId ?: "")
    }

    /**
     * Brings back the standard title bar with a dark back icon and no title, so the user can still
     * leave the error page.
     */
    override fun showErrorPage() {
        titleHelper.showTitleBar()
        titleHelper.setBackIcon(R.drawable.common_back)
        titleHelper.setTitle("")
    }

    @SuppressLint("SetTextI18n")
    override fun showProductDetail(detailBean: MarketShopDetailBean, timestamp: Long?) {
        // Runs before the null check, so the top bar and scroll styling are set up even when no
        // product arrives.
        initView()
        titleHelper.hideTitleBar()
        val product = detailBean.product
        productInfo = product
        if (product == null) {
            return
        }
        // A null product returns above, which leaves loading true and the views unbound.
        loading = false

        // 加载商品图片
        var count = 0
        Glide.with(this@MarketShopDetailActivity).asBitmap().load(product.background_image)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<ImageView>(R.id.backgroundImage)?.setImageBitmap(bitmap)
                    count++
                    if (count == 2) {
                        findViewById<ScaleScrollView>(R.id.scrollView)?.setViews(
                            findViewById<ConstraintLayout>(R.id.shopImageLayout),
                            findViewById<ImageView>(R.id.iv_detail_shop)
                        )
                    }
                }
            })
        Glide.with(this@MarketShopDetailActivity).asBitmap().load(product.pic_original)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<ImageView>(R.id.iv_detail_shop)?.setImageBitmap(bitmap)
                    val width = bitmap.width
                    val height = bitmap.height
                    val set = ConstraintSet()
                    set.clone(findViewById<ConstraintLayout>(R.id.shopImageLayout))
                    // Sets the image view's aspect ratio to the bitmap's own size, for example
                    // "750:1000" for a 750x1000 bitmap, so the product picture is not cropped or
                    // stretched.
                    set.setDimensionRatio(R.id.iv_detail_shop, "$width:$height")
                    set.applyTo(findViewById<ConstraintLayout>(R.id.shopImageLayout))
                    count++
                    if (count == 2) {
                        findViewById<ScaleScrollView>(R.id.scrollView)?.setViews(
                            findViewById<ConstraintLayout>(R.id.shopImageLayout),
                            findViewById<ImageView>(R.id.iv_detail_shop)
                        )
                    }
                }
            })

        // 商品卡片 名称和价格
        findViewById<TextView>(R.id.nameText)?.text = product.name
        findViewById<TextView>(R.id.priceText)?.text = "¥" + product.price
        // 标题栏名称
        findViewById<TextView>(R.id.titleText)?.text = product.name
        // 商品卡片 优惠标签
        val offerLabels = product.offer_labels ?: arrayListOf()

        // With more than two labels, only the first two are shown; with none, both label views are
        // removed.
        when (offerLabels.size) {
            1 -> {
                findViewById<TextView>(R.id.offerLabelFirst)?.setVisible()
                findViewById<TextView>(R.id.offerLabelSecond)?.setGone()
                findViewById<TextView>(R.id.offerLabelFirst)?.text = offerLabels.get(0)
            }

            2 -> {
                findViewById<TextView>(R.id.offerLabelFirst)?.setVisible()
                findViewById<TextView>(R.id.offerLabelSecond)?.setVisible()

                findViewById<TextView>(R.id.offerLabelFirst)?.text = offerLabels.get(0)
                findViewById<TextView>(R.id.offerLabelSecond)?.text = offerLabels.get(1)
            }

            0 -> {
                findViewById<TextView>(R.id.offerLabelFirst)?.setGone()
                findViewById<TextView>(R.id.offerLabelSecond)?.setGone()
            }

            else -> {
                findViewById<TextView>(R.id.offerLabelFirst)?.setVisible()
                findViewById<TextView>(R.id.offerLabelSecond)?.setVisible()

                findViewById<TextView>(R.id.offerLabelFirst)?.text = offerLabels.get(0)
                findViewById<TextView>(R.id.offerLabelSecond)?.text = offerLabels.get(1)
            }
        }

        // 商品卡片 折扣信息
        if (product.hasDiscount()) {
            // 设置TextView文本删除线
            findViewById<TextView>(R.id.originalPriceText)?.paint?.let {
                // ORs in the strike-through flag and keeps the paint's other flags.
                it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG  // 设置删除线
            }
            findViewById<TextView>(R.id.originalPriceText)?.setVisible()
            findViewById<LinearLayout>(R.id.rebateLayout)?.setVisible()
            findViewById<TextView>(R.id.originalPriceText)?.text = "¥" + product.original_price
            findViewById<TextView>(R.id.rebateText)?.text = product.rebate.toString()
        } else {
            // Invisible rather than gone, so the rebate area keeps its space when there is no
            // discount.
            findViewById<LinearLayout>(R.id.rebateLayout)?.setInvisible()
            findViewById<TextView>(R.id.originalPriceText)?.setGone()
        }

        // 有结束时间，显示下架
        // 解析nonselling_time字段值
        val nonsellingTime = DateUtils2.parseDateTime(product.nonselling_time)
        // No parseable off-shelf time, or a non-positive one, hides the whole off-shelf row.
        if (nonsellingTime <= 0) {
            findViewById<CountdownView>(R.id.countdownView)?.setGone()
            findViewById<TextView>(R.id.offShelfText)?.setGone()
        } else {
            // The server timestamp is in seconds; without one, the local clock in seconds is used
            // instead.
            val currentTimestamp = timestamp ?: (System.currentTimeMillis() / 1000)
            findViewById<TextView>(R.id.offShelfText)?.setVisible()

            // Moves the off-shelf time from the server clock to the local clock. For example, with
            // server now at 1,000,000 ms, off-shelf at 1,060,000 ms and local now at 1,005,000 ms,
            // endTime is 1,065,000. The countdown then starts at about 60,000 ms.
            product.endTime = (nonsellingTime + System.currentTimeMillis() - currentTimestamp * 1000)

            // This check uses server time in milliseconds, so a skewed device clock cannot hide an
            // expired product.
            if (nonsellingTime <= currentTimestamp * 1000) {
                // 超过下架时间
                showOffShelfState()
            } else {
                // 未超过下架时间---显示下架倒计时
                findViewById<CountdownView>(R.id.countdownView)?.setVisible()
                findViewById<TextView>(R.id.offShelfText).text = "后下架"
                val countdownTime = product.endTime?.minus(System.currentTimeMillis())
                findViewById<CountdownView>(R.id.countdownView)
                    .let {
                        CountdownUtils.INSTANCE.startCountdown(countdownTime, it) {
                            showOffShelfState()
                        }
                    }

                // Ticks every 1 ms of interval setting and restyles the view from the remaining
                // time; the end listener switches to the off-shelf state.
                findViewById<CountdownView>(R.id.countdownView)?.setOnCountdownIntervalListener(1L) { cv, time ->
                    onOffShelfCountdownTick(cv, time)
                }
                findViewById<CountdownView>(R.id.countdownView)?.setOnCountdownEndListener { cv ->
                    onCountdownEnd(cv)
                }
            }
        }

        // 购买可购买
        val buyStartTimestamp = product.lootbox_start ?: 0L
        Logger.logDebug("MarketShopDetail", "onBindViewHolder: product.lootbox_start:${product.lootbox_start}")
        if (buyStartTimestamp <= 0) {
            Logger.logDebug("CountDownUtils", "returnData: 今天不可以再购买----")
            findViewById<FunctionFrameLayout>(R.id.buyButton)?.isEnabled = true
            findViewById<FunctionFrameLayout>(R.id.buyButton)?.setBackgroundResource(R.drawable.market_detail_bottom_buy_bg)
            findViewById<TextView>(R.id.buyText)?.text = "立即购买"
            // 隐藏购买倒计时
            findViewById<CountdownView>(R.id.buyCountdownView)?.setGone()
            findViewById<TextView>(R.id.buyCountdownText)?.setGone()
        } else {
            val currentTimestamp = timestamp ?: (System.currentTimeMillis() / 1000)
            val currentTime = currentTimestamp * 1000
            // The start time is compared with server time in milliseconds; once it has passed, the
            // button is enabled and the buy countdown is hidden.
            if (buyStartTimestamp <= currentTime) {
                findViewById<FunctionFrameLayout>(R.id.buyButton)?.isEnabled = true
                findViewById<FunctionFrameLayout>(R.id.buyButton)?.setBackgroundResource(R.drawable.market_detail_bottom_buy_bg)
                findViewById<TextView>(R.id.buyText)?.text = "立即购买"
                // 隐藏购买倒计时
                findViewById<CountdownView>(R.id.buyCountdownView)?.setGone()
                findViewById<TextView>(R.id.buyCountdownText)?.setGone()

            } else {
                // Before the start time, the button is disabled and greyed, and a countdown to the
                // start is shown.
                findViewById<TextView>(R.id.buyText)?.text = "不可购买"
                findViewById<FunctionFrameLayout>(R.id.buyButton)?.isEnabled = false
                findViewById<FunctionFrameLayout>(R.id.buyButton)?.setBackgroundResource(R.color.color_66)
                // 设置购买倒计时
                findViewById<CountdownView>(R.id.buyCountdownView)?.setVisible()
                findViewById<TextView>(R.id.buyCountdownText)?.setVisible()
                // These two lines reduce to the start time minus server now in ms, apart from the
                // few ms between the two clock reads. For example, a start at 1,030,000 with
                // server now at 1,000,000 gives about 30,000 ms.
                val deltaTime = buyStartTimestamp + System.currentTimeMillis() - currentTime
                val countdownLeftTime = deltaTime - System.currentTimeMillis()
                findViewById<CountdownView>(R.id.buyCountdownView)
                    .let {
                        // When the countdown finishes, the detail is reloaded so the button can be
                        // enabled from fresh data; the end listener below does the same.
                        CountdownUtils.INSTANCE.startCountdown(countdownLeftTime, it) {
                            presenter?.loadDetail(goodsId ?: "")
                        }
                    }

                findViewById<CountdownView>(R.id.buyCountdownView)?.setOnCountdownIntervalListener(1L) { cv, time ->
                    onBuyCountdownTick(cv, time)
                }
                findViewById<CountdownView>(R.id.buyCountdownView)?.setOnCountdownEndListener {
                    onBuyCountdownEnd(it)
                }
            }
        }

        // 点击购买按钮
        findViewById<FunctionFrameLayout>(R.id.buyButton)?.setOnClickListener { v ->
            onBuyClick(product, v)
        }

        // 礼包内容
        findViewById<PackContentView>(R.id.packContentView)?.setContentData(detailBean.product?.package_content)
        findViewById<DetailContentView>(R.id.detailContentView)?.bindProductDetail(this, detailBean.product)

        val benefitsList = detailBean.product?.benefits
        // Shows the benefits section only when the list has at least one entry, and removes it
        // otherwise.
        if (!benefitsList.isNullOrEmpty() && benefitsList.size > 0) {
            findViewById<BenefitsContentView>(R.id.benefitsContentView)?.setContentData(benefitsList)
            findViewById<BenefitsContentView>(R.id.benefitsContentView)?.setVisible()
        } else {
            findViewById<BenefitsContentView>(R.id.benefitsContentView)?.setGone()
        }

        // Passes the detail's tips to the shared TipsDialogManager, which is created on the first
        // call here.
        getDetailPresenter().showTipList(this, detailBean.tips)
    }

    fun getDetailPresenter(): TipsDialogManager {
        return presenterLazy.value
    }

    /**
     * Closes the screen directly from the custom top bar's back icon.
     */
    private fun onBackClick(v: View) {
        finish()
    }
}
