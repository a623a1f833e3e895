/*
 * Shows topic search results, one highlighted line per row. The adapter-wide searchWords is
 * replaced by refreshResults or setSearchWords and read afresh by every bind, so each row uses the
 * words current at its last bind. Tapping a row fills the topic id into the topic-detail URL
 * template and opens the decoded URL in a full-screen web view.
 */
package community.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.highlight.HighlightSpannable;
import app.route.AppUtils;
import app.router.AppRouter;
import app.upload.ApiConfig;

import base.BaseListAdapter;
import base.BaseViewHolder;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

/**
 * Adapter for topic search results.
 */
public final class TopicSearchAdapter extends BaseListAdapter<BeanTopicInfo> {
    public final Context mContext;
    public final String initialSearchWords;
    public String searchWords;

    public TopicSearchAdapter(@NotNull Context mContext, @NotNull String initialSearchWords) {
        super(mContext);
        this.mContext = mContext;
        this.initialSearchWords = initialSearchWords;
        this.searchWords = initialSearchWords;
    }

    @NotNull
    @Override
    public BaseViewHolder<BeanTopicInfo> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_community_search_hot_topic2, parent, false);
        return new TopicViewHolder(this.mContext, view);
    }

    /**
     * The words are set before replaceItems so rows bound for the new results use them. The
     * results list may be null.
     */
    public final void refreshResults(@NotNull String searchWords, @Nullable ArrayList<BeanTopicInfo> results) {
        this.searchWords = searchWords;
        replaceItems(results);
    }

    public final class TopicViewHolder extends BaseViewHolder<BeanTopicInfo> {
        public final TextView nameView;

        public TopicViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(@NotNull BeanTopicInfo item, int position) {
            // The listener is replaced on each bind so a recycled row opens the topic it now
            // shows. A null topic id fills the XXX marker with an empty string before decodeUrl
            // runs.
            this.itemView.setOnClickListener(view -> {
                String openChallengeDetail = ApiConfig.COMMUNITY_TOPIC_DETAIL;
                String topicId = item.getTopicId();
                String decodeUrl = AppUtils.decodeUrl(StringsKt.replace(openChallengeDetail, "XXX", topicId == null ? "" : topicId, false));
                AppRouter.openFullScreenWebView(TopicSearchAdapter.this.mContext, decodeUrl);
            });
            // The row shows the topic's content, with matches of the current search words
            // colorized in the shared highlight color.
            HighlightSpannable highlightSpannable = HighlightSpannable.create(TopicSearchAdapter.this.mContext, item.getContent());
            highlightSpannable.highlight(TopicSearchAdapter.this.searchWords).colorize(R.color.color_0075FF);
            TextView textView = this.nameView;
            if (textView != null) {
                textView.setText(highlightSpannable);
            }
        }
    }

    /**
     * Only rows bound after this call see the new words. The call does not rebind anything itself.
     */
    public final void setSearchWords(@NotNull String searchWords) {
        this.searchWords = searchWords;
    }
}
