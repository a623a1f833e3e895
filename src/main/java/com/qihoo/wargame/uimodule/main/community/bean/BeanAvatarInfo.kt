/*
 * Holds avatar data: the current avatar URL and state, an optional loaded Bitmap, a URL and
 * description, a repository of default and NFT avatar images, and an NFT jump type with jump data.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import android.graphics.Bitmap

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class BeanAvatarInfo(
    var current: CurrentAvatar? = null,
    var bitmap: Bitmap? = null,
    var url: String? = null,
    var desc: String? = null,
    var repository_avatar: RepositoryAvatar? = null,
    var config: Config? = null,
) {
    @Keep
    data class CurrentAvatar(
        var url: String? = "",
        var state: String? = "",
    )

    @Keep
    data class RepositoryAvatar(
        var default: String? = null,
        var nft: ArrayList<BeanNft>? = null,
    ) {
        @Keep
        data class BeanNft(
            var urlSmall: String? = "",
        )
    }

    @Keep
    data class Config(
        var nft: Nft? = null,
    )

    @Keep
    data class Nft(
        var jumpData: String? = null,
        var jumpType: String? = null,
    )
}
