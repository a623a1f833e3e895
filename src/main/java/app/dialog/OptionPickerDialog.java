/*
 * Builds a picker dialog in code, with no layout file: a title row above a vertical column of text
 * rows. setOptions fills the label list and stores the callback, and setSelectedIndex marks one
 * row. Both redraw every row through render, so they can be called in either order. A tapped row
 * closes the dialog and then hands its label to the callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;

import java.util.ArrayList;
import java.util.List;

import app.view.ResultCallback;

/**
 * A list of options under a title; tapping one hands its label to the callback and closes the
 * dialog. The option at the selected index is shown in blue.
 */
public class OptionPickerDialog extends Dialog {

    private final LinearLayout listView;
    private final TextView titleView;
    private final List<String> labels = new ArrayList<>();
    private ResultCallback<String> callback;
    /**
     * At -1 no row is highlighted, and an index outside the list highlights nothing either.
     */
    private int selectedIndex = -1;

    public OptionPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextColor(Color.parseColor("#888888"));
        titleView.setGravity(Gravity.CENTER);
        // GONE keeps the title from taking space until setTitle makes it visible.
        titleView.setVisibility(TextView.GONE);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(listView);
        setContentView(root);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextView.VISIBLE);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        render();
    }

    /**
     * Replaces any earlier options and callback, so the last call wins.
     */
    public void setOptions(String[] options, ResultCallback<String> callback) {
        labels.clear();
        for (String option : options) {
            labels.add(option);
        }
        this.callback = callback;
        render();
    }

    /** Options from a list; a SieveInfo shows its cname. */
    public void setOptions(List<?> options, ResultCallback<String> callback) {
        labels.clear();
        for (Object option : options) {
            // Any other object shows as String.valueOf, so a null entry shows as the text null.
            labels.add(option instanceof SieveInfo ? ((SieveInfo) option).cname : String.valueOf(option));
        }
        this.callback = callback;
        render();
    }

    private void render() {
        // All rows are rebuilt each time, so a new selection or option list leaves no old rows
        // behind.
        listView.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final String label = labels.get(i);
            TextView item = new TextView(getContext());
            item.setText(label);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(14), 0, dp(14));
            item.setTextSize(16);
            boolean selected = i == selectedIndex;
            item.setTextColor(selected ? Color.parseColor("#1677FF") : Color.parseColor("#222222"));
            item.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The callback gets the label, not its position, so two equal labels can't be told
            // apart. The dialog is dismissed before the callback runs.
            item.setOnClickListener(v -> {
                dismiss();
                if (callback != null) {
                    callback.onResult(label);
                }
            });
            listView.addView(item);
        }
    }

    private int dp(float value) {
        // applyDimension scales by the screen density and the cast drops the fraction, e.g. 14dp
        // at density 2.75 is 38.5, giving 38 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
