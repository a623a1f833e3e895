/*
 * Adapter for topic search results: setSearchResults stores the list and keyword and refreshes
 * every row, and each SearchViewHolder binds a row by looking up its item, highlighting the
 * keyword inside the topic content and showing either a view count or the new-topic label. Taps on
 * a row are throttled and handed to the registered OnTopicClickListener with that row's content
 * and topic id. The keyword and listener fields are read at bind and tap time, so setting them
 * later affects rows as they are rebound or tapped.
 */
package app.search.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wg.wows.R;

import app.highlight.HighlightSpannable;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.view.ThrottledClickListener;

import java.util.List;

/**
 * 搜索话题
 */
public class TopicSearchAdapter extends BaseListAdapter<BeanTopicInfo> {

    public Context context;
    public String keyword;

    public TopicSearchAdapter(Context context, String keyword) {
        this.context = context;
    }

    /**
     * With no data or an empty list this returns a fresh BeanTopicInfo instead of null; otherwise
     * it indexes directly, so the position must lie inside the list.
     */
    public BeanTopicInfo getItem(int position){
        List<BeanTopicInfo> data = getData();
        if(data!=null&&data.size()>0){
           return data.get(position);
        }

        return new BeanTopicInfo();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only SearchViewHolder rows are bound; any other holder type is left untouched.
        if (holder instanceof SearchViewHolder) {
            ((SearchViewHolder) holder).bind(position);
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.topic_search_list_item, parent, false);
        return new SearchViewHolder(view);
    }

    /**
     * Items and keyword are both stored before notifyDataSetChanged, so every rebind highlights
     * the new keyword in the new list.
     */
    public void setSearchResults(String keyword, List<BeanTopicInfo> items) {
        setItems(items);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public class SearchViewHolder extends BaseViewHolder {
        public RelativeLayout searchRootLayout;
        public TextView remindTextView;
        public TextView viewCountView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            searchRootLayout = (RelativeLayout) itemView.findViewById(R.id.search_ing_only_name_root);
            remindTextView = (TextView) itemView.findViewById(R.id.remind_search_text);
            viewCountView = (TextView) itemView.findViewById(R.id.tv_view_count);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            BeanTopicInfo model = getItem(position);

            if(model == null){
                return;
            }

            final String content = model.getContent();
            final String topicId = model.getTopicId();

            HighlightSpannable spanRemind = HighlightSpannable.create(context, content);
            // Occurrences of the current keyword inside the content are colored; the keyword is
            // the one last passed to setSearchResults.
            spanRemind.highlight(keyword).colorize(R.color.color_0075FF);

            remindTextView.setText(spanRemind);

            // New topics show a fixed label instead of a count, since the count is only shown for
            // existing topics.
            if (!model.isNewTopic()) {
                viewCountView.setText(model.getViewCount() + "热度");
            } else {
                viewCountView.setText("新话题");
            }

            searchRootLayout.setVisibility(View.VISIBLE);
            // Each bind installs a fresh listener that captures this row's content and topic id,
            // replacing the one left by the holder's previous item.
            searchRootLayout.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The adapter's listener is read at tap time, so one set after binding still
                    // receives clicks; with none set the tap does nothing.
                    if (clickListener != null) {
                        clickListener.onTopicClick(content, topicId);
                    }
                }
            });


        }
    }

    // 定义回调接口
    public interface OnTopicClickListener {
        void onTopicClick(String content, String topicId);
    }

    public OnTopicClickListener clickListener;

    public void setClickListener(OnTopicClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
