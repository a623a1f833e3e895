/*
 * Shows a row of comment sort options and tracks which one is chosen, comparing options by
 * sort_id. SortViewHolder binds each row: the chosen option is marked selected and bold, and the
 * divider is hidden after the last row. A tap on an option that is not chosen stores it as
 * selectedSort and copies the row position into its index. It then calls selectSort, which informs
 * sortListener if the option has a non-empty sort_name and rebinds every row.
 */
package com.qihoo.wargame.uimodule.comment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo.wg.wows.R;

import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.route.Logger;

//评论排序控件
public class CommentSortAdapter extends BaseListAdapter<CommentItemBean.SortType> {
    /**
     * Gets the option picked in selectSort; while null, taps still change the selection but
     * nothing is reported.
     */
    public SortClickListener sortListener;
    /**
     * The current choice, matched by sort_id only, so a different object with the same id also
     * counts as selected.
     */
    public CommentItemBean.SortType selectedSort;

    public interface SortClickListener {
        void onSortSelected(CommentItemBean.SortType sort);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_single_inditor_item, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setSortListener(SortClickListener listener) {
        this.sortListener = listener;
    }

    public void setSelectedSort(CommentItemBean.SortType sort) {
        this.selectedSort = sort;
    }

    /**
     * sortItem keeps the option bound last, so onClick acts on whatever position this row shows at
     * that moment.
     */
    public class SortViewHolder extends BaseViewHolder implements View.OnClickListener {
        public TextView textView;
        public View dividerView;
        public CommentItemBean.SortType sortItem;
        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.c_child_text_view);
            dividerView = itemView.findViewById(R.id.c_child_index_view);
        }

        @Override
        public void bind(int position) {
            sortItem = getData().get(position);

            boolean isSelected = isSortSelected(sortItem);

            if (isSelected == false) {
                textView.setClickable(true);
            }

            textView.setSelected(isSelected);
            textView.setText(sortItem.sort_name);
            if (isSelected) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }
            // The divider is hidden after the last item
            if (position == getData().size() - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            // The position goes into the tag so onClick can copy it into sortItem.index; with
            // three options, tapping the third stores 2.
            textView.setTag(position);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (sortItem == null) {
                return;
            }

            // Tapping the option that is already chosen skips the listener and the refresh, so one
            // choice is reported once.
            if (isSortSelected(sortItem) == false) {
                setSelectedSort(sortItem);
                // The cast is guarded: a missing or non-Integer tag leaves index as it was, and
                // the selection still goes ahead.
                try {
                    Integer index = (Integer) v.getTag();
                    sortItem.index = index;
                    Logger.logDebug("tag_11", "index:" + sortItem.index);
                } catch (Exception e) {}
                // Must come after setSelectedSort, because the refresh it starts rebinds rows
                // against the new selectedSort.
                selectSort(sortItem);
            }

            // Marks the tapped view at once; the refresh queued by selectSort then resets the
            // selected state of every row.
            v.setSelected(true);
        }
    }

    /**
     * False if either side is null, so nothing shows as selected before setSelectedSort is called;
     * TextUtils.equals counts two null ids as equal.
     */
    public final boolean isSortSelected(CommentItemBean.SortType sort) {
        return sort != null && selectedSort != null && TextUtils.equals(sort.sort_id, selectedSort.sort_id);
    }

    public final void selectSort(CommentItemBean.SortType sort) {
        if (sort == null) return;
        if (!TextUtils.isEmpty(sort.sort_name) && sortListener != null) {
            sortListener.onSortSelected(sort);
        }
        // Runs even when the listener is skipped, so the bold and selected states always follow
        // the new choice.
        notifyDataSetChanged();
    }


}
