/*
 * Supplied as the content scroll measurer to PanelSwitchHelper in
 * PublishPostActivity.setupPanelSwitch when the panel helper is built.
 */
package com.qihoo.wargame.uimodule.main.community.publish

import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.qihoo.wg.wows.R

/**
 * getScrollDistance returns 0 for every type; getScrollViewId returns scrollView_content.
 */
class ScrollViewIdProvider : ContentScrollMeasurer {
    override fun getScrollDistance(type: Int): Int {
        return 0
    }

    override fun getScrollViewId(): Int {
        return R.id.scrollView_content
    }
}
