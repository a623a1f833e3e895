package com.qihoo.wargame.uimodule.main.community.publish

import com.qihoo.wg.wows.R

/**
 * a returns 0 for every type; b returns scrollView_content.
 */
class ScrollViewIdProvider : m6.a_2 {
    override fun a(type: Int): Int {
        return 0
    }

    override fun b(): Int {
        return R.id.scrollView_content
    }
}
