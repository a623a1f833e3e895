/*
 * Composes and submits a post with a title field and a body field, switching among keyboard, emoji
 * panel and "more" panel through PanelSwitchHelper. Panel callbacks shrink the scroll view from
 * the resting height captured after first layout, and restore it once every panel closes. Circle,
 * topic, vote and single-game choices arrive as EventBus events and go into the controller's extra
 * info or the body text. Sending uploads images through CommentPublisher, submits through
 * PublishPostController, then broadcasts the result and finishes. onCreate binds the layout before
 * initView touches the controller, and onStart builds the panel helper.
 */
package com.qihoo.wargame.uimodule.main.community.publish

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommentInputBindingBase
import app.comment.input.EmojiPanelHelper
import app.community.model.CircleInfoWrapper
import app.community.model.JsonObjectHolder
import app.community.model.SingleGameWrapper
import app.community.model.TopicInfoWrapper
import app.community.model.VoteWrapper
import app.publish.CommentPublisher
import app.publish.PublishPostController
import app.publish.PublishPostViewModel
import app.route.AppUtils
import app.route.Logger
import app.router.AppRouter
import app.tabs.setGone
import app.tabs.setVisible
import app.ui.BaseActivity
import app.widget.ToastUtils
import com.effective.android.panel.view.panel.PanelView
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout
import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions
import com.qihoo.wargame.uimodule.main.community.search.topic.PublishTopicSearchActivity
import com.qihoo.wargame.uimodule.main.community.select.circle.CircleListActivity
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView
import com.qihoo.wg.wows.R
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.utils.PanelUtil
import com.effective.android.panel.view.panel.IPanelView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every click wired in setClickListeners lands in onClick below, which dispatches on the view id.
 */
class PublishPostActivity : BaseActivity(), View.OnClickListener {

    /**
     * Title field. It is also registered with the panel helper as a secondary input, and touching
     * it disables the emoji, photo, more and topic buttons.
     */
    private var postEditTitle: TIMMentionEditText? = null
    /**
     * Body field. This is the only text that is checked, sent and tested for the AI mention, and
     * it receives topic and AI insertions.
     */
    private var commentDoingEdit: TIMMentionEditText? = null
    private var commentSendTv: TextView? = null
    private var panelHelper: PanelSwitchHelper? = null
    private var rootView: View? = null
    private var ivShowKeyboard: ImageView? = null
    private var layoutEditPhoto: EditPhotoLayout? = null
    private var ivShowPhoto: ImageView? = null
    /**
     * Starts as an empty list and is replaced by the loadOperatePermission callback. The
     * panel_more branch reloads only when this is null.
     */
    private var permissions : ArrayList<BeanPermissions>? = arrayListOf()
    private var commentBean: SubmitCommentBean? = null
    private var binding: CommentInputBindingBase? = null
    /**
     * Records panelHelper.isKeyboardState() just before leaving for the photo picker or topic search, so
     * onResume can act on it when the user comes back.
     */
    private var keyboardOpen : Boolean?=false
    /**
     * Resting scroll view height, read in a posted runnable in onCreate. Both shrink methods
     * subtract the keyboard height only while the current height equals this value.
     */
    private var scrollViewHeight: Int ? = 0
    private var aiName ="" //ai名称

    /**
     * Lazy, so the current value of binding is captured on first use. The first use is initView's
     * initTextWatchers call, which runs after onCreate has assigned binding.
     */
    private val controller by lazy { PublishPostController(this,binding) }
    /**
     * First used when send is tapped, long after binding is set.
     */
    private val commentPublisher by lazy { CommentPublisher(this, binding) }
    private val viewModel by viewModels<PublishPostViewModel>()



    /**
     * The body wins only while it actually has focus. In every other case, including when neither
     * field is focused, the title is returned, so emoji taps then go into the title.
     */
    fun getFocusedEditText(): TIMMentionEditText? {
        if (commentDoingEdit?.isFocused == true) {
            return commentDoingEdit
            // commentDoingEdit 获取焦点
        } else {
            // postEditTitle 获取焦点
            return postEditTitle
        }
    }

    /**
     * 设置点击事件
     */
    private fun setClickListeners(listener: View.OnClickListener) {

        // The first three views get the passed listener, while the binding views below always get
        // this activity. onCreate passes this, so all of them reach onClick.
        ivShowKeyboard?.setOnClickListener(listener)
        ivShowPhoto?.setOnClickListener(listener)
        commentSendTv?.setOnClickListener(listener)

        binding?.tvCancel?.setOnClickListener(this)
        binding?.ivShowPhoto?.setOnClickListener(this)
        binding?.ivShowTopic?.setOnClickListener(this)
        binding?.rlAiteAi?.setOnClickListener(this)
        binding?.tvSelectCircleHint?.setOnClickListener(this)
        binding?.tvCircleName?.setOnClickListener(this)

    }


    /*
       * 初始化SwitchPanel
       */
    private fun setupPanelSwitch(activity: AppCompatActivity) {
        // The null guard makes repeated onStart calls reuse the helper that was built on the first
        // call.
        if (panelHelper == null) {
            panelHelper =
                PanelSwitchHelper.Builder(activity)
                    .addKeyboardStateListener(KeyboardVisibilityListener())
                    .addContentScrollMeasurer(ScrollViewIdProvider())
                    .addViewClickListener(PanelClickListener())
                    .addPanelChangeListener(
                    object : OnPanelChangeListener {
                        // Fires when the keyboard and all panels are closed. It clears padding and
                        // deselects the three trigger icons.
                        override fun onNone() {
                            //隐藏所有面板
                            binding?.scrollView?.setPadding(0, 0, 0, 0)
                            Logger.logDebug("PublishPostActivity", "隐藏所有面板")
                            setViewsSelectedAndFocusable(
                                arrayOf(
                                    rootView?.findViewById<View>(R.id.iv_show_keyboard),
                                    rootView?.findViewById<View>(R.id.iv_show_emoji),
                                    rootView?.findViewById<View>(R.id.iv_show_more)
                                ), false
                            )

                            // Posted so the reset runs after the current layout work.
                            // resetScrollViewLayout builds fresh params, which drops any shrunken
                            // height.
                            binding?.scrollView?.post {
                                resetScrollViewLayout(binding!!.scrollView!!)
                            }


                        }

                        // Shrinks the scroll view first, then highlights only the icon that
                        // triggered the panel.
                        override fun onPanel(s: IPanelView?) {
                            Logger.logDebug(
                                "PublishPostActivity",
                                "唤起面板 : $s,,,,,," + s?.bindingTriggerViewId
                            )


                            binding?.scrollView?.post {
                                adjustScrollViewOnShow(binding!!.scrollView!!, this@PublishPostActivity)
                            }

                            // Only the emoji and more triggers change icon state. Any other
                            // trigger id gets the resize only.
                            when (s?.bindingTriggerViewId) {
                                R.id.iv_show_emoji -> {
                                    Logger.logDebug(
                                        "PublishPostActivity",
                                        "唤起面板 : 打开了emoji表情"
                                    )

                                    setViewsSelectedAndFocusable(
                                        arrayOf(rootView?.findViewById<ImageView>(R.id.iv_show_emoji)),
                                        true
                                    )

                                    setViewsSelectedAndFocusable(
                                        arrayOf(
                                            rootView?.findViewById<View>(R.id.iv_show_keyboard),
                                            rootView?.findViewById<View>(R.id.iv_show_more)
                                        ), false
                                    )
                                }

                                R.id.iv_show_more -> {
                                    Logger.logDebug(
                                        "PublishPostActivity",
                                        "唤起面板 : 打开了更多"
                                    )
                                    setViewsSelectedAndFocusable(
                                        arrayOf(rootView?.findViewById<ImageView>(R.id.iv_show_more)),
                                        true
                                    )
                                    setViewsSelectedAndFocusable(
                                        arrayOf(
                                            rootView?.findViewById<View>(R.id.iv_show_keyboard),
                                            rootView?.findViewById<View>(R.id.iv_show_emoji),
                                        ), false
                                    )
                                }
                            }
                        }


                        override fun onKeyboard() {
                            Logger.logDebug(
                                "PublishPostActivity",
                                "唤起系统输入法"
                            )
                            // Highlights the keyboard icon and clears gif, emoji and more.
                            // iv_show_gif is cleared here but not in onNone.
                            setViewsSelectedAndFocusable(
                                arrayOf(
                                    rootView?.findViewById<ImageView>(R.id.iv_show_keyboard)
                                ), true
                            )
                            setViewsSelectedAndFocusable(
                                arrayOf(
                                    rootView?.findViewById<View>(R.id.iv_show_gif),
                                    rootView?.findViewById<View>(R.id.iv_show_emoji),
                                    rootView?.findViewById<View>(R.id.iv_show_more)
                                ), false
                            )

                            // Shrinks from the resting height. If the keyboard follows a panel
                            // that already shrank the view, the height no longer equals
                            // scrollViewHeight and stays as it is.
                            binding?.scrollView?.post {
                                adjustScrollViewHeight(
                                    binding!!.scrollView!!,
                                    this@PublishPostActivity
                                )
                            }


                        }


                        override fun onPanelSizeChange(
                            panelView: IPanelView?,
                            portrait: Boolean,
                            oldWidth: Int,
                            oldHeight: Int,
                            width: Int,
                            height: Int
                        ) {
                            // Emoji setup and the permissions display happen here, on each size
                            // change, rather than in onPanel.
                            if (panelView is PanelView) {

                                val gifRecyclerView = rootView?.findViewById<RecyclerView>(R.id.gif_recycler_view)

                                when (panelView.id) {
                                    R.id.panel_emotion -> {
                                        Logger.logDebug(
                                            "PublishPostActivity",
                                            "onPanelSizeChange: 展示表情布局"
                                        )
                                        val recyclerView =
                                            rootView?.findViewById<RecyclerView>(R.id.emoji_recycler_view)
                                        // Each emoji panel size change sets up the layout again
                                        // and installs a fresh EmojiItemClickListener bound to
                                        // this activity.
                                        EmojiPanelHelper.INSTANCE.setupLayout(activity, recyclerView, null, 0)
                                        EmojiPanelHelper.INSTANCE.setListener(EmojiItemClickListener(this@PublishPostActivity))
                                    }


                                    R.id.panel_more -> {
                                        // permissions is null only if the callback in initView or
                                        // here delivered null. An empty list skips the reload and
                                        // shows nothing.
                                        if (permissions == null) {
                                            controller.loadOperatePermission(activity) { list ->
                                                permissions = list
                                                // Permissions are shown inside gif_recycler_view,
                                                // which the more panel uses for its entries.
                                                controller.showPermissions(
                                                    this@PublishPostActivity,
                                                    permissions,
                                                    gifRecyclerView
                                                ) { it == true }
                                            }
                                        } else {
                                            controller.showPermissions(
                                                this@PublishPostActivity,
                                                permissions,
                                                gifRecyclerView
                                            ) { it == true }
                                        }
                                    }
                                }
                            }
                        }


                        /**
                         * @param scrollView 滚动布局
                         * @param activity
                         */
                        private fun adjustScrollViewHeight(
                            scrollView: AutoHidePanelScrollView,
                            activity: AppCompatActivity
                        ) {
                            val layoutParams = scrollView.layoutParams as RelativeLayout.LayoutParams
                            val currentHeight = scrollView.height

                            // Shrinks only from the resting height, so repeated calls do not
                            // subtract twice. Example: resting 1600 and getKeyBoardHeight returning 700
                            // gives 900. A later call sees 900 ≠ 1600 and leaves the height alone.
                            if (currentHeight == scrollViewHeight) {
                                layoutParams.height =
                                    scrollView.height - PanelUtil.getKeyBoardHeight(activity)
                            }

                            // 移除位于底部栏之上的规则
                            layoutParams.addRule(RelativeLayout.ABOVE, 0)
                            // Reassigning the params applies the new height and the cleared ABOVE
                            // rule. resetScrollViewLayout later puts the rule back.
                            scrollView.layoutParams = layoutParams
                        }


                        private fun resetScrollViewLayout(scrollView: AutoHidePanelScrollView) {
                            // Builds new params instead of editing the current ones, so the
                            // resting layout is always MATCH_PARENT above ll_bottom, whatever the
                            // adjust methods left behind.
                            val layoutParams =
                                RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT
                                )
                            layoutParams.addRule(
                                RelativeLayout.ABOVE,
                                R.id.ll_bottom
                            )

                            scrollView.layoutParams = layoutParams
                        }


                        /**
                         * @param scrollView 滚动布局
                         * @param activity
                         */
                        private fun adjustScrollViewOnShow(
                            scrollView: AutoHidePanelScrollView,
                            activity: AppCompatActivity
                        ) {
                            // Applies the same guard and arithmetic as adjustScrollViewHeight and
                            // only adds logging. Example: resting 1600, current 1600 and keyboard
                            // 700 give 900, but a current height of 900 is left unchanged.
                            val layoutParams = scrollView!!.layoutParams as RelativeLayout.LayoutParams
                            Logger.logDebug(
                                "PublishPostActivity",
                                "唤起面板mScrollViewHeight： : $scrollViewHeight"
                            )
                            Logger.logDebug(
                                "PublishPostActivity",
                                "唤起面板scrollView.height： : ${scrollView.height}"
                            )
                            Logger.logDebug("PublishPostActivity", "getKeyBoardHeight： : ${PanelUtil.getKeyBoardHeight(activity)}")
                            if ((scrollView.height) == scrollViewHeight) {
                                layoutParams.height =
                                    scrollView.height - PanelUtil.getKeyBoardHeight(activity)
                            }

                            // 移除位于底部栏之上的规则
                            layoutParams.addRule(RelativeLayout.ABOVE, 0)
                            scrollView.layoutParams = layoutParams
                        }


                    }
                )
                .logTrack(false).build(true)

            // Registers the title alongside the body so that focusing the title also counts as
            // input for the panel helper.
            postEditTitle?.let { panelHelper?.addSecondaryInputView(it) }
        }
    }


    /**
     * 设置是否选中和可聚焦
     */
    fun setViewsSelectedAndFocusable(views: Array<View?>, isSelectedAndFocusable: Boolean) {
        // Null entries are skipped, so IDs that findViewById fails to resolve do nothing. Selected
        // and focusable always get the same value.
        for (view in views) {
            view?.let {
                it.isSelected = isSelectedAndFocusable
                it.isFocusable = isSelectedAndFocusable
            }
        }
    }


    /**
     * 设置点击是否可用
     */
    private fun setViewsEnabled(views: Array<View?>, isSelectedAndFocusable: Boolean) {
        // Same loop shape as setViewsSelectedAndFocusable, but it sets only isEnabled. The
        // parameter name is shared with that method.
        for (view in views) {
            view?.let {
                it.isEnabled = isSelectedAndFocusable
            }
        }
    }


    private fun getContentText(): String {
        // Kotlin's nullable toString gives the text "null" when the field is null, not an empty
        // string.
        return commentDoingEdit?.text.toString()
    }

    private fun getTitleText(): String {
        // Same nullable toString behaviour as getContentText.
        return postEditTitle?.text.toString()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Reads from binding, so onCreate must assign binding before calling this.
        rootView = binding?.root

        commentDoingEdit = binding?.commentDoingEdit


        commentSendTv = binding?.commentSendTv
        ivShowKeyboard = binding?.ivShowKeyboard


        layoutEditPhoto = binding?.layoutEditPhoto


        ivShowPhoto = binding?.ivShowPhoto


        postEditTitle = binding?.postEditTitle


        // This is the first access to the lazy controller.
        controller.initTextWatchers(commentSendTv)

        // Restores a draft from the "beanCommentContent" extra: the message is rendered as emoji
        // text, the cursor moves to its end, and the images go into the photo layout.
        commentBean = intent?.getSerializableExtra("beanCommentContent") as SubmitCommentBean?
        if (commentBean != null) {
            EmojiTextHelper.setEmojiText(
                commentDoingEdit,
                commentBean!!.commentMessage,
                false
            )
            commentDoingEdit?.setSelection(commentDoingEdit!!.text.toString().length)
            layoutEditPhoto?.addImages(
                commentBean!!.commentImages
            )
        }

        // Touching the body re-enables the emoji, photo, more and topic buttons. Returning false
        // leaves the touch to the EditText's own handling.
        commentDoingEdit?.setOnTouchListener { v, event ->
            commentDoingEdit?.isFocusableInTouchMode = true
            setViewsEnabled(
                arrayOf(
                    binding?.ivShowEmoji,
                    binding?.ivShowPhoto,
                    binding?.ivShowMore,
                    binding?.ivShowTopic
                ),
                true
            )

            false
        }

        // Touching the title disables those same four buttons, so panels and attachments are
        // unavailable while editing the title.
        postEditTitle?.setOnTouchListener { v, event ->
            postEditTitle?.isFocusableInTouchMode = true
            setViewsEnabled(
                arrayOf(
                    binding?.ivShowEmoji,
                    binding?.ivShowPhoto,
                    binding?.ivShowMore,
                    binding?.ivShowTopic
                ),
                false
            )
            false
        }

        // Loads permissions on screen open and decides whether the AI mention button appears.
        controller.loadOperatePermission(this) {
            permissions = it

            if (permissions != null) {
                // Stops at the first "aiTank" entry. Entries before it hide the button and clear
                // aiName, and the match then shows it. Example: [other, aiTank] ends visible with
                // that name. An empty list changes nothing.
                for (permission in permissions!!) {
                    if(permission.type == "aiTank"){
                        aiName = permission.name.toString() //ai名称
                        binding?.tvAiteAi?.text = aiName
                        binding?.rlAiteAi?.setVisible()
                        break
                    }else{
                        aiName ="" //ai名称
                        binding?.rlAiteAi?.setGone()
                    }
                }
            }

            // Runs after the loop in every case, with an empty name when no match was found.
            controller.updateMentionStyles(aiName)

        }
    }


    override fun onBroadcastReceiver(action: String, intent: Bundle?) {
        super.onBroadcastReceiver(action, intent)
        // Logout sends the user to SIM card login. ACTION_UPDATE_USERINFO is matched but has no
        // handling.
        if ("ACTION_LOGINOUT" == action) {
            AppRouter.startSimCardLogin(this)
        } else if ("ACTION_UPDATE_USERINFO" == action) {
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // Both branches switch to the keyboard. When the title had focus, focus is then
            // requested back onto the title.
            R.id.iv_show_keyboard ->
                if (postEditTitle?.isFocused == true) {
                    panelHelper?.toKeyboardState() //切换到键盘
                    postEditTitle?.requestFocus()
                } else {
                    panelHelper?.toKeyboardState()
                }


            R.id.tv_cancel -> controller.checkExitOnBack()

            // Send flow: blank body, upload images, then submit post.
            R.id.comment_send_tv -> {
                // The blank check trims, so whitespace-only bodies are rejected with a toast
                // before the wait dialog opens.
                if (getContentText().trim().isEmpty()) {
                    ToastUtils.showToast("请输入内容")
                    return
                }
                showWaitDialog()
                // A null resource means the upload produced nothing, so the dialog is closed and
                // nothing is submitted.
                commentPublisher.uploadImagesAndSubmit { resource ->
                    if (resource != null) {
                        var content = getContentText()
                        // The body is re-read after the upload. This check does not trim, unlike
                        // the one above.
                        if (content.isEmpty()) {
                            dismissWaitDialog()
                            return@uploadImagesAndSubmit
                        }
                        var mediaSourceList = arrayListOf<String>()
                        try {
                            // No comma gives a single entry. With commas the string is split, so
                            // "a.jpg,b.jpg" becomes two entries. An empty or null resources value
                            // leaves the list empty.
                            if (resource.resources?.isNotEmpty() == true) {
                                if (resource.resources?.contains(",") == false) {
                                    mediaSourceList.add(resource.resources ?: "")
                                } else {
                                    val imageDatumList =
                                        (resource.resources)?.split(",")
                                    mediaSourceList = imageDatumList as ArrayList<String>

                                }

                            }
                        } catch (e :Exception){
                            // Any exception while building the list is only logged. Submission
                            // continues with whatever list was built up to that point.
                            Logger.logDebug("PublishPostActivity", "报错信息是：--"+e.message)
                        }

                        // Extra info carries the circle, vote or game chosen via events.
                        controller.submitPublish(
                            getTitleText(),
                            getContentText(),
                            mediaSourceList,
                            controller.getMoreExtraInfo()
                        ) { json ->
                                dismissWaitDialog()
                                // The dialog is closed on every callback, but only a non-null json
                                // marks success. On null the screen stays open.
                                if (json != null) {
                                    // 如果有AI
                                    if(aiName.isNotEmpty()){
                                        // The trailing space matches the "@name " text inserted by
                                        // the rl_aite_ai click, so a bare "@name" without the
                                        // space is not counted.
                                        if (getContentText().contains("@${aiName} ")) json.put("contains_ai", true)

                                    }
                                    json.put("reload_webView", true)
                                    // Broadcasts the result with reload_webView set, then finishes
                                    // this screen.
                                    EventBus.getDefault().post(JsonObjectHolder.FACTORY.create(json))
                                    ToastUtils.showToast("发布成功")
                                    finish()
                                }
                        }


                    } else {
                        dismissWaitDialog()
                    }
                }
            }
            // 显示图片
            R.id.iv_show_photo ->{
                // Remembers the keyboard state before the picker opens, so onResume can reopen the
                // keyboard on return.
                keyboardOpen = panelHelper?.isKeyboardState()
                Logger.logDebug("PublishPostActivity", "onClicks: 点击选择图片")
                controller.selectPhotos(panelHelper) {
                    controller.scrollToBottomDelayed()
                }
            }

            // The chosen circle comes back as a CircleInfoWrapper event.
            R.id.tv_select_circle_hint, R.id.tv_circle_name ->
                startActivity(Intent(this, CircleListActivity::class.java))

            R.id.iv_show_topic ->{
                // Same keyboard bookkeeping as the photo button. The chosen topic returns as a
                // TopicInfoWrapper event.
                keyboardOpen = panelHelper?.isKeyboardState()
                startActivity(Intent(this, PublishTopicSearchActivity::class.java))
            }

            R.id.rl_aite_ai ->{

                val editText: TIMMentionEditText? = commentDoingEdit
                if (editText != null) {
                    // Inserts "@name " at the body cursor. The trailing space is what the
                    // contains_ai check looks for.
                    val index = editText.selectionStart
                    editText.text?.insert(index, "@$aiName ")
                }


            }

            else -> {

            }
        }
    }

    /**
     * Order matters here: binding before initView, EventBus registration before any event can
     * arrive, and click wiring after the views are cached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentLayout(R.layout.activity_post_publish_submit)
        binding =
            DataBindingUtil.setContentView<CommentInputBindingBase>(this, R.layout.activity_post_publish_submit)
        EventBus.getDefault().register(this)
        initView()
        setClickListeners(this)
        // Read in a posted runnable so the height is taken after the view is laid out. This value
        // becomes the resting height for both shrink methods.
        binding?.scrollView?.post {
            scrollViewHeight = binding?.scrollView?.height
        }

        val classify =intent?.getStringExtra("classify")
        val name = intent?.getStringExtra("name")
        val id = intent?.getStringExtra("id")


        // "category" presets the circle id and shows its name. "topic" inserts "#name#" at the
        // body cursor, which is the end of any restored draft. Any other value is ignored.
        if(classify?.isNotEmpty() ==true){

            if(classify  == "category"){
                controller.getMoreExtraInfo()?.beanCirCleInfo = BeanCirCleInfo(
                    categoryId = id
                )
                binding?.tvCircleName?.text = name
            }else if (classify.toString() == "topic"){

                val editTopic: TIMMentionEditText? = commentDoingEdit
                if (editTopic != null) {
                    val topicIndex = editTopic.selectionStart
                    editTopic.text?.insert(topicIndex, "#$name#")
                }

            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrapper: CircleInfoWrapper) {
        // Sent back from the circle list and overwrites any circle preset from the intent.
        controller.getMoreExtraInfo()?.beanCirCleInfo = wrapper.circleInfo
        binding?.tvCircleName?.text = wrapper.circleInfo.name
    }

    override fun onResume() {
        super.onResume()
        Logger.logDebug("PublishPostActivity", "onResume: ---")
        // keyboardOpen is cleared here, so only the first resume after a photo or topic click
        // repeats this.
        if(keyboardOpen == true){
            keyboardOpen = false
            Logger.logDebug("PublishPostActivity", "mKeyBoardOpen == true, 去打开键盘")
            // Switches to the keyboard 200 ms later on the main handler. A null panelHelper makes
            // this a no-op.
            AppUtils.getMainHandler().postDelayed ({
                panelHelper?.toKeyboardState() //切换到键盘

            }, 200)
        }
    }

    override fun onStart() {
        super.onStart()
        // Builds the panel helper. Before the first onStart, every panelHelper call is skipped.
        setupPanelSwitch(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrapper: TopicInfoWrapper){

        // Inserts "#content#" at the body cursor and reopens the keyboard. Nothing happens if the
        // body field is absent.
        val editText: TIMMentionEditText? = commentDoingEdit
        if (editText != null) {
            val index = editText.selectionStart
            editText.text?.insert(index, "#${wrapper.topicInfo.content}#")
            panelHelper?.toKeyboardState()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrapper: VoteWrapper) {
        // Only the type and the vote data are set. A single-game value from an earlier event stays
        // in its own field while the type says "vote".
        controller.getMoreExtraInfo()?.moreInfoType = "vote"
        controller.getMoreExtraInfo()?.voteInfoData = wrapper.vote
        controller.showMoreInfoView(controller.getMoreExtraInfo()) { controller.scrollToBottomDelayed() }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrapper: SingleGameWrapper) {
        // Mirror of the vote handler. The latest event decides moreInfoType.
        controller.getMoreExtraInfo()?.moreInfoType = "singleGame"
        controller.getMoreExtraInfo()?.singleGameData = wrapper.getGameData()
        controller.showMoreInfoView(controller.getMoreExtraInfo()) { controller.scrollToBottomDelayed() }

    }


    /**
     * Back routes to checkExitOnBack. Every key returns false without calling super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            controller.checkExitOnBack()
        }
        return false
    }

    companion object

}
