/*
 * Shows a product's gallery as a banner with an indicator, with its HTML description below. It
 * inflates its own layout when constructed. bindProductDetail hides the banner when there are no
 * gallery images. Otherwise it sets up the adapter and banner, and a tap on a slide opens the
 * image browser at that slide's index. Views are fetched through findCachedView, which stores
 * findViewById hits in viewCache.
 */
package com.qihoo.wargame.uimodule.market.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import extensions.fromHtml
import app.tabs.setGoneAll
import app.tabs.setVisibleAll
import app.tabs.BannerExtensionsKt


import app.router.AppRouter

import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.qihoo.wargame.bean.market.GalleryImage
import com.qihoo.wargame.bean.market.ProductInfo
import com.qihoo.wg.wows.R

import market.GalleryBannerAdapter

class DetailContentView @JvmOverloads constructor(
	context: Context? = null,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	private val viewCache: MutableMap<Int, View> = mutableMapOf()

	private var context: Context? = null
	/**
	 * Stays null until the first bind that has images, and marks that the banner is already set
	 * up.
	 */
	private var adapter: GalleryBannerAdapter? = null

	init {
		this.context = context
		inflateLayout()
	}

	fun bindProductDetail(owner: LifecycleOwner?, info: ProductInfo?) {
		val data = info?.gallery_images
		if (data.isNullOrEmpty()) {
			setGoneAll(
				findCachedView(R.id.banner),
				findCachedView(R.id.bannerIndicator),
			)
		} else {
			setVisibleAll(
				findCachedView(R.id.banner),
				findCachedView(R.id.bannerIndicator),
			)
			// Setup runs once per view: later binds with images keep the first adapter and the
			// URLs captured below.
			if (adapter == null) {
				adapter = GalleryBannerAdapter(data)
				(findCachedView(R.id.banner) as Banner<GalleryImage, GalleryBannerAdapter>).setAdapter(adapter)

				// URLs are copied in gallery order, so a clicked banner position indexes the
				// matching image; position 2 opens the third URL.
				val urls = arrayListOf<String?>()
				data.forEach {
					urls.add(it.url)
				}
				BannerExtensionsKt.setupBanner(
					findCachedView(R.id.banner) as Banner<*, *>,
					owner,
					false,
					findCachedView(R.id.bannerIndicator) as RectangleIndicator?
				) { _, position ->
					AppRouter.openImageBrowser(context, urls, position)
				}
			}
		}

		(findCachedView(R.id.tvDescript) as TextView?)?.text = info?.descript?.fromHtml()
		// This non-null cast needs tvDescript in the layout. The converted text is read back so
		// trailing line breaks can be trimmed: "abc\n\n" becomes "abc".
		var text = (findCachedView(R.id.tvDescript) as TextView).text
		// Strip trailing line breaks
		while (!text.isNullOrEmpty() && text.endsWith("\n")) {
			text = text.dropLast(1)
		}
		(findCachedView(R.id.tvDescript) as TextView?)?.text = text
	}

	fun inflateLayout() {
		LayoutInflater.from(context).inflate(R.layout.market_fragment_content_layout, this, true)
	}

	/**
	 * Uses the same lazy lookup as the cache: only found views are stored, and missing IDs return
	 * null on every call.
	 */
	fun findCachedView(viewId: Int): View? {
		var view = viewCache[viewId]
		if (view == null) {
			view = findViewById(viewId)
			if (view != null) {
				viewCache[viewId] = view
			}
		}
		return view
	}
}
