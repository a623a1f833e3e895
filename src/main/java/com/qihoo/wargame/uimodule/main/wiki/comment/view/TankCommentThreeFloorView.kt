/*
 * Shows a short preview of up to two replies under a comment, and a reply-count row when there are
 * at least three replies. It inflates its own layout when constructed. setData fills or hides the
 * two reply rows through setContent, toggles the count row, and makes a click anywhere open
 * ThreeFloorReplyDialog for the same comment. Every child view is fetched through findCachedView,
 * which stores findViewById results in childViews.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import extensions.fromHtml
import app.tabs.setGone
import app.tabs.setVisible


import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.main.wiki.comment.replydialog.ThreeFloorReplyDialog
import com.qihoo.wg.wows.R

class TankCommentThreeFloorView @JvmOverloads constructor(
	context: Context? = null,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	/**
	 * Keyed by view ID and filled lazily by findCachedView; entries are only ever added.
	 */
	private val childViews: MutableMap<Int, View> = mutableMapOf()

	private var context: Context? = null

	/**
	 * The context is stored before inflating because inflateLayout builds its LayoutInflater from
	 * this field.
	 */
	init {
		this.context = context
		inflateLayout()
	}

	@SuppressLint("SetTextI18n")
	fun setData(itemInfo: CommentItemBean) {
		val children = itemInfo.children
		setContent(children)

		val childrencount = itemInfo.childrencount
		// The count row appears only from three replies up: a childrencount of 5 shows a label
		// containing 5, while 2 hides the row.
		if (childrencount >= 3) {
			(findCachedView(R.id.tvReplyCount) as TextView?)?.setVisible()
			(findCachedView(R.id.tvReplyCount) as TextView?)?.text = "共${childrencount}条回复 →"
		} else {
			(findCachedView(R.id.tvReplyCount) as TextView?)?.setGone()
		}

		setOnClickListener {
			// Requires the stored context to be a FragmentActivity, since the dialog is shown
			// through its supportFragmentManager; each setData call replaces the listener, so a
			// click opens the item bound last.
			val activity = context as FragmentActivity
			val dialog = ThreeFloorReplyDialog.newInstance(itemInfo)
			dialog.show(activity.supportFragmentManager, "tag_three_floor_dialog")
		}
	}

	private fun setContent(list: ArrayList<CommentItemBean>) {
		// Only the first two entries are shown: size 0 hides both rows, 1 fills the first row and
		// hides the second, and any larger list fills both rows and ignores the rest.
		when (list.size) {
			0 -> {
				(findCachedView(R.id.tvReplyFirst) as TextView?)?.setGone()
				(findCachedView(R.id.tvReplySecond) as TextView?)?.setGone()
			}
			1 -> {
				(findCachedView(R.id.tvReplyFirst) as TextView?)?.setVisible()
				(findCachedView(R.id.tvReplySecond) as TextView?)?.setGone()

				val data = list[0]
				// The suffix marks attached images: nothing for 0, one marker for exactly 1,
				// another marker for 2 or more.
				val postfix = when (data.images.size) {
					0 -> ""
					1 -> "[图片]"
					else -> "[多图]"
				}
				// The resource string takes nick name, content and suffix as its three format
				// arguments, in that order, and the result is then parsed as HTML.
				val source = resources.getString(R.string.comment_three_floor_content)
					.format(data.nick_name, data.content, postfix)
				// Assumes fromHtml returns a SpannableStringBuilder; toString keeps only the
				// characters, so HTML styling is dropped before EmojiTextHelper receives the text.
				val spannableString = source.fromHtml() as SpannableStringBuilder
				EmojiTextHelper.setEmojiText(findCachedView(R.id.tvReplyFirst) as TextView?, spannableString.toString(), false, true)
			}
			else -> {
				(findCachedView(R.id.tvReplyFirst) as TextView?)?.setVisible()
				(findCachedView(R.id.tvReplySecond) as TextView?)?.setVisible()

				val data1 = list[0]
				val postfix1 = when (data1.images.size) {
					0 -> ""
					1 -> "[图片]"
					else -> "[多图]"
				}
				val source1 = resources.getString(R.string.comment_three_floor_content)
					.format(data1.nick_name, data1.content, postfix1)
				val spannableString1 = source1.fromHtml() as SpannableStringBuilder
				EmojiTextHelper.setEmojiText(findCachedView(R.id.tvReplyFirst) as TextView?, spannableString1.toString(), false, true)

				val data2 = list[1]
				val postfix2 = when (data2.images.size) {
					0 -> ""
					1 -> "[图片]"
					else -> "[多图]"
				}
				val source2 = resources.getString(R.string.comment_three_floor_content)
					.format(data2.nick_name, data2.content, postfix2)
				val spannableString2 = source2.fromHtml() as SpannableStringBuilder
				EmojiTextHelper.setEmojiText(findCachedView(R.id.tvReplySecond) as TextView?, spannableString2.toString(), false, true)
			}
		}
	}

	fun inflateLayout() {
		LayoutInflater.from(context).inflate(R.layout.conmment_layout_three_floor_view, this, true)
	}

	/**
	 * Returns the cached view or searches the hierarchy; only hits are cached, so an ID missing
	 * from the layout is searched again on every call and yields null.
	 */
	fun findCachedView(viewId: Int): View? {
		var view = childViews[viewId]
		if (view == null) {
			view = findViewById(viewId)
			if (view != null) {
				childViews[viewId] = view
			}
		}
		return view
	}
}
