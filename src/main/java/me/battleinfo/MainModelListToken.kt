/*
 * Captures List<MeMainModel?>? as a runtime type so Gson can parse battle-info lists.
 */
package me.battleinfo

import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel
import com.google.gson.reflect.TypeToken

class MainModelListToken : TypeToken<List<MeMainModel?>?>()
