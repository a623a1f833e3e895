/*
 * Wraps a Body of object id and data strings with tomId, which defaults to "clandata".
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanClan(
    var body: Body? = null,
    var tomId: String? = "clandata"
): Serializable {

    /**
     * Body must be Serializable too, because serializing BeanClan also writes its body field.
     */
    @Keep
    data class Body(
        var objData: String? = null,
        var objId: String? = null
    ): Serializable
}
