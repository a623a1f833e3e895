package com.qihoo.wargame.uimodule.main.community.publish

import android.view.View

/**
 * The when has no branches, so panel clicks do nothing.
 */
class PanelClickListener : n6.d_2 {
    override fun a(v: View?) {
        when (v?.id) {
        }
    }
}
