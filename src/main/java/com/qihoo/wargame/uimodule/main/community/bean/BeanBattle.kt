/*
 * Serializable battle payload whose body carries object data and an object id, with tomId
 * defaulting to battledata30d.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class BeanBattle(
    var body: Body? = null,
    var tomId: String? = "battledata30d",
) : Serializable {
    @Keep
    data class Body(
        var objData: String? = null,
        var objId: String? = null,
    ) : Serializable
}
