/*
 * Shows the header of one ship comment: the author's avatar, level badge, official badge and name,
 * stats, text, photos, time, IP zone and the happy, agree and disagree reactions, plus a reply
 * entry. The layout is inflated once at construction and its child views are held in fields. Each
 * call to bindData fills them from a CommentItemBean and rebinds every click listener. The
 * companion's click handlers check login and blocking, flip the reaction locally through
 * updateVoteState, then ask CommentActionHelper to send it. updateVoteState also writes the new
 * flags and counts back into the shared commentBean.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.route.AppUtils
import app.router.AppRouter
import app.comment.ui.CommentActionHelper
import app.session.LoginManager
import app.tabs.ViewExtensionsKt.setGone
import app.tabs.ViewExtensionsKt.setVisible
import app.view.ThrottledClickListener
import com.airbnb.lottie.LottieAnimationView
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wargame.view.ShimmerTextView
import com.qihoo.wg.wows.R

/**
 * 点评信息主体区域首发
 */
@Suppress("DEPRECATION")
class ShipCommentItemHeadView @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the bean last passed to bindData, even when that bean is null. Reaction clicks change
     * its flags and counts in place, and getCurrentCommentBean and the reply menu read it.
     */
    private var commentBean: CommentItemBean? = null

    private var fightParent: LinearLayout? = null
    private var battleParent: LinearLayout? = null
    private var topSelectedView: TextView? = null
    private var vipIcon: ImageView? = null
    private var levelIcon: ImageView? = null
    private var masterName: ShimmerTextView? = null
    private var fightNumber: TextView? = null
    private var battleNumber: TextView? = null
    private var mainText: TextView? = null
    private var replyTime: TextView? = null
    private var agreeImage: LottieAnimationView? = null
    private var happyImage: LottieAnimationView? = null
    private var disagreeImage: ImageView? = null
    private var avatarImage: ImageView? = null
    private var agreeTitle: TextView? = null
    private var happyTitle: TextView? = null
    private var photoLayout: ShowPhotoLayout? = null
    /**
     * Maps view ids to views already found, so findCachedViewById does each findViewById lookup
     * only once per id.
     */
    private val viewCache = mutableMapOf<Int, View>()


    private var context: Context? = null
    /**
     * Runs after the property initializers above, so viewCache exists and context is assigned
     * before initViews inflates the layout with it.
     */
    init {
        this.context = context
        initViews()
    }

    private fun initViews() {
        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.comment_three_floor_dialog_head, this, true)
        topSelectedView = findViewById(R.id.top_selected_v)
        vipIcon = findViewById(R.id.vip_icon)
        levelIcon = findViewById(R.id.level_icon)
        masterName = findViewById(R.id.comment_master_name)
        fightParent = findViewById(R.id.single_comment_fight_parent)
        fightNumber = findViewById(R.id.single_comment_fight_number)
        battleParent = findViewById(R.id.single_comment_battle_parent)
        battleNumber = findViewById(R.id.single_comment_batter_number)
        mainText = findViewById(R.id.single_comment_main_text)
        replyTime = findViewById(R.id.single_comment_reply_time)
        agreeImage = findViewById(R.id.single_comment_action_zan_img)
        happyImage = findViewById(R.id.single_comment_action_dou_img)
        happyTitle = findViewById(R.id.single_comment_action_dou_title)
        agreeTitle = findViewById(R.id.single_comment_action_zan_title)
        disagreeImage = findViewById(R.id.single_comment_action_cai_img)
        photoLayout = findViewById(R.id.layout_show_photo)
        avatarImage = findViewById(R.id.iv_avatar_image)
    }

    /**
     * Type "1" is agree, "2" is disagree and "3" is happy. With isUserClick false, as during
     * binding, only the icon and the title's enabled state follow isSelected. With true, the count
     * text and the bean's flag and count are updated too. Disagree has no counter and only updates
     * its flag.
     */
    private fun updateVoteState(isUserClick: Boolean, iconView: ImageView?, isSelected: Boolean, type: String) {
        // Delegate icon state
        CommentActionHelper.setActionIcon(iconView, isSelected, type)

        // Update Text and Data
        if ("3" == type) {
            happyTitle?.isEnabled = isSelected
            if (isUserClick) {
                if (commentBean != null) {
                    // The bean's count is replaced only when the helper returns a non-empty
                    // string; otherwise the old count is kept.
                    val newValue = CommentActionHelper.updateCountText(happyTitle, commentBean?.happy_count, isSelected)
                    commentBean?.happy = isSelected
                    if (!android.text.TextUtils.isEmpty(newValue)) commentBean?.happy_count = newValue
                }
            }
        } else if ("1" == type) {
            agreeTitle?.isEnabled = isSelected
            if (isUserClick) {
                if (commentBean != null) {
                    val newValue = CommentActionHelper.updateCountText(agreeTitle, commentBean?.agree_count, isSelected)
                    commentBean?.agree = isSelected
                    if (!android.text.TextUtils.isEmpty(newValue)) commentBean?.agree_count = newValue
                }
            }
        } else if ("2" == type) {
            commentBean?.disagree = isSelected
        }
    }

    /**
     * Fills every child view from bean. A null bean is stored and then returns at once, so the
     * views keep the previous comment's content. Each call replaces all listeners, which capture
     * this bean.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(isShowButtomLine: Boolean, bean: CommentItemBean?) {
        this.commentBean = bean
        if (bean == null) return

        // 加载图片
        SmartImageLoader.getInstance().load(avatarImage, bean!!.face_url,
            AppUtils.dpToPx(24f), AppUtils.dpToPx(24f), R.drawable.me_default_avatar_icon)

        photoLayout?.addImageData(bean!!.images, true)

        // 用户等级
        levelIcon?.visibility = View.VISIBLE
        // Only the first user tag sets the level. For example, ["3"] gives "3" and
        // comment_level_icon_3, while a null list, an empty list or an empty first tag gives "0".
        val userLevel = if (bean!!.user_tags != null && bean!!.user_tags!!.size > 0) {
            val firstTag: String = bean!!.user_tags!![0]
            if (TextUtils.isEmpty(firstTag)) "0" else firstTag
        } else {
            "0"
        }
        // Only "1" to "5" map to a badge. Any other value, such as "0" or "6", gives null.
        val levelDrawable = when (userLevel) {
            "1" -> R.drawable.comment_level_icon_1
            "2" -> R.drawable.comment_level_icon_2
            "3" -> R.drawable.comment_level_icon_3
            "4" -> R.drawable.comment_level_icon_4
            "5" -> R.drawable.comment_level_icon_5
            else -> null
        }
        // The visibility was set to VISIBLE above, so a bean with no badge hides it here and a
        // reused view shows it again.
        if (levelDrawable != null) {
            levelIcon?.setImageResource(levelDrawable)
        } else {
            levelIcon?.visibility = View.GONE
        }

        // 是否高亮
        topSelectedView?.visibility = if (bean!!.high_light) View.VISIBLE else View.GONE
        // 是否官方点评
        if (bean!!.off_cert) {
            // An official comment shows the VIP icon and the shimmering name, and it empties and
            // hides the plain nickName view. The else branch does the reverse.
            vipIcon?.visibility = View.VISIBLE
            masterName?.text = bean!!.nick_name
            masterName?.visibility = View.VISIBLE

            (findCachedViewById(R.id.nickName) as TextView).text = ""
            (findCachedViewById(R.id.nickName) as TextView).visibility = View.GONE

            masterName?.setShimmerColors(Color.parseColor("#A24D00"), Color.parseColor("#FFE500"))
            masterName?.startShimmer()
        } else {
            vipIcon?.visibility = View.GONE
            masterName?.text = ""
            masterName?.visibility = View.GONE

            (findCachedViewById(R.id.nickName) as TextView).text = bean!!.nick_name
            (findCachedViewById(R.id.nickName) as TextView).visibility = View.VISIBLE

            // Stopping the shimmer here keeps a reused view from still animating after it showed
            // an official comment.
            masterName?.stopShimmer()
            masterName?.setTextColor(Color.parseColor("#2D3983"))
        }


        // 回复内容
        EmojiTextHelper.setEmojiText(mainText, bean!!.content, false)

        // wn8
        if (!TextUtils.isEmpty(bean!!.wn8) && "0" != bean!!.wn8 &&
                "0.00" != bean!!.wn8 && "0.0" != bean!!.wn8) {
            // Empty, null, "0", "0.0" and "0.00" hide the wn8 block. Any other string is shown
            // after parsing.
            fightParent?.visibility = View.VISIBLE
            fightNumber?.text = bean!!.wn8
            var wn8 = 0f
            try {
                // If parsing fails, wn8 stays 0f and takes the two-decimal path below.
                wn8 = bean!!.wn8!!.toFloat()
            } catch (e: Exception) {
            }
            var wn = AppUtils.roundFloat(wn8, 2).toString()
            // Values of 1 or more are rounded with zero decimals, and values below 1 keep two. For
            // example, "0.456" goes through roundFloat(…, 2), while "1234.6" goes through
            // roundToInt(…, 0).
            if (wn8 >= 1) {
                wn = AppUtils.roundToInt(wn8, 0).toString()
            }
            fightNumber?.text = wn
        } else {
            fightParent?.visibility = View.GONE
        }

        // 场数
        if (TextUtils.isEmpty(bean!!.battle_count)) {
            battleParent?.visibility = View.GONE
        } else {
            // The battle block is hidden when battle_count is empty or when the formatter returns
            // an empty string.
            val count = AppUtils.formatVenueCount(bean!!.battle_count)
            if (TextUtils.isEmpty(count)) {
                battleParent?.visibility = View.GONE
            } else {
                battleParent?.visibility = View.VISIBLE
            }
            battleNumber?.text = count
        }

        // 赞数量
        agreeTitle?.text = AppUtils.formatBadgeCount(bean!!.agree_count)

        // Shows ctime as stored on the bean, with no formatting.
        replyTime?.text = bean!!.ctime

        // ip
        if (TextUtils.isEmpty(bean!!.ip_info?.zone)) {
            // The zone text is prefixed with a middle dot. For example, the zone "X" is shown as
            // "·X". An empty or missing ip_info zone hides the view.
            val zoneView = findCachedViewById(R.id.ipZone) as? TextView
            zoneView?.run {
                setGone(this)
            }
        } else {
            val zoneView = findCachedViewById(R.id.ipZone) as? TextView
            zoneView?.run {
                setVisible(this)
            }
            val actualZoneView = findCachedViewById(R.id.ipZone) as? TextView
            actualZoneView?.let {
                it.text = "·${bean!!.ip_info?.zone}"
            }
        }

        // 逗数量
        happyTitle?.text = AppUtils.formatBadgeCount(bean!!.happy_count)

        // Binding passes isUserClick false, so the icons and title states match the bean without
        // changing its counts.
        happyImage?.let {
            updateVoteState(false, it, bean!!.happy, "3")
        }
        agreeImage?.let {
            updateVoteState(false, it, bean!!.agree, "1")
        }
        disagreeImage?.let {
            updateVoteState(false, it, bean!!.disagree, "2")
        }

        // These lambdas capture this call's bean, so a later bindData replaces them with listeners
        // for the new bean.
        happyImage?.setOnClickListener {
            onHappyClick(this@ShipCommentItemHeadView, bean!!, it)
        }
        agreeImage?.setOnClickListener {
            onAgreeClick(this@ShipCommentItemHeadView, bean!!, it)
        }
        disagreeImage?.setOnClickListener {
            onDisagreeClick(this@ShipCommentItemHeadView, bean!!, it)
        }
        (findCachedViewById(R.id.replyIcon) as? ImageView)?.let {
            it.setOnClickListener(ReplyClickListener(bean!!, this@ShipCommentItemHeadView))
        }

    }

    /**
     * The handlers take the header view explicitly, and they reach its private fields and
     * updateVoteState from the companion.
     */
    companion object {
        // Shared Logic for Click Handlers
        @JvmStatic
        private fun onHappyClick(headView: ShipCommentItemHeadView, commentBean: CommentItemBean, view: View) {
            // A logged-out user is sent to login, and no state changes.
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppRouter.openLogin(headView.context)
                return
            }
            // If CommentActionHelper.isCommentBlocked(ref_id, 4) returns true, the click does
            // nothing.
            if (CommentActionHelper.isCommentBlocked(commentBean.ref_id, 4)) {
                return
            }
            // A tag of "1" is taken to mean already selected. That branch deselects the icon
            // locally and calls toggleDislike. Otherwise the icon is selected, the animation plays
            // and toggleLike is called. Both calls pass a null callback, so the local change is
            // not rolled back here.
            if ("1" == headView.happyImage?.tag as String) {
                headView.updateVoteState(true, headView.happyImage, false, "3")
                CommentActionHelper.toggleDislike(headView.context,
                    commentBean._id, "3", null)
            } else {
                headView.updateVoteState(true, headView.happyImage, true, "3")
                CommentActionHelper.playLikeAnimation(headView.happyImage, "3", null)
                CommentActionHelper.toggleLike(headView.context,
                    commentBean._id, "3", null)
            }
            // The 50 vibration runs after either branch.
            AppUtils.vibrate(headView.context, 50)
        }

        @JvmStatic
        private fun onAgreeClick(headView: ShipCommentItemHeadView, commentBean: CommentItemBean, view: View) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppRouter.openLogin(headView.context)
                return
            }
            if (CommentActionHelper.isCommentBlocked(commentBean.ref_id, 4)) {
                return
            }
            // Same toggle as happy, with type "1" for the agree icon.
            if ("1" == headView.agreeImage?.tag as String) {
                headView.updateVoteState(true, headView.agreeImage, false, "1")
                CommentActionHelper.toggleDislike(headView.context,
                    commentBean._id, "1", null)
            } else {
                headView.updateVoteState(true, headView.agreeImage, true, "1")
                CommentActionHelper.playLikeAnimation(headView.agreeImage, "1", null)
                CommentActionHelper.toggleLike(headView.context,
                    commentBean._id, "1", null)
            }
            AppUtils.vibrate(headView.context, 50)
        }

        @JvmStatic
        private fun onDisagreeClick(headView: ShipCommentItemHeadView, commentBean: CommentItemBean, view: View) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppRouter.openLogin(headView.context)
                return
            }
            if (CommentActionHelper.isCommentBlocked(commentBean.ref_id, 4)) {
                return
            }
            // Same toggle with type "2", but selecting plays no animation.
            if ("1" == headView.disagreeImage?.tag as String) {
                headView.updateVoteState(true, headView.disagreeImage, false, "2")
                CommentActionHelper.toggleDislike(headView.context,
                    commentBean._id, "2", null)
            } else {
                headView.updateVoteState(true, headView.disagreeImage, true, "2")
                CommentActionHelper.toggleLike(headView.context,
                    commentBean._id, "2", null)
            }
            AppUtils.vibrate(headView.context, 50)
        }

    }

    /**
     * ThrottledClickListener is the base class. It builds the reply target from commentItem and
     * opens the comment menu.
     */
    private class ReplyClickListener(private val commentItem: CommentItemBean, private val headView: ShipCommentItemHeadView) : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            val submitCommentBean = SubmitCommentBean()
            // When both master_id and parent_id are not "0", the comment is itself a reply, so the
            // thread's master_id is kept. For example, master_id "A" and parent_id "B" give
            // masterId "A". If either is "0", this comment's own _id becomes the masterId.
            if ("0" != commentItem.master_id && "0" != commentItem.parent_id) {
                submitCommentBean.masterId = commentItem.master_id
            } else {
                submitCommentBean.masterId = commentItem._id
            }
            // The reply's parent and the current comment are both this comment's _id.
            val curCommentId = commentItem._id
            submitCommentBean.parentId = curCommentId
            submitCommentBean.replyNickName = commentItem.nick_name
            submitCommentBean.tankId = commentItem.ref_id
            submitCommentBean.curCommentId = curCommentId
            submitCommentBean.wgid = commentItem.wgid

            // headView.commentBean is read at click time, so it is the bean from the latest
            // bindData.
            CommentActionHelper.showCommentMenuForView(
                headView.context,
                headView.commentBean,
                submitCommentBean,
                1,
                true
            )
        }
    }

    /**
     * Views that are found are cached by id. A null result is not cached, so a missing id is
     * searched for again on every call. The layout is inflated only once, so the cached views stay
     * valid.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Returns the bean last bound, including the reaction changes that clicks made to it.
     */
    fun getCurrentCommentBean(): CommentItemBean? {
        return commentBean
    }

}
