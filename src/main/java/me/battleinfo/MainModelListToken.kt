package me.battleinfo

import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel
import p8.g_2

class MainModelListToken : g_2<List<MeMainModel?>?>()
