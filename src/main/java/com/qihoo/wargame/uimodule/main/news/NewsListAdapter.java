/*
 * Binds news items to three row kinds, chosen by each item's type field: 0 gets an image-and-text
 * row, 2 gets a video row, and any other value gets a default layout. getItemViewType feeds
 * onCreateViewHolder, which inflates the layout and picks the holder class, and onBindViewHolder
 * then dispatches on that class. Both shown holders fill in the title, time, read count and
 * author, and adjust the author margin after layout. On click they route through AppRouter, report
 * a newsclick event and write a marker into NewsDataHolder.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.videoplayer.GameVideoView;
import com.qihoo.wargame.videoplayer.VideoMediaExo;
import com.qihoo.wg.wows.R;

import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.router.AppRouter;
import app.view.ThrottledClickListener;
import app.route.AppUtils;
import stats.EventReporter;

import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class NewsListAdapter extends BaseListAdapter<NewsListItemModel> {

    public Context context;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw type value picks the row kind, and every value other than 0 and 2 maps to the
        // default layout.
        return getData().get(position).type;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // 图文新闻
            View view = LayoutInflater.from(context).inflate(R.layout.news_child_child_text_item, parent, false);
            return new NewsTextViewHolder(view);
        } else if (viewType == 2) {
            // 视频新闻
            View view = LayoutInflater.from(context).inflate(R.layout.news_child_child_video_item, parent, false);
            return new NewsVideoViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.home_default_layout, parent, false);
            return new NewsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type, so it always matches what
        // onCreateViewHolder built.
        if (holder instanceof NewsTextViewHolder) {
            ((NewsTextViewHolder)holder).bind(position);
        } else if (holder instanceof NewsVideoViewHolder) {
            ((NewsVideoViewHolder)holder).bind(position);
        } else {
            ((NewsViewHolder) holder).bind(position);
        }

    }

    /**
     * Static accessor that the inner holders use to reach the outer adapter's context.
     */
    public static Context getAdapterContext(NewsListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Row for type-0 items: a rounded square cover next to the title, time, author and read count.
     */
    public class NewsTextViewHolder extends BaseViewHolder {

        public ImageView coverImage;
        public TextView titleView;
        public TextView timeView;
        public TextView authorView;
        public TextView commentCountView;

        public NewsTextViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.news_img);
            titleView = itemView.findViewById(R.id.news_title);
            timeView = itemView.findViewById(R.id.news_time);
            authorView = itemView.findViewById(R.id.news_from_author);
            commentCountView = itemView.findViewById(R.id.news_comment_count);
        }

        @Override
        public void bind(int position) {
            // Rows are recycled, so every field below is set on each bind; a null item returns
            // early and leaves the row showing its previous content.
            NewsListItemModel item = getData().get(position);
            if (item == null) return;

            // The same dimension is used for both width and height, so the cover loads as a
            // square, e.g. 80x80 px if the dimension resolves to 80 px.
            int height = getAdapterContext(NewsListAdapter.this).getResources().getDimensionPixelSize(R.dimen.news_list_item_img_height);

            List<String> pics = item.picurl;
            if (pics != null && !pics.isEmpty()) {
                // Only the first picture URL is used, with corners rounded by 3 dp converted to
                // pixels.
                SmartImageLoader.getInstance()
                        .loadRound(coverImage, pics.get(0), height, height, AppUtils.dpToPx(3.0F));
            } else {
                // Clearing the drawable stops a recycled row from showing the previous item's
                // cover when this item has no pictures.
                coverImage.setImageDrawable(null);
            }
            titleView.setText(item.title);
            timeView.setText(item.trantime);
            // Appends the read-count suffix, e.g. read_counts 120 gives 120阅读.
            commentCountView.setText(item.read_counts+"阅读");
            authorView.setText(item.auth);

            // Posted so it runs after the view has been laid out; if getLayout still returns null,
            // the margin is left unchanged. The cast assumes the author view sits in a
            // LinearLayout.
            authorView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
                    // 在布局完成后检查文本是否被省略
                    Layout layout = authorView.getLayout();
                    if (layout != null) {
                        // Only the last line is checked: a positive ellipsis count there means the
                        // author text was cut, and the right margin drops from 6 dp to 2 dp.
                        if (layout.getEllipsisCount(authorView.getLineCount() - 1) > 0) {
                            // 文本被省略了
                            layoutParams.setMargins(0,0,AppUtils.dpToPx(2.0F),0);
                        } else {
                            // 文本没有被省略
                            layoutParams.setMargins(0,0,AppUtils.dpToPx(6.0F),0);
                        }
                        authorView.setLayoutParams(layoutParams);
                    }
                }
            });

            // The listener is replaced on every bind, so the captured item always matches the
            // row's current data.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // jump_type and jump_data decide where navigation goes; the report and the
                    // flag below run after it in every case.
                    AppRouter.handleBannerJump(getAdapterContext(NewsListAdapter.this), item.jump_type, item.jump_data);

                    HashMap<String,String> mp=new HashMap<>();
                    mp.put("newsID",item.id);
                    EventReporter.report("newsclick",mp);
                    // After any news click the shared event name is sharenewsclick, and nothing in
                    // this adapter resets it.
                    NewsDataHolder.clickEventName="sharenewsclick";
                }
            });
        }
    }

    /**
     * Row for type-2 items that embeds a player; the text fields, author margin and click handling
     * match the image-and-text row.
     */
    public class NewsVideoViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView timeView;
        public TextView authorView;
        public TextView commentCountView;

        public GameVideoView videoView;

        public NewsVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view2);

            titleView = itemView.findViewById(R.id.news_title);
            timeView = itemView.findViewById(R.id.news_time);
            timeView = itemView.findViewById(R.id.news_time);
            authorView = itemView.findViewById(R.id.news_from_author);
            commentCountView = itemView.findViewById(R.id.news_comment_count);
        }

        @Override
        public void bind(int position) {
            NewsListItemModel item = getData().get(position);
            if (item == null) return;

            titleView.setText(item.title);

            List<String> pic=item.picurl;
            if(pic!=null && pic.size()>0){
                // Writes the first picture into the model's videoCover, so the change stays on the
                // item; with no pictures, whatever cover was already stored is used.
                item.videoCover=item.picurl.get(0);
            }
            videoView.setVideoInfo(item.appvideourl,item.videoCover,item.title);
            // On API 23 and later the player is set up with the VideoMediaExo engine class; older
            // devices use the overload without an engine class.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                videoView.setUp(item.appvideourl, item.title, 0);
            } else {
                videoView.setUp(item.appvideourl, item.title, 0,
                        VideoMediaExo.class);

            }
            // Loads the cover into the player's poster image. RoundedCorners takes pixels, so this
            // is 3 px, not the 3 dp used by the image-and-text row.
            Glide.with(getAdapterContext(NewsListAdapter.this))
                    .asBitmap()
                    .load(item.videoCover)
                    .transform(new CenterCrop(), new RoundedCorners(3))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(videoView.posterImageView);

            titleView.setText(item.title);
            timeView.setText(item.trantime);
            commentCountView.setText(item.read_counts+"阅读");
            authorView.setText(item.auth);

            // Same post-layout margin adjustment as the image-and-text row, but here the cast
            // happens after the null check.
            authorView.post(new Runnable() {
                @Override
                public void run() {
                    // 在布局完成后检查文本是否被省略
                    Layout layout = authorView.getLayout();
                    if (layout != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
                        if (layout.getEllipsisCount(authorView.getLineCount() - 1) > 0) {
                            // 文本被省略了
                            layoutParams.setMargins(0,0,AppUtils.dpToPx(2.0F),0);
                        } else {
                            // 文本没有被省略
                            layoutParams.setMargins(0,0,AppUtils.dpToPx(6.0F),0);
                        }
                        authorView.setLayoutParams(layoutParams);
                    }
                }
            });

            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppRouter.handleBannerJump(getAdapterContext(NewsListAdapter.this), item.jump_type, item.jump_data);

                    HashMap<String,String> mp=new HashMap<>();
                    mp.put("newsID",item.id);
                    EventReporter.report("newsclick",mp);
                    NewsDataHolder.clickEventName="sharenewsclick";
                }
            });
        }
    }

}
