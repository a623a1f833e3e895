/*
 * Shows a recent-trend line chart of win rate, battle power or average damage for a profile page,
 * or an empty notice when there is no trend data. The fragment calls bindViews once to cache the
 * container, selector and chart. It then calls refresh with each page data list. refresh takes the
 * trend_type model, stores its map in battleInfos, styles the chart and draws the win-rate line. A
 * tap on the selector opens a picker; the chosen label is redrawn through drawTrend and stored in
 * selectedIndex, which the next picker preselects. collectBattles and TrendMarkerView turn
 * battleInfos and the chosen label into axis labels and tooltip text.
 */
package app.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.OptionPickerDialog;
import app.prefs.KvStore;
import app.route.AppUtils;
import app.route.SdkInfo;
import app.view.ResultCallback;
import app.view.ThrottledClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.qihoo.wargame.uimodule.main.me.bean.BattleInfoModel2;
import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wg.wows.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 近期趋势折线图模块（胜率 / 战斗力 / 场均伤害）。
 *
 * <p>使用方式：</p>
 * <ol>
 *   <li>构造函数注入 Fragment 引用</li>
 *   <li>{@link #bindViews(View)} 绑定布局</li>
 *   <li>每次数据刷新时调用 {@link #refresh(List)}</li>
 * </ol>
 */
public class TrendChartSection {

    /** 持有 Fragment 引用（用于获取 Context 和判断是否本人） */
    public MeBattleInfoFragment fragment;

    /** Fragment 的 Context */
    public Context context;

    /** 趋势图容器 */
    public ViewGroup container;

    /** LineChart 实例 */
    public LineChart trendChart;

    /** 标题下拉选择器（胜率 / 战斗力 / 场均伤害） */
    public TextView selectorView;

    /** 空数据占位视图 */
    public View emptyView;

    /** 当前选中的 tab 索引 */
    public int selectedIndex = 0;

    /** 趋势数据：key -> BattleInfoModel2 */
    public LinkedHashMap<String, BattleInfoModel2> battleInfos;

    // tab 标签
    public final String winRateLabel = "胜率";
    /**
     * The selector text, drawTrend's viewType and the marker's type are all compared against these
     * exact strings, so changing a label changes which branch each of them takes.
     */
    public final String battlePowerLabel = "战斗力";
    public final String avgDamageLabel = "场均伤害";

    /** 下拉选项列表 */
    public final String[] labels = {winRateLabel, battlePowerLabel, avgDamageLabel};

    /**
     * 构造函数。
     *
     * @param fragment 所属的 Fragment 实例
     */
    public TrendChartSection(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        // The context is read once here, so the section keeps whatever the fragment returned at
        // construction time.
        this.context = fragment.getContext();
    }

    // ==============================================================================
    //  收集 X 轴标签
    // ==============================================================================

    /**
     * 按顺序收集 battleInfos 中每个条目的 battles 字段，作为 X 轴标签。
     *
     * @return 标签数组
     */
    public final String[] collectBattles() {
        // Walks the map in insertion order, so label i belongs to the point drawTrend places at x
        // = i. The labels come from each entry's battles field, not from the date keys. For
        // example, three entries whose battles are "10", null and "30" give {"10", "", "30"}.
        ArrayList<String> battles = new ArrayList<>();
        if (battleInfos != null) {
            for (String date : battleInfos.keySet()) {
                BattleInfoModel2 info = battleInfos.get(date);
                if (info != null) {
                    battles.add(info.battles);
                } else {
                    // 遇到空条目时直接返回已收集的部分
                    return battles.toArray(new String[0]);
                }
            }
            // A null battles value becomes an empty string, so the axis formatter never hands the
            // chart a null label.
            String[] result = new String[battles.size()];
            for (int i = 0; i < battles.size(); i++) {
                result[i] = battles.get(i) != null ? battles.get(i) : "";
            }
            return result;
        }
        return battles.toArray(new String[0]);
    }

    /**
     * 判断数值是否应隐藏。外人访问个人 Profile 时恒为 false。
     */
    public final Boolean isNumberHidden() {
        // Visitors always see the numbers; only the owner's stored preference can hide them, and
        // it defaults to false when the key was never written.
        if (!fragment.isMyself()) {
            return false;
        }
        Boolean fromConfig = KvStore.ConfigStore.getBoolean("me_info_number_hide", false);
        return fromConfig;
    }

    // ==============================================================================
    //  视图绑定
    // ==============================================================================

    /**
     * 从主布局中查找并缓存视图引用，同时设置点击事件监听。
     *
     * @param root 包含趋势图区域的根 View
     */
    public void bindViews(View root) {
        // Must run before refresh or drawTrend, because both use container, selectorView and
        // trendChart without null checks; the chart is searched inside the container, not the
        // whole root.
        container = root.findViewById(R.id.tank_chart_view);
        selectorView = root.findViewById(R.id.tank_chart2);
        trendChart = container.findViewById(R.id.chart2);

        // 标签点击：切换趋势图指标
        selectorView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // A new dialog is built on each tap and preselects the tab that was last drawn.
                OptionPickerDialog dlg = new OptionPickerDialog(context);
                dlg.setSelectedIndex(selectedIndex);
                dlg.setOptions(labels, new ResultCallback<String>() {
                    @Override
                    public void onResult(String value) {
                        selectorView.setText(value);
                        // The chart is redrawn before selectedIndex is updated; a value that
                        // matches no label is still drawn but leaves the old index in place.
                        drawTrend(value);
                        for (int i = 0; i < labels.length; i++) {
                            if (value.equals(labels[i])) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                });
                dlg.show();
            }
        });
    }

    // ==============================================================================
    //  Chart 样式配置
    // ==============================================================================

    /**
     * 配置 LineChart 的全局样式。
     */
    public final void configureChart() {
        // Dragging stays on, but scaling and pinch zoom are off, so the user can only pan. The
        // legend is hidden because there is only ever one unnamed dataset.
        trendChart.getDescription().setEnabled(false);
        trendChart.setTouchEnabled(true);
        trendChart.setDragEnabled(true);
        trendChart.setScaleEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setBackgroundColor(Color.WHITE);
        trendChart.getLegend().setEnabled(false);
    }

    // ==============================================================================
    //  绘制趋势折线图
    // ==============================================================================

    /**
     * 根据 viewType 绘制趋势折线图。
     *
     * @param viewType tab 标签文字（胜率 / 战斗力 / 场均伤害）
     */
    public final void drawTrend(String viewType) {
        if (battleInfos != null && battleInfos.size() > 0) {
            // Clears the previous data so that points and axis settings from the last metric are
            // not mixed with the new ones.
            trendChart.clear();

            // 设置自定义标记视图
            TrendMarkerView mv = new TrendMarkerView(context, R.layout.custom_marker_view, viewType);
            // A new marker is created on each draw so its type matches the metric now shown; that
            // type decides whether the tooltip gets a percent sign.
            mv.setChartView(trendChart);
            trendChart.setMarker(mv);

            // X 轴样式
            XAxis xAxis = trendChart.getXAxis();
            xAxis.setValueFormatter(new ValueFormatter() {
                // The labels are captured once when this formatter is created, so they match
                // battleInfos as it was at draw time.
                public String[] labels = collectBattles();

                @Override
                public String getFormattedValue(float value) {
                    // 负数位置和 0.5 处不显示标签
                    if (value < 0 || value == 0.5f) {
                        return "";
                    }
                    // With labels {"10","20","30"}, value 2.0 truncates to index 2 and gives "30";
                    // value 3.0 is past the end and gives "".
                    if (value < labels.length) {
                        return labels[(int) value];
                    }
                    return "";
                }
            });
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setEnabled(true);
            xAxis.setDrawGridLines(true);
            xAxis.setTextColor(context.getResources().getColor(R.color.color_55));
            xAxis.setAxisLineColor(context.getResources().getColor(R.color.color_6c));
            xAxis.setTextSize(10f);
            xAxis.setAxisLineWidth(0.5f);
            xAxis.setGridColor(context.getResources().getColor(R.color.color_6c));
            // With 5 entries the axis runs from 0 to 4 with 4 labels requested, matching the x
            // positions 0 to 4 of the points built below.
            xAxis.setAxisMaximum(battleInfos.size() - 1);
            xAxis.setLabelCount(battleInfos.size() - 1);
            xAxis.setAxisMinimum(0f);

            // Y 轴样式（左侧显示，右侧隐藏）
            YAxis leftYAxis = trendChart.getAxisLeft();
            YAxis rightYAxis = trendChart.getAxisRight();
            rightYAxis.setEnabled(false);
            leftYAxis.setEnabled(true);
            leftYAxis.setDrawGridLines(false);
            leftYAxis.setTextColor(context.getResources().getColor(R.color.color_55));
            leftYAxis.setAxisLineColor(context.getResources().getColor(R.color.color_6c));
            leftYAxis.setAxisLineWidth(0.5f);
            leftYAxis.setTextSize(10f);

            // 收集数据点
            ArrayList<Entry> values = new ArrayList<>();
            ArrayList<Float> data = new ArrayList<>();
            // xIndex rises once per entry, even for a viewType that adds no point, so each entry
            // keeps the x position that collectBattles gave its label.
            int xIndex = 0;
            for (String date : battleInfos.keySet()) {
                BattleInfoModel2 info = battleInfos.get(date);
                if (info == null) {
                    // clear and the axis setup have already run, so the chart is left empty rather
                    // than showing the previous line.
                    return; // 存在空条目时不绘制
                }
                if (viewType.equals(winRateLabel)) {
                    // roundFloat with 2 keeps two decimals, so the marker's "##0.00" format shows
                    // a stored value unchanged.
                    float winRate = AppUtils.roundFloat(info.win_rate, 2);
                    data.add(winRate);
                    values.add(new Entry(xIndex, winRate));
                } else if (viewType.equals(battlePowerLabel)) {
                    float wn8 = AppUtils.roundFloat(info.wn8, 2);
                    data.add(wn8);
                    values.add(new Entry(xIndex, info.wn8));
                } else if (viewType.equals(avgDamageLabel)) {
                    float avgdmg = AppUtils.roundFloat(info.avgdmg, 2);
                    data.add(avgdmg);
                    values.add(new Entry(xIndex, info.avgdmg));
                }
                xIndex++;
            }

            // 构建数据集并渲染
            LineDataSet set = new LineDataSet(values, "");
            set.setFillAlpha(110);
            set.setFillColor(Color.RED);
            set.setLineWidth(1f);
            set.setCircleRadius(3f);
            set.setCircleHoleRadius(2f);
            set.setColor(context.getResources().getColor(R.color.color_1677FF));
            set.setCircleColor(Color.BLACK);
            set.setDrawCircles(true);
            set.setHighLightColor(context.getResources().getColor(R.color.color_6c));
            set.setDrawValues(false);

            LineData lineData = new LineData(set);
            // setData then invalidate makes the chart redraw with the new line at once.
            trendChart.setData(lineData);
            trendChart.invalidate();
        }
    }

    // ==============================================================================
    //  刷新
    // ==============================================================================

    /**
     * 刷新趋势折线图数据。
     *
     * @param listMeInfo 全部页面数据列表
     */
    public void refresh(List<MeMainModel> listMeInfo) {
        // Reset first so a map from an earlier refresh is not drawn when the new list has no
        // usable trend_type entry.
        battleInfos = null;
        TextView chartDesc = container.findViewById(R.id.chart_desc);
        boolean _hasData = false;

        // 提取 trend_type 数据
        for (int i = 0; i < listMeInfo.size(); i++) {
            MeMainModel model = listMeInfo.get(i);
            // Only the first trend_type model is used. If its map is null, _hasData is still true,
            // so the section stays visible and shows the empty notice instead of being hidden.
            if (model != null && model.data_type.equals("trend_type")) {
                if (model.trend_type != null) {
                    battleInfos = model.trend_type;
                }
                chartDesc.setText(model.last_time + "更新");
                _hasData = true;
                break;
            }
        }

        // When no model is of type trend_type, the whole section is hidden and nothing else
        // changes.
        if (!_hasData) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        // 清除旧 emptyView
        if (emptyView != null) {
            // The old empty notice is removed only while it is still attached. This restores the
            // chart and the description that the empty branch hid.
            if (emptyView.getParent() != null) {
                container.removeView(emptyView);
                trendChart.setVisibility(View.VISIBLE);
                chartDesc.setVisibility(View.VISIBLE);
            }
        }

        // Drawing needs a non-empty map whose JSON form through SdkInfo.gson is at least 20
        // characters long; any other case takes the empty-notice branch.
        if (battleInfos != null && battleInfos.size() > 0
                && SdkInfo.gson.toJson(battleInfos).length() >= 20) {
            // 有数据：绘制图表
            selectedIndex = 0;
            // Each refresh resets the selector to the first tab, so the chart always opens on win
            // rate.
            selectorView.setVisibility(View.VISIBLE);
            selectorView.setText(labels[selectedIndex]);
            // Styling is applied before drawTrend, and again on every refresh with data.
            configureChart();
            drawTrend(winRateLabel);

            // When the owner has hidden the numbers, the chart is still built, but the whole
            // container is then hidden.
            if (isNumberHidden()) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            // 无数据：显示空提示
            selectorView.setVisibility(View.GONE);
            // Inflated without a parent, so it has no layout params until it is added to the
            // container below.
            emptyView = View.inflate(context, R.layout.me_fragment_item_empty_, null);
            TextView textView = emptyView.findViewById(cn.jzvd.R.id.text);
            textView.setText("哎呀，近期趋势无数据");
            container.addView(emptyView);
            // The cast depends on the container creating LinearLayout params when the view is
            // added; the notice gets 20dp above and below.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.topMargin = AppUtils.dpToPx(20.0f);
            layoutParams.bottomMargin = AppUtils.dpToPx(20.0f);
            emptyView.setLayoutParams(layoutParams);
            // Hidden here and shown again by the cleanup step of the next refresh that removes
            // this notice.
            trendChart.setVisibility(View.GONE);
            chartDesc.setVisibility(View.GONE);
        }
    }

    // ==============================================================================
    //  内部类：趋势图标记视图
    // ==============================================================================

    /**
     * 趋势折线图的自定义标记视图，显示数据点的数值。
     */
    public class TrendMarkerView extends MarkerView {
        /**
         * Fixed for the life of the marker and compared with the outer winRateLabel, which is why
         * this class is not static.
         */
        public String type;
        public final TextView contentView;
        public final DecimalFormat formatter;

        public TrendMarkerView(Context context, int layoutResource, String viewType) {
            super(context, layoutResource);
            // "##0.00" always shows two decimals: 52.5 becomes "52.50", and for win rate the text
            // is "52.50%".
            this.formatter = new DecimalFormat("##0.00");
            this.contentView = findViewById(R.id.tvContent);
            this.type = viewType;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            if (type.equals(winRateLabel)) {
                contentView.setText(String.format("%s%%", formatter.format(e.getY())));
            } else {
                contentView.setText(formatter.format(e.getY()));
            }
            // The text is set before calling super, so the library measures the marker with its
            // new content.
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the marker above the point with a 20px gap; a 100 by 40 marker gets the
            // offset (-50, -60).
            return new MPPointF(-(getWidth() * 1f / 2f), -getHeight() - 20);
        }
    }
}
