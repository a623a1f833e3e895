/*
 * Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which no
 * registry here serves. It switches between the soft keyboard and the app's panels (emoji, gif,
 * more) with only the members the app calls.
 */
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

public interface OnPanelChangeListener {
    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
