package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * 发布帖子权限列表
 */
@Keep
data class BeanOperatePermission(
    var createThread: CreateThread? = null,//创建帖子
    var insert30dayData: Insert30dayData? = null,//30日数据
    var insertArena: InsertArena? = null,
    var insertClan: InsertClan? = null,//家族
    var insertImage: InsertImage? = null,
    var insertVote: InsertVote? = null,
    var iShip: AITank? = null,
)
