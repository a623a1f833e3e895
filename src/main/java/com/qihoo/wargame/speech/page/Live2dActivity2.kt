/*
 * Hosts an avatar screen that combines a rendered model, a voice call, speech-to-text chat and a
 * bottom panel of recommended questions. Setup runs in two stages: onCreate registers for EventBus
 * and prepares the surface, then the surface-ready event gives the page helper the RTC and TTS
 * helpers and starts the call-status request. Events for recognised text, reply audio, playback
 * end and recognition errors drive the model motions. isVisible gates most of these motions, and
 * replyMotionPlayed limits the reply motion to one per answer. Teardown goes through
 * releaseResources, which the released flag lets run once, whether the leave dialog or onDestroy
 * calls it first.
 */
package com.qihoo.wargame.speech.page

import android.annotation.SuppressLint
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.BaseActivity
import app.ui.BroadcastHelper
import app.view.ResultCallback
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.effective.android.panel.view.panel.PanelView
import com.qihoo.wargame.speech.bean.BeanAiPageBackGround
import com.qihoo.wargame.speech.bean.BeanAiStatus
import com.qihoo.wargame.speech.bean.BeanWowoRecommendAi
import com.qihoo.wargame.speech.page.chat.layout.CallPhoneLayout
import com.qihoo.wargame.speech.page.chat.layout.ChatListLayout
import com.qihoo.wargame.speech.tts.TtsNormalHelper
import com.qihoo.wargame.speech.view.TransparentWebView
import com.qihoo.wg.wows.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import app.photo.PermissionDialogs
import vf.AiPageBackground
import vf.FinishWebDialogEvent
import vf.FlaggedText
import vf.IntValue
import vf.NullableIntFlag
import vf.SurfaceReadyEvent
import vf.TextWithFlag
import app.exception.ServerException
import app.tabs.setGone
import app.tabs.setVisible
import app.tabs.setVisibleAll
import app.runtime.ChatKeys
import app.route.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import speech.live2d.Live2dPageHelper
import speech.live2d.Live2dViewModel
import app.livedata.ResponseObserver
import app.audio.MotionController
import app.audio.ShakeDetector
import app.audio.SpeechAudioFocusPlayer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.player.AudioPlayer
import app.prefs.KvStore
import ui2.MotionPriority
import chat.ui.RecommendAiLayoutHelper
import app.render.Live2dDelegate
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView
import app.route.Logger
import voicecall.RtcRoomHelper
import app.widget.CommonAlertDialog
import app.widget.DialogUtils
import app.widget.ToastUtils
import app.comment.input.CommentInputActivity as CommentInput

/**
 * Live2D虚拟形象页面Activity
 * 负责管理Live2D模型展示、语音通话、AI聊天交互等功能
 */
class Live2dActivity2 : BaseActivity() {
    /**
     * Panel switcher for the keyboard and the recommendation panel. It is built in initPanels on
     * the first onStart, and its non-null value stops later onStart calls from building it again.
     */
    private var backHandler: PanelSwitchHelper? = null
    /**
     * Set when the permission tip is shown, and cleared by PermissionCallback on either outcome.
     */
    private var permissionRequesting = false
    /**
     * True once the reply motion has played for the current answer. The think, default-motion and
     * error handlers reset it so the next answer can play it again.
     */
    private var replyMotionPlayed = false
    /**
     * Makes releaseResources run its teardown only once, and tells the delayed call-start code
     * that the page is gone.
     */
    private var released = false
    /**
     * Passed to BroadcastHelper.shouldCloseActivity; nothing in this class changes it from 0.
     */
    private var closeCount = 0
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Follows the lifecycle: true in onStart and onResume, false in onPause and onStop. The think,
     * reply and playback-end motions are skipped while it is false.
     */
    private var isVisible = true
    /**
     * Call length in milliseconds: 1000 * 60 * 60 = 3,600,000, i.e. 60 minutes, until the status
     * response supplies a duration.
     */
    private var callDuration = 1000L * 60 * 60

    /** 音频焦点播放器 */
    private val audioFocusPlayer by lazy {
        // Stopped before a call starts and on recognition errors, and destroyed in
        // releaseResources.
        SpeechAudioFocusPlayer(this)
    }

    /**
     * 通过viewCache提高获取速度
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Looks in the map first and falls back to findViewById. Only non-null results are stored,
        // so an id missing from the layout is searched again on every call.
        val view = viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
        // The cast is unchecked: asking for the wrong view type does not fail here, but where the
        // caller uses the result as T.
        return view as T?
    }

    /**
     * 释放页面资源
     */
    private fun releaseResources() {
        // Both the leave dialog (200 ms after exit) and onDestroy call this. Whichever comes first
        // does the work, and the flag turns the second call into a no-op.
        if (!released) {
            // Stores the time the page was left under the finish-page key.
            KvStore.INSTANCE.put(ChatKeys.INSTANCE.finishPageTimeKey(), System.currentTimeMillis())
            MotionController.INSTANCE.cancelPendingReset()
            audioFocusPlayer.destroy()
            pageHelper.release()
            rtcRoomHelper.destroyEngine()
            ttsHelper.release()
            // After this, the event handlers below no longer receive events, so they cannot touch
            // views after teardown.
            EventBus.getDefault().unregister(this@Live2dActivity2)
            findCachedView<GLSurfaceView>(R.id.glSurfaceView)?.holder?.surface?.release()
            Live2dDelegate.instance().release()
            Live2dDelegate.instance().pause()
            // History and cache are cleared before destroy(), since a WebView cannot be used after
            // it is destroyed.
            findCachedView<TransparentWebView>(R.id.ai_wowo_webview)?.apply {
                clearHistory()
                clearCache(true)
                destroy()
            }
            released = true
        }
    }

    /** 页面帮助类 */
    private val pageHelper by lazy { Live2dPageHelper(this) }

    /**
     * 权限请求回调
     */
    class PermissionCallback(
        private val activity: Live2dActivity2,
        private val onFinishListener: ResultCallback<Boolean>
    ) : OnPermissionCallback {
        /**
         * Any denial, permanent or not, reports false to the caller.
         */
        override fun onDenied(permissions: MutableList<String>, deniedForever: Boolean) {
            Logger.logDebug("onStart", "onDenied: ---")
            activity.permissionRequesting = false
            onFinishListener.onResult(false)
        }

        /**
         * Reports allGranted, so a partial grant reaches the caller as false.
         */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            Logger.logDebug("onStart", "onGranted: ---")
            activity.permissionRequesting = false
            onFinishListener.onResult(allGranted)
        }
    }

    /**
     * 检查录音权限
     * @param onFinishListener 权限结果回调
     * @return 是否已有权限
     */
    fun checkRecordPermission(onFinishListener: ResultCallback<Boolean>): Boolean {
        // Returns true at once when recording is already allowed. Otherwise it shows a tip, makes
        // the request only from the tip's callback, and returns false. The real outcome arrives
        // later through onFinishListener via PermissionCallback.
        if (!XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")) {
            permissionRequesting = true
            PermissionDialogs.showPermissionTip(this, "为了和窝窝娘进行语音通话，需求申请你的录音权限") {
                XXPermissions.with(this@Live2dActivity2)
                    .permission("android.permission.RECORD_AUDIO")
                    .request(PermissionCallback(this@Live2dActivity2, onFinishListener))
            }
            return false
        }
        return true
    }

    /**
     * RTC房间助手 - 初始化
     */
    private val rtcRoomHelper by lazy {
        RtcRoomHelper(this@Live2dActivity2)
    }

    /**
     * 键盘可见性监听器
     */
    class KeyboardVisibilityListener : OnKeyboardStateListener {
        /**
         * Only logs keyboard visibility and height.
         */
        override fun onKeyboardChange(visible: Boolean, keyboardHeight: Int) {
            Logger.logDebug(
                CommentInput.TAG,
                "系统键盘是否可见 : $visible 高度为：$keyboardHeight"
            )
        }
    }

    /**
     * 视图ID提供者
     */
    class ViewIdProvider : ContentScrollMeasurer {
        /**
         * Reports a scroll distance of 0 for the view named by getScrollViewId, the GL surface.
         */
        override fun getScrollDistance(viewId: Int): Int {
            return 0
        }

        override fun getScrollViewId(): Int {
            return R.id.glSurfaceView
        }
    }

    /**
     *  推荐回话辅助工具
     */
    private val recommendHelper by lazy { RecommendAiLayoutHelper(this) }

    /**
     * 初始化面板
     */
    private fun initPanels(context: AppCompatActivity) {
        // onStart calls this on every start; the null check keeps one helper for the activity's
        // whole life.
        if (backHandler == null) {
            backHandler = PanelSwitchHelper.Builder(context)
                .addKeyboardStateListener(KeyboardVisibilityListener())
                .addContentScrollMeasurer(ViewIdProvider())
                .addPanelChangeListener(object : OnPanelChangeListener {
                    // All panels closed: show the tip, restore the closed recommend icon and
                    // scroll the chat list to its end.
                    override fun onNone() {
                        Logger.logDebug(CommentInput.TAG, "隐藏所有面板")
                        findViewById<ImageView>(R.id.tv_ai_tips).setVisible()
                        findViewById<ImageView>(R.id.iv_ai_recommend)
                            .setImageResource(R.drawable.icon_ai_recommand)
                        findCachedView<ChatListLayout>(R.id.list_conversation)?.scrollToBottom()
                    }

                    override fun onPanel(panelView: IPanelView?) {
                        Logger.logDebug(CommentInput.TAG, "唤起面板 : $panelView")
                        // Only the panel bound to the recommend button does this: it hides the
                        // tip, calls vibrate with 20, switches to the open icon and asks for
                        // recommendations.
                        if (panelView?.bindingTriggerViewId == R.id.iv_ai_recommend) {
                            findViewById<ImageView>(R.id.tv_ai_tips).setGone()
                            AppUtils.vibrate(this@Live2dActivity2, 20)
                            findViewById<ImageView>(R.id.iv_ai_recommend)
                                .setImageResource(R.drawable.icon_ai_recommand_open)
                            recommendHelper.requestRecommend()
                        }
                    }

                    // The keyboard takes the place of a panel, so the recommend icon reverts and
                    // the tip stays hidden.
                    override fun onKeyboard() {
                        Logger.logDebug(CommentInput.TAG, "唤起系统输入法")
                        findViewById<ImageView>(R.id.iv_ai_recommend)
                            .setImageResource(R.drawable.icon_ai_recommand)
                        findViewById<ImageView>(R.id.tv_ai_tips).setGone()
                    }

                    override fun onPanelSizeChange(panelView: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) {
                        // Each size change of the panel_emotion panel installs a fresh listener on
                        // recommendHelper. Picking a recommendation sends its text as a question,
                        // then collapses all panels through resetState.
                        if (panelView is PanelView) {
                            if (panelView.id == R.id.panel_emotion) {
                                recommendHelper.setListener(object :
                                    RecommendAiLayoutHelper.RecommendAiListener {
                                    override fun onRecommendSelected(emoji: BeanWowoRecommendAi) {
                                        pageHelper.sendQuestion(emoji.text)
                                        backHandler?.resetState()
                                    }
                                })
                            }
                        }
                    }
                })
                .logTrack(false)
                .build(false)
            // Hands the helper to pageHelper so it can drive the same panels.
            pageHelper.setPanelHelper(backHandler)
        }
    }

    private val viewModel: Live2dViewModel by viewModels()

    /**
     * 监听AI状态变化
     */
    private fun observeAiStatus() {
        // Fires the status request; its result reaches the observer registered just below.
        viewModel.telStatus()
        rtcRoomHelper.observeViewModel()
        viewModel.telStatusChannel.observe(this, object : ResponseObserver<BeanAiStatus>() {
            override fun onSuccess(data: BeanAiStatus?) {
                // Status 1 shows the call button and, when a duration is given, treats it as
                // minutes: 5 becomes 5 * 60 * 1000 = 300,000 ms. Any other status, a null body or
                // a server exception hides the button.
                if (data?.status == 1) {
                    findCachedView<ImageView>(R.id.iv_start_call)!!.setVisible()
                    data.duration?.let {
                        callDuration = (it * 60 * 1000).toLong()
                    }
                } else {
                    findCachedView<ImageView>(R.id.iv_start_call)!!.setGone()
                }
            }

            override fun onException(e: ServerException?) {
                findCachedView<ImageView>(R.id.iv_start_call)!!.setGone()
            }
        })
        // The click handler is set whatever the status; when calls are unavailable the button is
        // just hidden.
        findCachedView<ImageView>(R.id.iv_start_call)?.setOnClickListener {
            onStartCallClick()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on while the page is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_live_2d_new)
        // Registered before the surface is prepared, so the surface-ready event that triggers the
        // second setup stage has a subscriber.
        EventBus.getDefault().register(this@Live2dActivity2)
        SpeechEngineGenerator.PrepareEnvironment(this, application)
        pageHelper.initSurfaceView()
        UltimateBarX.statusBarOnly(this@Live2dActivity2).fitWindow(false).light(false).apply()
        // 0, 0 turns off the activity transition animation.
        overridePendingTransition(0, 0)
        // 初始化标题栏
        titleHelper.init()
        // 返回按钮
        findCachedView<ImageView>(R.id.top_bar_back)?.setOnClickListener {
            showLeaveDialog()
        }
        // pageHelper starts observing its own data here, while call-status observation waits for
        // the surface-ready event.
        pageHelper.observeViewModel()
        // The listener returns true, so touches on the background layout are consumed there and go
        // no further.
        findCachedView<RelativeLayout>(R.id.rl_layout_bg)?.setOnTouchListener { _, _ -> true }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logDebug("onStart12345", "执行了onDestroy: -----------------------")
        // Runs after super.onDestroy, and does nothing if the leave dialog's delayed release
        // already ran.
        releaseResources()
    }

    /**
     * 接收事件的消息
     * 语音转文字成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TextWithFlag) {
        Logger.logWarning("SpeechDemo", "收到语音转文字成功的事件。。。。。isVisible:$isVisible")
        // Recognised text is sent for review only when enabled is exactly true; a null enabled is
        // treated like false.
        if (event.enabled == true) {
            val content = event.text
            viewModel.questionsReview(content)
        }

        // The think motion plays whether or not the text was reviewed. It resets replyMotionPlayed
        // so the coming answer can play its reply motion once.
        if (isVisible) {
            Logger.logDebug("wowomotion", "播放思考问题的动作--")
            MotionController.INSTANCE.playThinkMotion(this@Live2dActivity2)
            replyMotionPlayed = false
        }
    }

    /**
     * 显示退出对话框
     */
    private fun showLeaveDialog() {
        val dialog = CommonAlertDialog(this@Live2dActivity2)
        dialog.setMessage("确认立即退出对话？")

        // Exit dismisses the dialog, posts the background event with "3", finishes now and
        // schedules the release 200 ms later on the main handler. If onDestroy releases first, the
        // delayed call does nothing.
        dialog.setNegativeButton("立即退出") { _ ->
            DialogUtils.dismissSafely(this, dialog)
            EventBus.getDefault()
                .post(AiPageBackground.factory.create(BeanAiPageBackGround("3")))
            AppUtils.getMainHandler().postDelayed({
                releaseResources()
            }, 200)
            finish()
        }
        dialog.setPositiveButton("取消") { _ ->
            DialogUtils.dismissSafely(this, dialog)
        }
        DialogUtils.showSafely(this, dialog)
    }

    /**
     * 显示AI语音图标并启动通话
     */
    private fun showSoundIconAndStartCall() {
        // Only the stored value "1" counts as sound enabled; any other value, including the "-1"
        // default passed here, shows the closed icon.
        val isAiAvatarSoundShow = KvStore.INSTANCE.getString("ENABLE_AI_AVATAR_SOUND", "-1")
        val aiSound = findCachedView<LottieAnimationView>(R.id.lottie_ai_isSpeak)
        if ("1" == isAiAvatarSoundShow) {
            aiSound?.setImageResource(R.drawable.icon_ai_sound_open)
        } else {
            aiSound?.setImageResource(R.drawable.icon_ai_sound_close)
        }
        // Requires callPhoneLayout in the layout; the non-null assertion throws otherwise.
        rtcRoomHelper.startCall(findCachedView<CallPhoneLayout>(R.id.callPhoneLayout)!!)
    }

    /**
     * 拨打电话按钮
     */
    private fun onStartCallClick() {
        backHandler?.resetState()
        // The callback passed here does nothing, so the call goes ahead only if permission is
        // already held at the moment of the tap. A tap without it only shows the tip and the
        // request.
        val isCallPermission = checkRecordPermission {

        }
        if (isCallPermission) {
            // Stops other speech output, marks the call active with callDuration, and plays the
            // connecting clip before the call itself starts.
            audioFocusPlayer.stop()
            ttsHelper.stop()
            findCachedView<CallPhoneLayout>(R.id.callPhoneLayout)!!.setTextStatus("接通中")
            pageHelper.setCallActive(true, callDuration)
            CoroutineScope(Dispatchers.Main).launch {
                val audioPlayer = AudioPlayer.getInstance(this@Live2dActivity2)
                // The call starts from the clip's completion callback. That callback dispatches
                // back to the main thread and checks released and isFinishing, because the user
                // may have left the page while the clip played.
                audioPlayer.playFromAssets("wowo/wowo_connecting.mp3") {
                    CoroutineScope(Dispatchers.Main).launch {
                        if (!released && !isFinishing) {
                            showSoundIconAndStartCall()
                        }
                    }
                }
            }
        }
    }

    /** TTS助手 */
    private val ttsHelper by lazy {
        TtsNormalHelper(this@Live2dActivity2)
    }

    override fun onBackPressed() {
        // Back is handled in order: first an open panel or keyboard is closed, then a visible web
        // view is blanked and hidden; only if neither applies does the leave dialog appear.
        if (backHandler?.hookSystemBackByPanelSwitcher() == true) return

        findCachedView<TransparentWebView>(R.id.ai_wowo_webview)?.run {
            if (visibility == View.VISIBLE) {
                loadBlankPage()
                setGone()
                return
            }
        }
        showLeaveDialog()
    }


    override fun finish() {
        super.finish()
    }

    override fun onBroadcastReceiver(action: String?, intent: Bundle?) {
        super.onBroadcastReceiver(action, intent)
        // BroadcastHelper decides from the action, the extras, this class name and closeCount
        // whether this page should close.
        if (BroadcastHelper.shouldCloseActivity(
                action,
                intent,
                "Live2dActivity2",
                closeCount
            )
        ) {
            if (context is Live2dActivity2) {
                Logger.logDebug("onStart", "关闭了Live2dActivity2 ")
                context.finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // From here until onResume or onStart, the think, reply and playback-end motions are
        // skipped.
        isVisible = false
        // 添加时间戳日志
        val currentTime = System.currentTimeMillis()
        Logger.logDebug("onStart12345", "onPause: 时间戳 -> $currentTime")
        Logger.logDebug("onStart12345", "真正执行了glSurfaceView?.onPause--onPause: -----------")
        // Also turns off the transition when the page leaves the foreground.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        Logger.logDebug("onStart12345", "执行了onResume: -----------")
        isVisible = true
    }

    override fun onStart() {
        super.onStart()
        Logger.logDebug("onStart12345", "执行了onStart: -----------")
        // Attaches the Live2D delegate on every start, before the panels are set up.
        Live2dDelegate.instance().attach(this@Live2dActivity2)
        isVisible = true

        initPanels(this@Live2dActivity2)
    }

    override fun onStop() {
        super.onStop()
        Logger.logDebug("onStart12345", "执行了onStop: -----------------------")
        isVisible = false
        val currentTime = System.currentTimeMillis()
        Logger.logDebug("onStart12345", "onStop: 时间戳 -> $currentTime")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SurfaceReadyEvent) {
        // Second setup stage: once the surface exists, the page helper gets the RTC and TTS
        // helpers, and the call status is requested at the end.
        pageHelper.init(rtcRoomHelper, ttsHelper)
        ShakeDetector(this@Live2dActivity2).setShakeListener {
        }
        // 显示语音图标和返回按钮，并按状态栏高度设置topMargin
        findCachedView<LottieAnimationView>(R.id.lottie_ai_isSpeak)?.let { targetView ->
            targetView.post {
                // The sound icon and back button become visible only after the surface is ready,
                // inside a post on the view.
                setVisibleAll(
                    findCachedView<LottieAnimationView>(R.id.lottie_ai_isSpeak),
                    findCachedView<ImageView>(R.id.top_bar_back)
                )
                val params =
                    findCachedView<LottieAnimationView>(R.id.lottie_ai_isSpeak)!!.layoutParams as ConstraintLayout.LayoutParams
                // Top margin is the status bar height plus 10 dp converted to pixels, so the icon
                // sits just below the status bar.
                params.topMargin = AppUtils.getStatusBarHeight(this@Live2dActivity2) + AppUtils.dpToPx(10f)
                findCachedView<LottieAnimationView>(R.id.lottie_ai_isSpeak)?.layoutParams = params
            }
        }
        observeAiStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: NullableIntFlag?) {
        // A null event, or a flag other than true, is ignored.
        if (e?.flag == true) {
            // While the page is visible, the reply motion plays at most once per answer.
            if (isVisible && !replyMotionPlayed) {
                Logger.logDebug("wowomotion", "播放回答问题的动作--")
                MotionController.INSTANCE.playReplyMotion(this@Live2dActivity2)
                replyMotionPlayed = true
            }

            val isAiAvatarSoundShow = KvStore.INSTANCE.getString("ENABLE_AI_AVATAR_SOUND", "-1")
            val callPhoneLayout = findCachedView<CallPhoneLayout>(R.id.callPhoneLayout)
            val aiSound = findCachedView<LottieAnimationView>(R.id.lottie_ai_isSpeak)

            // Outside a call, with sound enabled, the speaking animation starts only if it is not
            // already running. The non-null assertion expects the sound icon to exist. During a
            // call, only the static open or closed icon is set.
            if (callPhoneLayout != null && callPhoneLayout.visibility != View.VISIBLE) {
                if ("1" == isAiAvatarSoundShow) {
                    if (!aiSound!!.isAnimating) {
                        aiSound.setAnimation("wowo_saying.json")
                        aiSound.playAnimation()
                    }
                } else {
                    aiSound?.setImageResource(R.drawable.icon_ai_sound_close)
                }
            } else {
                if ("1" == isAiAvatarSoundShow) {
                    aiSound?.setImageResource(R.drawable.icon_ai_sound_open)
                } else {
                    aiSound?.setImageResource(R.drawable.icon_ai_sound_close)
                }
            }
        }
    }

    /**
     * 接收音频播放完成的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FlaggedText?) {
        // Sets the shared AudioPlayer volume to 0 each time playback ends.
        AudioPlayer.volume = 0f
        Logger.logWarning(
            "SpeechDemo",
            "收到音频播放完成的事件。。。callPhoneLayout。。.${findCachedView<CallPhoneLayout>(R.id.callPhoneLayout)}"
        )

        if (isVisible) {
            Logger.logWarning("[APP]", "开始随机播放默认动作。。。。event?.isFirst：${event?.flag}")
            // The default motion plays only for an explicit flag of false; a null event or a null
            // flag leaves the current motion alone.
            if (event != null && event.flag == false) {
                Logger.logDebug("wowomotion", "播放默认的动作--")
                MotionController.INSTANCE.playDefaultMotion(
                    this@Live2dActivity2,
                    MotionPriority.MotionPriorityLevel.FORCE.priority
                )
                replyMotionPlayed = false
            }
        }


        val callPhoneLayout = findCachedView<CallPhoneLayout>(R.id.callPhoneLayout)
        val aiSound = findCachedView<LottieAnimationView>(R.id.lottie_ai_isSpeak)

        // Outside a call, the sound icon is set back to its static open or closed image; during a
        // call it is left as it is.
        if (callPhoneLayout != null && callPhoneLayout.visibility != View.VISIBLE) {
            val isAiAvatarSoundShow = KvStore.INSTANCE.getString("ENABLE_AI_AVATAR_SOUND", "-1")
            if ("1" == isAiAvatarSoundShow) {
                aiSound?.setImageResource(R.drawable.icon_ai_sound_open)
            } else {
                aiSound?.setImageResource(R.drawable.icon_ai_sound_close)
            }
        }
    }

    /**
     * 接收语音转文字失败的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntValue?) {
        Logger.logWarning("SpeechDemo", "收到语音转文字错误的事件。。。。。.")
        // Only value 1013 shows the no-speech toast. Every error value then stops speech output,
        // mutes playback and plays the default motion.
        if (event?.value == 1013) {
            ToastUtils.showAiToast("你好像没说话呢")
        }

        audioFocusPlayer.stop()
        ttsHelper.stop()
        AudioPlayer.volume = 0f
        Logger.logDebug("wowomotion", "播放默认的动作--")
        // Unlike the playback-end handler, this does not check isVisible before playing the
        // motion.
        MotionController.INSTANCE.playDefaultMotion(this@Live2dActivity2, MotionPriority.MotionPriorityLevel.FORCE.priority)
        replyMotionPlayed = false
    }


    /**
     * 接收关闭网页的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: FinishWebDialogEvent?) {
        // Asserts the web view exists, then blanks and hides it the same way back press does for a
        // visible web view.
        findCachedView<TransparentWebView>(R.id.ai_wowo_webview)!!.run {
            loadBlankPage()
            setGone()
        }
    }

}
