/*
 * Lets the user pick a battle mode and then a team mode through picker dialogs, and announces each
 * choice. loadBattleModelData fills sieveList, and both click handlers return early until it holds
 * data. A choice in either dialog updates the bound views, the index fields and battleData, shows
 * a loading dialog and posts a ChooseBattleWrapper event on EventBus. After 500 ms it toasts a
 * title built from battleData. restoreSelection works apart from this, filling a given
 * BeanChooseBattleData from the primary filters in SieveUtils.
 */
package me.battleinfo

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.ApiProvider
import app.dialog.OptionPickerDialog
import app.route.ListUtils
import app.route.Logger
import app.view.ResultCallback
import app.view.ThrottledClickListener
import app.widget.ToastUtils
import app.widget.LoadingDialogManager
import battle.choose.ChooseBattleWrapper
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanChooseBattleData
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo
import com.qihoo.wg.wows.R
import org.greenrobot.eventbus.EventBus
import paging.request
import sieve.SieveUtils

/**
 * 模式选择（战斗/组队），统一对话框选择后的 UI 更新与事件通知。
 */
class SelectMyModelHelper(private val context: Context) {

    /**
     * Position of the current battle mode in sieveList; the team dialog falls back to it when no
     * index is passed.
     */
    private var battleIndex = 0
    /**
     * Position of the chosen team mode within the current battle mode's condition_list; it
     * preselects the team dialog.
     */
    private var teamIndex = 0

    /**
     * Empty until a load returns a non-empty list; each successful load replaces it whole.
     */
    private var sieveList = ArrayList<SieveInfo>()
    /**
     * Shared by both selection paths, which mutate it in place before posting it.
     */
    @get:JvmName("getChooseBattleData")
    var battleData: BeanChooseBattleData? = BeanChooseBattleData()

    @JvmName("bindModelViews")
    fun bindClickListeners(
        battleTextView: TextView,
        battleImage: ImageView,
        battleImageChange: ImageView,
        teamTextView: TextView
    ) {
        // The change icon and the mode text share one listener, so both open the same dialog.
        val listener = View.OnClickListener { v ->
            onBattleClick(battleTextView, teamTextView, battleImage, v)
        }
        battleImageChange.setOnClickListener(listener)
        battleTextView.setOnClickListener(listener)
    }

    private fun onBattleClick(
        battleTextView: TextView,
        teamTextView: TextView,
        battleImage: ImageView,
        v: View
    ) {
        if (ListUtils.isEmpty(sieveList)) return
        val dialog = OptionPickerDialog(context)
        dialog.setTitle("请选择战斗模式")
        val curMode = battleTextView.text
        // Preselects the option whose cname equals the shown text; if none matches, no index is
        // set on the dialog.
        for (i in sieveList.indices) {
            if (curMode == sieveList[i]?.cname) {
                battleIndex = i
                dialog.setSelectedIndex(battleIndex)
                break
            }
        }
        dialog.setOptions(
            sieveList
        ) { option ->
            onBattleSelected(battleTextView, teamTextView, battleImage, option)
        }
        dialog.show()
    }

    private fun onBattleSelected(
        battleTextView: TextView,
        teamTextView: TextView,
        battleImage: ImageView,
        option: String
    ) {
        // Team options depend on the battle mode, so a new battle mode resets the team to "全部"
        // both on screen and in battleData.
        battleTextView.setText(option)
        teamTextView.setText("全部")
        battleData?.teamModeKey = SieveInfo("", "全部")
        val len = sieveList.size
        for (i in 0 until len) {
            if (option == sieveList[i]?.cname) {
                val info = sieveList[i]
                // Only the three known enames change the icon; any other mode keeps the previous
                // image.
                when (info?.ename) {
                    "pve" -> battleImage.setImageResource(R.drawable.me_battle_lianhe_icon)
                    //标准战斗
                    "pvp" -> battleImage.setImageResource(R.drawable.me_battle_biaozhun_icon)
                    //排位战斗
                    "rank" -> battleImage.setImageResource(R.drawable.me_battle_paiwei_icon)
                }
                battleIndex = i
                battleData?.battleModelIndex = i
                battleData?.battleModeKey = sieveList[i]
                // The cast throws when context is not an Activity; the Throwable is swallowed so
                // the event below is still posted.
                try {
                    LoadingDialogManager.showLoading(context as Activity, false)
                } catch (e: Throwable) {
                    // ignore
                }
                EventBus.getDefault().post(ChooseBattleWrapper.FACTORY.create(battleData))
                // The title toast is delayed 500 ms after the event is posted.
                battleTextView.postDelayed({ refreshTitle() }, 500)
                break
            }
        }
    }

    /**
     * Scans the primary filters for the "mode" and "tmode" groups. Each group first gets a default
     * ("pvp"/"标准战斗" or ""/"全部") and then takes its first selected condition. The loop stops right
     * after the "tmode" group, so a "mode" group listed after it is never read. Any exception is
     * only logged, leaving the fields as far as they were set.
     */
    fun restoreSelection(beanChooseBattleData: BeanChooseBattleData?) {
        val filterList = SieveUtils.getPrimaryFilters()
        if (!ListUtils.isEmpty(filterList) && beanChooseBattleData != null) {
            try {
                val mlen = filterList.size
                for (i in 0 until mlen) {
                    val primary = filterList[i]
                    if (primary.ename == "mode") {
                        val mlen1 = primary.condition_list.size
                        beanChooseBattleData.battleModeKey = SieveInfo("pvp", "标准战斗")
                        for (k in 0 until mlen1) {
                            val sieve = primary.condition_list[k]
                            if (sieve != null) {
                                val value = sieve.ename
                                val text = sieve.cname
                                if (sieve.isSelected) {
                                    beanChooseBattleData.battleModeKey = SieveInfo(value, text)
                                    break
                                }
                            }
                        }
                    }
                    if (primary.ename == "tmode") {
                        val mlen1 = primary.condition_list.size
                        beanChooseBattleData.teamModeKey = SieveInfo("", "全部")
                        for (k in 0 until mlen1) {
                            val sieve = primary.condition_list[k]
                            if (sieve != null) {
                                val value = sieve.ename
                                val text = sieve.cname
                                if (sieve.isSelected) {
                                    beanChooseBattleData.teamModeKey = SieveInfo(value, text)
                                    break
                                }
                            }
                        }
                        break
                    }
                }
            } catch (e: Exception) {
                Logger.logDebug("fw_siever", "e:$e")
            }
        }
    }

    /**
     * The callback gets the list only when it is non-empty, and it runs before sieveList is
     * replaced. An empty success result triggers no callback and keeps the old list. Both failure
     * lambdas report null.
     */
    fun loadBattleModelData(hashMap: Map<String, String>, onFirstRequest: ResultCallback<ArrayList<SieveInfo>?>) {
        request(
            { ApiProvider.wowoApi().getSieveList(hashMap) },
            {
                if (!ListUtils.isEmpty(it)) {
                    onFirstRequest.onResult(it)
                    sieveList = it ?: arrayListOf()
                }
            },
            { onFirstRequest.onResult(null) },
            { onFirstRequest.onResult(null) }
        )
    }

    /**
     * The teamIndex parameter shadows the field and picks which battle mode's conditions to show;
     * null falls back to battleIndex. The field itself is reached through
     * this@SelectMyModelHelper.
     */
    @JvmName("updateTeamMode")
    fun bindTeamModeClick(textView: TextView, teamIndex: Int?) {
        textView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val dialog = OptionPickerDialog(context)
                dialog.setTitle("请选择组队模式")
                // Preselects the last chosen team position before the text match below can
                // override it.
                dialog.setSelectedIndex(this@SelectMyModelHelper.teamIndex)
                if (ListUtils.isEmpty(sieveList)) return
                val index = teamIndex ?: battleIndex
                val tempList = sieveList[index]?.condition_list ?: ArrayList()
                // Copies each condition into a SieveInfo so the dialog gets the same type as the
                // battle dialog. Position i here equals position i in tempList, and
                // onTeamModeSelected relies on that.
                val sieveList1 = ArrayList<SieveInfo>()
                for (sieve in tempList) {
                    sieveList1.add(SieveInfo(sieve.ename, sieve.cname, sieve.forbidden, sieve.isSelected))
                }
                val curMode = textView.text
                for (i in sieveList1.indices) {
                    if (curMode == sieveList1[i].cname) {
                        this@SelectMyModelHelper.teamIndex = i
                        dialog.setSelectedIndex(this@SelectMyModelHelper.teamIndex)
                        break
                    }
                }
                dialog.setOptions(
                    sieveList1
                ) { option ->
                    onTeamModeSelected(textView, tempList, sieveList1, option)
                }
                dialog.show()
            }
        })
    }

    /**
     * Finds option by cname in tempList and stores the SieveInfo at the same index of sieveList1.
     * With option "全部" at index 0, teamIndex becomes 0 and teamModeKey becomes sieveList1[0].
     */
    private fun onTeamModeSelected(
        textView: TextView,
        tempList: List<SieveInfo.NameValue>,
        sieveList1: ArrayList<SieveInfo>,
        option: String
    ) {
        textView.setText(option)
        val len = tempList.size
        for (i in 0 until len) {
            if (option == tempList[i].cname) {
                teamIndex = i
                battleData?.teamModeKey = sieveList1[i]
                try {
                    LoadingDialogManager.showLoading(context as Activity, false)
                } catch (e: Throwable) {
                }
                Logger.logDebug("mBeanChooseBattleData", "EventBus.getDefault().post: $battleData")
                EventBus.getDefault().post(ChooseBattleWrapper.FACTORY.create(battleData))
                textView.postDelayed({ refreshTitle() }, 500)
                break
            }
        }
    }

    /**
     * Falls back to "标准战斗" and "单人" when a key or name is null; battle "排位战斗" with team "全部" shows
     * "排位战斗-全部".
     */
    private fun refreshTitle() {
        ToastUtils.showToast((battleData?.battleModeKey?.cname ?: "标准战斗") + '-' + (battleData?.teamModeKey?.cname ?: "单人"))
    }
}
