/*
 * Builds a message dialog whose buttons report their index to a ButtonClickListener. createView
 * inflates the layout and keeps its text, icon and button container views. showDialog then sets
 * the message and adds one button per option, and setTitle swaps the icon for a second text line.
 */
package app.res;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.ui2.DialogView;

public class MessageView implements DialogView {

    public View rootView;

    public LinearLayout itemsLayout;

    public TextView titleView;

    public TextView messageView;

    public ImageView iconView;

    public LayoutInflater inflater;

    public ButtonClickListener listener;

    @Override
    public View createView(LayoutInflater inflater) {
        this.inflater = inflater;
        rootView = inflater.inflate(LayoutIds.messageDialog, null, false);

        titleView = (TextView) rootView.findViewById(ViewIds.messageId);
        messageView = (TextView) rootView.findViewById(ViewIds.valueId);
        iconView = (ImageView) rootView.findViewById(ViewIds.iconId);
        itemsLayout = (LinearLayout) rootView.findViewById(ViewIds.containerId);

        return rootView;
    }

    @Override
    public void showDialog(ButtonClickListener listener, CharSequence message, String... options) {
        this.listener = listener;
        // The message goes into the view found by messageId, held here as titleView. setTitle
        // writes to the other text view.
        titleView.setText(message);

        // Null options add no buttons. Buttons are appended in array order, so a tap on the first
        // reports 0.
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                itemsLayout.addView(createOptionView(options[i], i));
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The icon is hidden whenever a title is set, and the second text line is shown in its
        // place.
        iconView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(title);
    }

    public final View createOptionView(final String text, final int index) {
        TextView t = (TextView) inflater.inflate(LayoutIds.dialogButton, itemsLayout, false);
        t.setText(text);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so the one from the latest showDialog call
                // receives the index.
                getListener(MessageView.this).onButtonClick(index);
            }
        });
        return t;
    }

    public static ButtonClickListener getListener(MessageView view) {
        return view.listener;
    }
}
