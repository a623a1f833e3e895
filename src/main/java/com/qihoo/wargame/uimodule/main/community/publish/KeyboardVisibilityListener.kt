package com.qihoo.wargame.uimodule.main.community.publish

import app.route.Logger

/**
 * Only logs the visibility flag and height; nothing else reacts.
 */
class KeyboardVisibilityListener : n6.b_2 {
    override fun f(z: Boolean, i: Int) {
        Logger.logDebug("PublishPostActivity", "系统键盘是否可见 : $z 高度为：$i")
    }
}
