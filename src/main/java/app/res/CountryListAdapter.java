/*
 * Feeds a country list into a ListView with two row types: section header rows showing the section
 * text, and country rows showing name and country code. It also implements SectionIndexer for fast
 * scrolling. getSections builds the two maps that getPositionForSection and getSectionForPosition
 * read, so it must run before either lookup. The list is fixed once set, because setCountries
 * ignores a new list when one is already held.
 */
package app.res;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.model.Country;

import app.ui.inflate.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer {

    public Context context;

    public List<Country> countries;

    /**
     * Section index to the position of that section's first row. Filled only by getSections.
     */
    public SparseIntArray sectionPositions;

    /**
     * Row position to section index. Filled only by getSections.
     */
    public SparseIntArray positionSections;

    public CountryListAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public Country getItem(int position) {
        // A null list is treated as empty: no items, count 0, view type 0, and getView returns
        // null.
        if (countries == null) {
            return null;
        }
        return countries.get(position);
    }

    public void setCountries(List<Country> countries) {
        // Only fills a missing list. When the adapter already holds a list, the argument is
        // dropped.
        if (this.countries == null) {
            this.countries = countries;
        }
    }

    @Override
    public int getCount() {
        if (countries == null) {
            return 0;
        }

        return countries.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (countries == null) {
            return 0;
        }
        Country info = countries.get(position);
        // Type 0 rows are drawn by createCountryView and type 1 rows by createCountryCodeView. The
        // choice follows info.isSectionHeader().
        if (!info.isSectionHeader()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView hand each getView call a recycled view of the matching type,
        // so the holder casts in the two create methods line up.
        return 2;
    }

    @Override
    public Object[] getSections() {
        // Both maps are rebuilt from scratch on every call.
        sectionPositions = new SparseIntArray();
        positionSections = new SparseIntArray();

        int count = getCount();
        List<String> list = new ArrayList<String>();
        // Section 0 is a fixed title from StringRes, mapped to position 0. Item 0's own section is
        // never read.
        list.add(ResourceUtils.getString(context, StringRes.firstSectionTitle));
        sectionPositions.put(0, 0);
        positionSections.put(0, 0);
        // Example: items with sections x, A, A, B at positions 0 to 3 give sections [title, A, B],
        // sectionPositions {0:0, 1:1, 2:3} and positionSections {0:0, 1:1, 2:1, 3:2}. A letter
        // that reappears after a different one opens a second section.
        for (int i = 1; i < count; i++) {
            String letter = getItem(i).getSection();
            int section = list.size() - 1;
            // A new section starts only when the letter differs from the last section title. If
            // that title is null, no further section starts.
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                sectionPositions.put(section, i);
            }
            positionSections.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (countries == null) {
            return null;
        }
        View v;
        if (getItemViewType(position) == 0) {
            v = createCountryView(position, convertView, parent);
        } else {
            v = createCountryCodeView(position, convertView, parent);
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section maps to the top of
        // the list.
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionSections.get(position);
    }

    public final View createCountryView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        // A recycled convertView reuses its tagged holder, and the view-type split keeps that
        // holder a section holder here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.countrySectionItem, parent, false);
            holder = new SectionViewHolder();
            holder.label = (TextView) convertView.findViewById(ViewIds.countryNameId);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        Country info = countries.get(position);
        holder.label.setText(info.getSection());
        return convertView;
    }

    public final View createCountryCodeView(int position, View convertView, ViewGroup parent) {
        CountryItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.countryItem, parent, false);
            holder = new CountryItemViewHolder();
            holder.nameView = (TextView) convertView.findViewById(ViewIds.nameId);
            holder.codeView = (TextView) convertView.findViewById(ViewIds.codeId);
            convertView.setTag(holder);
        } else {
            holder = (CountryItemViewHolder) convertView.getTag();
        }

        Country info = countries.get(position);
        // Name and code are trimmed before display.
        holder.nameView.setText(info.getCountryName().trim());
        holder.codeView.setText(info.getCountryCode().trim());
        return convertView;
    }
}
