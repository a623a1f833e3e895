/*
 * Shows search suggestion rows. Each row shows a bean's title with the first occurrence of the
 * current keyword in the primary color, and a tap reports the adapter's type with the row's title
 * and id to the registered listener. The owner calls update with the type, the keyword and a new
 * list. update replaces the items and redraws. Binding reads the keyword and type from adapter
 * fields, so they are in place before any row rebinds.
 */
package com.qihoo.wargame.uimodule.search.ing;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.search.bean.SuggestWordBean;
import com.qihoo.wg.wows.R;

import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.view.ThrottledClickListener;

import java.util.List;

/**
 * 搜索联想词,输入词的汇总adapter
 */
public class SearchRemindAdapter extends BaseListAdapter<SuggestWordBean> {

    public Context context;
    public String keyword;
    public String type;
    public OnSuggestClickListener listener;

    public SearchRemindAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }
    /**
     * Returns an empty bean instead of failing when there is no data. With a non-empty list, the
     * position goes straight to get.
     */
    public SuggestWordBean getItem(int position) {
        List<SuggestWordBean> list = getData();
        if (list != null && list.size() > 0) {
            return list.get(position);
        } else {
            return new SuggestWordBean();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        if (holder instanceof SuggestViewHolder) {
            ((SuggestViewHolder) holder).bind(pos);
        }
    }

    @Override
    public SuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_remind_list_item,
                parent, false);
        return new SuggestViewHolder(view);
    }


    /**
     * The items are set before the keyword and type change. The single full refresh afterwards
     * makes every visible row rebind with the new keyword.
     */
    public void update(String type,String keyword, final List<SuggestWordBean> content) {
        setItems(content);
        this.keyword = keyword;
        this.type = type;
        notifyDataSetChanged();
    }



    public class SuggestViewHolder extends BaseViewHolder {
        public RelativeLayout nameRoot;
        public TextView nameText;

        public SuggestViewHolder(View convertView) {
            super(convertView);
            nameRoot = convertView.findViewById(R.id.search_ing_only_name_root);
            nameText = convertView.findViewById(R.id.remind_search_text);
        }

        @Override
        public void bind(int pos) {
            final SuggestWordBean bean = getItem(pos);
            if (bean == null) {
                return;
            }
            final String title = bean.title;
            final String id = bean.id;
            try {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
                // The match is case-sensitive and covers the first occurrence only. For title
                // "Yamato" and keyword "mat", k is 2 and the span covers 2 to 5. If the keyword is
                // absent, k is -1 and setSpan throws. A null keyword throws at indexOf. Both cases
                // land in the catch, which shows the title uncolored.
                int k = bean.title.indexOf(keyword);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary))
                        , k, keyword.length() + k,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                nameText.setText(spannableString);
            } catch (Exception e) {
                nameText.setText(title);
            }

            nameRoot.setVisibility(View.VISIBLE);

            // title and id are fixed when the row is bound. type and listener are read when the
            // tap happens, so a later update or setListener changes what existing rows report.
            nameRoot.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(type, title, id);
                    }
                }
            });

        }
    }

    public void setListener(OnSuggestClickListener listener) {
        this.listener = listener;
    }

    public interface OnSuggestClickListener {
        void onItemClick(String type, String title,String id);


    }


}
