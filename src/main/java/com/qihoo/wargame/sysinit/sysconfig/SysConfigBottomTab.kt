/*
 * Holds one bottom-tab entry of the system config, whose string flags count as set only when they
 * equal "1", or "2" for plan, through the helper methods.
 */
package com.qihoo.wargame.sysinit.sysconfig

import androidx.annotation.Keep

@Keep
data class SysConfigBottomTab(
    var isShow: String? = "1",
    val logo: String? = "",
    val plan: String? = "1",
    val text: String? = "", //tab文字
    val key: String? = "",
    val jsonName: String? = "" ,   //json名字
    val isSpecial : String? ="",  //是否有特殊样式
    val topJson: String? =""   //tab 的上面的json数据
) {

    /**
     * When plan is "1", the fixed label "赛事" is used instead of text.
     */
    fun getBottomText() = if (plan == "1") "赛事" else text

    fun hasSpecial(): Boolean {
        return isSpecial == "1"
    }

    fun isShowTab(): Boolean {
        return isShow == "1"
    }

    fun setShowTab(isShowTab: Boolean) {
        // isShow is a var so this can write "1" or "0".
        this.isShow = if (isShowTab) "1" else "0"
    }

    fun showCustomStyle():Boolean{
        return plan == "2"
    }

}
