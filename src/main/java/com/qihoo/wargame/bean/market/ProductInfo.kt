/*
 * A serializable data model for a market product that holds its text, prices, image links, package
 * contents, benefits, selling times and lootbox counters, and answers whether it is discounted.
 * Only endTime and lootbox_start are var, so they are the only fields that can change after the
 * object is built.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class ProductInfo(
            val descript : String,
            val original_price: String? = "",
            val gallery_images: ArrayList<GalleryImage>,
            val name: String? = "",
            val nonselling_time: String? = null,
            val offer_labels: ArrayList<String>?,
            val package_content: ArrayList<PackageContent>,
            val pic: String? = "",
            val pic_middle: String? = "",
            val pic_small: String? = "",
            val pic_large: String? = "",
            val price: String? = "",
            val product_code: String? = null,
            val rebate: String? = null,
            val benefits: ArrayList<Benefits>? = null,
            val additional_information: Any,
            val background_image: String? = "",
            val benefits_small: Any,
            val categories: String,
            val game_id: String,
            val entitlements: List<Any>,
            val lootbox_daily_counter: String,
            val gallery_videos: Any,
            val offerLablePriority: List<String>,
            val id: String,
            val pic_original: String,
            val preShowDays: Int,
            val product_link: String,
            val publish_status: String,
            val selling_time: String,
            val type: String? = "",
            val visible: String,
            val lootbox_size:Int?=0,
            var endTime: Long? = 0,
            var lootbox_start: Long? = 0
      ): Serializable {
	/**
	 * The check is an exact string comparison: rebate "8" gives true, while "10" or null gives
	 * false.
	 */
	fun hasDiscount(): Boolean {
		// Any other non-null text counts as a discount, including "" and "10.0".
		return (rebate != null && rebate != "10")
	}
}
