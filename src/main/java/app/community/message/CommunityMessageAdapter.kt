/*
 * Renders community message rows from a data-binding layout and opens the post detail web view
 * when a row is tapped. The caller sets listType; only "list_type_message_publish" fills the
 * header, the message text and the parent post snippet. For any other value, bind sets only the
 * time and the click handler. bind calls bindHeader to fill the avatars and names, and both
 * methods mark AI users with an inline icon image span. The click handler builds the detail URL
 * from item.threadId and a local threadId that the publish branch sets.
 */
package app.community.message

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.ReplyMessageBindingBase
import app.route.AppUtils
import app.route.RouteTextUtils
import app.router.AppRouter
import app.tabs.AppContextProvider
import app.tabs.setGone
import app.tabs.setVisible
import app.upload.ApiConfig
import app.view.ThrottledClickListener
import app.widget.ToastUtils
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList.BeanMessage
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R
import span.ImageSpanHelper
import span.MentionSpanUtils

class CommunityMessageAdapter(context: Context) :
    BaseListAdapter<BeanMessage>(context) {


    /**
     * Set this before rows are bound, because bind compares it on every call; null or any other
     * string skips every publish-specific view update.
     */
    var listType: String? = null
    private val context: Context

    init {
        this.context = context
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<BeanMessage> {
        val layoutInflater =
            (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        val binding: ReplyMessageBindingBase =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.item_community_message_list_layout,
                parent,
                false
            )
        val itemView =
            binding.root
        // The holder keeps the binding so bind can write straight to the layout's views.
        return MessageViewHolder(getContext(), itemView, binding)
    }


    inner class MessageViewHolder(
        context: Context,
        itemView: View,
        val binding: ReplyMessageBindingBase
    ) :
        BaseViewHolder<BeanCommunityMessageList.BeanMessage>(context, itemView) {

        @SuppressLint("SetTextI18n")
        override fun bind(item: BeanMessage, position: Int) {
            binding.msgReplyTime.text = item.createdAt
            // This stays empty unless the publish branch sets it to item.id, so for other list
            // types the URL's YYY placeholder becomes "".
            var threadId: String? = ""
            if (listType == "list_type_message_publish") {
                binding.msgMainText.setVisible()
                binding.goReply.setGone()
                binding.messageLayout.setVisible()
                binding.msgShenheState.setGone()

                // The action word shown in the header depends on item.isOperatePost().
                val word = if (item.isOperatePost()) "评论了" else "回复了"
                // Passing "我" as master makes bindHeader hide the master avatar. Elvis binds
                // tighter than ==, so a null is_ai becomes "-1" and isAi is false.
                bindHeader(
                    "我",
                    word,
                    item.parentUser?.nickname,
                    replyAvatar = item.parentUser?.appAvatar,
                    isAi = item.parentUser?.is_ai?: "-1" == "1")
                EmojiTextHelper.setEmojiText(binding.msgMainText, RouteTextUtils.formatText(item.content), false)


                // A null or empty parent post counts as deleted: the placeholder text is shown and
                // no nickname prefix is added.
                val (isDelete, parentContent) =
                    if (item.parentPost?.content.isNullOrEmpty()) {
                        Pair(true, "内容已删除")
                    } else {
                        Pair(false, item.parentPost?.content)
                    }
                val content =
                    RouteTextUtils.formatText(parentContent).run {
                        if (isDelete) {
                            this
                        } else {
                            val isAi = item.parentUser?.is_ai?: "-1"
                            //AI帖子添加头像
                            if (isAi.isNotEmpty() && isAi == "1") {
                                // For an AI parent user, the nickname becomes an image span with
                                // the AI icon, sized 24dp with a 3dp margin, followed by " :" and
                                // the text returned by AppContextProvider.substring.
                                MentionSpanUtils.concat(
                                    MentionSpanUtils.addImageSpan(
                                        "${item.parentUser?.nickname}",
                                        "image",
                                        ImageSpanHelper(this@CommunityMessageAdapter.context, R.drawable.icon_ai_avater)
                                            .withSize(AppContextProvider.dp(24))
                                            .withMargin(AppContextProvider.dp(3))
                                    ),
                                    " :" + AppContextProvider.substring(this)
                                )
                            } else {
                                "${item.parentUser?.nickname} :" + AppContextProvider.substring(this)
                            }


                        }
                    }
                // The composed text and item.parentimages go into parentMessage together.
                CommentTextUtils.setTextWithImages(
                    binding.parentMessage,
                    content,
                    item.parentimages
                )
                threadId = item.id


            }

            // Taps go through onThrottledClick. Deleted items show item.toast, or a default
            // message, and stop before any navigation.
            itemView.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    if (item.hasDelete()) {
                        ToastUtils.showToast(item.toast ?: "内容已删除")
                        return
                    }
                    // The template's XXX becomes item.threadId and YYY becomes the local threadId.
                    // For example, threadId "12" and id "34" fill XXX with 12 and YYY with 34, and
                    // a null item.threadId leaves XXX empty.
                    var url: String = ApiConfig.COMMUNITY_POST_DETAIL.replace("XXX", item.threadId ?: "")
                        .replace("YYY", threadId ?: "")
                    AppRouter.openFullScreenWebView(
                        this@CommunityMessageAdapter.context,
                        AppUtils.decodeUrl(url),
                    )
                }
            })
            // This applies the pending binding changes now instead of on the next frame, so a
            // recycled row is updated at once.
            binding.executePendingBindings()
        }

        /**
         * masterName is written to msgReplyName, not msgMasterName. masterAvatar is used only when
         * master is not "我"; the only caller passes "我" and leaves it at its default.
         */
        fun bindHeader(
            master: String? = "",
            action: String? = "",
            masterName: String? = "",
            masterAvatar: String? = "",
            replyAvatar: String? = "",
            isAi: Boolean? = false
        ) {
            if (master == "我") {
                binding.tvMasterAvatar.setGone()
            } else {
                binding.tvMasterAvatar.setVisible()
                SmartImageLoader.getInstance().load(
                    binding.tvMasterAvatar,
                    masterAvatar,
                    AppUtils.dpToPx(24f),
                    AppUtils.dpToPx(24f),
                    R.drawable.me_default_avatar_icon
                )
            }

            // The reply avatar is always shown, with the default avatar drawable as the
            // placeholder.
            binding.replyAvatar.setVisible()
            SmartImageLoader.getInstance().load(
                binding.replyAvatar,
                replyAvatar,
                AppUtils.dpToPx(24f),
                AppUtils.dpToPx(24f),
                R.drawable.me_default_avatar_icon
            )
            binding.msgMasterName.text = master
            binding.actionTip.text = action
            // With isAi true and a null masterName, let returns null, so msgReplyName gets null
            // text.
            if (isAi == true) {
                binding.msgReplyName.text =
                    masterName?.let {
                        MentionSpanUtils.addImageSpan(
                            it,
                            "image",
                            ImageSpanHelper(this@CommunityMessageAdapter.context, R.drawable.icon_ai_avater)
                                .withSize(AppContextProvider.dp(24))
                                .withMargin(AppContextProvider.dp(3))
                        )
                    }
            } else {
                binding.msgReplyName.text = masterName
            }
        }

    }


}
