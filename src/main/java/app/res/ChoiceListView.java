/*
 * Builds a popup with a headline, an optional message and a row or column of option buttons, and
 * reports the tapped option's index to the listener. createView must run first. It inflates the
 * layout, hides the three fixed option slots and keeps the references that showPopup then fills
 * in.
 */
package app.res;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.ui2.PopupView;

/**
 * 带标题和说明的选择弹出框
 */
public class ChoiceListView implements PopupView {

    public View rootView;

    public LinearLayout optionsLayout;

    public TextView titleView;

    public TextView messageView;

    /**
     * Read at click time through getListener, so clicks on every option go to the listener from
     * the latest showPopup call.
     */
    public PopupSelectListener listener;

    /**
     * When set, it is notified once per option while that option is built, not when the option is
     * clicked.
     */
    public PopupItemCallback itemListener;

    public LayoutInflater inflater;

    @Override
    public View createView(LayoutInflater inflater) {
        this.inflater = inflater;

        rootView = inflater.inflate(LayoutIds.choicePopup, null, false);
        // The layout's three fixed option slots are hidden; options are instead added as new views
        // into the container.
        rootView.findViewById(ViewIds.optionOneId).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.optionTwoId).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.optionThreeId).setVisibility(View.GONE);

        optionsLayout = (LinearLayout) rootView.findViewById(ViewIds.containerId);
        titleView = (TextView) rootView.findViewById(ViewIds.headlineId);
        messageView = (TextView) rootView.findViewById(ViewIds.descriptionId);
        return rootView;
    }

    @Override
    public void showPopup(PopupSelectListener listener, String title, CharSequence message, String... options) {
        this.listener = listener;

        // Three or more options stack vertically, and zero to two sit side by side. For example,
        // two options give one horizontal row and three give a column.
        if (options != null && options.length > 2) {
            optionsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        int count = options == null ? 0 : options.length;

        for (int i = 0; i < count; i++) {
            optionsLayout.addView(createOptionView(options[i], i));
        }

        titleView.setText(title);
        // A null or empty message hides the message line, so no blank row is left.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    public final View createOptionView(final String text, final int index) {
        // Inflated with the container as parent but not attached, so it gets the container's
        // layout params; showPopup does the adding.
        TextView t = (TextView) inflater.inflate(LayoutIds.popupOption, optionsLayout, false);
        t.setText(text);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the option's position in the options array passed to showPopup.
                getListener(ChoiceListView.this).onSelected(index);
            }
        });

        if (itemListener != null) {
            PopupMarker marker = new PopupMarker() {
            };
            itemListener.onItemSelected(index, marker);
        }
        return t;
    }

    public static PopupSelectListener getListener(ChoiceListView view) {
        return view.listener;
    }
}
