/*
 * Runs a voice call with a remote party over an RTC engine, and turns audio volume reports into
 * call status text, cue sounds, vibration and bus events. startCall creates the engine, then a
 * room, then asks the view model for a token; the token observer registered in observeViewModel
 * then joins the room and starts the voice chat, or, after onTokenWillExpire, only renews the
 * token. The two engine event handlers and the observers share the speaking flags, timestamps and
 * interruptFlag, and their UI work is posted to callLayout, so nothing reaches the screen before
 * startCall sets it. stopCall leaves the room, and destroyEngine resets every flag and nulls the
 * engine and room, so the next startCall builds them anew.
 */
package voicecall;

import app.livedata.ResponseObserver;

import app.player.AudioPlayer;

import android.media.MediaPlayer;
import app.view.ResultCallback;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;

import com.qihoo.wargame.speech.bean.BeanAiStatus;
import com.qihoo.wargame.speech.page.chat.layout.CallPhoneLayout;
import com.ss.bytertc.engine.RTCRoom;
import com.ss.bytertc.engine.RTCRoomConfig;
import com.ss.bytertc.engine.RTCVideo;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RecordingInfo;
import com.ss.bytertc.engine.data.RecordingProgress;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.handler.IRTCVideoEventHandler;
import com.ss.bytertc.engine.type.AnsMode;
import com.ss.bytertc.engine.type.AudioScenarioType;
import com.ss.bytertc.engine.type.ChannelProfile;
import com.ss.bytertc.engine.type.FirstFramePlayState;
import com.ss.bytertc.engine.type.MediaStreamType;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RtcUser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Reflection;

import app.route.AppUtils;
import app.route.Logger;

import vf.FlaggedText;
import vf.NullableIntFlag;

import speech.live2d.Live2dViewModel;

import kotlin.Lazy;

import org.greenrobot.eventbus.EventBus;

import app.session.LoginManager;

import app.exception.ServerException;

public final class RtcRoomHelper {
    @NotNull
    public final String appId;
    @NotNull
    public final AppCompatActivity activity;
    @Nullable
    public CallPhoneLayout callLayout;

    /**
     * Room config and user info come from createRoom and the engine from createEngine; all stay
     * null until startCall runs.
     */
    @Nullable
    public RTCRoomConfig roomConfig;
    @Nullable
    public RTCVideo rtcVideo;
    @Nullable
    public RTCRoom rtcRoom;
    @Nullable
    public UserInfo userInfo;
    /**
     * Times in milliseconds of the latest local or remote report above volume 10, compared against
     * a 1500 ms quiet window to end a speaking spell.
     */
    public long localVoiceTime;
    public long remoteVoiceTime;

    /**
     * Set by the first remote audio frame and cleared only by destroyEngine; local speaking
     * detection stays off until it is set.
     */
    public boolean firstFrameReceived;
    public boolean localSpeaking;
    /**
     * True while the remote side is loud; a loud local report is not counted as speech while it is
     * set, and it is cleared after 1500 ms of quiet or by an interrupt.
     */
    public boolean remoteSpeaking;
    /**
     * Replaced by createRoom with the account id, an underscore and the current millis, so account
     * "u1" at 5000 ms gives "u1_5000"; stopCall and token renewal use whatever value is current.
     */
    @NotNull
    public String roomId = "room10";
    /**
     * Read once at construction, while createRoom reads the account id again for the room id.
     */
    public final String userId = LoginManager.getInstance().getAccountId();

    @NotNull public final Lazy viewModel$delegate;
    @NotNull
    public final String tag = "RTCRoomHelper";

    /**
     * Holds the latest token from the view model, written before the join or renewal that it
     * triggers.
     */
    @Nullable
    public String token = "";
    @NotNull
    public final AtomicBoolean interruptFlag = new AtomicBoolean(false);
    /**
     * Set in onTokenWillExpire and consumed by the token observer's posted runnable, which then
     * calls updateToken instead of joinRoom; it is volatile because writer and reader run in
     * different callbacks.
     */
    private volatile boolean tokenRenewing;


    public RtcRoomHelper(@NotNull AppCompatActivity mActivity){
        activity = mActivity;
        appId = "YOUR_RTC_APP_ID";
        // The view model is built on the first getViewModel call from the activity's store and
        // default factory, so it is the one held in that activity's store.
        this.viewModel$delegate = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(Live2dViewModel.class),new ViewModelStoreProvider(mActivity), new DefaultFactoryProvider(mActivity));
    }


    public final void stopCall() {
        // The chat is stopped for the current roomId before the room is left.
        getViewModel().stopVoiceChat(roomId);
        RTCRoom room = rtcRoom;
        if (room != null) {
            room.leaveRoom();
        }
        //重置
        EventBus.getDefault().post(FlaggedText.factory.create("",false));

        // Runs after leaveRoom, so the room is left before it and the engine are destroyed and
        // nulled.
        destroyEngine();

    }

    public final void destroyEngine(){
        // Resetting here means a new call starts with local detection off until a new first remote
        // frame, and with remote reports unblocked.
        firstFrameReceived = false;
        localSpeaking = false;
        remoteSpeaking = false;
        interruptFlag.set(false);
        tokenRenewing = false;

        RTCRoom room = rtcRoom;
        // The room is destroyed before the engine that created it, and both fields are nulled so
        // startCall creates them again.
        if (room != null) {
            room.destroy();
        }

        rtcRoom = null;

        RTCVideo.destroyRTCVideo();
        rtcVideo = null;
    }

    /**
     * Must run before the token arrives, since its token observer is what joins the room after
     * startCall requests a token.
     */
    public final void observeViewModel() {
        getViewModel().getRtcTokenChannel().observe(activity, new ResponseObserver<String>() {
            @Override
            public void onSuccess(@Nullable String data) {
                RtcRoomHelper rtcRoomHelper= RtcRoomHelper.this;
                // The token is stored even when no layout is set, but the join then never happens,
                // so startCall has to set callLayout first.
                rtcRoomHelper.token = data;

                CallPhoneLayout layout = callLayout;
                if (layout == null) {
                    return;
                }
                // The join is posted to the layout, so it runs on the UI thread after the token
                // arrives.
                layout.post(() -> {
                    RTCRoom room = rtcRoom;
                    // A renewal only swaps the token on the joined room and returns, skipping
                    // joinRoom and startVoiceChat.
                    if (tokenRenewing) {
                        tokenRenewing = false;
                        if (room != null) {
                            room.updateToken(data);
                        }
                        return;
                    }
                    if (room != null) {
                        // Uses the userInfo and roomConfig built by createRoom; with no room the
                        // join is skipped, but startVoiceChat still runs.
                        room.joinRoom(data, userInfo, roomConfig);
                    }

                    Logger.logDebug(tag, "onDataChange: 开始开启AI机器人");
                    getViewModel().startVoiceChat(roomId);
                });
            }
            @Override
            public void onException(@Nullable ServerException exception) {}
        });


        getViewModel().getInterruptVoiceChannel().observe(activity, new ResponseObserver<Object>() {
            @Override
            public void onSuccess(@Nullable Object data) {
                // While this flag is set, remote volume reports are ignored. It is cleared when
                // the local side speaks above the threshold or the engine is destroyed.
                interruptFlag.set(true);
                Logger.logDebug(tag, "joinRoom: 设置isInterruptVoiceChat 打断" );
                CallPhoneLayout layout = callLayout;
                if (layout != null) {
                    // 打断or结束通话
                    layout.setTextStatus("正在听你说话...");
                }

                // 播放打断音
                AudioPlayer.getInstance(getActivity()).playFromAssets("wowo/wowo_user_speaking.mp3", new ResultCallback<MediaPlayer>() {
                    @Override public void onResult(MediaPlayer mp) {
                        // 播放完成后的操作
                    }
                });
                //重置
                EventBus.getDefault().post(FlaggedText.factory.create("",false));
                // Clearing remoteSpeaking stops the remote quiet branch from playing the cue and
                // posting the reset a second time for the interrupted speech.
                remoteSpeaking = false;
            }

            @Override
            public void onException(@Nullable ServerException exception) {}
        });

        // The start and status responses are only logged.
        getViewModel().getStartVoiceChannel().observe(activity, new ResponseObserver<Object>() {
            @Override
            public void onSuccess(@Nullable Object data) {
                Logger.logDebug(tag, "onDataChange: 开启AI机器人成功");


                Logger.logDebug(tag, "onDataChange: 一切就绪，等待智能体说话");
            }

            @Override
            public void onException(@Nullable ServerException exception) {}
        });

        getViewModel().getAiStatusChannel().observe(activity, new ResponseObserver<BeanAiStatus>() {
            @Override
            public void onSuccess(@Nullable BeanAiStatus data) {
                Logger.logDebug(tag, "onDataChange: 开启AI机器人成功");

                Logger.logDebug(tag, "onDataChange: 一切就绪，等待智能体说话");
            }

            @Override
            public void onException(@Nullable ServerException exception) {}
        });
    }


    public final void createRoom() {
        // Each call makes a new room id from the account id and the current time in milliseconds.
        String mRoomId = LoginManager.getInstance().getAccountId()+"_"+System.currentTimeMillis();

        roomId = mRoomId;
        RTCVideo mRtcVideo = rtcVideo;
        // With no engine, no room is made and no handler is set, so createEngine must run first,
        // as it does in startCall.
        rtcRoom = mRtcVideo != null ? mRtcVideo.createRTCRoom(mRoomId) : null;
        RTCRoom room = rtcRoom;
        if (room != null) {
            room.setRTCRoomEventHandler(roomEventHandler);
        }

        // User info and room config are built even when no room was created.
        this.userInfo = new UserInfo(userId, "");
        this.roomConfig = new RTCRoomConfig(ChannelProfile.CHANNEL_PROFILE_CHAT_ROOM,
                true,
                true,
                false);
    }

    public final void createEngine(){
        IRTCVideoEventHandler eventHandler = videoEventHandler;
        // Passing videoEventHandler wires the first-frame and volume callbacks below to this
        // engine.
        RTCVideo createdVideo = RTCVideo.createRTCVideo(activity, appId, eventHandler, null, null);

        this.rtcVideo = createdVideo;
        RTCVideo mRtcVideo = rtcVideo;
        if (mRtcVideo != null) {
            mRtcVideo.startAudioCapture();
        }

        //启用ANS  降噪
        RTCVideo mRtcVideo1 = rtcVideo;
        if (mRtcVideo1 != null) {
            mRtcVideo1.setAnsMode(AnsMode.ANS_MODE_AUTOMATIC);
        }

        RTCVideo mRtcVideo2 = rtcVideo;
        if (mRtcVideo2 != null) {
            mRtcVideo2.setAudioScenario(AudioScenarioType.AUDIO_SCENARIO_MEDIA);
        }

        //开启远端用户音频信号检测
        RTCVideo mRtcVideo3 = rtcVideo;
        // Turns on the local and remote audio property reports whose linear volume drives both
        // speaking detectors.
        if (mRtcVideo3 != null) {
            AudioPropertiesConfig audioPropertiesConfig=new AudioPropertiesConfig(100, true, true);
            mRtcVideo3.enableAudioPropertiesReport(audioPropertiesConfig);
        }
    }

    public final void startCall(@NotNull CallPhoneLayout layout) {
        Logger.logDebug(this.tag, "开始计时-------");

        this.callLayout = layout;
        CallPhoneLayout phoneLayout = this.callLayout;
        if (phoneLayout != null) {
            // A tap only asks the view model to interrupt; the screen reacts when the interrupt
            // observer receives the response.
            phoneLayout.setInterruptListener((clicked) -> {
                this.getViewModel().interruptVoiceChat();
            });
        }

        // Engine and room are created only when absent, so after stopCall they are rebuilt and a
        // new room id is chosen.
        RTCVideo video = this.rtcVideo;
        if (video == null) {
            this.createEngine();
        }

        RTCRoom room = this.rtcRoom;
        if (room == null) {
            this.createRoom();
        }

        // Called after createRoom so the token is requested for the room id just chosen.
        this.getViewModel().getRTCToken(this.roomId);
    }

    @NotNull
    public IRTCVideoEventHandler videoEventHandler = new IRTCVideoEventHandler() {

        @Override
        public void onFirstRemoteAudioFrame(@NotNull RemoteStreamKey remoteStreamKey) {
            super.onFirstRemoteAudioFrame(remoteStreamKey);
            Logger.logDebug(tag,"接收到来自远端某音频流的第一帧: " + remoteStreamKey);

            CallPhoneLayout layout = callLayout;
            if (layout != null) {
                // The first remote frame switches the status text and turns on local speaking
                // detection.
                layout.setTextStatus("点击打断");
            }
            firstFrameReceived = true;
        }

        @Override
        public void onAudioFramePlayStateChanged(@Nullable String roomId, @Nullable RtcUser user, @Nullable FirstFramePlayState state) {
            super.onAudioFramePlayStateChanged(roomId, user, state);
            if (state == FirstFramePlayState.FIRST_FRAME_PLAY_STATE_PLAYING){

            }
        }

        @Override
        public void onLocalAudioPropertiesReport(@Nullable LocalAudioPropertiesInfo[] audioPropertiesInfos) {
            super.onLocalAudioPropertiesReport(audioPropertiesInfos);
            View view = callLayout;
            if (view != null) {
                // Reports are handled only while a layout is set, and the flag updates run on the
                // layout's UI thread.
                view.post(() -> {
                    // 检测是否有音量
                    boolean isSpeaking = audioPropertiesInfos != null && audioPropertiesInfos.length != 0;
                    if (!isSpeaking) {
                        return;
                    }

                    // Only the first entry of the report is read.
                    int volumeType = audioPropertiesInfos[0].audioPropertiesInfo.linearVolume;

                    // A loud local report while the remote is quiet marks the user as speaking and
                    // clears interruptFlag, which resumes remote report handling after an
                    // interrupt.
                    if (firstFrameReceived && volumeType>10 && !remoteSpeaking){
                        localVoiceTime = System.currentTimeMillis();
                        localSpeaking =true;
                        interruptFlag.set(false);
                    }else if (firstFrameReceived && localSpeaking && (System.currentTimeMillis()-localVoiceTime>1500)) {
                        localSpeaking =false;
                    }
                });
            }
        }

        /**
         * 本地音频数据回调的录制进度
         *
         * */
        @Override
        public void onRecordingProgressUpdate(@Nullable StreamIndex streamIndex, @Nullable RecordingProgress recordingProgress, @Nullable RecordingInfo recordingInfo) {
            super.onRecordingProgressUpdate(streamIndex, recordingProgress, recordingInfo);
            Logger.logDebug(tag, "录制回调 状态是："+recordingProgress+" --- "+streamIndex+" --- "+recordingInfo);

        }

        @Override
        public void onRemoteAudioPropertiesReport(@Nullable RemoteAudioPropertiesInfo[] audioPropertiesInfos, int totalRemoteVolume) {
            super.onRemoteAudioPropertiesReport(audioPropertiesInfos, totalRemoteVolume);

            // Checked before posting, so while an interrupt is active no remote report reaches the
            // layout.
            if (interruptFlag.get())
                return;

            View view = callLayout;
            if (view != null) {
                view.post(() -> {
                    // 检测远端用户是否有音量
                    boolean isSpeaking = audioPropertiesInfos != null && audioPropertiesInfos.length != 0;
                    if (!isSpeaking) {
                        return;
                    }

                    int linearVolume = audioPropertiesInfos[0].audioPropertiesInfo.linearVolume;
                    // Above 10 counts as remote speech, and each loud report refreshes
                    // remoteVoiceTime.
                    if (linearVolume>10){
                        remoteVoiceTime = System.currentTimeMillis();
                        //  将参数转换为 BigDecimal
                        BigDecimal bigValue = new BigDecimal(linearVolume);
                        BigDecimal max = new BigDecimal(255);

                        // 进行除法操作并保留2位小数
                        BigDecimal normalizedValue = bigValue.divide(max, 2, RoundingMode.HALF_UP);

                        AudioPlayer.volume = normalizedValue.floatValue();

                        Logger.logDebug(tag, "远端用户转换以后:normalizedValue: "+normalizedValue.floatValue()+"   soundNum:"+ AudioPlayer.volume);

                        CallPhoneLayout layout1 = callLayout;
                        if (layout1 != null) {
                            // 打断or结束通话
                            layout1.setTextStatus("点击打断");
                        }

                        // Posted on every loud report, not only when a spell starts.
                        EventBus.getDefault().post(NullableIntFlag.factory.create(null, true));

                        remoteSpeaking =true;

                    }else if (remoteSpeaking && (System.currentTimeMillis()-remoteVoiceTime>1500)) {
                        // Reached after more than 1500 ms without a loud remote report while
                        // remoteSpeaking is set, so the cue, vibration and reset run once per
                        // spell.
                        CallPhoneLayout layout1 = callLayout;
                        if (layout1 != null) {
                            layout1.setTextStatus("正在听你说话...");
                        }

                        // 播放提示
                        // 播放自定义音频
                        AudioPlayer.getInstance(getActivity()).playFromAssets("wowo/wowo_user_speaking.mp3", new ResultCallback<MediaPlayer>() {
                            @Override public void onResult(MediaPlayer mp) {
                                // 播放完成后的操作
                            }
                        });
                        // 震动提示
                        AppUtils.vibrate(getActivity(), 20);
                        //重置
                        EventBus.getDefault().post(FlaggedText.factory.create("",false));
                        // Keeps the quiet branch from firing again until the remote side is loud
                        // once more.
                        remoteSpeaking =false;
                    }
                });
            }
        }

        @Override
        public void onUserStartAudioCapture(@Nullable String roomId, @Nullable String userId) {
            super.onUserStartAudioCapture(roomId, userId);
            Logger.logDebug(tag, "用户" + userId + " 打开了音频状态");
        }
    };

    @NotNull
    public IRTCRoomEventHandler roomEventHandler = new IRTCRoomEventHandler() {

        @Override
        public void onRoomStateChanged(@NotNull String roomId, @NotNull String uid, int state, @NotNull String extraInfo) {
            super.onRoomStateChanged(roomId, uid, state, extraInfo);
            // Only state 0 is logged as a successful join; other states only reach the super call.
            if (state == 0) {
                Logger.logDebug(tag, "加入房间成功");
            }
        }

        @Override
        public void onTokenWillExpire() {
            super.onTokenWillExpire();
            Logger.logDebug(tag, "onTokenWillExpire: token过期了");
            // Refetches for the current roomId. The token observer then updates the token of the
            // joined room.
            tokenRenewing = true;
            getViewModel().getRTCToken(roomId);
        }

        @Override
        public void onUserPublishStream(@NotNull String uid, @NotNull MediaStreamType type) {
            super.onUserPublishStream(uid, type);
        }


        @Override
        public void onLeaveRoom(@NotNull RTCRoomStats stats) {
            super.onLeaveRoom(stats);
            Logger.logDebug(tag, "onLeaveRoom: 离开房间了");
        }
    };

    public final Live2dViewModel getViewModel() {
        // The lazy holder builds the model on the first call and returns the same instance
        // afterwards.
        return (Live2dViewModel)this.viewModel$delegate.getValue();
    }


    // getter
    @NotNull
    public final AppCompatActivity getActivity() {
        return this.activity;
    }

}
