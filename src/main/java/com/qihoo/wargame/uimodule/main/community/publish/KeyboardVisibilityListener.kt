/*
 * Receives keyboard visibility and height changes from the panel helper and only logs them.
 */
package com.qihoo.wargame.uimodule.main.community.publish

import app.route.Logger
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener

class KeyboardVisibilityListener : OnKeyboardStateListener {
    override fun onKeyboardChange(z: Boolean, i: Int) {
        Logger.logDebug("PublishPostActivity", "系统键盘是否可见 : $z 高度为：$i")
    }
}
