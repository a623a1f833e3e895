/*
 * Shows one ship's statistics in a vertical layout inflated from a fixed resource. bindShipData
 * fills a header (rank, progress bar, power, country and level badges, role icon, picture), a grid
 * of six single-battle records, and a grid of nine general stats, each paired with a
 * server-average value. shipValues and averageValues are rebuilt on every bind in averageLabels
 * order, and updateAverageViews reads them by index to choose up or down arrows. The average
 * switch state is stored in KvStore under "server_average_switch_on" and also posted to a sticky
 * event of the same key, whose observer re-applies it to the view.
 */
package com.qihoo.wargame.uimodule.main.me.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.dialog.FameInfoDialog
import app.highlight.HighlightSpannable
import app.livedata.StickyEventRegistry
import app.prefs.KvStore
import app.profile.ShipViewUtils
import app.stats.RatioUtils
import app.route.AppUtils
import app.route.Logger
import app.route.SdkInfo
import app.router.AppRouter
import app.tabs.setGone
import app.tabs.setVisible
import app.util.GlideImageEngine
import app.view.ResultCallback
import app.widget.DialogUtils
import app.widget.ToastUtils
import com.qihoo.wargame.uimodule.main.me.bean.ShipInfo
import com.qihoo.wargame.uimodule.main.me.main.sub.view.ZProgressBar
import com.qihoo.wargame.widget.FlowLayout
import com.qihoo.wg.wows.R
import me.battleinfo.SelectMyModelHelper
import kotlin.math.roundToInt

class MeShipDetailView @JvmOverloads constructor(
    mContext: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    mContext, set, defStyleAttr
) {

    /**
     * Labels for the first grid; index i must match the i-th value added to itemArrayList in
     * bindShipData.
     */
    private val maxBattleLabels = arrayOf(
        "单场最高伤害",
        "单场最高经验",
        "单场最高击落",
        "单场最高击毁",
        "单场最高侦查",
        "单场最高侦查伤害"
    )
    /**
     * Labels for the second grid; the order must match shipValues and averageValues, and
     * bindShipData's divider rule assumes three tiles per row.
     */
    private val averageLabels = arrayOf(
        "战斗场次",
        "战斗力",
        "胜率",
        "场均伤害",
        "场均击毁战舰",
        "场均经验",
        "场均侦查伤害",
        "主炮命中率",
        "鱼雷命中率"
    )

    /**
     * The ship's own values as displayed, percentages already suffixed with "%"; cleared and
     * refilled on every bind.
     */
    private val shipValues = ArrayList<String?>()
    /**
     * Server-average values in the same order; when shipAverageData is null the plain entries are
     * null and the percentage entries become the text "null%".
     */
    private val averageValues = ArrayList<String?>()

    /** 战舰对象*/
    private var shipInfo: ShipInfo? = null

    /** Whether the server-average switch is shown for the current bind. */
    private var averageSwitchShown = false

    /** Whether the server-average observer has been registered for this view. */
    private var averageObserverAdded = false

    /**
     * 比较字符串表示的数值大小
     * @param value1 第一个值
     * @param value2 第二个值
     * @return 比较结果: -1表示value1 < value2, 0表示相等, 1表示value1 > value2
     */
    private fun compareValues(value1: String, value2: String): Int {
        // 移除百分号
        var cleanValue1 = value1
        var cleanValue2 = value2

        // Stripping "%" lets percentage text parse; for example compareValues("52.3%", "49.8%")
        // parses 52.3 and 49.8 and returns 1.
        if (cleanValue1.contains("%")) {
            cleanValue1 = cleanValue1.replace("%", "")
        }
        if (cleanValue2.contains("%")) {
            cleanValue2 = cleanValue2.replace("%", "")
        }

        // Text such as "-", "" or "null" throws NumberFormatException and lands in the catch,
        // which clears the arrow icon.
        return try {
            val num1 = cleanValue1.toDouble()
            val num2 = cleanValue2.toDouble()

            when {
                num1 < num2 -> -1
                num1 > num2 -> 1
                else -> 0
            }
        } catch (e: NumberFormatException) {
            0 // 如果转换失败则认为相等
        }
    }

    /**
     * 更新平均值视图的显示/隐藏状态
     */
    @SuppressLint("SetTextI18n")
    private fun updateAverageViews(isVisible: Boolean) {
        // Setting isChecked to a different state fires any attached checked-change listener, which
        // posts and stores the same value again.
        findViewById<Switch>(R.id.switch_account_my_model)?.isChecked = isVisible
        findViewById<TextView>(R.id.tv_average_text)?.text =
            "服务器人均数据 ${if (isVisible) "开" else "关"}"

        // Requires flow_layout_2 to already hold the nine tiles built by bindShipData; indices
        // 0..8 also index shipValues and averageValues.
        for (it in 0..8) {
            val itemView = findViewById<FlowLayout>(R.id.flow_layout_2).getChildAt(it)
            val averageTextView = itemView.findViewById<TextView>(R.id.item_tv2_average)
            val compareImageView = itemView.findViewById<ImageView>(R.id.iv_average_image)

            // Null entries become "", which fails to parse, so such a tile shows no arrow.
            val compareResult =
                compareValues(shipValues[it] ?: "", averageValues[it] ?: "")
            when (compareResult) {
                -1 -> {
                    // 小于使用下降图标
                    compareImageView.setImageResource(R.drawable.ship_detail_average_down)
                }

                1 -> {
                    // 大于使用上升图标
                    compareImageView.setImageResource(R.drawable.ship_detail_average_up)
                }

                else -> {
                    // 相等或无法比较时不显示图标
                    compareImageView.setImageDrawable(null)
                }
            }

            // The arrow image is chosen even when hidden, so showing the views later needs no
            // recomputation.
            if (isVisible) {
                averageTextView.setVisible()
                compareImageView.setVisible()
            } else {
                averageTextView.setGone()
                compareImageView.setGone()
            }
        }
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so the params below make
     * MeShipDetailView fill its parent.
     */
    init {
        val layout = LayoutInflater.from(mContext)
            .inflate(R.layout.item_my_ship_detail, this, true)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * 更新战舰数据并刷新UI
     *
     * @param shipData 新的战舰数据
     */
    @SuppressLint("SetTextI18n")
    fun bindShipData(
        shipData: ShipInfo?,
        shipAverageData: ShipInfo?,
        helper: SelectMyModelHelper?
    ) {
        // A null shipData leaves the previous bind's content on screen.
        if (shipData == null) return

        // 更新存储的数据
        this.shipInfo = shipData

        // 更新rank文本
        findViewById<TextView>(R.id.tv_rank)?.text = shipData.fame_name
        // The click handler casts context to Activity, so the view must be created with an
        // Activity context.
        findViewById<TextView>(R.id.tv_rank)?.setOnClickListener {
            DialogUtils.showSafely(
                context as Activity,
                FameInfoDialog(
                    context,
                )
            )
        }

        // 更新进度条 - 默认进度为7
        var process = 7.0
        // The progress is the wn8-to-wn8max ratio from RatioUtils. If either that call or parsing
        // fame_color throws, a fixed fallback color is used and progress is reset to 7, even when
        // the ratio itself succeeded.
        kotlin.runCatching {
            process = RatioUtils.getRatioDouble(
                shipData.wn8?.toDouble() ?: 0.0, shipData.wiki?.wn8max?.toDouble() ?: 0.0
            ).toDouble()
            findViewById<ZProgressBar>(R.id.tv_green_progressBar).setProgressColor(
                Color.parseColor(shipData.fame_color)
            )
        }.onFailure {
            findViewById<ZProgressBar>(R.id.tv_green_progressBar)?.setProgressColor(
                Color.parseColor("#FFE9370A")
            )
            process = 7.0
        }

        // Values of 7 or less are floored at 7, so the bar always shows a stub; for example 3.2
        // gives 7, while 45.6 rounds to 46.
        process = if (process <= 7.0) 7.0 else process

        findViewById<ZProgressBar>(R.id.tv_green_progressBar).setAnimProgress(
            process.roundToInt()
        )

        // 更新战力 - 高亮显示"战力"两个字
        val textPower = "战力 ${shipData.wn8}"
        // Only the leading "战力" is colored with color_88; the wn8 value keeps the default text
        // color.
        val spannableString = HighlightSpannable.create(context, textPower)
            .highlight("战力")
            .colorize(R.color.color_88)

        findViewById<TextView>(R.id.tv_enemy_and_team)?.text = spannableString

        // 更新国家和等级
        findViewById<TextView>(R.id.tv_ally_and_enemy)?.text =
            shipData.wiki?.country.takeIf { !TextUtils.isEmpty(it) }.orEmpty()
        // The badge style for tv_ally_and_enemy is derived from the country string.
        ShipViewUtils.applyShipClassBadge(
            findViewById(R.id.tv_ally_and_enemy),
            shipData.wiki?.country
        )

        ShipViewUtils.applyDefaultBadge(findViewById<TextView>(R.id.tv_choice_model))

        findViewById<TextView>(R.id.tv_choice_model)?.text = shipData.wiki?.vlevel.orEmpty()

        // 更新兵种role图标
        val shipRoleIconByCn = ShipViewUtils.getShipTypeIconCn(shipData.wiki?.vtype)
        // A non-positive result leaves whatever icon the view already showed.
        if (shipRoleIconByCn > 0) {
            val target = findViewById<ImageView>(R.id.iv_fleet)
            target?.setImageResource(shipRoleIconByCn)
        }

        // 更新战舰图片
        GlideImageEngine.getInstance().loadBitmap(
            context,
            shipData.wiki?.images?.large.orEmpty()
        ) {
            // A null bitmap keeps the previous image.
            if (it != null) {
                findViewById<ImageView>(R.id.iv_ship)?.setImageBitmap(it)
            }
        }

        findViewById<TextView>(R.id.tv_see_ship_info)?.setOnClickListener {
            // A view_deny of "1" blocks navigation to the wiki page and shows a toast instead.
            if (shipData.wiki?.view_deny == "1") {
                ToastUtils.showToast("该战舰暂无百科数据！")
            } else {
                AppRouter.openShipWikiDetail(context, shipData.ship_id)
            }
        }

        // 第一部分：设置各项统计数据
        val itemArrayList: MutableList<Any?> = ArrayList<Any?>()
        itemArrayList.add(shipData.max_damage_dealt) // 单场最高伤害
        itemArrayList.add(shipData.max_xp) // 单场最高经验
        itemArrayList.add(shipData.max_planes_killed) // 单场最高击落
        itemArrayList.add(shipData.max_frags_battle) // 单场最高击毁
        itemArrayList.add(shipData.max_ships_spotted) // 单场最高侦查
        itemArrayList.add(shipData.max_damage_scouting) // 单场最高侦查伤害

        // Cleared before refilling so indices 0..8 line up with averageLabels across repeated
        // binds.
        shipValues.clear()
        shipValues.add(shipData.battles) // 战斗场次
        shipValues.add(shipData.wn8) // 战力
        shipValues.add("${shipData.win_rate}%") // 胜率
        shipValues.add(shipData.avg_dmg) // 场均伤害
        shipValues.add(shipData.avg_frag) // 场均击毁
        shipValues.add(shipData.avg_xp) // 场均经验
        shipValues.add(shipData.avg_damage_scouting) // 场均侦查
        shipValues.add("${shipData.main_battery_hit_rate}%") // 主炮命中率
        shipValues.add("${shipData.torpedoes_hits_rate}%") // 鱼雷命中率

        averageValues.clear()
        averageValues.add(shipAverageData?.battles) // 战斗场次
        averageValues.add(shipAverageData?.wn8) // 战力
        averageValues.add("${shipAverageData?.win_rate}%") // 胜率
        averageValues.add(shipAverageData?.avg_dmg) // 场均伤害
        averageValues.add(shipAverageData?.avg_frag) // 场均击毁
        averageValues.add(shipAverageData?.avg_xp) // 场均经验
        averageValues.add(shipAverageData?.avg_damage_scouting) // 场均侦查
        averageValues.add("${shipAverageData?.main_battery_hit_rate}%") // 主炮命中率
        averageValues.add("${shipAverageData?.torpedoes_hits_rate}%") // 鱼雷命中率

        // 更新第一部分（最大单场数据）
        findViewById<FlowLayout>(R.id.flow_layout_1)?.removeAllViews()
        findViewById<FlowLayout>(R.id.flow_layout_1)?.setChildVerticalSpacing(
            AppUtils.dpToPx(14f)
        )
        findViewById<FlowLayout>(R.id.flow_layout_1)?.setChildHorizontalSpacing(
            AppUtils.dpToPx(14f)
        )

        // Screen width minus 68dp, split into three columns. On a 1080px screen at density 3, 1080
        // − 204 = 876, so each tile is 292px wide and (292 × 0.54) = 157px tall.
        val totalWidth = SdkInfo.getScreenWidth() * 1.0f - AppUtils.dpToPx(68f)
        val itemWidth1 = (totalWidth / 3).toInt() // 每个条目的宽度，支持每行3个
        val itemHeight1 = (itemWidth1 * 0.54f).toInt()

        // Tiles are rebuilt from scratch on each bind because removeAllViews cleared the layout
        // above.
        for (i in 0..5) {
            val itemView = View.inflate(context, R.layout.battle_data_item_2_layout, null)
            val tv1 = itemView.findViewById<TextView>(R.id.item_tv1)
            val tv2 = itemView.findViewById<TextView>(R.id.item_tv2)

            tv1.text = maxBattleLabels[i]
            tv2.text = itemArrayList[i] as CharSequence?

            val layoutParams = tv1.layoutParams as RelativeLayout.LayoutParams
            // Of the six labels, only "单场最高侦查伤害" (8 characters) exceeds six and gets the smaller
            // 3dp margin.
            if (maxBattleLabels[i].length > 6) {
                layoutParams.leftMargin = AppUtils.dpToPx(3f)
            } else {
                layoutParams.leftMargin = AppUtils.dpToPx(14f)
            }
            tv1.layoutParams = layoutParams

            // 设置条目参数
            val params = ViewGroup.LayoutParams(
                itemWidth1,
                itemHeight1
            )
            findViewById<FlowLayout>(R.id.flow_layout_1)?.addView(itemView, params)
        }

        // 更新第二部分（各项通用数据）
        findViewById<FlowLayout>(R.id.flow_layout_2)?.removeAllViews()
        findViewById<FlowLayout>(R.id.flow_layout_2)?.setChildVerticalSpacing(
            AppUtils.dpToPx(6f)
        )
        findViewById<FlowLayout>(R.id.flow_layout_2)?.setChildHorizontalSpacing(
            AppUtils.dpToPx(8f)
        )

        // The second grid subtracts 58dp instead of 68dp. On the same 1080px, density-3 screen,
        // (1080 − 174) / 3 = 302px wide and 151px tall.
        val totalWidth1 =
            SdkInfo.getScreenWidth() * 1.0f - AppUtils.dpToPx(58f)
        val itemWidth = (totalWidth1 / 3).toInt() // 每个条目的宽度，支持每行3个
        Logger.logDebug("setData", "setData: --------屏幕宽度是${SdkInfo.getScreenWidth()}")
        Logger.logDebug("setData", "setData: --------每个条目的宽度是${itemWidth}")
        val itemHeight = (itemWidth * 0.5f).toInt() // 高度为宽度的一半

        for (i in 0..8) {
            val itemView = View.inflate(context, R.layout.battle_data_item_3_layout, null)
            val line = itemView.findViewById<View>(R.id.item_line2)
            val tv1 = itemView.findViewById<TextView>(R.id.item_tv1)
            val tv2 = itemView.findViewById<TextView>(R.id.item_tv2)
            val tv2_arrow = itemView.findViewById<TextView>(R.id.item_tv2_average)

            tv1.text = averageLabels[i]
            tv2.text = shipValues[i]
            tv2_arrow.text = averageValues[i]

            // Hides the divider on indices 2, 5 and 8, the right-hand tile of each row.
            if ((i + 1) % 3 == 0) {
                line.visibility = View.INVISIBLE
            } else {
                line.visibility = View.VISIBLE
            }

            // 设置条目参数
            val params = ViewGroup.LayoutParams(
                itemWidth,
                itemHeight
            )
            findViewById<FlowLayout>(R.id.flow_layout_2)?.addView(itemView, params)
        }

        // 处理分享按钮显示
        if (shipData.wn8 == "-") {
            // 当战力为"-"时，显示分享按钮
            findViewById<TextView>(R.id.tv_share)?.setVisible()
        } else {
            // 当战力不为"-"时，隐藏分享按钮
            findViewById<TextView>(R.id.tv_share)?.setGone()
        }

        // A scope of 1 hides the switch; any other value, including null when helper or battleData
        // is null, shows it.
        val battleModel = helper?.battleData?.scope

        if (battleModel == 1) {
            // 我的战舰，隐藏切换
            averageSwitchShown = false
            // The listener is removed first, so the programmatic uncheck in updateAverageViews is
            // not posted or stored as the user's choice.
            findViewById<Switch>(R.id.switch_account_my_model)?.setOnCheckedChangeListener(null)
            updateAverageViews(false)
            findViewById<RelativeLayout>(R.id.rl_switch_account)?.setGone()
        } else {
            findViewById<RelativeLayout>(R.id.rl_switch_account)?.setVisible()
            averageSwitchShown = true
            // When nothing has been stored yet, the averages default to visible.
            updateAverageViews(KvStore.INSTANCE.getBoolean("server_average_switch_on", true))

            // The flag keeps a single observer per view instance across repeated binds. The
            // observer is tied to context as a LifecycleOwner, so the context must implement that
            // interface.
            if (!averageObserverAdded) {
                averageObserverAdded = true
                StickyEventRegistry.INSTANCE.getOrCreateEvent<Boolean>("server_average_switch_on",)
                    .observeIgnoringVersion(context as LifecycleOwner) {
                        // The observer outlives the bind that created it, so it ignores events
                        // while a later bind with scope 1 has hidden the switch.
                        if (!averageSwitchShown) return@observeIgnoringVersion
                        findViewById<Switch>(R.id.switch_account_my_model)?.isChecked = it
                        findViewById<TextView>(R.id.tv_average_text)?.text =
                            "服务器人均数据 ${if (it) "开" else "关"}"

                        updateAverageViews(it)
                    }
            }

            // A user toggle posts to the shared event, reaching every observing view, and persists
            // the choice for the next bind's default.
            findViewById<Switch>(R.id.switch_account_my_model)
                ?.setOnCheckedChangeListener { _, isChecked ->
                    StickyEventRegistry.INSTANCE.getOrCreateEvent<Boolean>(
                        "server_average_switch_on",
                    ).postValue(isChecked)

                    KvStore.INSTANCE.put( "server_average_switch_on", isChecked )
                }
        }

        val battleModeKey = helper?.battleData?.battleModeKey
        val practiceModelIndex = helper?.battleData?.teamModeKey

        // Falls back to "标准战斗" and "全部" when helper, battleData or the mode keys are null.
        findViewById<TextView>(R.id.tv_battle_title).text =
            battleModeKey?.cname ?: "标准战斗"

        findViewById<TextView>(R.id.tv_battles_team_mode).text =
            practiceModelIndex?.cname ?: "全部"

        // The helper receives the title, mode icons and team-mode text, and attaches its own click
        // handling to them.
        if (helper != null) {
            helper.bindClickListeners(
                findViewById<TextView>(R.id.tv_battle_title),
                findViewById<ImageView>(R.id.iv_battle_image_mode),
                findViewById<ImageView>(R.id.iv_battle_change),
                findViewById<TextView>(R.id.tv_battles_team_mode)
            )
        }

        if (helper != null) {
            helper.bindTeamModeClick(
                findViewById<TextView>(R.id.tv_battles_team_mode),
                helper.battleData?.battleModelIndex
            )
        }
    }

    /**
     * 获取当前战舰数据
     */
    fun getShipInfo(): ShipInfo? = shipInfo

    /**
     * Prepares the view for capture: after pending layout, it removes the scroll view's bottom
     * margin and hides the wiki link, then reports true. The scroll view's params must be
     * RelativeLayout.LayoutParams for the cast to succeed.
     */
    fun setDrawPicture(onFinishListener: ResultCallback<Boolean>) {
        // If scroll_view is absent, nothing is posted and the callback is never invoked.
        findViewById<ScrollView>(R.id.scroll_view)?.post {
            val layoutParams =
                findViewById<ScrollView>(R.id.scroll_view).layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = 0
            findViewById<ScrollView>(R.id.scroll_view).layoutParams = layoutParams

            findViewById<TextView>(R.id.tv_see_ship_info)?.setGone()

            onFinishListener.onResult(true)
        }
    }
}
