/*
 * Wraps the adapter given to setAdapter in an inner Wrapper that lays out positions as headers
 * first, then the wrapped rows, then footers. Header and footer view types come from two reserved
 * ranges near Integer.MIN_VALUE, and onCreateViewHolder maps them back to the stored views; every
 * other type, and all binding, goes to the wrapped adapter with the header count subtracted. The
 * Wrapper also forwards the wrapped adapter's change notifications, shifted by the header count.
 * Headers and footers may be added before or after setAdapter.
 */
package com.qihoo.wargame.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above and footer views below the rows of its adapter.
 * The adapter set is wrapped; the wrapped adapter's positions stay its own.
 */
public class HeaderRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private Adapter<ViewHolder> inner;
    private Wrapper wrapper;

    public HeaderRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(@Nullable Adapter adapter) {
        // inner must be set before new Wrapper(), because the Wrapper constructor registers its
        // observer on inner.
        inner = adapter;
        wrapper = adapter == null ? null : new Wrapper();
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // A full refresh, since a new header shifts every row below it.
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    /**
     * Header i gets type MIN_VALUE + i and footer j gets MIN_VALUE + 10000 + j; a wrapped view
     * type inside either range would be taken for a header or footer.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 10000;

    private static final class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    private final class Wrapper extends Adapter<ViewHolder> {
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // Example: with 2 headers, a change at wrapped position 3 is reported at position
                // 5.
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // Moves are not shifted one by one; they trigger a full refresh.
                notifyDataSetChanged();
            }
        };

        Wrapper() {
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 1 header, 3 rows and 2 footers: position 0 gives HEADER_TYPE, 1 to 3
            // ask inner for 0 to 2, and 4 and 5 give FOOTER_TYPE + 0 and + 1.
            if (position < headers.size()) return HEADER_TYPE + position;
            int inRows = position - headers.size();
            if (inRows < inner.getItemCount()) return inner.getItemViewType(inRows);
            return FOOTER_TYPE + inRows - inner.getItemCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                // The stored view is taken out of any old parent first, since a View can have only
                // one parent.
                return new FixedHolder(detached(headers.get(viewType - HEADER_TYPE)));
            }
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
                return new FixedHolder(detached(footers.get(viewType - FOOTER_TYPE)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer holders wrap ready-made views, so there is nothing to bind.
            if (!(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        private View detached(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
