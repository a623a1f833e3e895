/*
 * Adapter for a news feed that mixes two row kinds, chosen by each model's type field. Type 2 rows
 * inflate a video layout and bind a GameVideoView, a cover image, the title, time, author and read
 * count, plus a click route. All other types use a RecommendNewsView that takes the whole model.
 * When a video row is detached from the window, every playing video is released.
 */
package app.discover.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseListAdapter;
import base.BaseViewHolder;
import app.router.AppRouter;
import app.view.ThrottledClickListener;

import cn.jzvd.Jzvd;

import com.qihoo.wargame.uimodule.main.discover.recommend_view.RecommendNewsView;
import com.qihoo.wargame.uimodule.main.news.NewsListItemModel;
import com.qihoo.wargame.videoplayer.GameVideoView;
import com.qihoo.wargame.videoplayer.VideoMediaExo;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class NewsListAdapter extends BaseListAdapter<NewsListItemModel> {

    @NotNull
    public Context context;

    @Override
    @NotNull
    public BaseViewHolder<NewsListItemModel> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        BaseViewHolder<NewsListItemModel> holder;
        // The view type comes from getItemViewType. Only 2 selects the video row; 0 and any other
        // value fall through to the plain news view.
        switch (viewType) {
            case 2:
                View view = LayoutInflater.from(context).inflate(R.layout.news_child_child_video_item, parent, false);
                holder = new VideoNewsViewHolder(context, view);
                break;
            case 0:
            default:
                // The view is built in code with no attribute set and default style 0, so the
                // parent is not used for its layout params.
                RecommendNewsView newsView = new RecommendNewsView(context, null, 0);
                holder = new NewsViewHolder(context, newsView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item list or a null item both map to type 0, the plain news row.
        ArrayList<NewsListItemModel> items = getItems();
        if (items == null) {
            return 0;
        }
        NewsListItemModel listItemModel = items.get(position);
        return listItemModel != null ? listItemModel.type : 0;
    }

    @Override
    public void onViewDetachedFromWindow(@NotNull BaseViewHolder<NewsListItemModel> holder) {
        super.onViewDetachedFromWindow(holder);
        // Jzvd.releaseAllVideos is static and stops every player, not just this row's, whenever
        // any video row scrolls out.
        if (holder instanceof VideoNewsViewHolder) {
            Jzvd.releaseAllVideos();
        }
    }

    public NewsListAdapter(@NotNull Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    public final class NewsViewHolder extends BaseViewHolder<NewsListItemModel> {
        @Nullable
        public RecommendNewsView newsView;

        public NewsViewHolder(@NotNull Context context, @NotNull RecommendNewsView itemView) {
            super(context, itemView);
            this.newsView = itemView;
        }

        @Override
        public void bind(@NotNull NewsListItemModel item, int position) {
            // newsView is only ever set from the constructor's non-null argument, but it is still
            // checked before use.
            if (newsView != null) {
                newsView.setData(item);
            }
        }
    }

    public final class VideoNewsViewHolder extends BaseViewHolder<NewsListItemModel> {

        @NotNull
        public TextView titleText;

        @NotNull
        public TextView timeText;

        @NotNull
        public GameVideoView videoView;

        @NotNull
        public TextView authorText;

        @NotNull
        public TextView commentCountText;
        @Nullable
        public RelativeLayout contentLayout;

        /**
         * Looks up the child views of news_child_child_video_item by id and casts them. Only
         * contentLayout is marked nullable.
         */
        public VideoNewsViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);

            View view = itemView.findViewById(R.id.video_view2);
            this.videoView = (GameVideoView) view;

            view = itemView.findViewById(R.id.news_title);
            this.titleText = (TextView) view;

            view = itemView.findViewById(R.id.news_time);
            this.timeText = (TextView) view;

            view = itemView.findViewById(R.id.news_time);
            this.timeText = (TextView) view;

            view = itemView.findViewById(R.id.news_from_author);
            this.authorText = (TextView) view;

            view = itemView.findViewById(R.id.news_comment_count);
            this.commentCountText = (TextView) view;
            this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(@NotNull final NewsListItemModel item, final int position) {

            titleText.setText(item.title);
            List<String> picurl = item.picurl;
            // When the model has at least one picture URL, the first one overwrites
            // item.videoCover on the model itself. Otherwise whatever videoCover already held is
            // used.
            if (!(picurl == null || picurl.size() <= 0)) {
                item.videoCover = item.picurl.get(0);
            }
            videoView.setVideoInfo(item.appvideourl,item.videoCover,item.title);
            // Below API 23 (M), the player is set up with its default media engine; on 23 and
            // above it is given VideoMediaExo.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                videoView.setUp(item.appvideourl, item.title, 0);
            } else {
                videoView.setUp(item.appvideourl, item.title, 0, VideoMediaExo.class);
            }
            // Glide loads the cover as a bitmap into the player's poster image, center-cropped
            // with a 3-pixel corner radius. The same rounded drawable serves as both placeholder
            // and error image.
            com.bumptech.glide.Glide.with(context).asBitmap().load(item.videoCover).transform(new CenterCrop(), new RoundedCorners(3)).placeholder(R.drawable.news_item_img_round_bg).error(R.drawable.news_item_img_round_bg).into(videoView.posterImageView);
            titleText.setText(item.title);
            timeText.setText(item.trantime);
            // The read count is concatenated with a fixed "阅读" label rather than taken from a
            // string resource, hence the SetTextI18n suppression.
            commentCountText.setText(item.read_counts + "阅读");
            authorText.setText(item.auth);

            if (contentLayout != null) {
                // The listener is reassigned on every bind, so a recycled row routes the current
                // item's jump_type and jump_data through AppRouter.handleBannerJump using the
                // adapter's context.
                contentLayout.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(@NotNull View v) {
                        AppRouter.handleBannerJump(NewsListAdapter.this.context, item.jump_type, item.jump_data);
                    }
                });
            }
        }
    }
}
