/*
 * Base screen for writing a comment: a text field with emoji and GIF panels, a strip of attached
 * photos, and a send button. A subclass hands its views to the setters at the end of the class,
 * then calls initView and initPanels; both read those nullable fields and do nothing for a field
 * left null. launch packs the hint, length limits and a SubmitCommentBean into the Intent, and
 * initView reads them back and pre-fills the text and images. PanelSwitchHelper callbacks switch
 * which toolbar icon is selected and resize the scroll view by the keyboard height. submitComment
 * runs submitWithImages, which uploads local images first, and then either posts a sticky event or
 * calls CommentActionHelper.
 */
package app.comment.input

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.livedata.ResponseObserver
import app.livedata.StickyEventRegistry
import app.livedata.LiveDataExtKt
import app.comment.ui.CommentActionHelper
import app.route.AppUtils
import app.route.ListUtils
import app.route.Logger
import app.ui.BaseActivity
import app.widget.CommonAlertDialog
import app.widget.DialogUtils
import com.effective.android.panel.view.panel.PanelView
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.BeanInputContent
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView
import com.qihoo.wg.wows.R
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.utils.PanelUtil
import com.effective.android.panel.view.panel.IPanelView

/**
 * Abstract, so a subclass supplies the layout and passes click events to handleClick and the back
 * action to confirmExit.
 */
@SuppressLint("SetTextI18n")
abstract class CommentInputActivity : BaseActivity() {


    private var mRootView: View? = null //|评论输入框根布局
    private var mSendButton: TextView? = null //|发送按钮
    private var mToolbarIcon: ImageView? = null //|输入类型切换面板图标
    private var mBottomLayout: LinearLayout? = null //|底部隐藏的不同输入类型布局容器
    private var mPhotoLayout: EditPhotoLayout? = null //|图片展示布局
    private var mExtraIcon: ImageView? = null //|额外的图标
    private var mEditText: TIMMentionEditText? = null //|评论输入框
    private var mLastText: String? = null //|上次输入框内容
    /**
     * Read only by the debug log in initView.
     */
    private var isFullScreen: Boolean = false //|是否全屏显示
    private var mPanelManager: PanelSwitchHelper? = null //|面板切换管理类
    private var mHint: String = "" //|输入框提示性文字
    /**
     * Int.MAX_VALUE is also the fallback in initView when the Intent carries no "max" extra, so
     * the length filter then never cuts text.
     */
    private var maxNumText: Int = Int.MAX_VALUE //|输入框最大字符数量限制
    /**
     * With the default of 1, at least one character that is not blank is needed before
     * updateSendButton enables sending.
     */
    private var minNumText: Int = 1 //|输入框最小字符数量限制
    private var mEmojiPackage: ArrayList<BeanImage>? = null //|全局的表情包数据
    val mViewModel: CommentInputViewModel by viewModels()
    private var mCommentBean: SubmitCommentBean? = null
    /**
     * Set when the photo picker opens and consumed by onResume, which reopens the keyboard if it
     * had been open.
     */
    private var mKeyBoardOpen: Boolean? = false
    /**
     * Initial height of the scroll view, captured once after the first layout. The restore methods
     * subtract the keyboard height only while the current height still equals this value, so
     * repeated panel switches do not shrink it twice.
     */
    private var mScrollViewHeight: Int? = 0
    /**
     * Replaced on every submission that has local images; it is the observer that receives the
     * upload result.
     */
    private var imageListObserver: Observer<ArrayList<BeanImage>>? = null
    companion object {
        val TAG: String = CommentInputActivity::class.java.simpleName
        /**
         * The extra keys written here ("hint", "max", "min", "beanCommentContent") must match the
         * keys initView reads. clz should name a concrete subclass of this activity.
         */
        fun launch(
            context: Activity,
            clz: Class<*>,
            hint: String?,
            maxLimit: Int?,
            minLimit:Int?,
            commentBean: SubmitCommentBean?
        ) {
            val intent = Intent(context, clz).apply {
                putExtra("hint", hint)
                putExtra("max", maxLimit)
                putExtra("min", minLimit)
                // Read back with getSerializableExtra in initView, so the bean has to travel as a
                // Serializable.
                putExtra("beanCommentContent", commentBean)
            }
            context.startActivity(intent)
        }

    }

    /**
     * 统一设置图标点击监听器
     */
    fun setIconClickListeners(context: View.OnClickListener) {
        // A single listener serves all three icons, so it must tell them apart by view id. Call
        // this after the setters, or the null fields are skipped.
        mSendButton?.setOnClickListener(context)
        mToolbarIcon?.setOnClickListener(context)
        mExtraIcon?.setOnClickListener(context)
    }

    /**
     * 初始化表情面板管理器
     */
    fun initPanels(activity: AppCompatActivity) {
        // The helper is built only once, so calling this again adds no duplicate listeners. Later
        // calls only switch back to the keyboard state.
        if (mPanelManager == null) {
            // KeyboardVisibilityListener only logs. PanelConfig names scrollView_content as the
            // content view that the helper measures.
            mPanelManager = PanelSwitchHelper.Builder(activity)
                .addKeyboardStateListener(KeyboardVisibilityListener())
                .addContentScrollMeasurer(PanelConfig())
            .addPanelChangeListener(object : OnPanelChangeListener {
                /**
                 * 隐藏面板，重新设置按钮状态并复原scrollView的布局
                 */
                override fun onNone() {
                    // All three icons are deselected. The scroll view is then rebuilt to fill the
                    // space above ll_bottom, and this is posted so it runs after the current
                    // layout pass.
                    Logger.logDebug(CommentInputActivity.TAG, "隐藏所有面板")
                    val iconKeyBoard: ImageView? = getRootView()?.findViewById(R.id.iv_show_keyboard)
                    val iconKeyBoardView: View? = getRootView()?.findViewById(R.id.iv_show_gif)
                    val iconEmoji: View? = getRootView()?.findViewById(R.id.iv_show_emoji)
                    val scrollView: AutoHidePanelScrollView? =
                        getRootView()?.findViewById(R.id.scrollView_content)
                    setViewsSelected(arrayOf(iconKeyBoard, iconKeyBoardView, iconEmoji), false)

                    // 动态调整scrollView的布局参数，使其占满剩余空间
                    scrollView?.post { resetScrollLayout(scrollView) }
                }

                // The scroll view shrinks by the keyboard height first. Then the icon that
                // triggered the panel is selected and the other two are cleared.
                override fun onPanel(panel: IPanelView?) {
                    val scrollView: AutoHidePanelScrollView? =
                        getRootView()?.findViewById(R.id.scrollView_content)
                    scrollView?.post { restoreScrollHeight(scrollView, activity) }
                    val id = panel?.getBindingTriggerViewId()
                    // A null panel, or a trigger id other than the emoji or GIF icon, matches no
                    // branch and leaves the icon states unchanged.
                    when (id) {
                        R.id.iv_show_emoji -> {
                            Logger.logDebug(
                                CommentInputActivity.TAG,
                                "唤起面板 : 打开了emoji表情"
                            ) // 设置表情按钮为选中状态并取消其他按钮的选中状态

                            setViewsSelected(arrayOf(getRootView()?.findViewById<ImageView>(R.id.iv_show_emoji)), true)
                            setViewsSelected(
                                arrayOf(
                                    getRootView()?.findViewById<View>(R.id.iv_show_keyboard),
                                    getRootView()?.findViewById<View>(R.id.iv_show_gif)
                                ), false
                            )
                        }

                        R.id.iv_show_gif -> {
                            Logger.logDebug(
                                CommentInputActivity.TAG,
                                "唤起面板 : 打开了gif表情"
                            ) // 设置GIF按钮为选中状态并取消其他按钮的选中状态

                            setViewsSelected(arrayOf(getRootView()?.findViewById<ImageView>(R.id.iv_show_gif)), true)
                            setViewsSelected(
                                arrayOf(
                                    getRootView()?.findViewById<View>(R.id.iv_show_keyboard),
                                    getRootView()?.findViewById<View>(R.id.iv_show_emoji)
                                ), false
                            )
                        }
                    }
                }

                /**
                 * 唤起系统输入法
                 */
                override fun onKeyboard() {
                    Logger.logDebug(
                        CommentInputActivity.TAG,
                        "唤起系统输入法"
                    ) // 设置键盘按钮为选中状态并取消其他按钮的选中状态

                    setViewsSelected(arrayOf(getRootView()?.findViewById<ImageView>(R.id.iv_show_keyboard)), true)
                    setViewsSelected(
                        arrayOf(
                            getRootView()?.findViewById<View>(R.id.iv_show_gif),
                            getRootView()?.findViewById<View>(R.id.iv_show_emoji)
                        ), false
                    )
                    val scrollView: AutoHidePanelScrollView? =
                        getRootView()?.findViewById(R.id.scrollView_content)
                    scrollView?.post { restorePanelHeight(scrollView, activity) }
                }

                // Panel content is filled in here, once the helper has sized the panel. The emoji
                // grid gets the edit text and the current maxNumText. The GIF grid gets the cached
                // package, which is fetched again first if it is missing.
                override fun onPanelSizeChange(
                    panelView: IPanelView?,
                    portrait: Boolean,
                    oldWidth: Int,
                    oldHeight: Int,
                    width: Int,
                    height: Int
                ) {
                    if (panelView is PanelView) {
                        when (panelView.id) {
                            R.id.panel_emotion -> {
                                Logger.logDebug(
                                    CommentInputActivity.TAG,
                                    "onPanelSizeChange: 展示表情布局"
                                )
                                val emojiRecycleView =
                                    getRootView()?.findViewById<RecyclerView>(R.id.emoji_recycler_view)
                                EmojiPanelHelper.INSTANCE.setupLayout(
                                    activity,
                                    emojiRecycleView,
                                    getEditText(),
                                    getMaxLength()
                                )
                            }

                            R.id.panel_gif -> {
                                // 切换到Gif表情，去请求数据或使用已有数据在recycleView中展示出来
                                Logger.logDebug(
                                    CommentInputActivity.TAG,
                                    "onPanelSizeChange: 展示Gif表情布局"
                                )
                                val gifRecyclerView =
                                    getRootView()?.findViewById<RecyclerView>(R.id.gif_recycler_view)
                                // mEmojiPackage stays null until a fetch returns a list that is
                                // not empty, for example when the fetch started in initView failed
                                // or has not returned yet. The lambda below ignores its Boolean,
                                // so setupLayout runs after every result, success or failure.
                                if (getEmojiPackage() == null) {
                                    Logger.logDebug(
                                        CommentInputActivity.TAG,
                                        "onPanelSizeChange: 表情包一开始没有请求成功，重新请求！"
                                    )
                                    // 1.先通知后台获取表情包等资源
                                    mViewModel.fetchImageUrls()
                                    // 2.有资源之后，获取数据进行展示
                                    observeEmojiPackages(activity) {
                                        Logger.logDebug(
                                            CommentInputActivity.TAG,
                                            "onPanelSizeChange: 表情包请求成功，去设置数据！"
                                        )
                                        CommentGifHelper.INSTANCE.setupLayout(
                                            activity,
                                            gifRecyclerView,
                                            getEmojiPackage()
                                        )
                                    }
                                } else {
                                    Logger.logDebug(
                                        CommentInputActivity.TAG,
                                        "onPanelSizeChange: 表情包请求成功，去设置数据！"
                                    )
                                    CommentGifHelper.INSTANCE.setupLayout(
                                        activity,
                                        gifRecyclerView,
                                        getEmojiPackage()
                                    )
                                }
                                // A GIF tapped in the grid is attached to the photo strip and is
                                // not inserted into the text.
                                CommentGifHelper.INSTANCE.setListener(object :
                                    CommentGifHelper.GifSelectListener {
                                    override fun onImageSelected(image: BeanImage?) {
                                        // 将选中的图片添加到图片展示布局中
                                        getPhotoLayout()?.addImage(image)
                                    }
                                })
                            }
                        }
                    }

                }
            }).logTrack(false)
                .build(true)
        }
        // The panel manager is switched to the keyboard state as soon as it is ready, so the
        // screen opens with the keyboard.
        mPanelManager?.toKeyboardState()
        mPanelManager?.isKeyboardState()
    }

    /**
     * 根据输入内容动态更新发送按钮的启用状态和背景
     */
    fun updateSendButton(contentLength: Int) {
        if (contentLength >= minNumText) {
            mSendButton?.isEnabled = true
            mSendButton?.setBackgroundResource(R.drawable.send_text_selector_bg)
        } else {
            mSendButton?.setBackgroundResource(R.drawable.send_text_selector_bg_no)
            mSendButton?.isEnabled = false
        }
    }

    fun initView(context:AppCompatActivity) {
        Logger.logDebug(
            CommentInputActivity.TAG,
            "initView: 是全屏吗？$isFullScreen"
        )
        // The watcher is attached before any text is placed into the field, so the pre-filled text
        // also goes through it.
        bindTextWatcher(mEditText)
        setHintText(intent.getStringExtra("hint"))
        // 设置最大限制长度, 以限制输入当中是否超出字数为准
        val max = intent.getIntExtra("max", maxNumText)
        val min = intent.getIntExtra("min", minNumText)
        setLengthLimits(context,max,min)

        // 1.初始化提前传递过来的数据
        val bean: SubmitCommentBean? = intent?.getSerializableExtra("beanCommentContent") as SubmitCommentBean? // 获取传递过来的参数
        if (bean != null) {

            // Kept so that the submission results can carry it back in BeanInputContent.
            this.mCommentBean = bean

            EmojiTextHelper.setEmojiText(mEditText, bean.commentMessage, false)
            // Moves the caret to the end of the pre-filled text.
            mEditText?.setSelection(mEditText?.text.toString().length)

            mPhotoLayout?.addImages(bean.commentImages)
        }
        // 加载gif表情包（先发起请求来拿到数据）
        mViewModel.fetchImageUrls()
        observeEmojiPackages(context) {}


        // 获取scrollView的最初高度，以便复原
        val scrollView: AutoHidePanelScrollView? =
            mRootView?.findViewById(R.id.scrollView_content)
        // Posted because the height is 0 until the view has been laid out.
        scrollView?.post { captureScrollHeight() }
    }

    /**
     * The subclass forwards clicks here. Ids other than the keyboard and photo icons are ignored.
     */
    fun handleClick(
        view : View? ,
        context : AppCompatActivity
    ) {
        view?.let{
            when (it.id) {
                    R.id.iv_show_keyboard ->{
                        mPanelManager?.toKeyboardState()
                }

                // 图片按钮事件
                    R.id.iv_show_photo -> {
                    // 记住键盘当前是否打开，返回时据此唤起键盘
                        mKeyBoardOpen = mPanelManager?.isKeyboardState()
                    Logger.logDebug(
                            CommentInputActivity.TAG,
                        "onClicks: 点击选择图片"
                        )
                        // Each picked media item becomes a local BeanImage. A GIF keeps its
                        // realPath and every other type uses compressPath.
                        PhotoPickHelper.INSTANCE.showSelectPhotoDialog(context,
                            mPanelManager
                        ) { medias ->

                            val imageList: ArrayList<BeanImage?> = ArrayList<BeanImage?>()
                            if (medias != null) {
                                for (media in medias) {
                                    val beanImage = BeanImage(
                                        url = when (media?.mimeType) {
                                            "image/gif" -> media?.realPath
                                            else -> media?.compressPath
                                        },
                                        type = media?.mimeType, localImage = true)
                                    imageList.add(beanImage)
                                }
                            }

                            // 将选择的图片传递给EditPhotoLayout实例的方法处理
                            getPhotoLayout()?.addImages(imageList)

                    }
                }

            }
        }

    }

    /**
     * 动态设置输入框的 Hint 文字
     */
    fun setHintText(hint: String?) {
        hint?.let {
            if (it.isNotEmpty()) {
                mEditText?.hint = it
                mHint = it
            }
        }
    }

    /**
     * 设置多个视图的选中状态
     */
    fun setViewsSelected(views: Array<View?>, selected: Boolean) {
        for (view in views) {
            view?.isSelected = selected
            view?.isFocusable = selected
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.logDebug(
            CommentInputActivity.TAG,
            "onPause: --------------"
        )
    }

    override fun onResume() {
        super.onResume()
        Logger.logDebug(
            CommentInputActivity.TAG,
            "onResume: ---"
        )
        // mKeyBoardOpen is cleared here, so only the first resume after it was set repeats this
        // step.
        if (mKeyBoardOpen == true) {
            mKeyBoardOpen = false
            Logger.logDebug(
                CommentInputActivity.TAG,
                "mKeyBoardOpen == true, 去打开键盘"
            )
            // Runs 200 ms later on the main handler instead of directly inside onResume.
            AppUtils.getMainHandler().postDelayed({ mPanelManager?.toKeyboardState()}, 200)
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.logDebug(
            CommentInputActivity.TAG,
            "onStart: -----------"
        )
    }

    override fun onStop() {
        super.onStop()
        Logger.logDebug(
            CommentInputActivity.TAG,
            "onStop: ----------"
        )
    }

    /**
     * Only logs keyboard visibility changes. The layout reacts to the panel callbacks instead.
     */
    class KeyboardVisibilityListener : OnKeyboardStateListener {
        override fun onKeyboardChange(
            keyboardVisible: Boolean,
            keyboardHeight: Int
        ) {
            Logger.logDebug(
                CommentInputActivity.TAG,
                "系统键盘是否可见 : $keyboardVisible 高度为：$keyboardHeight"
            )
        }

    }

    class PanelConfig : ContentScrollMeasurer {

        /**
         * Returns 0 for every screen type.
         */
        override fun getScrollDistance(screenType: Int): Int {
            return 0
        }

        override fun getScrollViewId(): Int {
            return R.id.scrollView_content
        }

    }

    /**
     * 设置输入框的内容长度限制
     */
    fun setLengthLimits(context: Activity,max: Int, min: Int) {
        maxNumText = max
        minNumText = min
        // setFilters replaces any filters already on the field with this single one.
        mEditText?.setFilters(
            arrayOf<InputFilter>(
                MaxLengthInputFilter(
                    max,
                    context
                )
            )
        )
    }

    /**
     * 弹出提示框确认是否退出评论
     */
    fun confirmExit(activity: Activity) {
        // Finishes without asking only when the text is empty and imageData is a list with no
        // images. In every other case the dialog is shown.
        if (mEditText?.text.toString().length == 0 && mPhotoLayout?.imageData != null && (mPhotoLayout?.imageData?.size ?: 1) == 0) {
            finish()
            return
        }
        val alertDialog = CommonAlertDialog(activity)
        alertDialog.setMessage("确认退出当前编辑")
        // The negative button, labelled "确认", is the one that leaves the screen. The positive
        // button only closes the dialog.
        alertDialog.setNegativeButton("确认") { _ ->
            DialogUtils.dismissSafely(activity,alertDialog)
            finish()
        }
        alertDialog.setPositiveButton("取消") { _ ->
            DialogUtils.dismissSafely(activity,alertDialog)
        }
        DialogUtils.showSafely(activity,alertDialog)
    }

    /**
     * Called when the keyboard opens. Example: an initial height of 1600 and a keyboard of 700 set
     * the height to 900. A height that is not 1600 is kept as it is. The ABOVE rule is cleared
     * (subject 0), so the explicit height decides the size. A layoutParams that is not
     * RelativeLayout.LayoutParams fails the cast and is ignored.
     */
    private fun restorePanelHeight(scrollView: AutoHidePanelScrollView,context: AppCompatActivity) {

        Logger.logDebug("PublishPostActivity", "唤起面板mScrollViewHeight： : $mScrollViewHeight")
        Logger.logDebug(
            "PublishPostActivity",
            "唤起面板scrollView.height： : " + scrollView.height
        )
        Logger.logDebug(
            "PublishPostActivity",
            "getKeyBoardHeight： : " + PanelUtil.getKeyBoardHeight(context)
        )
        // 高度仍为最初高度时，减去键盘高度
        try {
            val newParams = scrollView.layoutParams as RelativeLayout.LayoutParams
            if (scrollView.height == mScrollViewHeight) {
                newParams.height = scrollView.height - PanelUtil.getKeyBoardHeight(context)
            }
            newParams.addRule(RelativeLayout.ABOVE, 0)
            scrollView.layoutParams = newParams
            Logger.logDebug(
                "PublishPostActivity",
                "最终scrollView.height： : " + scrollView.height
            )
        } catch (ignore: Exception) {}
    }

    private fun resetScrollLayout(scrollView: AutoHidePanelScrollView) {
        try {
            // The params are built from scratch, which drops the fixed height from the restore
            // methods and any other settings on the old params.
            val newParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            newParams.addRule(
                RelativeLayout.ABOVE,
                R.id.ll_bottom
            )

            scrollView.layoutParams = newParams
            Logger.logDebug(
                "PublishPostActivity",
                "最终scrollView.height： : " + scrollView.height
            )
        } catch (ignore: Exception) {}
    }

    /**
     * Does the same as restorePanelHeight and is used when a panel opens rather than the keyboard.
     */
    private fun restoreScrollHeight(scrollView: AutoHidePanelScrollView,context: AppCompatActivity) {

        // 高度仍为最初高度时，减去键盘高度
        try {
            val newParams = scrollView.layoutParams as RelativeLayout.LayoutParams
            if (scrollView.height == mScrollViewHeight) {
                newParams.height = scrollView.height - PanelUtil.getKeyBoardHeight(context)
            }
            newParams.addRule(RelativeLayout.ABOVE, 0)
            scrollView.layoutParams = newParams
            Logger.logDebug(
                "PublishPostActivity",
                "最终scrollView.height： : " + scrollView.height
            )
        } catch (ignore: Exception) {}
    }

    private fun captureScrollHeight() {
        val scrollView: AutoHidePanelScrollView? =
            mRootView?.findViewById(R.id.scrollView_content)
        // This is null if the root view or the scroll view is not set. In that case no height
        // comparison in the restore methods can match.
        mScrollViewHeight = scrollView?.height
    }


    /**
     * 上传本地图片（如果有的话）后，将输入内容回调给上层
     * 上传图片是一个异步操作，结果通过回调返回
     * @param owner 观察上传结果所用的生命周期拥有者
     * @param onSuccess 上层调用的回调，失败时传入null
     */
    fun submitWithImages(owner : LifecycleOwner, onSuccess: (BeanInputContent?) -> Unit) {
        // 1. 准备工作
        val contentStr: String = this.mEditText?.text?.toString() ?: ""

        // Returns without calling onSuccess at all, so a caller waiting on the callback gets no
        // result. Text made only of spaces is not empty here and goes on.
        if (contentStr.isEmpty()) {
            // 输入框为空则直接返回
            return
        }
        // 2. 发布前开始上传本地图片（如果有的话）
        val imageList = mPhotoLayout?.getLocalImage()
        // Without local images the callback runs right away, with the image ids and data already
        // in the layout.
        if (ListUtils.isEmpty(imageList)) {
            Logger.logDebug(CommentInputActivity.TAG, "uploadImage: 没有需要上传的图片")
            val imageIDs = mPhotoLayout?.getImageIDs()
            val imageDatas = mPhotoLayout?.imageData
            onSuccess(
                BeanInputContent(
                    inputContentStr = contentStr,
                    resources = imageIDs,
                    imageList = imageDatas,
                    submitCommentBean = mCommentBean
                )
            )
        } else {
            Logger.logDebug(
                CommentInputActivity.TAG,
                "upLoadImage: 上传之前图片的集合${mPhotoLayout?.imageData}"
            )
            // 保存观察者，图片上传返回后再回调
            imageListObserver = Observer<ArrayList<BeanImage>> { beanImages ->
                Logger.logDebug(
                    CommentInputActivity.TAG,
                    "upLoadImage: 返回的照片合集是：" + beanImages
                )
                if (beanImages != null) {
                    Logger.logDebug(
                        CommentInputActivity.TAG,
                        "uploadImage: 图片上传成功"
                    ) // 图片上传成功，将上传成功的图片赋值给的实体类给予id对应
                    // Puts the returned upload results onto the layout's images and returns their
                    // ids, which become the resources field.
                    val imageIDs: String? = mPhotoLayout?.assignImageIds(beanImages)
                    // 图片之后的图片集合
                    Logger.logDebug(
                        CommentInputActivity.TAG,
                        "upLoadImage: 上传之后图片的集合${mPhotoLayout?.imageData}"
                    )
                    Logger.logDebug(
                        CommentInputActivity.TAG,
                        "upLoadImage: 需要上传的图片的id集合是：" + imageIDs
                    ) // 开始发布评论
                    Logger.logDebug(
                        CommentInputActivity.TAG,
                        "uploadImage: 开始发布评论"
                    )
                    val imageDatas = mPhotoLayout?.imageData
                    onSuccess(
                        BeanInputContent(
                            inputContentStr = contentStr,
                            resources = imageIDs,
                            imageList = imageDatas,
                            submitCommentBean = mCommentBean
                        )
                    )
                } else {
                    // A null upload result is reported as null, and submitComment turns that into
                    // false.
                    onSuccess(null)
                }
            }
            // 观察图片上传的结果
            LiveDataExtKt.observeOnce(mViewModel.imageListState, owner, imageListObserver!!)
            if (imageList != null) {
                mViewModel.uploadImageBatch(imageList)
            }
        }
    }

    /**
     * 提交评论的方法
     * 该方法接受一个生命周期拥有者(fragment或activity)和一个回调函数作为参数
     * 在评论提交成功后，会使用回调函数将结果传递回调用者
     * 如果评论类型为新闻类型，则直接发送成功的事件，并执行回调函数
     * 如果评论类型不是新闻类型，则使用CommentActionHelper进行实际的评论提交操作
     *
     * @param owner 用于观察生命周期的LifecycleOwner对象
     * @param onSuccess 回调函数，当评论提交成功或失败时执行
     */
    fun submitComment(
        owner : LifecycleOwner,
        onSuccess: (Boolean) -> Unit
    ) {
        // For a news-type bean, only the sticky success event is posted and true is reported, with
        // no CommentActionHelper call. For other types the helper submits the content. onSuccess
        // then gets its result, and the event is posted only when the result is true.
        submitWithImages(owner) { content: BeanInputContent? ->
            if (content != null) {
                if (getCommentBean()?.isNewsType == true) {
                    StickyEventRegistry.INSTANCE.getOrCreateEvent<BeanInputContent>("event_submit_comment_success")
                        .postValue(content)
                    onSuccess(true)
                } else {
                    CommentActionHelper.submitCommentWithCallback(
                        owner as AppCompatActivity,
                        getCommentBean(),
                        content
                    ) {
                        onSuccess(it)
                        if (it) {
                            StickyEventRegistry.INSTANCE
                                .getOrCreateEvent<BeanInputContent>("event_submit_comment_success")
                                .postValue(content)
                        }
                    }
                }
            } else {
                onSuccess(false)
            }
        }
    }


    /**
     * 设置gif版全局的表情包数据
     */
    fun setEmojiPackage(emojiPackage: ArrayList<BeanImage>?) {
        this.mEmojiPackage = emojiPackage
    }

    fun getEmojiPackage(): ArrayList<BeanImage>? {
        return mEmojiPackage
    }

    /**
     * 监听gif表情包的获取事件
     */
    fun observeEmojiPackages(activity: LifecycleOwner, onSuccess: (Boolean) -> Unit) {
        // Each call adds another observer to imageUrlsChannel. The callback gets true only for a
        // list that is not empty. Errors, empty responses and empty lists give false and leave
        // mEmojiPackage unchanged.
        mViewModel.imageUrlsChannel
            .observe(activity, object : ResponseObserver<ArrayList<BeanImage>>() {
                override fun onError(code: Int, message: String?) {
                    super.onError(code, message)
                    // 通知观察者表情包获取失败
                    onSuccess(false)
                }

                override fun onEmpty() {
                    super.onEmpty()
                    onSuccess(false)
                }

                override fun onSuccess(emojiPackage: ArrayList<BeanImage>?) {
                    super.onSuccess(emojiPackage)
                    // 通知观察者表情包获取成功
                    if (!ListUtils.isEmpty(emojiPackage)) {
                        onSuccess(true)
                        // 保存全局表情包
                        setEmojiPackage(emojiPackage)
                        Logger.logDebug(
                            CommentInputActivity.TAG,
                            "onDataChange: 接收到后台返回的表情包！"
                        )
                    } else {
                        onSuccess(false)
                    }
                }
            })
    }

    fun getPanelManager(): PanelSwitchHelper? {
        return this.mPanelManager
    }

    /**
     * 返回图片展示布局
     */
    fun getPhotoLayout(): EditPhotoLayout? {
        return this.mPhotoLayout
    }

    fun getHint(): String {
        return this.mHint
    }

    fun getEditText(): TIMMentionEditText? {
        return this.mEditText
    }

    fun getLastText(): String? {
        return this.mLastText
    }

    fun getMaxLength(): Int {
        return this.maxNumText
    }

    fun getMinLength(): Int {
        return this.minNumText
    }

    fun getRootView(): View? {
        return this.mRootView
    }

    fun getSendButton(): TextView? {
        return this.mSendButton
    }


    fun getCommentBean(): SubmitCommentBean? {
        return this.mCommentBean
    }

    /**
     * 绑定文本变化监听器到评论输入框
     */
    fun bindTextWatcher(editText: TIMMentionEditText?) {
        // beforeTextChanged stores the previous text. afterTextChanged then updates the send
        // button and reapplies emoji styling only when the text differs from that stored value.
        editText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                setLastText(s.toString())
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Text that is blank after trimming counts as 0, so spaces alone never enable
                // sending. Otherwise the untrimmed length is used: "  a " gives 4.
                val count: Int = if (editable.toString().trim().isEmpty()) {
                    0
                } else {
                    editable.length
                }
                updateSendButton(count)
                getMaxLength()
                // 文本内容变化后重新设置表情样式
                if (!TextUtils.equals(getLastText(), editText.getText().toString())) {
                    EmojiTextHelper.setEmojiText(
                        editText,
                        editText.getText().toString(), true
                    )
                }
            }
        })
    }

    /**
     * The subclass must call these setters before initView and initPanels, because those methods
     * and the panel callbacks read the views only through these fields.
     */
    fun setExtraIcon(extraIcon : ImageView?) {
        this.mExtraIcon = extraIcon
    }

    fun setPhotoLayout(photoLayout : EditPhotoLayout?) {
        this.mPhotoLayout = photoLayout
    }

    fun setEditText(editText : TIMMentionEditText?) {
        this.mEditText = editText
    }

    fun setLastText(mLastText : String?) {
        this.mLastText = mLastText;
    }

    fun setFullScreen(fullScreen : Boolean) {
        isFullScreen = fullScreen
    }

    fun setToolbarIcon(toolbarIcon : ImageView?) {
        this.mToolbarIcon = toolbarIcon
    }

    fun setRootView(rootView : View?) {
        this.mRootView = rootView
    }

    fun setSendButton(sendButton : TextView?) {
        this.mSendButton = sendButton
    }

    fun setBottomLayout(bottomLayout : LinearLayout?) {
        this.mBottomLayout = bottomLayout
    }
}
