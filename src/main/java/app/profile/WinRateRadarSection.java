/*
 * Shows a radar chart of win rates split by 系别, 类型 or 等级 for a profile page, or an empty notice
 * when none of the three lists holds usable data. bindViews caches the container, selector and
 * chart and wires the selector. refresh then takes the win_rate_type model into winRateData, calls
 * configureRadar and draws the first tab. drawRadar chooses the matching list from winRateData and
 * plots one spoke per item. buildLabels names those spokes from the same list in the same order. A
 * tap on the selector opens a picker whose choice redraws the chart and sets selectedIndex, which
 * the next picker preselects.
 */
package app.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.OptionPickerDialog;
import app.prefs.KvStore;
import app.route.AppUtils;
import app.view.ResultCallback;
import app.view.ThrottledClickListener;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.bean.WinRateVTypeItem;
import com.qihoo.wargame.uimodule.main.me.chart.CustomRadarChart;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wg.wows.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全期胜率雷达图模块。
 *
 * <p>使用方式：</p>
 * <ol>
 *   <li>构造函数注入 Fragment 引用</li>
 *   <li>{@link #bindViews(View)} 绑定布局</li>
 *   <li>每次数据刷新时调用 {@link #refresh(List)}</li>
 * </ol>
 */
public class WinRateRadarSection {

    /** 持有 Fragment 引用（用于获取 Context 和判断是否本人） */
    public MeBattleInfoFragment fragment;

    /** Fragment 的 Context */
    public Context context;

    /** 雷达图容器（包含选择器、图表） */
    public ViewGroup radarContainer;

    /** CustomRadarChart 实例 */
    public CustomRadarChart radarChart;

    /** 标题下拉选择器（系别 / 类型 / 等级） */
    public TextView typeSelector;

    /** 空数据占位视图 */
    public View emptyView;

    /** 胜率数据模型，每次刷新时更新 */
    public MeMainModel.WinRateType winRateData;

    /** 当前选中的 tab 索引 */
    public int selectedIndex = 0;

    // tab 标签
    public final String winRateLabel = "系别";
    /**
     * The picker order below is 系别, 类型, 等级, not the order of these declarations, so selectedIndex
     * 1 means 类型 and 2 means 等级.
     */
    public final String levelLabel = "等级";
    public final String typeLabel = "类型";

    /** 下拉选项列表 */
    public final String[] labels = {winRateLabel, typeLabel, levelLabel};

    /**
     * 构造函数。
     *
     * @param fragment 所属的 Fragment 实例
     */
    public WinRateRadarSection(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        // The context is read once here, so the section keeps whatever the fragment returned at
        // construction time.
        this.context = fragment.getContext();
    }

    // ==============================================================================
    //  构建雷达图标签文案
    // ==============================================================================

    /**
     * 根据当前 viewType 构建雷达图的每个轴标签列表。
     *
     * @param viewType tab 标签文字（系别 / 类型 / 等级）
     * @return 标签字符串数组
     */
    public final String[] buildLabels(String viewType) {
        // Reads the same list that drawRadar plots for this viewType and in the same order, so
        // label i names spoke i. A viewType that matches no label gives an empty array.
        ArrayList<String> labels = new ArrayList<>();
        if (viewType.equals(winRateLabel)) {
            for (int i = 0; i < winRateData.country.size(); i++) {
                labels.add(winRateData.country.get(i).country);
            }
        } else if (viewType.equals(levelLabel)) {
            for (int i = 0; i < winRateData.vlevel.size(); i++) {
                labels.add(winRateData.vlevel.get(i).vlevel);
            }
        } else if (viewType.equals(typeLabel)) {
            for (int i = 0; i < winRateData.vtype.size(); i++) {
                String type = winRateData.vtype.get(i).vtype;
                // Type names longer than two characters break after the second character, so a
                // four-character name prints on two lines of two characters under its spoke.
                if (!TextUtils.isEmpty(type) && type.length() > 2) {
                    type = type.substring(0, 2) + "\n" + type.substring(2);
                }
                labels.add(type);
            }
        }
        String[] arr = new String[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            // A null name becomes an empty string so the formatter never returns null.
            arr[i] = labels.get(i) != null ? labels.get(i) : "";
        }
        return arr;
    }

    /**
     * 判断数值是否应隐藏。外人访问个人 Profile 时恒为 false。
     */
    public final Boolean isNumberHidden() {
        // Visitors always see the numbers; only the owner's stored preference can hide them, and
        // it defaults to false when the key is missing.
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
     * @param root 包含雷达图区域的根 View
     */
    public void bindViews(View root) {
        // Must run before refresh or drawRadar, which use these fields without null checks; the
        // selector and chart are searched inside the radar container.
        radarContainer = root.findViewById(R.id.tank_win_rate_view);
        typeSelector = radarContainer.findViewById(R.id.tank_type);
        radarChart = radarContainer.findViewById(R.id.chart1);

        // 标签点击：切换雷达图维度
        typeSelector.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                OptionPickerDialog dlg = new OptionPickerDialog(context);
                // A new dialog is built on each tap and preselects the tab that was last drawn.
                dlg.setSelectedIndex(selectedIndex);
                dlg.setOptions(labels, new ResultCallback<String>() {
                    @Override
                    public void onResult(String value) {
                        typeSelector.setText(value);
                        // The chart is redrawn before selectedIndex is updated; a value that
                        // matches no label leaves the old index.
                        drawRadar(value);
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
    //  Radar 样式配置
    // ==============================================================================

    /**
     * 配置 CustomRadarChart 的全局样式。
     */
    public final void configureRadar() {
        // Runs on each refresh that has data, so the web styling and marker are set up again each
        // time. Rotation is off so the spokes stay where their labels are drawn.
        radarChart.setBackgroundColor(Color.WHITE);
        radarChart.getDescription().setEnabled(false);
        radarChart.setWebLineWidth(1.0f);
        radarChart.setWebColor(context.getResources().getColor(R.color.color_6c));
        radarChart.setWebLineWidthInner(1.0f);
        radarChart.setWebColorInner(context.getResources().getColor(R.color.color_6c));
        radarChart.setWebAlpha(100);
        radarChart.setRotationEnabled(false);
        // One marker serves every tab, because every tab shows win rates as percentages.
        RadarMarkerView mv = new RadarMarkerView(context, R.layout.custom_marker_view);
        mv.setChartView(radarChart);
        radarChart.setMarker(mv);
        radarChart.getLegend().setEnabled(false);
    }

    // ==============================================================================
    //  绘制雷达图
    // ==============================================================================

    /**
     * 判断列表中的胜率是否全部为负（即无有效数据）。
     *
     * @param data 胜率数据列表
     * @return true 表示全部为负（空列表也返回 true）
     */
    public final boolean allZero(List<WinRateVTypeItem> data) {
        // Counts negative win rates, not zeros. It is true only when every item is negative, so an
        // empty list gives 0 == 0 and counts as no data, while [-1, 50] gives 1 != 2 and is false.
        int zeroCount = 0;
        for (int i = 0; i < data.size(); i++) {
            float winRate = data.get(i).win_rate;
            if (winRate < 0) {
                zeroCount++;
            }
        }
        return zeroCount == data.size();
    }

    /**
     * 绘制雷达图。
     *
     * @param viewType tab 标签文字（系别 / 类型 / 等级）
     */
    public final void drawRadar(String viewType) {
        // Without data the chart is left as it was; it is not cleared.
        if (winRateData == null) return;

        // Cleared before the list is chosen, so a viewType that later returns early leaves an
        // empty chart.
        radarChart.clear();

        // 根据 viewType 选择对应的子数据列表
        List<WinRateVTypeItem> filterData = null;
        if (viewType.equals(winRateLabel)) {
            filterData = winRateData.country;
        } else if (viewType.equals(levelLabel)) {
            filterData = winRateData.vlevel;
        } else if (viewType.equals(typeLabel)) {
            filterData = winRateData.vtype;
        }

        // An unrecognised viewType or a null list returns after radarChart.clear() and before setData.
        if (filterData == null) return;

        // The spoke count equals the list size, which is also the size of the array buildLabels
        // returns for this viewType.
        int cnt = filterData.size();

        ArrayList<RadarEntry> entries = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            // Entries are built without x values; the radar places them by their order in the
            // list.
            float val = filterData.get(i).win_rate;
            values.add(val);
            entries.add(new RadarEntry(val));
        }

        // 构建数据集
        RadarDataSet set1 = new RadarDataSet(entries, "");
        set1.setColor(context.getResources().getColor(R.color.color_1677FF));
        set1.setFillColor(context.getResources().getColor(R.color.color_1677FF));
        set1.setDrawFilled(true);
        set1.setFillAlpha(90);
        set1.setLineWidth(1f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        set1.setHighlightCircleStrokeColor(Color.BLACK);
        // A highlighted point is drawn as a 4 to 5 pixel ring with no outer stroke, and crosshair
        // indicators are off.
        set1.setHighlightCircleStrokeWidth(0.f);
        set1.setHighlightCircleInnerRadius(4f);
        set1.setHighlightCircleOuterRadius(5f);
        set1.setHighLightColor(Color.BLACK);
        set1.setDrawValues(false);

        ArrayList<IRadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        RadarData data = new RadarData(dataSets);
        data.setValueTextSize(10f);
        // Values are off on both the dataset and the data, so the only numbers shown come from the
        // marker.
        data.setDrawValues(false);
        data.setValueTextColor(context.getResources().getColor(R.color.color_55));

        // X 轴样式
        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(context.getResources().getColor(R.color.color_55));
        xAxis.setValueFormatter(new ValueFormatter() {
            public String[] labels;
            {
                // The labels are built once, when the formatter is created, from the viewType of
                // this draw.
                labels = buildLabels(viewType);
            }
            @Override
            public String getFormattedValue(float value) {
                // The index wraps modulo the label count: with 6 labels, value 7 gives labels[1].
                return labels[(int) value % labels.length];
            }
        });

        // Y 轴样式
        YAxis yAxis = radarChart.getYAxis();
        // Six evenly spaced Y steps are forced but their labels are hidden, so they only shape the
        // inner web rings.
        yAxis.setLabelCount(6, true);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // The top of the axis is the largest win rate plus 3, so 55.2 gives a maximum of 58.2 and
        // the largest spoke stops just short of the outer ring.
        yAxis.setAxisMaximum(Collections.max(values) + 3f);
        yAxis.setDrawLabels(false);

        // setData then invalidate makes the chart redraw right away with the new spokes and
        // labels.
        radarChart.setData(data);
        radarChart.invalidate();
    }

    // ==============================================================================
    //  刷新
    // ==============================================================================

    /**
     * 刷新全期胜率雷达图数据。
     *
     * @param listMeInfo 全部页面数据列表
     */
    public void refresh(List<MeMainModel> listMeInfo) {
        // Reset first so data from an earlier refresh is not drawn when the new list lacks
        // win_rate_type.
        winRateData = null;
        TextView chartDesc = radarContainer.findViewById(R.id.chart_desc);
        boolean _hasData = false;

        // 提取 win_rate_type 数据
        for (int i = 0; i < listMeInfo.size(); i++) {
            MeMainModel model = listMeInfo.get(i);
            // Only the first win_rate_type model is used. If its data is null, _hasData is still
            // true, so the empty notice is shown instead of the section being hidden.
            if (model != null && model.data_type.equals("win_rate_type")) {
                if (model.win_rate_type != null) {
                    winRateData = model.win_rate_type;
                }
                chartDesc.setText(model.last_time + "更新");
                _hasData = true;
                break;
            }
        }

        // With no win_rate_type model at all, the section is hidden and nothing else changes.
        if (!_hasData) {
            radarContainer.setVisibility(View.GONE);
            return;
        }
        radarContainer.setVisibility(View.VISIBLE);

        // 清除旧 emptyView
        if (emptyView != null) {
            // A notice still attached is removed and forgotten, and the chart is shown again; one
            // already detached keeps its reference.
            if (emptyView.getParent() != null) {
                radarContainer.removeView(emptyView);
                radarChart.setVisibility(View.VISIBLE);
                emptyView = null;
            }
        }

        // All three lists must be non-null and each must hold at least one non-negative win rate,
        // because the user can switch to any of them after this draw.
        if (winRateData != null
                && winRateData.vtype != null && winRateData.country != null
                && winRateData.vlevel != null
                && !allZero(winRateData.vtype) && !allZero(winRateData.country)
                && !allZero(winRateData.vlevel)) {
            // 有数据：绘制图表
            selectedIndex = 0;
            // Each refresh returns the selector to the first tab, 系别.
            typeSelector.setVisibility(View.VISIBLE);
            typeSelector.setText(labels[selectedIndex]);
            // Styling must come before drawRadar so the marker and web settings apply to the new
            // data.
            configureRadar();
            drawRadar(labels[selectedIndex]);

            // When the owner hides numbers the chart is still drawn, but the whole container is
            // then hidden.
            if (isNumberHidden()) {
                radarContainer.setVisibility(View.GONE);
            } else {
                radarContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // 无数据：显示空提示
            typeSelector.setVisibility(View.GONE);
            // Inflated without a parent, so its layout params come from the container when it is
            // added below.
            emptyView = View.inflate(context, R.layout.me_fragment_item_empty_, null);
            TextView textView = emptyView.findViewById(cn.jzvd.R.id.text);
            textView.setText("哎呀，全期胜率无数据");
            radarContainer.addView(emptyView);
            radarChart.setVisibility(View.GONE);
            // The cast depends on the container creating LinearLayout params; the notice gets 20dp
            // margins above and below.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.topMargin = AppUtils.dpToPx(20.0f);
            layoutParams.bottomMargin = AppUtils.dpToPx(20.0f);
            // Full width and wrapped height are set explicitly on the notice.
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            emptyView.setLayoutParams(layoutParams);
        }
    }

    // ==============================================================================
    //  内部类：雷达图标记视图
    // ==============================================================================

    /**
     * 雷达图的自定义标记视图，显示数据点的百分比数值。
     */
    public static class RadarMarkerView extends MarkerView {
        /**
         * Static and without a type: every value is shown as a percentage.
         */
        public final TextView contentView;
        /**
         * "#.##" drops trailing zeros: 52.5 becomes "52.5" and 52.0 becomes "52".
         */
        public DecimalFormat formatter = new DecimalFormat("#.##");

        public RadarMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            contentView = findViewById(R.id.tvContent);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            String value = formatter.format(e.getY());
            // The percent sign is always added, for example "52.5%".
            contentView.setText(value + "%");
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the marker above the point with a 10px gap; a 100 by 40 marker gets the
            // offset (-50, -50).
            return new MPPointF(-(getWidth() * 1f / 2f), -getHeight() - 10);
        }
    }
}
