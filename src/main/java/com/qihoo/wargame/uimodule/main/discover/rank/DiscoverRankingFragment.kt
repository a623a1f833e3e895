/*
 * Shows a banner of ranking images in which each page selection swaps in a blurred background, and
 * restyles the parent fragment's tab bar and the status bar according to whether the load worked.
 * The first time the page becomes visible it requests the ranking list over HTTP. A non-empty
 * parsed list builds the banner, while no network, a failed request, an empty list or a parse
 * error show a no-network or empty view instead. isSuccess carries that outcome to resetTitleBg,
 * which onVisible calls again whenever the page comes back. The banner plays while the page is
 * visible and stops while it is hidden, and the listener added to the parent pager is removed when
 * the view is destroyed.
 */
package com.qihoo.wargame.uimodule.main.discover.rank

import app.ui.BaseActivity.gson
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import app.http.ApiResponse
import app.http.HttpCallback
import app.http.HttpError
import app.rank.RankGalleryAdapter
import app.route.AppUtils
import app.route.ListUtils
import app.route.Logger
import app.route.StatusBarUtils
import app.tabs.BannerExtensionsKt
import app.upload.ApiConfig
import app.upload.HttpHelper
import app.util.GlideImageEngine
import app.view.ThrottledClickListener
import app.widget.ToastUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.discover.bean.RankGalleryImage
import com.qihoo.wargame.widget.GameCommonTabLayout3
import com.qihoo.wg.wows.R
import blur.ImageBlurUtils

class DiscoverRankingFragment : BaseFragment() {
    private var mParentVp: ViewPager? = null
    private var mParentPageListener: ViewPager.OnPageChangeListener? = null
    private var mTabBg: RelativeLayout? = null
    private var rankBanner: Banner<*, *>? = null
    /**
     * Outcome of the last load, read by resetTitleBg. It starts true, so any styling applied
     * before a response uses the success style.
     */
    private var isSuccess = true
    private var mTabLayout: GameCommonTabLayout3? = null
    /**
     * When offline, no request is sent: the no-network view shows and the title bar switches to
     * the failure style.
     */
    private fun getRankingData() {
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView()
            isSuccess = false
            resetTitleBg()
            return
        }
        // The ranking request sends no parameters.
        val mHashMap = HashMap<String, String>()
        HttpHelper.getAsync(activity, ApiConfig.RANKING_URL, mHashMap, object : HttpCallback {
            override fun onFailure(mUrl: String, error: HttpError) {
                showNoNetView()
                isSuccess = false
                resetTitleBg()
            }

            override fun onResponse(response: ApiResponse) {
                Logger.logVerbose("ranking_tag", "" + response.toString())
                // A response that arrives after the activity is gone or finishing is dropped,
                // which leaves isSuccess and the views unchanged.
                if (activity != null && activity?.isFinishing != true) {
                    try {
                        // A null result from gson fails the non-null cast and, like malformed
                        // JSON, lands in the catch below as an empty view.
                        val mList =
                            gson.fromJson<Any>(response.data,
                                object : TypeToken<ArrayList<RankGalleryImage>>() {}.type
                            ) as ArrayList<RankGalleryImage>
                        if (!ListUtils.isEmpty(mList)) {
                            initRankBanner(mList)
                            isSuccess = true
                            resetTitleBg()
                        } else {
                            showEmptyView(null, null)
                            isSuccess = false
                            resetTitleBg()
                        }
                    } catch (e: Exception) {
                        showEmptyView(null, null)
                        isSuccess = false
                        resetTitleBg()
                    }
                }
            }
        })
    }

    override fun onViewCreated(savedInstanceState: Bundle?, rootView: View?) {
        rankBanner = rootView?.findViewById(R.id.rank_banner)
        // These views belong to the parent fragment. Any of them is null when there is no parent
        // or its layout lacks the id, and every later use of them is null-safe.
        mTabBg = parentFragment?.view?.findViewById(R.id.tab_bg)
        mTabLayout = parentFragment?.view?.findViewById(R.id.main_first_tab_layout)
        mParentVp = parentFragment?.view?.findViewById(R.id.main_first_view_pager)

        val index = arguments?.getInt("index", -1) ?: -1
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(page: Int) {
                Logger.logDebug("DiscoverRecommend", "onPageSelected: $page")
            }
        }
        // Kept so onDestroyView can remove this same instance; otherwise each recreation of the
        // view would add another listener to the parent pager.
        mParentPageListener = listener
        mParentVp?.addOnPageChangeListener(listener)
    }

    override fun onDestroyView() {
        mParentPageListener?.let { mParentVp?.removeOnPageChangeListener(it) }
        mParentPageListener = null
        super.onDestroyView()
    }

    override fun showNoNetView() {
        showNoNetView(object : ThrottledClickListener() {
            // Retries only when the network is up, and getRankingData then chooses again between
            // the banner, empty and no-network views.
            override fun onThrottledClick(it: View) {
                if (AppUtils.isNetworkAvailable()) {
                    hideNoNetView()
                    getRankingData()
                } else {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg)
                }
            }
        })
    }

    /**
     * Success gives white tab text over the discover_tab_bg drawable. Failure gives black text on
     * opaque white, since -0x1 is 0xFFFFFFFF in ARGB. The status bar flag passed is the inverse of
     * isSuccess.
     */
    private fun resetTitleBg() {
        if (isSuccess) {
            mTabLayout?.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE)
            mTabBg?.setBackgroundResource(R.drawable.discover_tab_bg)
        } else {
            mTabLayout?.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK)
            mTabBg?.setBackgroundColor(-0x1)
        }
        StatusBarUtils.setLightStatusBar(activity?.window, !isSuccess)
    }

    override fun onVisible() {
        super.onVisible()
        // Resumes banner autoplay and reapplies the styling each time the page returns, since the
        // parent's tab bar is restyled from this page's last outcome.
        if (rankBanner != null) rankBanner!!.start()
        resetTitleBg()
    }

    override fun onInvisible() {
        super.onInvisible()
        rankBanner?.stop()
    }


    private fun initRankBanner(bannerDatas: ArrayList<RankGalleryImage>) {
        // The star-projected field is cast to the concrete types so the adapter can be set, and
        // true turns on infinite looping.
        val mAdapter = RankGalleryAdapter(activity, bannerDatas)
        (rankBanner as Banner<RankGalleryImage, RankGalleryAdapter>).setAdapter(mAdapter, true)
        rankBanner?.let { BannerExtensionsKt.setupBanner(it,
            viewLifecycleOwner, true,
            requireView().findViewById<RectangleIndicator>(R.id.rank_indicator),
            { data: Any, _: Int -> }
        ) }
        // Every indicator is 9dp high; unselected ones are 9dp wide and the selected one is 30dp
        // wide.
        rankBanner?.setIndicatorHeight(AppUtils.dpToPx(9F))
        rankBanner?.setIndicatorWidth(AppUtils.dpToPx(9F), AppUtils.dpToPx(30F))
        rankBanner?.setIndicatorNormalColor(Color.parseColor("#66FFFFFF"))
        rankBanner?.setIndicatorSelectedColor(Color.parseColor("#CCFFFFFF"))
        rankBanner?.setBannerGalleryEffect(18, 9)
        rankBanner?.addPageTransformer(AlphaPageTransformer())

        activity?.let {
            // A null icon on the first item is passed as an empty string.
            GlideImageEngine.getInstance().loadBitmap(it, bannerDatas[0].icon ?: "", { bitmap ->

            })
        }
        rankBanner?.start()
        rankBanner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(page: Int) {
                Logger.logDebug("lazyLoadDataRefresh","rankBanner-onPageSelected: $page")
                // Uses the item's cached blurBitmap when present, and otherwise blurs the item's
                // bitmap at the moment the page is selected.
                val blurBitmap = bannerDatas[page].blurBitmap ?:
                ImageBlurUtils.blurBitmap(bannerDatas[page].getBitmap(), 9)
                requireView().findViewById<ImageView>(R.id.background_image).setImageBitmap(blurBitmap)
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })
    }

    override fun getContentLayout(): Int {
        return R.layout.discover_ranking_frag_layout
    }

    /**
     * The ranking list loads once, on first visibility; later loads come only from the retry click
     * on the no-network view.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        getRankingData()
    }
}
