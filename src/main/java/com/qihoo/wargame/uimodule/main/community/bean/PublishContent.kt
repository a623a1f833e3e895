/*
 * Pairs nullable text with an optional ExtraInfo of attached beans, each of which may be null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PublishContent(
    var indexes: ExtraInfo? = null,
    var text: String? = null
) : Serializable {
    /**
     * Implements Serializable because Java serialization of PublishContent also writes this nested
     * object.
     */
    @Keep
    data class ExtraInfo(
        var vote: BeanVote? = null,
        var arenadata: SingleGameData? = null,
        var battledata30d: BeanBattle? = null,
        var clandata: BeanClan? = null,
        var image: BeanImage? = null
    ) : Serializable
}
