/*
 * Shows a carousel of store products on the recommend page, with a detail strip beneath it for the
 * product on the current page. bindData takes the product list from DiscoverData, drops entries
 * whose type is "banner", keeps at most six, and hands them to ProductBannerAdapter. It wires each
 * banner click to an event report and a market detail route. A page change listener and a post
 * after layout both pass the shown product to setBottomContent, which fills the name, price,
 * struck-through original price and up to three offer labels. Views come through findCachedView,
 * which stores findViewById results by id, and setAutoPlay starts or stops the same banner.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import stats.EventReporter
import app.discover.ui.ProductBannerAdapter
import app.navigation.DiscoverTabs
import app.router.AppRouter
import app.route.ListUtils
import app.route.Logger
import app.tabs.setGone
import app.tabs.setInvisible
import app.tabs.setVisible
import app.tabs.BannerExtensionsKt
import com.youth.banner.Banner
import com.youth.banner.indicator.BaseIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.qihoo.wargame.bean.discover.DiscoverData
import com.qihoo.wargame.bean.market.ProductInfo
import com.qihoo.wargame.view.ShimmerTextView
import com.qihoo.wg.wows.R

/*************************************************************/
//推荐页商店banner轮播
/*************************************************************/
class RecommendMarketView @JvmOverloads constructor(
    context: Context? = null,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {
    /**
     * Shadows View.context and is set in init from the constructor argument before initViews
     * inflates with it.
     */
    private var context: Context? = null

    var indicator: BaseIndicator? = null
    var shopNameView: TextView? = null
    var priceView: TextView? = null
    var originalPriceView: TextView? = null
    var amountView: TextView? = null
    var limitedOfferView: TextView? = null
    var canBuyNumView: TextView? = null
    var contentLayout: FrameLayout? = null

    /**
     * Maps a view id to the view found for it and is filled lazily by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Holds the products currently bound and is replaced on each bindData. The page listener and
     * the posted first-page update read it, so page positions index this list.
     */
    private var marketProducts: ArrayList<ProductInfo> = arrayListOf()

    init {
        this.context = context
        initViews()
    }

    fun initViews(){
        // Attaches the layout as children of this view, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_hot_market,this,true)
        indicator = findViewById(R.id.indicator_market_hot)
        shopNameView = findViewById(R.id.tv_shop_name)
        priceView = findViewById(R.id.tv_price)
        originalPriceView = findViewById(R.id.tv_original_price)
        canBuyNumView = findViewById(R.id.tv_can_buy_num)
        amountView = findViewById(R.id.tv_amount)
        limitedOfferView = findViewById(R.id.tv_limited_offer)
        contentLayout = findViewById(R.id.ll_content)

    }

    fun bindData(lifecycleOwner: LifecycleOwner?, data: DiscoverData) {
        // A null list becomes empty, so the title still updates and the method returns before the
        // banner setup.
        marketProducts = data.index_mall_ship ?: arrayListOf()
        if(!ListUtils.isEmpty(marketProducts)){
            // Removal goes through the iterator so entries can be dropped while walking the list.
            // For example, [banner, A, B] leaves [A, B].
            val iterator = marketProducts.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().type == "banner") {
                    iterator.remove()
                }
            }
            // Keep at most the first 6 products; shorter lists stay unchanged
            runCatching {
                marketProducts = marketProducts.subList(0,6).toMutableList() as ArrayList<ProductInfo>
            }

        }
        findCachedView<ShimmerTextView>(R.id.tv_market_title)?.text = data.data_title
        // The title shimmer uses two fixed colors and starts on every bind, even when no products
        // follow.
        findCachedView<ShimmerTextView>(R.id.tv_market_title)?.setShimmerColors(Color.parseColor("#A58BFF"),Color.parseColor("#FF2E6F"))
        findCachedView<ShimmerTextView>(R.id.tv_market_title)?.startShimmer()
        // Nothing below runs for an empty list, so the banner, the bottom strip and the jump text
        // keep their previous state.
        if(ListUtils.isEmpty(marketProducts)) return
        val banner = findCachedView<Banner<*, *>>(R.id.banner_market)
        if (banner != null) {
            // A null indicator returns from bindData here, so the page listener, the first-page
            // content and the jump text below are not set up.
            val bannerIndicator = indicator ?: return
            // Captured locally so the click lambda keeps the list given to the adapter even if a
            // later bindData replaces marketProducts.
            val products = marketProducts
            (banner.findViewById<View>(R.id.banner_market) as Banner<ProductInfo, ProductBannerAdapter>).setAdapter(
                context?.let { ProductBannerAdapter(it, products) }
            )
            // The position passed to the click callback indexes products, the same list
            // given to the adapter.
            BannerExtensionsKt.setupBaseBanner(
                banner,
                lifecycleOwner,
                true,
                bannerIndicator
            ) { _, position ->
                val map = hashMapOf<String,String>()
                // Reports the item name, or an empty string when it is null, then opens the market
                // detail for that product's code.
                map["itemname"] = products[position].name.orEmpty()
                EventReporter.report("goodsclick",map)
                AppRouter.handleBannerJump(
                    context,
                    "openclient",
                    "wows://client/market?jumpType=detail&goodsId=${products[position].product_code}"
                )
            }
        }
        findCachedView<Banner<*, *>>(R.id.banner_market)?.addOnPageChangeListener(object :
            OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Fills the strip for the selected page. The isNotEmpty check guards the index into
            // the list.
            override fun onPageSelected(position: Int) {
                if(marketProducts.isNotEmpty()){
                    setBottomContent(marketProducts[position])
                }
                Logger.logDebug("head_banner", "商城轮播-onPageSelected: 切换了----$position")
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Posted so the first product fills the strip after the banner is laid out. marketProducts
        // is not empty here because of the earlier return.
        findCachedView<Banner<*, *>>(R.id.banner_market)?.post {
            setBottomContent(marketProducts.get(0))
        }
        // Without jump text the "all goods" link is removed from the layout. Otherwise it shows
        // the text and routes through onAllGoodsClick.
        if(data.jump_text.isNullOrEmpty()){
            (findCachedView<TextView>(R.id.tv_go_market_list) as TextView).setGone()
        }else{
            findCachedView<TextView>(R.id.tv_go_market_list)?.text = data.jump_text
            (findCachedView<TextView>(R.id.tv_go_market_list) as TextView).setVisible()
            findCachedView<TextView>(R.id.tv_go_market_list)?.setOnClickListener {
                onAllGoodsClick(data)
            }
        }
    }

    private fun onAllGoodsClick(data: DiscoverData) {
        EventReporter.report("allgoodsclick")
        // With no market tab, the data's own jump target is used. Otherwise the main activity
        // opens on tab 0 with the market tab index as child_tab, e.g. child_tab=2 when the third
        // tab matches.
        if(getMarketIndexTab()==null){
            AppRouter.handleBannerJump(
                context,
                data.jump_type,
                data.jump_data)
        }else{
            AppRouter.handleBannerJump(
                context,
                data.jump_type,
                "wows://client/mainactivity?tab=0&child_tab=${getMarketIndexTab()}")
        }
    }

    fun setAutoPlay(isAutoPlay:Boolean){
        if(isAutoPlay){
            // If the banner id is not found, neither call runs and nothing happens.
            findCachedView<Banner<*, *>>(R.id.banner_market)?.start()
        }else{
            findCachedView<Banner<*, *>>(R.id.banner_market)?.stop()
        }
    }

    /**
     * Returns the index of the first tab whose jump_data is "5", or null if none matches. An empty
     * tab list gives the empty range 0..-1 and so returns null. For example, jump_data values
     * ["1","5","5"] yield 1.
     */
    private fun getMarketIndexTab():Int?{
        return DiscoverTabs.tabs.run {
            for (index in 0..size-1){
                if(this[index].jump_data == "5"){
                    return index
                }
            }
            return null
        }
    }

    private fun setBottomContent(productInfo: ProductInfo){
        // Discounted products show the original price struck through. For other products that view
        // is removed from the layout.
        if(productInfo.hasDiscount()){
            // This assignment adds the strike-through flag to the paint's existing flags.
            originalPriceView?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            originalPriceView?.setVisible()
            originalPriceView?.text = "¥"+productInfo.original_price
        }else{
            originalPriceView?.setGone()
        }
        shopNameView?.text = productInfo.name
        priceView?.text = "¥"+productInfo.price
        val offerLabels:ArrayList<String> = productInfo.offer_labels ?: arrayListOf()

        // Unused label views are hidden. With 0 labels the views are made invisible, keeping
        // their space. Counts above 3 match no branch.
        when (offerLabels.size) {
            3 -> {
                amountView?.setVisible()
                limitedOfferView?.setVisible()
                canBuyNumView?.setVisible()

                amountView?.text = offerLabels[0]
                limitedOfferView?.text = offerLabels[1]
                canBuyNumView?.text = offerLabels[2]
            }
            // Two labels, e.g. ["a","b"], put "a" in amountView and "b" in limitedOfferView, and
            // remove canBuyNumView from the layout.
            2 -> {
                amountView?.setVisible()
                limitedOfferView?.setVisible()
                canBuyNumView?.setGone()

                amountView?.text = offerLabels[0]
                limitedOfferView?.text = offerLabels[1]
            }
            1 -> {
                amountView?.setVisible()
                limitedOfferView?.setGone()
                canBuyNumView?.setGone()

                amountView?.text = offerLabels[0]
            }
            0 -> {
                amountView?.setInvisible()
                limitedOfferView?.setInvisible()
                canBuyNumView?.setInvisible()
            }

        }
    }

    /**
     * Returns the cached view for an id, or looks it up and caches it. A failed lookup stores
     * nothing, so it is tried again on the next call.
     */
    private fun <T : View> findCachedView(@IdRes resId: Int): T? {
        return viewCache[resId] as? T ?: findViewById<T>(resId)?.also {
            viewCache[resId] = it
        }
    }

}
