/*
 * Adapts hot search tags for a grid. Each item shows one string from the list held by
 * BaseListAdapter and, on a throttled click, passes it to the registered OnTagClickListener.
 * getItemCount caps the visible count at maxCount when that is positive, so items past the cap are
 * never bound. For the "ship" type, each click also reports a "warshipkeywordsclick" event with
 * the tag under "keywords".
 */
package com.qihoo.wargame.uimodule.search.before;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wg.wows.R;

import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import app.view.ThrottledClickListener;
import stats.EventReporter;

public class HotTagAdapter extends BaseListAdapter<String> {

    public Context context;
    public String searchType;


    /**
     * 限制最多显示多少个
     * 默认不限制；不足时按实际的个数展示
     */
    public int maxCount = -1;

    public HotTagAdapter(Context context, String type) {
        this.context = context;
        this.searchType = type;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // Values of 0 or below mean no limit. For example, maxCount 10 shows 10 of 14 tags, or all
        // 6 of 6.
        if (maxCount > 0) {
            return Math.min(maxCount, super.getItemCount());
        } else {
            return super.getItemCount();
        }
    }

    /**
     * Returns "" when the data is null or empty; otherwise position must lie within the list.
     */
    public String getTagAt(int position) {
        List<String> datas = getData();
        if (datas != null && datas.size() > 0) {
            return datas.get(position);
        }
        return "";
    }

    @Override
    public HotTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so RecyclerView attaches the item view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.search_before_hotplayer_item,
                parent, false);
        return new HotTagViewHolder(root);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof HotTagViewHolder) {
            ((HotTagViewHolder) holder).bind(position);
        }
    }

    public class HotTagViewHolder extends BaseViewHolder {

        public TextView tagTextView;

        public HotTagViewHolder(View itemView) {
            super(itemView);
            this.tagTextView = (TextView) itemView.findViewById(R.id.search_hot_tag);
        }

        @Override
        public void bind(int position) {
            String tag = getTagAt(position);
            tagTextView.setText(tag);
            // The listener is replaced on every bind, so a recycled holder always sends the tag of
            // its current position.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The listener may be unset; the event step below still runs.
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tag);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("keywords", tag);
                    // Only the "ship" type reports an event; "news", "user" and other types report
                    // nothing.
                    if ("news".equals(searchType)) {

                    } else if ("ship".equals(searchType)) {
                        EventReporter.onEvent("warshipkeywordsclick", map);

                    } else if ("user".equals(searchType)) {

                    }
                }
            });
        }
    }

    /**
     * BeforeSearchPage sets this to forward taps to SearchActivity.doSearch.
     */
    public OnTagClickListener tagClickListener;

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
