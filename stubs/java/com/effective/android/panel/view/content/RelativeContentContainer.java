/*
 * Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which no
 * registry here serves. It switches between the soft keyboard and the app's panels (emoji, gif,
 * more) with only the members the app calls.
 */
package com.effective.android.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The content above the panels; app:edit_view names the input that the keyboard serves. */
public class RelativeContentContainer extends RelativeLayout {
    private int editViewId = NO_ID;

    public RelativeContentContainer(Context context) {
        this(context, null);
    }

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("edit_view".equals(attrs.getAttributeName(i))) {
                    editViewId = attrs.getAttributeResourceValue(i, NO_ID);
                }
            }
        }
    }

    public int getEditViewId() {
        return editViewId;
    }
}
