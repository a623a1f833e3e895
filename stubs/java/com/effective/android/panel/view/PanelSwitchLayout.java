/*
 * Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which no
 * registry here serves. It switches between the soft keyboard and the app's panels (emoji, gif,
 * more) with only the members the app calls.
 */
package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Root of a screen with panels: the content container, then the PanelContainer. */
public class PanelSwitchLayout extends LinearLayout {
    public PanelSwitchLayout(Context context) {
        this(context, null);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
