/*
 * Drives the avatar chat screen of an AppCompatActivity by looking up its views once at
 * construction and wiring the text input, press-to-record voice input, sound toggle and call
 * screen to them. Server results arrive on the observed Live2dViewModel channels. They are added
 * to ChatListLayout and spoken through the TTS helper only while neither the recording panel nor
 * the call screen is visible. init must run first, because it supplies the RTC and TTS helpers,
 * creates the recognizer and restores the chat history. observeViewModel, setPanelHelper and
 * initSurfaceView bind the remaining pieces, and release stops the call countdown and the
 * recognizer.
 */
package speech.live2d

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy

import app.audio.ChatMessageUtils
import app.audio.SpeechAsrManager
import app.community.main.CountdownHelper
import vf.IntValue
import vf.TextWithFlag
import app.exception.ServerException
import app.livedata.ResponseObserver
import com.effective.android.panel.PanelSwitchHelper
import app.player.AudioPlayer
import app.prefs.KvStore
import app.render.Live2dDelegate
import app.route.AppUtils
import app.route.Logger
import app.runtime.ChatKeys
import app.session.LoginManager
import app.tabs.setGone
import app.tabs.setGoneAll
import app.tabs.setInvisible
import app.tabs.setVisible
import app.tabs.setVisibleAll
import app.view.ThrottledClickListener
import app.widget.ToastUtils

import com.qihoo.wargame.speech.bean.BeanAiReward
import com.qihoo.wargame.speech.bean.BeanQuestionsReview
import com.qihoo.wargame.speech.bean.ChatMessage
import com.qihoo.wargame.speech.page.Live2dActivity2
import com.qihoo.wargame.speech.page.chat.layout.CallPhoneLayout
import com.qihoo.wargame.speech.page.chat.layout.ChatListLayout
import com.qihoo.wargame.speech.page.chat.layout.SendAudioLayout
import com.qihoo.wargame.speech.tts.TtsNormalHelper
import com.qihoo.wargame.speech.view.TransparentWebView
import com.qihoo.wg.wows.R

import java.util.concurrent.TimeUnit

import app.community.main.CountdownHelper.CountdownListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import voicecall.RtcRoomHelper

import kotlin.math.abs

/**
 * Every view field is resolved from this activity's layout during construction, so the activity's
 * content view has to be set before the helper is created.
 */
class Live2dPageHelper(private var activity: AppCompatActivity) {

    /**
     * Resolved lazily from the activity's own ViewModelStore with its default factory, so it is
     * the instance shared with anything else that requests Live2dViewModel from that store.
     */
    val viewModel: Live2dViewModel by ViewModelLazy(
        Live2dViewModel::class,
        { activity.viewModelStore },
        { activity.defaultViewModelProviderFactory }
    )

    // Speech recognition, RTC room, input panel and TTS
    private var audioRecorder: SpeechAsrManager? = null
    /**
     * Assigned only in init; hangUpCall uses it to stop the call.
     */
    private var rtcRoomHelper: RtcRoomHelper? = null
    private var panelSwitchHelper: PanelSwitchHelper? = null
    /**
     * Assigned in init; before that, every speak and stop call on it is skipped by the safe calls.
     */
    private var ttsHelper: TtsNormalHelper? = null

    // Input bar
    private var startAudioTip: TextView? = null // "tap to start voice" view
    private var showKeyboardButton: ImageView? = null // "show keyboard" button
    private var messageInput: EditText? = null // text input
    private var startAudioButton: ImageView? = null // "start voice" button
    private var soundToggleButton: ImageView? = null // sound on/off button

    // Conversation views
    private var avatarSurfaceView: GLSurfaceView? = null // Live2D render view
    /**
     * Unlike the other views this field is non-null, so it is called directly; getWowoIsWaiting on
     * it gates sending and the send button state.
     */
    private var chatListLayout: ChatListLayout // conversation list
    private var actionLayout: LinearLayout? = null // input action bar
    private var sendTextView: TextView? = null // send button
    private var callPhoneLayout: CallPhoneLayout? = null // call screen
    private var sendAudioLayout: SendAudioLayout? = null // voice recording panel
    private var callOffButton: ImageView? = null // "hang up" button
    private var editLayout: LinearLayout? = null // input container
    private var closeAiButton: ImageView? = null // close AI button
    private var aiWebView: TransparentWebView? = null // reward web view

    // Recording and call state
    private var isRecording = false
    private var touchStartY = 0f // Y of the initial press
    /**
     * Set by setCallActive(true); hangUpCall subtracts it from callEndTime to build the duration
     * message.
     */
    private var callStartTime: Long = 0
    private var callEndTime: Long = 0

    // Easter egg: tapping the avatar three times within two seconds
    private var clickCount = 0
    /**
     * Start of the current two-second tap window; 0 means no tap has been seen yet.
     */
    private var firstClickTime: Long = 0
    /**
     * Cleared when the easter egg fires and set back by resetEasterEggRunnable ten seconds later,
     * so continued tapping triggers at most one request per ten seconds.
     */
    private var easterEggReady = true
    /**
     * Bound to the main looper so the reset runs on the same thread as the touch handling that
     * reads the flag.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val resetEasterEggRunnable = Runnable {
        easterEggReady = true
    }

    /**
     * Limits the length of a call: configured and started by setCallActive(true), and stopped by
     * setCallActive(false) and release.
     */
    private val callTimer = CountdownHelper.create()

    /**
     * Cached copy of the ENABLE_AI_AVATAR_SOUND setting, where "1" means on. Turning sound off
     * stores "-1" but keeps "0" here, and both count as off.
     */
    private var soundSwitchValue: String? = ""

    /**
     * Nullable fields whose id is not found simply stay null, and the ?. calls elsewhere then skip
     * them.
     */
    init {
        startAudioTip = activity.findViewById<TextView>(R.id.tv_click_start_audio)
        showKeyboardButton = activity.findViewById<ImageView>(R.id.iv_show_keyboard)
        messageInput = activity.findViewById<EditText>(R.id.message_input)
        startAudioButton = activity.findViewById<ImageView>(R.id.iv_start_audio)
        soundToggleButton = activity.findViewById<ImageView>(R.id.iv_open_sound)
        avatarSurfaceView = activity.findViewById<GLSurfaceView>(R.id.glSurfaceView)
        chatListLayout = activity.findViewById<ChatListLayout>(R.id.list_conversation)
        actionLayout = activity.findViewById<LinearLayout>(R.id.action_real_layout)
        sendTextView = activity.findViewById<TextView>(R.id.comment_send_tv)
        callPhoneLayout = activity.findViewById<CallPhoneLayout>(R.id.callPhoneLayout)
        sendAudioLayout = activity.findViewById<SendAudioLayout>(R.id.sendAudioLayout)
        callOffButton = activity.findViewById<ImageView>(R.id.iv_call_off)
        editLayout = activity.findViewById<LinearLayout>(R.id.ll_edit)
        closeAiButton = activity.findViewById<ImageView>(R.id.iv_close_ai)
        aiWebView = activity.findViewById<TransparentWebView>(R.id.ai_wowo_webview)
    }

    fun observeViewModel() {

        // Answers on this channel are shown, and possibly spoken, through onAnswerReceived; server
        // exceptions are ignored and leave the list unchanged.
        viewModel.aiIndexChannel.observe(activity, object : ResponseObserver<ChatMessage?>() {
            override fun onSuccess(data: ChatMessage?) {
                onAnswerReceived(data?.tts, data?.text_answer)
            }


            override fun onException(exception: ServerException?) {
            }
        })

        // Speech is skipped while the recording panel or the call screen is visible, or when
        // either view is missing. The answer text, or a fixed fallback text when the data or its
        // text is null, goes through updateOrAddMessage as type 0, and the send button is
        // re-enabled.
        viewModel.aiResponseChannel.observe(activity, object : ResponseObserver<ChatMessage?>() {
            override fun onSuccess(data: ChatMessage?) {
                if (sendAudioLayout != null && sendAudioLayout!!.visibility != View.VISIBLE) {
                    if (callPhoneLayout != null && callPhoneLayout!!.visibility != View.VISIBLE) {
                        ttsHelper?.speak(data?.text_answer);
                    }
                }
                chatListLayout.updateOrAddMessage(ChatMessage(data?.text_answer ?: "\u7f51\u7edc\u597d\u50cf\u65ad\u5f00\u4e86", 0))
                sendTextView?.isEnabled = true
                sendTextView?.setBackgroundResource(R.drawable.ai_wowo_send_text_selector_bg)
            }

            // Shows the server message as a type-0 entry, toasts the fixed text and posts IntValue
            // 0 on the default EventBus for other subscribers.
            override fun onError(code: Int, msg: String?) {
                chatListLayout.updateOrAddMessage(ChatMessage(msg, 0))
                ToastUtils.showToast("\u7f51\u7edc\u597d\u50cf\u65ad\u5f00\u4e86")
                EventBus.getDefault().post(IntValue.factory.create(0))
            }


            // Same as onError, except the list gets the fixed text instead of a server message.
            override fun onException(exception: ServerException?) {
                ToastUtils.showToast("\u7f51\u7edc\u597d\u50cf\u65ad\u5f00\u4e86")
                chatListLayout.updateOrAddMessage(ChatMessage("\u7f51\u7edc\u597d\u50cf\u65ad\u5f00\u4e86", 0))
                EventBus.getDefault().post(IntValue.factory.create(0))
            }
        })


        // The reviewed query is forwarded to sendQuestion, which still drops it when it is blank
        // or while an answer is pending. Only error code 498 shows a toast; every other code is
        // silent.
        viewModel.questionsReviewChannel.observe(activity, object : ResponseObserver<BeanQuestionsReview?>() {
            override fun onSuccess(data: BeanQuestionsReview?) {
                sendQuestion(data?.query)
            }

            override fun onError(code: Int, msg: String?) {
                if (code == 498) {
                    ToastUtils.showToast("\u62b1\u6b49\uff0c\u63d0\u95ee\u95ee\u9898\u542b\u6709\u654f\u611f\u4fe1\u606f")
                }
            }
        })

        // Handled the same way as aiIndexChannel, through onAnswerReceived; errors are ignored.
        viewModel.clickWowoChannel.observe(activity, object : ResponseObserver<ChatMessage?>() {
            override fun onError(code: Int, msg: String?) {
            }

            override fun onSuccess(data: ChatMessage?) {
                onAnswerReceived(data?.tts, data?.text_answer);
            }

        })

        // A non-null reward makes the web view visible and loads the prize page with rewardName
        // appended to the fragment. A null reward hides the web view. Nothing happens if the web
        // view was not found.
        viewModel.rewardChannel.observe(activity, object : ResponseObserver<BeanAiReward?>() {
            override fun onSuccess(data: BeanAiReward?) {
                Logger.logDebug("okhttp", "onDataChange: mWowsAIReward-----------")
                if (data != null && aiWebView != null) {
                    aiWebView!!.setVisible()
                    aiWebView!!.loadUrl("https://prize-page.example/wowoprize.html#/wowoPrize?prize=" + data.rewardName)
                } else if (aiWebView != null) {
                    aiWebView!!.setGone()
                }
            }
        })
    }

    /**
     * Restores the saved messages, then starts a new session only when the stored finish time is
     * more than three hours away from now. That includes the case where no time was stored (0).
     * Example: finishing 4 h ago gives 14,400,000 ms > 10,800,000 ms, so the session entries are
     * added and viewModel.aiIndex() is requested. Finishing 1 h ago does nothing beyond the
     * restore. Calling this again would add the entries again whenever the condition holds.
     */
    fun initChatList() {
        val storedFinishTime: Long = KvStore.INSTANCE.getLong(ChatKeys.INSTANCE.finishPageTimeKey(), 0L);
        val currentTime = System.currentTimeMillis();
        // abs makes a stored time that lies in the future count as well.
        val elapsed = abs(storedFinishTime - currentTime);
        val threeHours = TimeUnit.HOURS.toMillis(3)
        val oneMinute = TimeUnit.MINUTES.toMillis(1);

        Logger.logDebug("initChatList", "initChatList: time: $storedFinishTime");

        val chatMessages = ChatMessageUtils.INSTANCE.loadChatMessages()
        // Restore the stored conversation history
        if (chatMessages != null) {
            if (!chatMessages.isEmpty()) {
                chatListLayout.setMessageList(chatMessages);
            }
        }

        Logger.logDebug("initChatList", "\u5f53\u524dQid\u662f\uff1a" + LoginManager.getInstance().getAccountId());
        Logger.logDebug("initChatList", ChatKeys.INSTANCE.finishPageTimeKey() + "\u8d26\u53f7\u7684\u9000\u51fa\u65f6\u95f4\u662f: " + storedFinishTime);
        Logger.logDebug(
            "initChatList",
            ChatKeys.INSTANCE.finishPageTimeKey() + "\u8d26\u53f7\u662f\u5426\u8d85\u8fc7\u4e86\u4e09\u4e2a\u5c0f\u65f6: " + (elapsed > oneMinute)
        );

        if (elapsed > threeHours) {
            if (chatMessages != null && !chatMessages.isEmpty()) {
                // The type-2 entry is added only when history was actually restored.
                chatListLayout.addMessage(ChatMessage("", 2))
            }
            // The conversation id is created only once, as accountId_currentMillis, and is reused
            // by later sessions while the key holds a non-empty value.
            if (TextUtils.isEmpty(KvStore.INSTANCE.getString(ChatKeys.INSTANCE.conversationIdKey(), null))) {
                KvStore.INSTANCE.put(ChatKeys.INSTANCE.conversationIdKey(), LoginManager.getInstance().getAccountId() + "_" + System.currentTimeMillis());
            }
            // A type-3 entry is added before the aiIndex request, so it is already in the list
            // when the answer arrives through updateOrAddMessage.
            chatListLayout.addMessage(ChatMessage("", 3))
            viewModel.aiIndex()
        }
    }

    /**
     * Also hands the helper to the chat list. Until this runs, the keyboard and panel calls in the
     * click handlers and in onSendClick are skipped.
     */
    fun setPanelHelper(panelHelper: PanelSwitchHelper?) {
        this.panelSwitchHelper = panelHelper
        chatListLayout.setPanelSwitchHelper(panelSwitchHelper)
    }

    /**
     * Requests a GLES 3 context with 8-bit RGBA, a 16-bit depth buffer and no stencil, renders
     * continuously, and uses a translucent surface so the layout behind the avatar shows through
     * its transparent pixels. The ES 3 check is only logged; version 3 is requested regardless.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initSurfaceView() {
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo: ConfigurationInfo = activityManager.getDeviceConfigurationInfo()

        // Check if the system supports OpenGL ES 3.0.
        val supportsEs3 = configurationInfo.reqGlEsVersion >= 0x30000

        Logger.logDebug("initSurFaceView", "initSurFaceView: " + configurationInfo.reqGlEsVersion + supportsEs3)
        avatarSurfaceView?.setEGLContextClientVersion(3)
        val render: Live2dGlRenderer = Live2dGlRenderer(activity)
        avatarSurfaceView?.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        // GLSurfaceView needs the client version and config chooser set before setRenderer, and
        // setRenderer may be called only once. That fixes this order and means initSurfaceView
        // must not run twice.
        avatarSurfaceView?.setRenderer(render)
        avatarSurfaceView?.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        avatarSurfaceView?.holder?.setFormat(PixelFormat.TRANSLUCENT)
        // Avatar touches go to onAvatarTouch, which consumes every event.
        avatarSurfaceView?.setOnTouchListener { v, event ->
            onAvatarTouch(v, event)
        }
    }

    /**
     * Runs initChatList itself, so a caller does not need to call it separately. The recognizer is
     * created here and released in release.
     */
    fun init(rTCRoomHelper: RtcRoomHelper, tts: TtsNormalHelper) {
        this.ttsHelper = tts
        this.rtcRoomHelper = rTCRoomHelper

        audioRecorder = SpeechAsrManager(activity)

        initChatList()

        showKeyboardButton?.setOnClickListener { v ->
            onShowKeyboardClick(v)
        }

        startAudioButton?.setOnClickListener { v ->
            onStartAudioClick(v)
        }

        initSoundToggle()

        sendTextView?.setOnClickListener { v -> onSendClick(v) }

        messageInput?.addTextChangedListener(object : TextWatcher {
            // Text made only of spaces counts as empty: updateSendButton receives 0 and hides the
            // send button. Otherwise the raw length is passed on, and only its being positive
            // matters.
            override fun afterTextChanged(s: Editable) {
                val trimmed = s.toString().trim()
                val length: Int = trimmed.length

                updateSendButton(if (length != 0) s.length else 0)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Input is limited to 50 characters
                if (s != null && s.length > 50) {
                    ToastUtils.showToast("\u6587\u672c\u8d85\u51fa\u4e0a\u9650")
                    messageInput?.setText(s.subSequence(0, 50).toString())
                    messageInput?.setSelection(50)
                }
            }
        })

        initAudioTouch()
    }

    /**
     * Switches the input bar from voice mode to text mode and asks the panel helper to open the
     * keyboard.
     */
    private fun onShowKeyboardClick(v: View) {
        AppUtils.vibrate(activity, 20)
        setGoneAll(startAudioTip, showKeyboardButton)
        setVisibleAll(messageInput, startAudioButton)
        panelSwitchHelper?.toKeyboardState()
    }

    /**
     * Switches back to voice mode (press-to-talk tip and keyboard button shown, text field hidden)
     * and resets the panel helper.
     */
    private fun onStartAudioClick(v: View?) {
        AppUtils.vibrate(activity, 20)
        setVisibleAll(startAudioTip, showKeyboardButton)
        setGoneAll(messageInput, startAudioButton)
        panelSwitchHelper?.resetState()
    }

    /**
     * Sends the typed text if it is not blank.
     */
    private fun onSendClick(v: View?) {
        val msg: String = messageInput?.text.toString()
        if (msg.trim().length > 0) {
            panelSwitchHelper?.resetState()
            // Nothing is sent to the view model here: the text goes out as a TextWithFlag event
            // with flag true. The field is cleared only when sendQuestion runs.
            EventBus.getDefault().post(TextWithFlag.factory.create(msg, true))
        }
    }

    /**
     * Ends the call: stops playback, plays the hang-up sound, stops the RTC call
     * and adds a message with the call duration.
     */
    @SuppressLint("DefaultLocale")
    fun hangUpCall() {

        // Current playback and TTS are stopped before the hang-up sound starts, so they do not
        // overlap.
        AudioPlayer.getInstance(activity).stop()
        ttsHelper?.stop();

        // The hang-up asset is played from a coroutine on the main dispatcher; the player is
        // handed to onHangUpSound in the callback.
        CoroutineScope(Dispatchers.Main).launch {
            AudioPlayer.getInstance(activity)
                .playFromAssets("wowo/wowo_hang_up.WAV") { player ->
                    onHangUpSound(player)
                }
        }

        callPhoneLayout?.stopAnimation();

        rtcRoomHelper?.stopCall();

        // setCallActive(false) stops the countdown and swaps the call screen back to the
        // conversation and input bar.
        setCallActive(false)

        callEndTime = System.currentTimeMillis()
        // Example: a call of 125,400 ms gives 125 s, shown as "02:05". Minutes are not capped at
        // 59, so a 65-minute call shows "65:00".
        val durationSeconds = abs(callEndTime - callStartTime) / 1000
        val minutes = durationSeconds / 60
        val seconds = durationSeconds % 60
        val formattedDuration = String.format("%02d:%02d", minutes, seconds)

        // Added as a type-4 entry with the duration as its text and a fixed tts string.
        chatListLayout.addMessage(ChatMessage(formattedDuration, 4, tts = "\u7a9d\u7a9d\u5a18:\u8230\u957f\u4f60\u597d\u54c7,\u6211\u662f"))

        // Restore the sound switch icon
        if (KvStore.INSTANCE.getString("ENABLE_AI_AVATAR_SOUND", "-1") == "1") {
            // The icon is set from storage, not soundSwitchValue, because the call screen hid the
            // button while it was active.
            soundToggleButton?.setImageResource(R.drawable.icon_ai_sound_open)
        } else {
            soundToggleButton?.setImageResource(R.drawable.icon_ai_sound_close)
        }
    }

    private fun onHangUpSound(iPlayer: MediaPlayer) {
    }

    /**
     * Stops the call countdown and releases the recognizer created in init.
     */
    fun release() {
        callTimer.stop()
        audioRecorder?.release()
    }


    /**
     * Reads the stored setting once into soundSwitchValue; the icon and later toggles follow that
     * cached copy. Turning sound off also stops current playback and TTS, while turning it on
     * starts nothing.
     */
    fun initSoundToggle() {
        soundSwitchValue = KvStore.INSTANCE.getString("ENABLE_AI_AVATAR_SOUND", "-1")
        if (soundSwitchValue == "1") {
            soundToggleButton?.setImageResource(R.drawable.icon_ai_sound_open)
        } else {
            soundToggleButton?.setImageResource(R.drawable.icon_ai_sound_close)
        }
        soundToggleButton?.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                AppUtils.vibrate(activity, 20)
                if (soundSwitchValue == "1") {
                    soundToggleButton?.setImageResource(R.drawable.icon_ai_sound_close)
                    // Off is stored as "-1", the same value used as the default when the key is
                    // missing.
                    KvStore.INSTANCE.put("ENABLE_AI_AVATAR_SOUND", "-1")
                    soundSwitchValue = "0"
                    ToastUtils.showToast("\u8bed\u97f3\u5173\u95ed")
                    AudioPlayer.getInstance(activity).stop()
                    ttsHelper?.stop();
                } else {
                    soundSwitchValue = "1"
                    soundToggleButton?.setImageResource(R.drawable.icon_ai_sound_open)
                    KvStore.INSTANCE.put("ENABLE_AI_AVATAR_SOUND", "1")
                    ToastUtils.showToast("\u8bed\u97f3\u5f00\u542f")
                }
            }
        })
    }

    /**
     * Called when the record button is released: ends the recording and restores the input background.
     */
    fun onRecordRelease() {
        // Hides the recording panel and the call screen, whichever was showing.
        switchInputLayout(false)

        // isRecording is true when the finger lifts within the slide threshold. It is false after
        // sliding past the threshold or after a cancel, and that case calls beginAudioCapture
        // instead of endAudioInput.
        if (isRecording) {
            audioRecorder?.endAudioInput()
        } else {
            audioRecorder?.beginAudioCapture()
        }
        editLayout?.setBackgroundResource(R.drawable.bg_ai_eidt_bg)
        // Reset so that a delayed onRecordDelayed that runs after release does not start
        // recognition.
        isRecording = false
    }

    /**
     * Shows the recording panel and hides the call screen, or hides both.
     *
     * @param isAudioInput true to show the recording panel
     */
    fun switchInputLayout(isAudioInput: Boolean) {
        if (isAudioInput) {
            setVisibleAll(sendAudioLayout)
            setGoneAll(callPhoneLayout)
        } else {
            // The false branch hides the call screen too, even while a call is active.
            setGoneAll(sendAudioLayout, callPhoneLayout)
        }
    }

    /**
     * Switches the call screen on or off and manages the call countdown.
     *
     * @param active whether a call is active
     * @param durationMillis maximum call duration in milliseconds
     */
    fun setCallActive(active: Boolean, durationMillis: Long = 3600000L) {
        // Starting a call records callStartTime and runs a countdown of durationMillis (default
        // 3,600,000 ms, one hour). When it finishes, a toast is shown and hangUpCall ends the
        // call.
        if (active) {
            callStartTime = System.currentTimeMillis()
            callTimer.setDuration(durationMillis).setListener(object : CountdownListener {
                override fun onTick(timeLeft: Long) {
                }

                override fun onFinish() {
                    ToastUtils.showToast("\u901a\u8bdd\u65f6\u957f\u8d85\u8fc7\u672c\u6b21\u4e0a\u9650")
                    hangUpCall()
                    callTimer.stop();
                }
            }).start()

            // Show the call screen, hide the conversation
            setVisibleAll(callPhoneLayout)
            setGoneAll(chatListLayout, actionLayout)
            // Invisible rather than gone, so these buttons keep their space in the layout while
            // the call screen shows.
            soundToggleButton?.setInvisible()
            // The hang-up listener is set on each activation, replacing any earlier one.
            callOffButton?.setOnClickListener { v -> onCallOffClick(v) }
            closeAiButton?.setInvisible()
        } else {
            callTimer.stop();
            soundToggleButton?.setVisible()
            closeAiButton?.setVisible()
            // Hide the call screen, show the conversation
            setGoneAll(callPhoneLayout)
            setVisibleAll(actionLayout, chatListLayout)
        }
    }

    /**
     * Shows an AI answer and speaks it when neither the call screen nor the recording panel is visible.
     */
    fun onAnswerReceived(messageId: String?, responseText: String?) {
        // Speech needs both views to exist and neither to be visible; a missing call or recording
        // view therefore also suppresses it.
        if (callPhoneLayout != null && callPhoneLayout!!.getVisibility() != View.VISIBLE) {
            if (sendAudioLayout != null && sendAudioLayout!!.getVisibility() != View.VISIBLE) {
                ttsHelper?.speak(responseText);
            }
        }
        // The answer is added to the list in every case, even when it was not spoken.
        chatListLayout.updateOrAddMessage(ChatMessage(responseText, 0))
    }

    /**
     * A positive length shows the send button through an animation, and zero hides it. Separately,
     * the button is disabled with the no-send background while chatListLayout reports a pending
     * answer.
     */
    fun updateSendButton(originLen: Int) {
        if (originLen > 0) {
            updateInputWidth(true)
        } else {
            updateInputWidth(false)
        }
        if (!chatListLayout.getWowoIsWaiting()) {
            sendTextView?.setEnabled(true)
            sendTextView?.setBackgroundResource(R.drawable.ai_wowo_send_text_selector_bg)
        } else {
            sendTextView?.setBackgroundResource(R.drawable.send_text_selector_bg_no)
            sendTextView?.setEnabled(false)
        }
    }

    /**
     * Sends a question to the AI unless it is blank or an answer is still pending.
     */
    fun sendQuestion(message: String?) {
        // Example: "  " trims to length 0 and returns. A real question sent while the last answer
        // is still pending also returns and leaves the input text in place.
        val isNotEmpty = message != null && message.trim().length > 0
        if (!isNotEmpty || chatListLayout.getWowoIsWaiting()) {
            return
        }

        // Clearing the field fires the TextWatcher, which hides the send button.
        messageInput?.setText("")

        // The question is added as type 1 and then a type-3 entry, before the request goes out.
        // The reply observer then calls updateOrAddMessage on the list.
        chatListLayout.addMessage(ChatMessage(message, 1))

        chatListLayout.addMessage(ChatMessage(type = 3))

        viewModel.getAiResponse(message)
        // The reward request is made only when the launching intent's is_show_ai_activity extra is
        // true or absent.
        if (activity.getIntent().getBooleanExtra("is_show_ai_activity", true)) {
            viewModel.requestWowsAIReward()
        }
    }

    private fun ignoreResult(ignoreResult: Boolean?) {
    }

    private fun onCallOffClick(v: View?) {
        hangUpCall()
    }

    /**
     * Sets up press-to-record on the voice button.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initAudioTouch() {
        // The recording gesture is received by the press-to-talk tip view, not by
        // startAudioButton.
        startAudioTip?.setOnTouchListener { v, event ->
            onAudioButtonTouch(v, event)
        }
    }

    /**
     * Animates the input weight so the send button fits when it is shown.
     *
     * @param show true to show the send button
     */
    private fun animateInputPanel(show: Boolean) {
        // The target weight is the share of the action bar left after the send button. Example: a
        // 1000 px bar and a 160 px button give 0.84, and hiding animates back to 1.0 over 300 ms.
        // Widths come from the last layout pass, which is why updateInputWidth posts this call.
        val totalWidth = if (actionLayout != null) actionLayout!!.width else 0
        val sendButtonWidth = if (sendTextView != null) sendTextView!!.width else 0

        val targetWeight = if (show) (totalWidth - sendButtonWidth).toFloat() / totalWidth else 1.0f

        // Visibility changes at once, before the weight animation runs.
        sendTextView?.visibility = if (show) View.VISIBLE else View.GONE

        val inputLayoutParams = messageInput?.layoutParams as LinearLayout.LayoutParams
        val initialWeight = inputLayoutParams.weight

        // Starts from the field's current weight, so a change of direction mid-animation continues
        // from where the field is.
        val animator = ValueAnimator.ofFloat(initialWeight, targetWeight)
        animator.setDuration(300)
        animator.addUpdateListener { animation -> onAnimationUpdate(animation) }
        animator.start()
    }

    /**
     * Each frame writes the weight back through layoutParams, so the LinearLayout measures again.
     */
    private fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue() as Float
        val paramsUpdate = messageInput?.layoutParams as LinearLayout.LayoutParams
        paramsUpdate.weight = value
        messageInput?.layoutParams = paramsUpdate
    }

    /**
     * Press to record; sliding up far enough cancels the recording.
     */
    fun onAudioButtonTouch(v: View?, event: MotionEvent): Boolean {
        // Returns true for every event so the view keeps receiving MOVE and UP for the whole
        // gesture.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val logActivity: AppCompatActivity = activity
                // The permission check belongs to the hosting Live2dActivity2; any other activity
                // makes this cast throw ClassCastException. The callback result is passed to
                // ignoreResult.
                if ((logActivity as Live2dActivity2).checkRecordPermission { ignoreResult ->
                        this.ignoreResult(
                            ignoreResult
                        )
                    }) {
                    AudioPlayer.getInstance(activity).stop();
                    ttsHelper?.stop()
                    switchInputLayout(true)
                    Logger.logDebug("SpeechDemo", "\u624b\u6307\u6309\u4e0b")
                    AppUtils.vibrate(activity, 255)
                    editLayout?.setBackgroundResource(R.drawable.bg_ai_long_press_eidt_bg)

                    // The press position is the reference for the slide-up distance measured in
                    // ACTION_MOVE.
                    touchStartY = event.y
                    isRecording = true

                    sendAudioLayout?.showHint("\u8bf7\u7a0d\u7b49...")
                    sendAudioLayout?.setRecordingAnimation(false)
                    // Recognition is started from a posted runnable, not inline. onRecordDelayed
                    // starts it only if isRecording is still true when the runnable runs.
                    sendAudioLayout?.postDelayed({
                        this.onRecordDelayed()
                    }, 0)
                } else {
                    ToastUtils.showToast("\u60a8\u6ca1\u6709\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u7533\u8bf7\u5f55\u97f3\u6743\u9650")
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val moveY = event.y
                // A slide up of at least dpToPx(82f) pixels switches the panel to
                // release-to-cancel and clears isRecording; moving back below it sets isRecording
                // again. Example: if that is 246 px, a press at y=900 moved to 650 cancels, while
                // a move to 700 does not.
                if (touchStartY - moveY >= AppUtils.dpToPx(82f)) {
                    // Vibrates only on a move whose truncated distance equals the threshold
                    // exactly.
                    if ((touchStartY - moveY).toInt() == AppUtils.dpToPx(82f)) {
                        AppUtils.vibrate(activity, 255)
                    }
                    sendAudioLayout?.showReleaseToCancel()
                    isRecording = false
                } else {
                    isRecording = true
                    sendAudioLayout?.showHint("\u677e\u5f00\u53d1\u9001,\u4e0a\u79fb\u53d6\u6d88")
                }
                Logger.logDebug("SpeechDemo", "move\u4e8b\u4ef6\u53d1\u751f\u4e86: isRecording:" + isRecording)
            }

            MotionEvent.ACTION_UP -> {
                Logger.logWarning("SpeechDemo", "\u624b\u6307\u62ac\u8d77\u6765\u4e86\uff0c\u5f55\u97f3\u7ed3\u675f---")
                // onRecordRelease ends or drops the recording depending on the current
                // isRecording.
                onRecordRelease()
            }

            MotionEvent.ACTION_CANCEL -> {
                Logger.logWarning("SpeechDemo", "\u624b\u6307\u53d6\u6d88\u4e86\uff0c\u5f55\u97f3\u7ed3\u675f---")
                // A cancelled gesture ends the recording like sliding up: nothing is sent.
                isRecording = false
                onRecordRelease()
            }
        }
        return true
    }

    /**
     * Runs from the post in ACTION_DOWN. It restarts and then starts recognition, switches the
     * panel to its recording animation and stops playback and TTS once more.
     */
    fun onRecordDelayed() {
        if (isRecording) {
            audioRecorder?.restartRecognition()
            audioRecorder?.startRecognition()
            sendAudioLayout?.setRecordingAnimation(true)
            AudioPlayer.getInstance(activity).stop()
            ttsHelper?.stop()
            sendAudioLayout?.showHint("\u677e\u5f00\u53d1\u9001,\u4e0a\u79fb\u53d6\u6d88")
        }
    }

    /**
     * Forwards touches to Live2D and triggers the easter egg on three taps within two seconds.
     */
    fun onAvatarTouch(v: View?, event: MotionEvent): Boolean {
        // These coordinates are relative to the touched view and are passed unchanged to
        // Live2dDelegate.
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val currentTime = System.currentTimeMillis()
                // 0 means no earlier tap, so the first tap opens the window.
                if (firstClickTime == 0L) {
                    firstClickTime = currentTime
                }

                // Count taps within two seconds
                if (currentTime - firstClickTime <= 2000) {
                    clickCount++
                } else {
                    clickCount = 1
                    firstClickTime = currentTime
                }

                if (clickCount >= 3 && easterEggReady) {
                    viewModel.clickWowo()
                    easterEggReady = false
                    // Allow the easter egg again after 10 seconds
                    handler.postDelayed(resetEasterEggRunnable, 10000)
                }

                // Every DOWN is also forwarded to the Live2dDelegate singleton, whether or not the
                // easter egg fired; CANCEL is not forwarded.
                Live2dDelegate.getInstance().onTouchBegan(x, y)
            }

            MotionEvent.ACTION_MOVE -> {
                Live2dDelegate.getInstance().onTouchMoved(x, y)
            }

            MotionEvent.ACTION_UP -> {
                Live2dDelegate.getInstance().onTouchEnded(x, y)
            }
        }
        return true
    }


    fun updateInputWidth(inputTextIsEmpty: Boolean) {
        // Posting to actionLayout's queue lets animateInputPanel read widths after any pending
        // layout pass. The argument becomes animateInputPanel's show flag, so true shows the send
        // button.
        actionLayout?.post({ this.animateInputPanel(inputTextIsEmpty) })
    }
}
