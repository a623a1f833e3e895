/*
 * Builds the top banner block of a discover page. It inflates a layout that holds an
 * auto-scrolling image carousel, a page indicator, a background image behind them and an optional
 * Lottie animation. setData fills the carousel from the head_img list of a DiscoverData and wires
 * click reporting and routing. It also attaches a page listener that swaps and fades in the
 * background for each selected page and posts that page's URL as a sticky event. Carousel autoplay
 * is toggled by setBannerShown, by a sticky drag event when a lifecycle owner is given, and once
 * in setData by whether MainActivity is on top.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.adapter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.activity.TopActivityChecker
import app.livedata.StickyEventBus
import app.prefs.KvStore
import stats.EventReporter
import app.route.AppUtils
import app.route.Logger
import app.router.AppRouter
import app.tabs.setGone
import app.tabs.setVisible
import app.tabs.BannerExtensionsKt
import app.view.ThrottledClickListener
import base.BaseViewHolder
import com.airbnb.lottie.LottieAnimationView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.BaseIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils
import com.qihoo.wargame.bean.discover.DiscoverData
import com.qihoo.wargame.bean.discover.DiscoverDataSubHeadImage
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr
import com.qihoo.wargame.uimodule.main.MainActivity
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R

/**
 * lifecycleOwner may be null, in which case initView registers no drag observer and the carousel
 * is never paused during a refresh drag.
 */
class RecommendHeadBannerView(
    private val mContext: Context? = null,
    private val lifecycleOwner: LifecycleOwner?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    /**
     * Secondary constructor for creating the view in code, with no attributes and default style 0.
     */
    constructor(context: Context?, lifecycleOwner: LifecycleOwner?) : this(context, lifecycleOwner, null, 0)

    /**
     * Maps a view id to the first non-null view found for it; misses are not stored, so a later
     * lookup calls findViewById again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Set in initView from the inflated layout; setData stops early while this is null.
     */
    private var indicator: BaseIndicator? = null
    /**
     * Set in init once the layout is inflated; the page listener and setData load backgrounds into
     * it, and the listener animates its alpha.
     */
    private var bgImageView: ImageView? = null
    private var animationView: LottieAnimationView? = null
    /**
     * images must be the same list that was given to the adapter, because the selected position
     * indexes it directly.
     */
    class BannerPageChangeListener(private val images: ArrayList<DiscoverDataSubHeadImage>, private val view: RecommendHeadBannerView) : OnPageChangeListener {

        /**
         * Copies the animator's current value, which runs from 0f to 1f, into the background's
         * alpha.
         */
        private fun updateAlpha(view: RecommendHeadBannerView, animator: ValueAnimator) {
            view.bgImageView?.alpha = animator.animatedValue as Float
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Posts the selected entry's bkg_url as a sticky string event and loads it into the
         * background with the default drawable as placeholder. The fade runs only for a non-empty
         * URL; with an empty one the alpha is left unchanged.
         */
        override fun onPageSelected(positions: Int) {
            Logger.logDebug("head_banner", "头图--onPageSelected: 头图切换了----$positions")
            StickyEventBus.INSTANCE.getOrCreateEvent<String>("discover_head_banner_onPageScrolled")
                .postStickyValue(images[positions].bkg_url)
            SmartImageLoader.getInstance().load(view.bgImageView,images[positions].bkg_url,-1,-1,R.drawable.recommand_head_bg)
            if (!images[positions]?.bkg_url.isNullOrEmpty()) {
                // Each page change restarts the fade from fully transparent, so the background
                // reappears over 600 ms.
                ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener { animator -> updateAlpha(view, animator) }
                    duration = 600
                    start()
                }
            }

        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    /**
     * initView must run first, since the background view exists only after the layout has been
     * inflated.
     */
    init {
        initView()
        bgImageView = findViewById(R.id.iv_head_image_bg)
    }


    fun initView() {
        // With attachToRoot true the layout's views become children of this LinearLayout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(mContext)
            .inflate(R.layout.discover_head_img_item_layout2, this, true)
        indicator = findViewById(R.id.indicator_head_image)
        animationView = findViewById(R.id.discover_already_animation_view)

        // The carousel stops while the refresh list is being dragged and restarts when dragging
        // ends; the observation follows the owner's lifecycle.
        lifecycleOwner?.let { owner ->
            StickyEventBus.INSTANCE.getOrCreateEvent<Boolean>("discover_refresh_is_dragging")
                .observe(owner) { isDragging ->
                    if (isDragging) {
                        findViewCached<Banner<*, *>>(R.id.head_banner)!!.stop()
                    } else {
                        findViewCached<Banner<*, *>>(R.id.head_banner)!!.start()
                    }
                }
        }
        // Posted so the measurement runs after layout, when getLocationOnScreen gives the banner's
        // real position; index 1 is the Y coordinate that is stored.
        findViewCached<Banner<*, *>>(R.id.head_banner)?.post {
            // 将 Banner 顶部高度保存到配置
            val loc = IntArray(2)
            val banner = findViewCached<Banner<*, *>>(R.id.head_banner)!!
            banner.getLocationOnScreen(loc)
            val top = loc[1]
            KvStore.instance.put("key_main_banner_top", top)
        }
    }
    /**
     * Each carousel page is inflated from view_banner_item_recommend_head_image and bound through
     * HeadImageViewHolder.
     */
    class RecommendHeadImageAdapter(
        private val context: Context,
        mDatas: List<DiscoverDataSubHeadImage>
    ) : BannerAdapter<DiscoverDataSubHeadImage, RecommendHeadImageAdapter.HeadImageViewHolder>(mDatas) {

        inner class HeadImageViewHolder(context: Context, itemView: View) :
            BaseViewHolder<DiscoverDataSubHeadImage>(context, itemView) {
            val headImage: ImageView = itemView.findViewById(R.id.iv_head_big_image)
            val titleView: TextView = itemView.findViewById(R.id.tv_big_title)
            val subtitleView: TextView = itemView.findViewById(R.id.tv_big_title2)
            val superscriptView: TextView = itemView.findViewById(R.id.tv_small_title)
            val titleBackground: View = itemView.findViewById(R.id.view_title_bg)

            @SuppressLint("SetTextI18n")
            override fun bind(item: DiscoverDataSubHeadImage, position: Int) {
                titleView.text = item.title ?: ""
                subtitleView.text = item.title ?: ""
                superscriptView.text = item.superscript_title ?: ""

                // 控制标题背景的显隐
                when {
                    !item.title.isNullOrEmpty() -> titleBackground.setVisible()
                    item.superscript_title.isNullOrEmpty() -> titleBackground.setGone()
                    else -> titleBackground.setVisible()
                }

                when {
                    // With no superscript, tv_big_title2 shows the title and tv_big_title is
                    // hidden; with a superscript it is the reverse.
                    item.superscript_title.isNullOrEmpty() -> {
                        subtitleView.setVisible()
                        titleView.setGone()
                    }
                    else -> {
                        subtitleView.setGone()
                        titleView.setVisible()
                    }
                }
                // 加载图片
                SmartImageLoader.getInstance()
                    .load(headImage, item.img_url, -1, -1, R.color.transparent)
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): HeadImageViewHolder {
            val itemView = BannerUtils.getView(parent, R.layout.view_banner_item_recommend_head_image)
            return HeadImageViewHolder(context, itemView)
        }

        override fun onBindView(
            holder: HeadImageViewHolder?,
            data: DiscoverDataSubHeadImage,
            position: Int,
            size: Int
        ) {
            // A null holder is skipped, leaving that page unbound.
            holder?.bind(data, position)
        }

    }

    /**
     * Returns at once for null data. Otherwise it sets up the carousel, indicator, click handling
     * and background from head_img, then the flash animation from the first advertising config.
     */
    fun setData(mLifecycleOwner: LifecycleOwner?, discoverData: DiscoverData?) {
        if (discoverData == null) return
        val subItems = discoverData.head_img

        val banner = findViewCached<Banner<DiscoverDataSubHeadImage, RecommendHeadImageAdapter>>(R.id.head_banner)
        banner?.let {
            it.setBannerRound(AppUtils.dpToPx(3F).toFloat())
            // Because let is inline, this return leaves setData itself: with no indicator, no page
            // listener is added and the flash animation is not set up.
            val indicator = this.indicator ?: return
            (it.findViewById<View>(R.id.head_banner) as Banner<DiscoverDataSubHeadImage, RecommendHeadImageAdapter>)
                .setAdapter(mContext?.let { ctx -> RecommendHeadImageAdapter(ctx, subItems) })
            // The click callback indexes subItems by position. It reports a bannerclcik event
            // carrying the entry's title, or an empty string, and routes by the entry's jump_type
            // and jump_data.
            BannerExtensionsKt.setupBaseBanner(it, mLifecycleOwner, true, indicator) { bannerData, position ->
                val params = hashMapOf<String, String>(
                    "title" to (subItems[position].title ?: ""))
                EventReporter.report("bannerclcik", params)

                AppRouter.handleBannerJump(
                    mContext,
                    subItems[position].jump_type,
                    subItems[position].jump_data
                )
            }
            // Unselected dots are white at 0x66 alpha, about 40% opacity; the selected dot is
            // white at 0xCC, about 80%.
            it.setIndicatorNormalColor(Color.parseColor("#66FFFFFF"))
            it.setIndicatorSelectedColor(Color.parseColor("#CCFFFFFF"))
            // The background is set from the first entry only when subItems is not empty.
            if (subItems.isNotEmpty()) {
                // Gives the backdrop and the sticky value the first page's image before any page
                // change occurs.
                SmartImageLoader.getInstance().load(bgImageView,subItems[0].bkg_url,-1,-1,R.drawable.recommand_head_bg)

                StickyEventBus.INSTANCE.getOrCreateEvent<String>("discover_head_banner_onPageScrolled")
                    .postStickyValue(subItems[0].bkg_url)
            }
            // Autoplay runs only while MainActivity is the top activity for this context;
            // otherwise the carousel is held still.
            if (TopActivityChecker.isTop(MainActivity::class.java, mContext)) {
                it.findViewById<Banner<*, *>>(R.id.head_banner)?.start()
            } else {
                it.findViewById<Banner<*, *>>(R.id.head_banner)?.stop()
            }
        }

        // Uses the same subItems list as the adapter, so selected positions map to the entries
        // shown.
        findViewCached<Banner<*, *>>(R.id.head_banner)?.addOnPageChangeListener(BannerPageChangeListener(subItems,this))

        // The flash animation needs a config whose jump_data, image_json and jump_type are all
        // non-empty. If any is missing, the view is hidden and setData ends here.
        val headFlashImgConfig = SysConfigMgr.ins().getFirstAdvConfig()

        if (headFlashImgConfig == null || TextUtils.isEmpty(headFlashImgConfig.jump_data) || TextUtils.isEmpty(headFlashImgConfig.image_json) || TextUtils.isEmpty(
                headFlashImgConfig.jump_type
            )) {
            animationView?.visibility = View.GONE
            return
        }
        animationView?.apply {
            visibility = View.VISIBLE
            // Taps go through ThrottledClickListener and route by the config's jump_type and
            // jump_data.
            setOnClickListener(object: ThrottledClickListener(){
                override fun onThrottledClick(v: View) {
                    AppRouter.handleBannerJump(
                        mContext,
                        headFlashImgConfig.jump_type,
                        headFlashImgConfig.jump_data
                    )
                }

            })
            // image_json is used as the URL of the Lottie composition; load failures are only
            // logged, and playback starts right after.
            setAnimationFromUrl(headFlashImgConfig.image_json)
            setFailureListener {e->
                Logger.logDebug("exception",e.toString())
            }
            playAnimation()
        }
    }

    /**
     * 控制首页动画
     */
    fun controlAnimation(shouldShow: Boolean) {
        // Does nothing unless the view exists and SysConfigMgr allows the head animation. It plays
        // only when asked to show and not already running, and pauses only when asked to hide and
        // running; the other two cases just log.
        if (animationView != null && SysConfigMgr.ins().showHeadAnimationView()) {
            if (shouldShow) {
                // 条件满足且未在播放时启动动画
                if (animationView?.isAnimating == false) {
                    Logger.logDebug("1111", "stopBanner: 开始播放lottile动画.....")
                    animationView?.playAnimation()
                } else Logger.logDebug("1111", "stopBanner: 动画已经播放.....")
            } else {
                // 条件不满足且正在播放时暂停动画
                if (animationView?.isAnimating == true) {
                    Logger.logDebug("1111", "stopBanner: 暂停播放lottile动画.....")

                    animationView?.pauseAnimation()
                }else Logger.logDebug("1111", "stopBanner: 动画已经停止.....")
            }
        }
    }

    /**
     * With no banner found, neither call is made.
     */
    fun setBannerShown(isShowing:Boolean){
        Logger.logDebug("1111", "stopBanner: -----------isShow=$isShowing")
        val banner=findViewCached<Banner<*, *>>(R.id.head_banner)
        if (isShowing)banner?.start()else banner?.stop()
    }
    // 通用方法：缓存 View 查找结果
    private fun <T : View?> findViewCached(id: Int): T? {
        // The early return inside getOrPut exits findViewCached with null before anything is
        // cached.
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as? T
    }

}
