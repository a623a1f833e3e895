/*
 * Inflates a single action row (icon, title, subtitle) and fills it on demand. The constructor
 * inflates the layout and looks up the three child views, so bind can be called at any time
 * afterwards. getView returns the row for the caller to add to a container.
 */
package account.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import core.presenter.Action;

public class ActionItemView {
    public View view;
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;

    public ActionItemView(Context context, ViewGroup container) {
        bindViews(context, container);
    }

    public final void bindViews(Context context, ViewGroup container) {
        // Passing false with the container lets the row take its layout params from that parent
        // without being attached to it; the caller must add the returned view itself.
        view = LayoutInflater.from(context).inflate(LayoutIds.actionItemLayout, container, false);
        iconImage = (ImageView) view.findViewById(ViewIds.actionIconId);
        titleText = (TextView) view.findViewById(ViewIds.actionTitleId);
        subtitleText = (TextView) view.findViewById(ViewIds.actionSubtitleId);
    }

    /**
     * Each call replaces the row's click listener. A null callback leaves the row clickable but
     * doing nothing.
     */
    public void bind(int iconResId, String title, String subtitle, final Action callback) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }

            }
        });
        // -1 means no icon, and the current background is kept. Any other value is treated as a
        // theme attribute and resolved to a drawable before it is applied.
        if (iconResId != -1) {
            int drawableId = ResourceUtils.resolveDrawableAttr(view.getContext(), iconResId);
            iconImage.setBackgroundResource(drawableId);
        }

        titleText.setText(title);
        subtitleText.setText(subtitle);
    }

    public View getView() {
        return view;
    }
}
