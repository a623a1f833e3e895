/*
 * A list adapter for player comment cards. Each holder sizes its card from the screen width. bind
 * fills the avatar, agree count, nickname, ship name and emoji content, and picks one of three
 * backgrounds by position. The like icon and text call toggleLike, which sends a like or dislike
 * through CommentActionHelper, flips is_agree locally and asks for a rebind so bind shows the new
 * state. Tapping the card reports "shipcommentsclick" with the comment id and navigates using the
 * item's jump data.
 */
package discover

import base.BaseListAdapter
import base.BaseViewHolder
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.comment.ui.CommentActionHelper
import app.route.AppUtils
import app.route.Logger
import com.qihoo.wargame.bean.discover.DiscoverHotComment
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R
import databinding.ViewRecommendPlayerCommentBinding
import app.login2.LoginManager
import navigation.Navigator
import stats.EventReporter

/**
 * 推荐的玩家评论列表
 */
class RecommendPlayerCommentAdapter(private val mContext: Context) :
    BaseListAdapter<DiscoverHotComment>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<DiscoverHotComment> {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<ViewRecommendPlayerCommentBinding>(
            inflater, R.layout.view_recommend_player_comment, parent, false
        )
        return ViewHolder(mContext, binding.root, binding)
    }

    inner class ViewHolder(
        context: Context,
        itemView: View,
        val binding: ViewRecommendPlayerCommentBinding
    ) : BaseViewHolder<DiscoverHotComment>(context, itemView) {

        init {
            // The width is (screen width - 36dp) / 1.09 and the height is 0.554 of that. For
            // example, 1080px at density 3 gives 972 / 1.09 ≈ 891 px wide and about 494 px high.
            binding.layoutContent.layoutParams.width = getImageWidth().toInt()
            binding.layoutContent.layoutParams.height = (getImageWidth() * 0.554f).toInt()
        }

        fun getImageWidth(): Float {
            val screenWidth = AppUtils.getScreenWidth(mContext)
            Logger.logDebug("getImageWidth", "屏幕宽度是：$screenWidth")
            return (screenWidth - AppUtils.dpToPx(36f)) / 1.09f
        }

        override fun bind(item: DiscoverHotComment, position: Int) {
            SmartImageLoader.getInstance()
                .load(binding.ivAvatar, item.face_url, -1, -1, R.drawable.news_item_img_round_bg)
            binding.tvAgreeCount.text = "${item.agree_count} 人觉得很赞"
            binding.tvNickName.text = item.nick_name
            // A null ship_info sets the text to null.
            binding.tvShipName.text = item.ship_info?.name
            EmojiTextHelper.showEmojiText(binding.tvContent, item.content, false)
            // 按位置轮换三种背景
            when (position % 3) {
                0 -> binding.layoutContent.setBackgroundResource(R.drawable.discover_player_comment_bg)
                1 -> binding.layoutContent.setBackgroundResource(R.drawable.discover_player_comment_bg_2)
                2 -> binding.layoutContent.setBackgroundResource(R.drawable.discover_player_comment_bg_3)
                else -> binding.layoutContent.setBackgroundResource(R.drawable.discover_player_comment_bg)
            }
            // A logged-out user always sees the unliked state, whatever is_agree holds. When
            // logged in, "0" shows unliked and any other value shows liked.
            if (!LoginManager.isLoggedIn()) {
                binding.ivLike.setImageResource(R.drawable.discover_action_zan_un)
                binding.tvLike.text = "点赞"
            } else if (item.is_agree == "0") {
                binding.tvLike.text = "点赞"
                binding.ivLike.setImageResource(R.drawable.discover_action_zan_un)
            } else {
                binding.tvLike.text = "已赞"
                binding.ivLike.setImageResource(R.drawable.discover_action_zan)
            }
            // Both the icon and the label trigger the same toggle.
            binding.ivLike.setOnClickListener { toggleLike(item, position) }
            binding.tvLike.setOnClickListener { toggleLike(item, position) }
            itemView.setOnClickListener {
                val map = HashMap<String, String>()
                // A null comment id is reported as an empty string.
                map["commentID"] = item._id ?: ""
                EventReporter.report("shipcommentsclick", map)
                Navigator.jump(context, item.jump_type, item.jump_data)
            }
            binding.executePendingBindings()
        }

        /**
         * 未登录时跳转登录，否则切换点赞状态
         */
        fun toggleLike(comment: DiscoverHotComment, position: Int) {
            // Logged-out users go to login, and neither the request nor the local flag changes.
            if (!LoginManager.isLoggedIn()) {
                Navigator.toLogin(mContext)
                return
            }
            // When is_agree is "0", the phone vibrates briefly and a like is sent; any other value
            // sends a dislike. The local flag is set right after the call, not from the call's
            // result.
            if (comment.is_agree == "0") {
                AppUtils.vibrate(mContext, 30)
                CommentActionHelper.toggleLike(mContext, comment._id, "1", null)
                comment.is_agree = "1"
                // Rebinding this position makes bind redraw the like icon and text from the
                // updated flag.
                notifyItemChanged(position)
            } else {
                CommentActionHelper.toggleDislike(mContext, comment._id, "1", null)
                comment.is_agree = "0"
                notifyItemChanged(position)
            }
        }
    }
}
