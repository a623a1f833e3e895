/*
 * Plays a single video full screen from the intent extras video_url, cover_url and title. It shows
 * the cover in the player's poster image and starts playback at once. The back button finishes the
 * activity, and all player videos are released on pause and on destroy.
 */
package com.qihoo.wargame.widget;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.qihoo.wargame.videoplayer.GameVideoView;
import com.qihoo.wargame.videoplayer.VideoMediaExo;
import com.qihoo.wg.wows.R;

import app.ui.BaseActivity;
import app.view.ThrottledClickListener;

public class FullScreenVideoActivity extends BaseActivity {
    public GameVideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleHelper().hide();
        setContentLayout(R.layout.full_screen_video_layout);

        videoView = findViewById(R.id.video_view);
        String url = getIntent().getStringExtra("video_url");
        String coverUrl = getIntent().getStringExtra("cover_url");
        String title = getIntent().getStringExtra("title");
        // Below API 23 the player's default media engine is used, and from API 23 on the
        // VideoMediaExo engine class is passed in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoView.setUp(url,
                    title, 0);
        } else {
            videoView.setUp(url,
                    title, 0, VideoMediaExo.class);
        }

        Glide.with(getContext()).load(coverUrl).into(videoView.posterImageView);

        videoView.setScreenFullscreen();
        videoView.startVideo();
        // The throttled listener lets repeated taps trigger finish only as often as
        // ThrottledClickListener allows.
        videoView.backButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback starts only in onCreate, so after being released here a resumed activity does
        // not restart the video.
        Jzvd.releaseAllVideos();
    }
}
