/*
 * Builds a choice popup with one optional text line above a row or column of option buttons, and
 * reports the tapped option's index to the listener. It differs from ChoiceListView in two ways:
 * showPopup ignores the title argument and shows only the message, and createView hides no fixed
 * option slots.
 */
package app.res;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.ui2.PopupView;

/**
 * 选择框
 */
public class SimpleChoiceListView implements PopupView {

    public View rootView;

    public LinearLayout optionsLayout;

    public TextView titleView;

    /**
     * Read at click time through getListener, so the latest showPopup call decides who receives
     * clicks.
     */
    public PopupSelectListener listener;

    /**
     * When set, it is called once per option as that option is built, before any click.
     */
    public PopupItemCallback itemListener;

    public LayoutInflater inflater;

    @Override
    public View createView(LayoutInflater inflater) {
        this.inflater = inflater;

        rootView = inflater.inflate(LayoutIds.simpleChoicePopup, null, false);

        optionsLayout = (LinearLayout) rootView.findViewById(ViewIds.containerId);
        titleView = (TextView) rootView.findViewById(ViewIds.titleId);
        return rootView;
    }

    @Override
    public void showPopup(PopupSelectListener listener, String title, CharSequence message, String... options) {
        this.listener = listener;

        // For example, four options stack vertically, while one or two lie in a single row.
        if (options != null && options.length > 2) {
            optionsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        int count = options == null ? 0 : options.length;
        for (int i = 0; i < count; i++) {
            optionsLayout.addView(createOptionView(options[i], i));
        }

        // The message, not the title parameter, fills titleView. A null or empty message hides it.
        if (TextUtils.isEmpty(message)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(message);
        }
    }

    public final View createOptionView(final String text, final int index) {
        // Inflated against the container for its layout params but left unattached; showPopup adds
        // it.
        TextView t = (TextView) inflater.inflate(LayoutIds.popupOption, optionsLayout, false);
        t.setText(text);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener(SimpleChoiceListView.this).onSelected(index);
            }
        });

        if (itemListener != null) {
            PopupMarker marker = new PopupMarker() {
            };
            itemListener.onItemSelected(index, marker);
        }
        return t;
    }

    public static PopupSelectListener getListener(SimpleChoiceListView view) {
        return view.listener;
    }
}
