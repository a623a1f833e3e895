/*
 * Shows a list of NameValue filter options as selectable text rows and keeps each option's
 * isSelected flag in step with taps. The adapter can collapse to its first six rows without
 * changing the data. selectItem replaces the items and marks one position as the only selected
 * entry. Each tap toggles the row's flag under single- or multi-choice rules, redraws the whole
 * list and reports a click event carrying the option's ename.
 */
package sieve;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.wiki.SieveInfo.NameValue;
import com.qihoo.wg.wows.R;

import stats.EventReporter;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.view.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SieveAdapter extends BaseListAdapter<NameValue> {
    public Context context;
    public boolean collapsed = false;

    public SieveAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof SieveItemHolder) {
            SieveItemHolder sieveHolder = (SieveItemHolder) holder;
            sieveHolder.bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.siever_tv_item, parent, false);
        return new SieveItemHolder(v);
    }

    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        // Collapsing only trims the count: with 10 items and collapsed set, 6 rows show; with 4
        // items, all 4 show regardless of the flag.
        if (size > 6 && collapsed) {
            return 6;
        }
        return size;
    }

    /**
     * A null list becomes an empty one. A position of 0 or more leaves exactly that index
     * selected, or none at all if the index is past the end. A negative position keeps the
     * existing flags. Flags are changed on the caller's NameValue objects.
     */
    public void selectItem(List<NameValue> filters, int position) {
        if (filters == null) {
            filters = new ArrayList<>();
        }

        if (position >= 0) {
            for (int i = 0; i < filters.size(); i++) {
                if (i == position) {
                    filters.get(i).isSelected = true;
                } else {
                    filters.get(i).isSelected = false;
                }
            }
        }
        setItems(filters);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // notifyDataSetChanged makes the list read getItemCount again, so the new row cap takes
        // effect.
        notifyDataSetChanged();
    }

    public class SieveItemHolder extends BaseViewHolder {
        public TextView textView;

        public SieveItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.siever_item_tv);
        }

        @Override
        public void bind(final int position) {
            // position is captured at bind time and reused by the click handler below.
            final NameValue item = getData().get(position);
            if (item == null) {
                return;
            }

            // A null or empty cname shows as blank text.
            textView.setText(TextUtils.isEmpty(item.cname) ? "" : item.cname);
            itemView.setSelected(item.isSelected);

            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // In single-choice mode, tapping the selected row clears it, which can leave
                    // no row selected; tapping any other row selects it and clears all the others.
                    if (item.singleChoose) {
                        List<NameValue> filters = getData();
                        for (int i = 0; i < filters.size(); i++) {
                            if (i == position) {
                                item.isSelected = !item.isSelected;
                            } else {
                                filters.get(i).isSelected = false;
                            }
                        }
                    } else {
                        item.isSelected = !item.isSelected;
                    }

                    // Every row is rebound because other rows' flags may have changed as well.
                    notifyDataSetChanged();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("filtertype", item.ename);
                    EventReporter.report("filtertypeclcik", map);
                }
            });
        }
    }
}
