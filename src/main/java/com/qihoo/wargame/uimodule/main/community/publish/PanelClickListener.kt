/*
 * Click hook for the panel helper, whose empty when means no view id triggers anything.
 */
package com.qihoo.wargame.uimodule.main.community.publish

import android.view.View
import com.effective.android.panel.interfaces.listener.OnViewClickListener

class PanelClickListener : OnViewClickListener {
    override fun onClickBefore(v: View?) {
        when (v?.id) {
        }
    }
}
