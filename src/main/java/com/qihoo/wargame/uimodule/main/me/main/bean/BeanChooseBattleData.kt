/*
 * Holds the chosen battle and team filters in mutable properties, with index and scope starting at
 * 0 though nullable.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep
import com.qihoo.wargame.httpwork.BaseModel
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo

@Keep
data class BeanChooseBattleData(
    var battleModeKey: SieveInfo? = null,
    var teamModeKey: SieveInfo? = null,
    var battleModelIndex: Int? = 0,
    var scope: Int? = 0
) : BaseModel()
