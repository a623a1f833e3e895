/*
 * A list adapter for topic rows: onCreateViewHolder inflates one row per holder, and each holder's
 * bind fills it from a BeanTopicInfo. A row shows the topic content wrapped in # marks and its
 * view count with a text suffix. When the item has an icon URL the image view is loaded and the
 * text circle hidden; otherwise the circle shows the content's first character. The divider under
 * a row is hidden only on the final position, read from the adapter's item count at bind time, so
 * it only updates when the affected rows are rebound.
 */
package app.search.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.tabs.ViewExtensionsKt;
import base.BaseListAdapter;
import base.BaseViewHolder;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HotTopicAdapter extends BaseListAdapter<BeanTopicInfo> {
    /**
     * Kept by the adapter to inflate rows and handed to every holder it creates.
     */
    @NotNull
    public final Context context2;

    @Override
    @NotNull
    public BaseViewHolder<BeanTopicInfo> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; adding the row is left to the list.
        View viewRoot = LayoutInflater.from(context2).inflate(R.layout.hot_topic_list_item_layout, parent, false);
        return new HotTopicViewHolder(context2, viewRoot);
    }

    public HotTopicAdapter(@NotNull Context mContext) {
        super(mContext);
        this.context2 = mContext;
    }

    public final class HotTopicViewHolder extends BaseViewHolder<BeanTopicInfo> {
        @NotNull
        public final TextView circleIconView;
        @NotNull
        public final TextView circleNameView;
        @NotNull
        public final TextView circleCountView;
        /**
         * The image and divider views are nullable because findViewById returns null when the
         * layout lacks that id, so every use below checks for null first.
         */
        @Nullable
        public final ImageView topicImageView;
        @Nullable
        public final View dividerView;

        public HotTopicViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            this.circleIconView = itemView.findViewById(R.id.iv_circle);
            this.circleNameView = itemView.findViewById(R.id.tv_circle_name);
            this.circleCountView = itemView.findViewById(R.id.tv_circle_count);
            this.topicImageView = itemView.findViewById(R.id.iv_topic_image);
            this.dividerView = itemView.findViewById(R.id.view_line);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(@NotNull BeanTopicInfo item, int position) {
            String content;

            // For content "abc" the name reads "#abc#"; a null content gives "#null#" through
            // string concatenation.
            this.circleNameView.setText("#" + item.getContent() + "#");
            this.circleCountView.setText(item.getViewCount() + "热度");

            // A null or empty icon picks the text-circle branch; any non-empty URL hides the
            // circle and loads the image instead.
            if (item.getIcon() == null || item.getIcon().length() == 0) {
                ImageView imageView = this.topicImageView;
                if (imageView != null) {
                    ViewExtensionsKt.setGone(imageView);
                }
                ViewExtensionsKt.setVisible(this.circleIconView);
                content = item.getContent();
                // Null content is treated as empty, so the circle keeps whatever text it had
                // rather than failing.
                if (content == null) {
                    content = "";
                }
                if (content.length() > 0) {
                    // Only the first char is shown, so content "abc" puts "a" in the circle.
                    char chart = content.toCharArray()[0];
                    this.circleIconView.setText(String.valueOf(chart));
                }
            } else {
                ImageView imageView = this.topicImageView;
                if (imageView != null) {
                    ViewExtensionsKt.setVisible(imageView);
                }
                ViewExtensionsKt.setGone(this.circleIconView);

                SmartImageLoader.getInstance().load(this.topicImageView,item.getIcon(),-1, -1);
            }

            // Holders are recycled, so both branches set the divider explicitly; with 5 items,
            // position 4 gives 4 + 1 == 5 and hides it, positions 0 to 3 show it.
            if (position + 1 == HotTopicAdapter.this.getItemCount()) {
                View view = this.dividerView;
                if (view != null) {
                    ViewExtensionsKt.setGone(view);
                }
            } else {
                View view = this.dividerView;
                if (view != null) {
                    ViewExtensionsKt.setVisible(view);
                }
            }
        }
    }
}
