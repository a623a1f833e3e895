/*
 * Plays a splash video, muted, either from the bundled asset or from a proxied remote URL taken
 * from the intent, with a skip countdown and a sound toggle. onCreate runs init, which reads the
 * extras, starts playback and attaches the player callback. Only when the player reports
 * onPrepared does showControls start the countdown and show the buttons. The splash ends through
 * goNext or through finish directly, triggered by the countdown ending, the skip button, a resume
 * with little time left, a click on a jump target, or a value posted to FINISH_SPLASH_ACTIVITY.
 */
package com.qihoo.wargame.uimodule.main.splash;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.binding.SplashVideoTwoBindingBase;
import app.holder.ReverseInstanceHolder;
import app.livedata.StickyEventBus;
import app.livedata.StickyEventRegistry;
import app.route.AppUtils;
import app.route.Logger;
import app.router.AppRouter;
import app.view.ThrottledClickListener;

import ads.ImageCloseHelper;

import com.qihoo.wg.wows.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import stats.EventReporter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class PlayEmptyControlActivity2 extends AppCompatActivity {
    /**
     * View binding for the splash layout; it is inflated first in onCreate, and every other method
     * reaches the views through it.
     */
    public SplashVideoTwoBindingBase binding;

    /**
     * Seconds left on the countdown: it defaults to 5, is replaced by the time_count extra in
     * init, is lowered on each tick and is read by onResume.
     */
    public int skipCount = 5;
    /**
     * Created in onCreate and started by showControls; goNext and onDestroy cancel it and set it
     * to null, so whichever runs later skips the cancel.
     */
    public CountDownTimer skipTimer;
    /**
     * Set on the first onPause and never cleared, so it only marks that the activity has been in
     * the background at least once.
     */
    private boolean wasPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SplashVideoTwoBindingBase.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        UltimateBarX.statusBarOnly(this).light(true).fitWindow(false).apply();
        // init must run before the timer below is built, because the timer's total length is read
        // from skipCount at construction; for example, time_count "8" gives an 8000 ms countdown.
        init();
        binding.skipBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The click is reported first, then the splash leaves through the same goNext path
                // the countdown uses.
                EventReporter.report("skipclick");
                goNext();
            }
        });


        //初始化倒计时
        binding.skipBtn.setVisibility(View.GONE);
        // Each tick shows the current skipCount on the button before lowering it, so with the
        // default 5 the label reads 5, then 4, and so on.
        skipTimer =  new CountDownTimer(skipCount * 1000L, 1000) {
            public void onTick(long millisUntilFinished) {
                // 每隔1000ms（1s），会自减1
                binding.skipBtn.setText("跳过 " + skipCount);
                skipCount--;
                Logger.logDebug("showSkipBtn", "onTick: mSkipCount:" + skipCount +"millisUntilFinished:"+millisUntilFinished);
            }
            @Override
            public void onFinish() {
                // 倒计时结束时调用
                goNext();
            }
        };

        // 注册通知finish监听
        StickyEventRegistry.INSTANCE.<String>getOrCreateEvent("FINISH_SPLASH_ACTIVITY").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String str) {
                // Any value posted to FINISH_SPLASH_ACTIVITY closes the splash; the observer is
                // bound to this activity's lifecycle.
                finish();
            }
        });
    }


    public final void init() {
        // Any of these extras may be absent: video_url falls back to the bundled asset, and the
        // jump pair only matters in onClickBlank.
        String placeUrl = getIntent().getStringExtra("video_url");
        String durationSec = getIntent().getStringExtra("time_count");
        String jumpType = getIntent().getStringExtra("jump_type");
        String jumpUrl = getIntent().getStringExtra("jump_value");

        //视频播放
        //1.设置跳过时间
        try {
            // A missing or non-numeric time_count throws here and the exception is swallowed,
            // which leaves skipCount at 5.
            skipCount = Integer.parseInt(durationSec);
        } catch (Exception e) {
        }
        binding.videoView.initPlayer();
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        if (TextUtils.isEmpty(placeUrl)) {
            binding.videoView.setUp("assets:///splash.mp4", false, "");
        } else {
            // Remote videos play through the URL that ImageCloseHelper returns for them, not
            // through the raw address.
            String proxyUrl = ImageCloseHelper.INSTANCE.getProxyUrl(this, placeUrl);
            binding.videoView.setUp(proxyUrl, false, "");
        }
        GSYVideoType.setRenderType(1);
        GSYVideoType.setShowType(4);

        //设置第一帧图
        binding.ivVideoImage.setBackgroundResource(R.drawable.splash_bg);
        //开始播放
        binding.videoView.startPlayLogic();
        binding.videoView.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onStartPrepared(String player, Object... objects) {
                super.onStartPrepared(player, objects);
                Logger.logDebug("", "onStartPrepared 正在准备播放");
            }

            @Override
            public void onPrepared(String player, Object... objects) {
                super.onPrepared(player, objects);
                Logger.logDebug("mVideoView", "onPrepared 正在准备播放");
                // Controls appear only once the video is prepared, so the countdown starts from
                // preparation, not from activity start; playback is then muted, and after 150 ms
                // the cover background is removed and splash_video_start_play is posted.
                showControls();
                //默认静音
                GSYVideoManager.instance().setNeedMute(true);

                //让海报图停留150ms
                AppUtils.getMainHandler().postDelayed(()->{
                    //播放，则去除封面图
                    binding.ivVideoImage.setBackground(null);
                    //发送视频开始播放通知
                    StickyEventBus.INSTANCE.getOrCreateEvent("splash_video_start_play").postStickyValue(true);
                },150);
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                super.onClickBlankFullscreen(url, objects);
                Logger.logDebug("click", "------onClickBlankFullscreen----------------------");
            }

            @Override
            public void onPlayerEvent(String url, Object... objects) {
                super.onPlayerEvent(url, objects);
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                // Every tap on the blank area is reported with the jump value, even when that
                // value is null; the splash only leaves when both the jump type and the jump value
                // are non-empty.
                Logger.logDebug("click", "------onClickBlank----------------------");
                HashMap<String, String> map = new HashMap<>();
                map.put("clickURL", jumpUrl);
                EventReporter.report("splashclick", map);
                //如果需要跳转则点击要跳转
                if (!TextUtils.isEmpty(jumpType) && !TextUtils.isEmpty(jumpUrl)) {
                    AppRouter.handleBannerJump(PlayEmptyControlActivity2.this, jumpType, jumpUrl);
                    // Calling finish here skips goNext, so its frame capture and close animation
                    // do not run on this path.
                    finish();
                }
            }


        });

    }

    public final void showControls() {
        // Relies on skipTimer still existing, which means neither goNext nor onDestroy has run
        // yet.
        skipTimer.start();
        binding.skipBtn.setVisibility(View.VISIBLE);
        binding.ivOpenSound.setVisibility(View.VISIBLE);
        binding.ivOpenSound.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The toggle reads the player manager's global mute flag rather than any local
                // state; it starts from the mute set in onPrepared, and each tap flips the flag
                // and the icon together.
                if (GSYVideoManager.instance().isNeedMute()) {
                    //打开声音
                    binding.ivOpenSound.setImageResource(R.drawable.icon_video_volume_open);
                    GSYVideoManager.instance().setNeedMute(false);
                } else {
                    //关闭声音
                    binding.ivOpenSound.setImageResource(R.drawable.icon_video_volume_close);
                    GSYVideoManager.instance().setNeedMute(true);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video resumes on every onResume, including the first one after onCreate, before the
        // check on whether to close instead.
        binding.videoView.onVideoResume();
        // Coming back with 2 or fewer seconds left closes the splash instead of resuming. The
        // first onResume after onCreate is not a return, so this does not fire early.
        if(wasPaused && skipCount<=2){
             finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing in onStop rather than in onPause keeps the video running while the activity is
        // only partly covered.
        binding.videoView.onVideoPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown here stops onFinish from calling goNext after the activity is
        // destroyed.
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
        // The callback is detached before all videos are released, so player events no longer
        // reach this activity.
        binding.videoView.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
    }

    public final void goNext(){
        //停止定时器
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
        // On API 28 and below the video is stopped and released at once before the close
        // animation; newer versions first copy the current frame into ivVideoImage, so the
        // animation can show a still picture.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P){
            binding.ivVideoImage.setVisibility(View.GONE);
            //先暂停停止
            binding.videoView.stopPlayer();
            GSYVideoManager.releaseAllVideos();
            ImageCloseHelper.INSTANCE.playCloseAnimation(this, binding.getRoot());
        }else{
            try {
                // The frame arrives through the listener; a null bitmap leaves the image view
                // unchanged.
                binding.videoView.taskShotPic(new GSYVideoShotListener() {
                    @Override
                    public void getBitmap(Bitmap bitmap) {
                        Logger.logDebug("setVideoSize", "截取的bitmap是"+bitmap);
                        if (bitmap != null) {
                            ViewGroup.LayoutParams paramsVideo = binding.videoView.getLayoutParams();
                            binding.ivVideoImage.setImageBitmap(bitmap);
                        }
                    }
                });
                // The video is hidden through alpha and released 200 ms after the shot is
                // requested, not at once.
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏视频
                        binding.videoView.setAlpha(0.0f);
                        GSYVideoManager.releaseAllVideos();
                        ImageCloseHelper.INSTANCE.playCloseAnimation(PlayEmptyControlActivity2.this, binding.getRoot());
                    }
                },200);
            } catch (Exception exception) {
                Logger.logDebug("videoView", exception.getMessage());
                // If requesting the shot or scheduling the delay throws, the splash closes without
                // the close animation.
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Every call, whichever exit path made it, runs super.finish first and then posts a new
        // event from ReverseInstanceHolder.FACTORY to the default EventBus.
        super.finish();
        Logger.logDebug("videoView", "===============================================");
        EventBus.getDefault().post(ReverseInstanceHolder.FACTORY.create());
    }
}
