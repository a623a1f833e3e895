package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here): plays one video through
 * android.media.MediaPlayer on a TextureView, with the members the app calls. "assets:///name"
 * plays a file from the app's assets; any other address is handed to MediaPlayer as a URI.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    protected final TextureView textureView;
    protected String url;
    protected String title;
    protected VideoAllCallBack videoAllCallBack;
    protected MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean pausedByUser;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The TextureView stretches to fill the view and ignores GSYVideoType's show type, so
        // SCREEN_TYPE_FULL crops nothing, unlike GSYVideoPlayer, which scales its render view by
        // that type.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // No controls are drawn: a tap only reports onClickBlank, while GSYVideoPlayer's standard
        // player shows its start button, progress bar and title bar.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoAllCallBack != null) {
                    videoAllCallBack.onClickBlank(url, title);
                }
            }
        });
    }

    /**
     * cacheWithPlay is ignored, unlike GSYVideoPlayer, where it caches the video while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    /** Prepares the video set by setUp and starts it as soon as it is prepared. */
    public void startPlayLogic() {
        release();
        prepared = false;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        GSYVideoManager.instance().setPlayer(player);
        if (videoAllCallBack != null) {
            videoAllCallBack.onStartPrepared(url, title);
        }
        try {
            if (url != null && url.startsWith("assets:///")) {
                AssetFileDescriptor fd = getContext().getAssets().openFd(url.substring("assets:///".length()));
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(getContext(), Uri.parse(url));
            }
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    prepared = true;
                    if (videoAllCallBack != null) {
                        videoAllCallBack.onPrepared(url, title);
                    }
                    if (!pausedByUser) {
                        mp.start();
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            if (videoAllCallBack != null) {
                videoAllCallBack.onPlayerEvent(url, title, e);
            }
        }
    }

    public void onVideoPause() {
        pausedByUser = true;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onVideoResume() {
        pausedByUser = false;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /** Captures the frame on screen and hands it to the listener (null when none is drawn yet). */
    public void taskShotPic(GSYVideoShotListener listener) {
        Bitmap bitmap = textureView.isAvailable() ? textureView.getBitmap() : null;
        listener.getBitmap(bitmap);
    }

    /** Stops and releases this view's player. */
    public void release() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            if (GSYVideoManager.instance().getPlayer() == player) {
                GSYVideoManager.instance().setPlayer(null);
            } else {
                player.release();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
