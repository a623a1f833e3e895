/*
 * Shows a list of BeanMessageInfo rows in one shared item layout, where the adapter-wide listType
 * set through setListType decides which views each row shows and what text goes into them.
 * onCreateViewHolder inflates that layout through DataBinding and wraps it in MessageViewHolder.
 * bind fills the photo strip, takes the branch for the current listType, fills names and avatars
 * through bindUserInfo and the quoted parent text through setTextWithMediaTag, then attaches click
 * listeners that hand off to MessageClickHandler or submitReply. Each branch sets visibility
 * explicitly, so a reused row view never keeps the state of the message it showed before. listType
 * should be set before rows are bound, because bind reads it on every call.
 */
package app.message

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.binding.TankReplyMessageBindingBase
import app.comment.ui.CommentActionHelper
import app.route.AppUtils
import app.route.RouteTextUtils
import app.route.ListUtils
import span.ImageSpanHelper
import span.MentionSpanUtils
import app.tabs.AppContextProvider
import app.tabs.setGone
import app.tabs.setVisible
import app.ui.BaseActivity
import app.view.ThrottledClickListener
import app.widget.ToastUtils
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageInfo
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R

/**
 * 消息列表适配器
 * 
 * 用于展示用户消息列表，支持以下消息类型：
 * - list_message_type_zan：赞我的消息
 * - list_type_message_reply：回复我的消息
 * - list_type_message_publish：发布的消息
 * 
 * 核心功能：
 *1 消息内容绑定和展示
 *2 支持媒体内容标记（图片、多图）
 *3 支持消息状态展示（审核状态等）
 *4 支持用户信息展示（头像、昵称、操作文案）
 *5消息点击处理
 */
class MessageListAdapter(private val context: Context) : BaseListAdapter<BeanMessageInfo>(context) {

    /**
     * 消息列表类型
     * 
     * 标识当前列表的显示类型，影响消息的渲染样式：
     * - list_message_type_zan：点赞消息，显示"赞了我的评论"等文案
     * - list_type_message_reply：回复消息，显示"评论了我"等文案
     * - list_type_message_publish：发布的消息，显示发布内容及审核状态
     */
    private var listType: String? = null

    /**
     * viewType is ignored, so every row uses the same layout. Passing false as the last argument
     * means the inflated view is not attached to parent here; parent only supplies the layout
     * params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanMessageInfo> {
        // 通过 DataBinding 初始化消息列表项视图绑定类
        val binding = DataBindingUtil.inflate<TankReplyMessageBindingBase>(
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            R.layout.item_message_list_layout,
            parent,
            false
        )
        // 将创建的消息列表项绑定到 MessageViewHolder
        return MessageViewHolder(getContext(), binding.root, binding)
    }

    /**
     * 消息项视图持有者
     * 
     * 负责将 BeanMessageInfo 数据绑定到 UI 视图，处理消息展示、点击事件等。
     *
     * @param context 上下文
     * @param itemView 消息项根视图
     * @param binding 消息布局数据绑定对象
     */
    inner class MessageViewHolder(
        context: Context,
        itemView: View,
        private val binding: TankReplyMessageBindingBase
    ) : BaseViewHolder<BeanMessageInfo>(context, itemView) {

        /**
         * 绑定消息数据到视图
         * 
         * 处理流程：
         * 1 处理图片展示
         * 2 根据 listType 区分消息类型，分别绑定
         * 3 设置消息点击事件
         * 4 执行数据绑定更新
         *
         * @param message 消息数据对象
         * @param position 项位置
         */
        @SuppressLint("SetTextI18n")
        override fun bind(message: BeanMessageInfo, position: Int) {
            // 1 处理消息图片展示
            if (ListUtils.isEmpty(message.images)) {
                // Both the empty and non-empty cases set visibility, so a reused row never keeps
                // the photo strip of an earlier message.
                binding.layoutShowPhoto.setGone()
            } else {
                binding.layoutShowPhoto.setVisible()
                binding.layoutShowPhoto.addImageData(message.images, true)
            }

            // 2 根据listType区分展示消息类型
            when (listType) {
                "list_message_type_zan" -> {
                    // In the like list the tank info, reply button, main text and review state are
                    // all hidden, and only the message layout with the quoted text stays visible.
                    binding.tankBasicInfoView.setGone()
                    binding.goReply.setGone()
                    binding.msgMainText.setGone()
                    binding.msgShenheState.setGone()
                    binding.messageLayout.setVisible()

                    // 2.1 点赞消息处理
                    if (message.type == "liked") {
                        // 点赞消息展示逻辑
                        binding.msgReplyTime.text = message.ref_info?.createdAt
                        // These are declared without an initializer, so Kotlin requires both
                        // branches below to assign each of them exactly once.
                        val tmpString: String
                        val tmpName: String
                        // 判断点赞对象是评论还是帖子
                        if (message.ref_info?.isOperatePost() == true) {
                            // 点赞对象是帖子
                            tmpName = "赞了我的帖子"
                            // Both branches build the quoted text from postContent in the same
                            // way; only tmpName depends on whether the liked target is a post. For
                            // example, postContent "abc" gives "我：abc", and a null postContent
                            // concatenates as "我：null".
                            tmpString = "我：" + message.ref_info?.postContent
                        } else {
                            // 点赞对象是评论
                            tmpName = "赞了我的评论"
                            tmpString = "我：" + message.ref_info?.postContent
                        }
                        // No replyName or faceUrl is passed, so the reply avatar is hidden; the
                        // liker's avatar is hidden when userAppAvatar is null.
                        bindUserInfo(message.ref_info?.nickName, tmpName,"", message.ref_info?.userAppAvatar)

                        // 绑定点赞相关评论内容
                        binding.parentMessage.setTextWithMediaTag(RouteTextUtils.formatText(tmpString),message.parentimages)
                    } else {
                        // 2.2 评论点赞消息处理
                        binding.msgReplyTime.text = message.ctime
                        // 根据点赞类型绑定不同操作文案
                        val tmpName: String = if (message.type == "agree") {
                            "赞了我的评论"
                        } else {
                            // "agree" maps to "赞了我的评论", "happy" maps to "觉得我的评论很逗", and any other
                            // type leaves the action text empty.
                            if (message.type == "happy") "觉得我的评论很逗" else ""
                        }
                        bindUserInfo(message.nick_name, tmpName,"", message.face_url)
                        // Here only the content goes through formatText and the prefix is added
                        // afterwards. The liked branch above formats the whole prefixed string
                        // instead.
                        binding.parentMessage.setTextWithMediaTag("我：" + RouteTextUtils.formatText(message.content),message.parentimages)
                    }
                }
                "list_type_message_publish" -> {
                    // 2.2 发布消息展示逻辑
                    binding.msgReplyTime.text = message.ctime
                    // The publish list hides the reply button here. messageLayout,
                    // tankBasicInfoView and the review state are all set inside
                    // bindMessageContent.
                    binding.msgMainText.setVisible()
                    binding.goReply.setGone()
                    bindMessageContent(message)
                }
                "list_type_message_reply" -> {
                    // 2.3 回复消息展示逻辑
                    binding.tankBasicInfoView.setGone()
                    // The reply list always shows the main text and the quoted parent, and always
                    // hides the tank view and the review state.
                    binding.msgMainText.setVisible()
                    binding.msgShenheState.setGone()
                    binding.messageLayout.setVisible()

                    // For "receive" every shown field comes from ref_info. For any other
                    // comment_type, including null, the top-level fields of the message are used.
                    if (message.comment_type == "receive") {
                        // 处理收到的评论
                        binding.goReply.setVisible()
                        binding.msgReplyTime.text = message.ref_info?.createdAt
                        // isAi is true only when sendUserIsAi is exactly the string "1"; a null
                        // ref_info gives false.
                        bindUserInfo(message.ref_info?.nickName, "评论了我","", message.ref_info?.userAppAvatar,
                            isAi = message.ref_info?.sendUserIsAi == "1")
                        EmojiTextHelper.setEmojiContent(binding.msgMainText, message.ref_info?.postContent, false)
                        binding.parentMessage.setTextWithMediaTag("我：" + RouteTextUtils.formatText(message.ref_info?.replyPostContent),message.ref_info?.parentimages)
                    } else {
                        // 回复消息
                        binding.msgReplyTime.text = message.ctime
                        // For deleted messages the reply button is hidden, so the listener below
                        // can only fire for messages that are not deleted.
                        if (message.hasDelete()) {
                            binding.goReply.setGone()
                        } else {
                            binding.goReply.setVisible()
                        }
                        // No action text or reply name is shown for sent replies, and bindUserInfo
                        // clears whatever the previous row left in those views.
                        bindUserInfo(message.nick_name,"","", message.face_url)
                        EmojiTextHelper.setEmojiContent(binding.msgMainText, message.content, false)
                        // 绑定父级评论内容
                        binding.parentMessage.setTextWithMediaTag("我：" + RouteTextUtils.formatText(message.parentcontent),message.parentimages)
                    }
                    // 设置回复按钮点击事件
                    binding.goReply.setOnClickListener {
                        // The listener is replaced on every bind and captures this row's message.
                        // "receive" opens the reply flow through MessageClickHandler; otherwise
                        // submitReply runs and checks hasDelete again.
                        if (message.comment_type == "receive") {
                            // 跳转到回复输入界面
                            MessageClickHandler.replyToMessage(this@MessageListAdapter.context, message)
                        } else {
                            submitReply(message)
                        }
                    }
                }
                else -> {}
            }
            // 3 设置整个消息项的点击事件
            itemView.setOnClickListener(object : ThrottledClickListener() {
                // listType is read from the adapter when the click happens, not when the row was
                // bound, so a later setListType also changes where rows that are already shown
                // navigate.
                override fun onThrottledClick(v: View) {
                    // 处理消息点击跳转逻辑
                    MessageClickHandler.handleMessageClick(this@MessageListAdapter.context, listType, message, false)
                }
            })
            // 4 执行数据绑定更新
            binding.executePendingBindings()
        }

        /**
         * 提交回复消息
         * 
         * 构建回复所需的参数，跳转到评论输入界面
         *
         * @param message 消息数据，包含回复所需的信息
         */
        fun submitReply(message: BeanMessageInfo) {
            // 消息删除状态检查
            if (message.hasDelete()) {
                // A deleted message only shows the message's toast text and returns before any
                // comment input is opened.
                ToastUtils.showToast(message.toast.toString())
                return
            } else {
                // 获取上下文活动
                val activity = AppUtils.getActivity(this@MessageListAdapter.context)

                // 构建评论数据，包含回复所需的必要参数
                val commentBean = SubmitCommentBean()
                commentBean.replyNickName = message.nick_name
                commentBean.tankId = message.ref_id
                commentBean.parentId = message._id
                // This first masterId assignment is always overwritten by the if below. For
                // example, master_id "12" with parent_id "34" keeps "12", while "0" in either
                // field makes masterId equal to _id.
                commentBean.masterId = message.master_id
                if (message.isNewsType()) {
                    // tankId always receives ref_id; newsId receives it as well only for news-type
                    // messages.
                    commentBean.newsId = message.ref_id
                }
                // 判断是直接回复还是二级回复（回复某条评论下的子回复）
                if ("0" != message.master_id && "0" != message.parent_id) {
                    // 二级回复：使用master_id作为父级
                    commentBean.masterId = message.master_id
                } else {
                    // 直接回复：使用_id作为父级
                    commentBean.masterId = message._id
                }
                // 调用评论帮助类发起回复
                CommentActionHelper.replyOrAddComment(
                    activity as BaseActivity, null, commentBean, 0, false, false
                )
            }
        }

        /**
         * 绑定用户信息到消息项
         * 
         * 设置用户头像、操作文案和副文案
         *
         * @param name 用户昵称
         * @param actionTip 操作文案（如"赞了我的评论"）
         * @param replyName 被回复用户昵称
         * @param avatar 用户头像
         * @param faceUrl 被回复用户头像（可选）
         * @param isAi 是否为AI用户
         */
        private fun bindUserInfo(
            name: String? = "",
            actionTip: String? = "",
            replyName: String? = "",
            avatar: String? = null,
            faceUrl: String? = null,
            isAi: Boolean? = false,
        ) {
            // 设置头像展示逻辑
            if ( name == "我" || avatar == null ) {
                // The main avatar is hidden when the name is exactly "我" or the avatar is null. An
                // empty avatar string still goes to the loader.
                binding.tvMasterAvatar.setGone()
            } else {
                // The image is loaded as a round 24dp square, and me_default_avatar_icon is passed
                // as the drawable for the default avatar.
                binding.tvMasterAvatar.setVisible()
                // 加载远程头像
                SmartImageLoader.getInstance().loadRound(
                    binding.tvMasterAvatar, avatar, AppUtils.dpToPx(24f), AppUtils.dpToPx(24f),
                    R.drawable.me_default_avatar_icon
                )
            }

            // Among the callers in this adapter, only the reply-relationship branch of
            // bindMessageContent passes a faceUrl, so every other layout hides the reply avatar.
            if (faceUrl == null) {
                binding.replyAvatar.setGone()
            } else {
                binding.replyAvatar.setVisible()
                // 加载被回复用户头像，默认使用默认头像
                SmartImageLoader.getInstance().loadRound(
                    binding.replyAvatar, faceUrl, AppUtils.dpToPx(24f), AppUtils.dpToPx(24f),
                    R.drawable.me_default_avatar_icon
                )
            }

            // 设置用户名和操作文案
            if (isAi == true) {
                // When name is null the let block is skipped and the view's text is set to null.
                // Otherwise the AI icon span is added to the name through MentionSpanUtils.
                binding.msgMasterName.text = name?.let {
                    /**
                     * 创建AI标识的Span
                     * 设置图标大小24及间距3
                     */
                    val aiSpan = ImageSpanHelper(
                        this@MessageListAdapter.context,
                        R.drawable.icon_ai_avater
                    )
                        .withSize(AppContextProvider.dp(24))
                        .withMargin(AppContextProvider.dp(3))
                    MentionSpanUtils.addImageSpan(
                        it,
                        "image",
                        aiSpan,
                    )
                }
            } else {
                // Plain names are set as they are, and any earlier AI span in this view is
                // dropped.
                binding.msgMasterName.text = name
            }

            // Both texts are always overwritten, so passing "" clears any leftover text from a
            // recycled row.
            binding.actionTip.text = actionTip
            binding.msgReplyName.text = replyName
        }

        /**
         * 绑定消息内容
         * 处理父级消息和当前消息内容的展示
         * 主要处理消息父子关系的展示和文本内容的处理
         *
         * 消息类型处理包括：
         * - 有父级评论：显示回复关系，展示父级评论
         * - 资讯类型：展示资讯标题
         * - 其他类型：显示坦克相关信息
         */
        @SuppressLint("SetTextI18n")
        fun bindMessageContent(message: BeanMessageInfo) {
            // 绑定主要消息内容
            EmojiTextHelper.setEmojiContent(binding.msgMainText, message.content, false)

            // 处理消息审核状态
            binding.msgShenheState.text = ""
            // Only state "-9" shows the rejection label; every other state, including null, hides
            // it.
            if (message.state == "-9") {
                binding.msgShenheState.setVisible()
                binding.msgShenheState.text = "审核未通过"
            } else {
                binding.msgShenheState.setGone()
            }

            // This check comes first, so a news message that has a parent_id other than "0" is
            // shown as a reply and not with its news title.
            if (!TextUtils.isEmpty(message.parent_id) && "0" != message.parent_id) {
                // 类型1：回复其他人的消息
                binding.messageLayout.setVisible()
                binding.tankBasicInfoView.setGone()
                // 展示父级消息信息
                binding.parentMessage.setTextWithMediaTag(message.master_info?.nick_name + "：" + message.master_info?.content,message.parentimages)
                // 绑定用户信息和操作文案
                bindUserInfo(message.nick_name, "回复了", message.reply_to_nick_name, message.face_url, message.reply_to_user_faceurl)
            } else if (message.isNewsType()) {
                // 类型2：资讯类型消息处理
                binding.messageLayout.setVisible()
                binding.tankBasicInfoView.setGone()
                // The AI flag is read from ref_info here, and is false when ref_info is null.
                bindUserInfo(message.nick_name, "发布了评论","", message.face_url,
                    isAi = message.ref_info?.sendUserIsAi == "1")
                // The parent text shows the news title when it is non-empty and is cleared otherwise.
                if (!message.news_info?.title.isNullOrEmpty()) {
                    binding.parentMessage.setTextWithMediaTag(message.news_info?.title,message.parentimages)
                } else {
                    binding.parentMessage.text = ""
                }
            } else {
                // 类型3：坦克相关消息
                binding.messageLayout.setGone()
                // In the tank case the quoted-message layout is hidden and the tank card is shown
                // in its place.
                binding.tankBasicInfoView.setVisible()
                // 绑定坦克信息
                binding.tankBasicInfoView.bindTankModel(message.ship_info, false)
                // Both avatars are null here, so both avatar views are hidden, and the ship name
                // takes the reply-name slot.
                bindUserInfo(message.nick_name, "评论了", message.ship_info?.name, null,null)
            }
        }
    }

    /**
     * 设置消息列表类型
     * 
     * @param listType 列表类型标识
     */
    fun setListType(listType: String?) {
        // Only the field is stored here; rows that are already bound pick up the new type for
        // clicks right away and for rendering when they are next bound.
        this.listType = listType
    }

    /**
     * 设置带媒体内容标签的文本
     * 
     * 根据消息附件图片数量，在文本中追加媒体标签：
     * - 无图片：不添加标签
     * - 1张图片：添加"[图片]"标签
     * - 2张图片：添加"[多图]"标签
     * 
     * @param content 消息内容
     * @param images 消息附件图片列表
     */
    private fun TextView.setTextWithMediaTag(content: CharSequence?, images: ArrayList<BeanImage>?) {
        // Only sizes 1 and 2 add a tag. A null list, zero images, or three or more images leave
        // the content unchanged. For example, "我：hi" with one image becomes "我：hi[图片]".
        val contentWithTag: CharSequence? = when (images?.size) {
            0 -> content
            1 -> "$content[图片]"
            2 -> "$content[多图]"
            else -> content
        }
        // The tagged text is shown through EmojiTextHelper and not set directly on the view, so
        // emoji in the content are handled the same way as in the main text.
        EmojiTextHelper.setEmojiText(this, contentWithTag, false,false)
    }
}
