/*
 * ScrollView that carries a PanelSwitchHelper reference, which stays null until
 * setPanelSwitchHelper is called.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.effective.android.panel.PanelSwitchHelper;

public class AutoHidePanelScrollView extends ScrollView {
    public PanelSwitchHelper panelSwitchHelper;

    public AutoHidePanelScrollView(Context context) {
        // The shorter constructors chain down to the three-argument one, passing null attributes
        // and a default style of 0.
        this(context, (AttributeSet) null);
    }

    public AutoHidePanelScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHidePanelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper2) {
        panelSwitchHelper = panelSwitchHelper2;
    }
}
