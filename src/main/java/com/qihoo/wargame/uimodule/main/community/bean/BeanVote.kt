/*
 * Holds a vote: an optional Body with title, expiry, choice type and Subitem options; tomId
 * defaults to "vote".
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable
import java.util.ArrayList

@Keep
data class BeanVote(
    var body: Body? = null,
    var tomId: String? = "vote"
) : Serializable {
    /**
     * Nested types are Serializable too, so serializing a BeanVote that holds a body succeeds.
     */
    @Keep
    data class Body(
        var choiceType: Int? = null,
        var expiredAt: String? = null,
        var subitems: ArrayList<Subitem>? = null,
        var voteId: String? = null,
        var voteTitle: String? = null
    ): Serializable

    @Keep
    data class Subitem(
        var content: String? = null,
        var id: Int? = null
    ): Serializable
}
