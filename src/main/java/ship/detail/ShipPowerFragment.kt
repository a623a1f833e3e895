/*
 * Adapts a list of ship deploy models into rows that each draw a radar chart of the item's
 * parameters. Each view holder builds its chart style once, when it is created, through
 * setupChart. On every bind, setChartData clears the chart and rebuilds its entries from
 * parameter_list. The entries set the polygon, the largest max_value sets the top of the radial
 * axis, and each axis label combines a parameter's name and value. RadarMarkerView shows the
 * touched point's value as a whole number above it.
 */
package ship.detail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.route.ListUtils
import app.route.Logger
import base.BaseListAdapter
import base.BaseViewHolder
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipParameterModel
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDeployModel
import com.qihoo.wargame.widget.chart.ShipCustomRadarChart
import com.qihoo.wg.wows.R
import java.util.ArrayList
import java.util.Collections

class ShipPowerFragment(context: Context) : BaseListAdapter<ShipWikiDetailDeployModel>(context) {
    private val tag = "ShipPowerFragment"

    /**
     * RadarMarkerView is a custom view by extending MarkerView to show the selected entry's value as an integer
     */
    class RadarMarkerView(context: Context?, layoutResource: Int) :
        MarkerView(context, layoutResource) {
        /**
         * A nullable lookup, so a marker layout without tvContent displays nothing.
         */
        private val contentText: TextView? = findViewById(R.id.tvContent)


        override fun refreshContent(e: Entry, highlight: Highlight) {
            // The value is truncated, not rounded: 72.9 shows as "72".
            contentText?.setText(e.y.toInt().toString()) // set-up the content to display
            super.refreshContent(e, highlight)
        }

        /**
         * Centres the marker horizontally and raises its bottom edge 20 px above the touched
         * point.
         */
        override fun getOffset(): MPPointF {
            return MPPointF(
                -(getWidth() / 2).toFloat(),
                -(getHeight() + 20).toFloat()
            )
        }
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShipWikiDetailDeployModel> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.fragment_ship_detail_power, parent, false)
        return PowerViewHolder(context, view)
    }

    inner class PowerViewHolder(mContext: Context, itemView: View): BaseViewHolder<ShipWikiDetailDeployModel>(mContext, itemView){
        var chart: ShipCustomRadarChart? = null

        /**
         * Styling is applied once per holder; bind only swaps the data.
         */
        init {
            chart = itemView.findViewById(R.id.chart1)

            this@ShipPowerFragment.setupChart(chart)
        }

        override fun bind(item: ShipWikiDetailDeployModel, position: Int) {
            // A null parameter_list is treated as empty, which leaves a cleared chart.
            val data = item.parameter_list?: arrayListOf()

            this@ShipPowerFragment.setChartData(chart, data)
        }

    }

    /**
     * Turns off the description, the legend and rotation, sets the web line colours and widths,
     * and attaches the integer marker.
     */
    private fun setupChart(chart: ShipCustomRadarChart?) {
        chart?.description?.setEnabled(false)
        chart?.setWebLineWidth(1.0f)
        chart?.setWebColor(
            context.resources.getColor(R.color.color_6c)
        )
        chart?.setWebLineWidthInner(1.0f)
        chart?.setWebColorInner(
            context.resources.getColor(R.color.color_6c)
        )
        chart?.setWebAlpha(100)


        chart?.setRotationEnabled(false)

        // 这里使用继承MarkerView的自定义标记视图
        val marker: MarkerView = RadarMarkerView(context, R.layout.custom_marker_view)
        marker.setChartView(chart)
        chart?.setMarker(marker) // Set the marker to the chart

        val legend = chart?.getLegend()
        legend?.setEnabled(false)
    }

    private fun setChartData(chart: ShipCustomRadarChart?, parameters: List<ShipParameterModel>) {
        // Clearing comes before the empty check, so a recycled holder bound to an empty list does
        // not keep the previous item's polygon.
        chart?.clear()
        if (ListUtils.isEmpty(parameters)){
            return
        }

        val yVals1 = ArrayList<RadarEntry>()

        var maxVals = arrayListOf<Float>()
        for (model in parameters) {
            var value = 0f
            var max_value = 100f
            // If value fails to parse, max_value is never parsed: value "abc" with max "150" gives
            // entry 0 with max 100.
            try {
                value = model.value.toFloat()
                max_value = model.max_value.toFloat()
            } catch (e: Exception) {}
            maxVals.add(max_value)
            Logger.logDebug(tag, "setChartData,,value: $value")
            yVals1.add(RadarEntry(value))
        }

        val set1 = RadarDataSet(yVals1, "")
        set1.setColor(
            context.resources.getColor(R.color.color_1677FF)
        )
        set1.setFillColor(
            context.resources.getColor(R.color.color_1677FF)
        )
        set1.setDrawFilled(true)
        set1.setFillAlpha(90)
        set1.setLineWidth(1f)
        set1.setDrawHighlightCircleEnabled(true)
        set1.setDrawHighlightIndicators(false)
        set1.setHighlightCircleFillColor(Color.BLACK)
        set1.setHighlightCircleInnerRadius(0f)
        set1.setHighlightCircleOuterRadius(4f)
        set1.setHighlightCircleStrokeWidth(5f)
        set1.setHighlightCircleStrokeColor(Color.BLACK)
        set1.setDrawValues(false)

        val sets = ArrayList<IRadarDataSet>()
        sets.add(set1)

        val data = RadarData(sets)
        data.setValueTextSize(10f)
        data.setDrawValues(false)
        data.setValueTextColor(context.resources.getColor(R.color.color_55))

        val xAxis = chart?.getXAxis()
        xAxis?.setTextSize(12f)
        xAxis?.setYOffset(0f)
        xAxis?.setXOffset(0f)
        xAxis?.setTextColor(context.resources.getColor(R.color.color_55))
        xAxis?.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                Logger.logDebug(tag, "getFormattedValue: $value")
                // The x value wraps modulo the list size: with 3 parameters, 4 maps to index 1.
                // The label is the name, a line break, then the raw value string.
                return parameters[value.toInt() % parameters.size].name + "\n" +  parameters[value.toInt() % parameters.size].value
            }
        })

        val yAxis = chart?.yAxis
        yAxis?.setLabelCount(4, true)
        yAxis?.setDrawLabels(false)
        yAxis?.axisMinimum = 0f
        // The axis top is the largest max_value: maxima 100, 150 and 120 give 150. maxVals cannot
        // be empty here because an empty list returned earlier.
        yAxis?.axisMaximum = Collections.max(maxVals)

        chart?.setData(data)
        chart?.invalidate()
    }
}
