/*
 * Builds tab strips for a ViewPager in three styles: two text strips with a line under the
 * selected title, and one strip of inflated custom tabs restyled by TitleSelectionListener. Each
 * bind function creates a CommonNavigator whose adapter makes one title per entry in mStringList,
 * attaches it to the receiver, spaces the titles with a transparent divider, and then calls
 * bindPageChangeListener so pager movement drives the indicator and reports the selected index to
 * action. Tapping a title moves the pager through selectTab or selectCustomTab. setupFragmentPager
 * gives a pager an adapter over a fixed list of fragments.
 */
@file:JvmName("TabIndicatorBindingKt")

package app.tabs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qihoo.magicindicator.MagicIndicator
import com.qihoo.magicindicator.buildins.commonnavigator.CommonNavigator
import com.qihoo.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.qihoo.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.qihoo.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.qihoo.wg.wows.R
import account.ui3.DensityUtils
import app.route.AppUtils
import app.route.Logger
import app.navigator.NavigatorAdapter
import app.navigator.PagerIndicator
import app.navigator.PagerTitleView

/**
 * Normal and selected colors are the same here, so selection shows only through bold text and the
 * indicator line.
 */
fun MagicIndicator.bindLineTabs(context : Context, viewPager : ViewPager, mStringList : List<String>,action : (index : Int) -> Unit){
    val navigator = CommonNavigator(context)
    navigator.adapter = object : NavigatorAdapter() {
        override fun getCount(): Int {
            return mStringList.size
        }

        override fun getTitleView(context: Context, index: Int): PagerTitleView {
            val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.text = mStringList[index]
            colorTransitionPagerTitleView.run {
                textSize =18F
                setPadding(0,0,0,0)
                normalColor = Color.parseColor("#FF222222")
                selectedColor = Color.parseColor("#FF222222")
                setSelectedBold(true)
                setOnClickListener { selectTab(viewPager,index,action,it) }
            }
            return colorTransitionPagerTitleView
        }

        override fun getIndicator(context: Context): PagerIndicator? {
            val indicator = LinePagerIndicator(context)
            indicator.run {
                // Sizes are converted from dp with the context from AppContextProvider, not the
                // one passed in. Only this strip sets a fixed 12dp line width.
                mode = 2
                lineHeight = DensityUtils.dip2px(AppContextProvider.getContext(), 3f).toFloat()
                lineWidth = DensityUtils.dip2px(AppContextProvider.getContext(), 12f).toFloat()
                roundRadius = DensityUtils.dip2px(AppContextProvider.getContext(), 1f).toFloat()
                yOffset = DensityUtils.dip2px(AppContextProvider.getContext(), 3f).toFloat()
                setColors(Color.parseColor("#222222"))
            }
            return indicator
        }
    }
    // The title container is read only after this assignment, once the navigator has been attached
    // to the indicator.
    this.navigator = navigator
    val  titleContainer = navigator.getTitleContainer();
    titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    // A ColorDrawable with no color draws nothing, so this divider only adds space. With
    // SHOW_DIVIDER_MIDDLE, its 20dp width goes between adjacent titles, not before the first or
    // after the last.
    titleContainer.dividerDrawable = object : ColorDrawable() {
        override fun getIntrinsicWidth(): Int {
            return DensityUtils.dip2px(context, 20f)
        }
    }

    bindPageChangeListener(this,viewPager, action)
}

/**
 * Built the same way as bindLineTabs, with 15sp titles that turn from grey to near-black when
 * selected, indicator mode 0 with no fixed line width, and 35dp gaps.
 */
fun MagicIndicator.bindCompactTabs(context : Context, viewPager : ViewPager, mStringList : List<String>, action : (index : Int) -> Unit){
    val navigator = CommonNavigator(context)
    navigator.adapter = object : NavigatorAdapter() {
        override fun getCount(): Int {
            return mStringList.size
        }

        override fun getTitleView(context: Context, index: Int): PagerTitleView {
            val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.text = mStringList[index]
            colorTransitionPagerTitleView.run {
                textSize =15F
                setPadding(0,0,0,0)
                normalColor = Color.parseColor("#FF555555")
                selectedColor = Color.parseColor("#FF111111")
                setSelectedBold(true)
                setOnClickListener { selectTab(viewPager,index,action,it) }
            }
            return colorTransitionPagerTitleView
        }

        override fun getIndicator(context: Context): PagerIndicator? {
            val indicator = LinePagerIndicator(context)
            indicator.run {
                mode = 0
                lineHeight = DensityUtils.dip2px(AppContextProvider.getContext(), 3f).toFloat()
                roundRadius = DensityUtils.dip2px(AppContextProvider.getContext(), 1f).toFloat()
                yOffset = DensityUtils.dip2px(AppContextProvider.getContext(), 3f).toFloat()
                setColors(Color.parseColor("#222222"))
            }
            return indicator
        }
    }
    this.navigator = navigator
    val  titleContainer = navigator.getTitleContainer();
    titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    titleContainer.dividerDrawable = object : ColorDrawable() {
        override fun getIntrinsicWidth(): Int {
            return DensityUtils.dip2px(context, 35f)
        }
    }

    bindPageChangeListener(this,viewPager,action)
}

fun MagicIndicator.bindCustomLayoutTabs(context : Context, viewPager : ViewPager, mStringList : List<String>, action : (index : Int) -> Unit){
    val navigator = CommonNavigator(context).apply {
        rightPadding = AppUtils.dpToPx(20F)
        leftPadding = AppUtils.dpToPx(20F)
    }
    navigator.adapter = object : NavigatorAdapter() {
        override fun getCount(): Int {
            return mStringList.size
        }

        override fun getTitleView(context: Context, i: Int): PagerTitleView {
            val commonPagerTitleView = CommonPagerTitleView(context)

            val customLayout = LayoutInflater.from(context).inflate(R.layout.market_common_custom_tab, null)
            // The default tab width is the screen width minus 72dp, split five ways. For example,
            // 1080px at density 3 gives (1080 - 216) / 5 = 172px.
            val tabTotalWidth = (AppUtils.getScreenWidth(context)-AppUtils.dpToPx(72F))/5
            val titleText = customLayout.findViewById<View>(R.id.text) as TextView
            val titleBackground = customLayout.findViewById<View>(R.id.rl_tab_item)
            titleText.text = mStringList[i]
            // once laid out, widen the tab when its title needs more room than the default width
            customLayout.post {
                // The cast relies on the FrameLayout params given by the title view it is set
                // into. The posted block runs after the setContentView call below.
                val layoutParams = customLayout.layoutParams as FrameLayout.LayoutParams
                val textStr = mStringList[i]
                // The padding here is the MagicIndicator receiver's, not the tab's, plus 5dp per
                // side. For example, 200px of text with no padding at density 3 gives 230px, which
                // is over 172px, so the tab is widened to 230.
                val textWidth = titleText.paint.measureText(textStr) + this@bindCustomLayoutTabs.paddingLeft + this@bindCustomLayoutTabs.paddingRight + DensityUtils.dip2px(context, 5f) * 2
                Logger.logDebug("customLayout","文字内容：$textStr,,getTitleView: 文字宽度："+textWidth+",,背景宽度;"+tabTotalWidth)
                if (textWidth > tabTotalWidth){
                    layoutParams.width = textWidth.toInt()
                }else{
                    layoutParams.width = tabTotalWidth
                }
                customLayout.layoutParams = layoutParams
            }
            commonPagerTitleView.run {
                setContentView(customLayout)
                setOnClickListener { selectCustomTab(viewPager,i,action,it) }
                // Custom tabs have no indicator, so this listener alone shows which tab is
                // selected.
                onPagerTitleChangeListener = TitleSelectionListener(titleBackground,titleText,commonPagerTitleView)
            }
            return commonPagerTitleView
        }

        override fun getIndicator(context: Context): PagerIndicator? {
            return null
        }
    }
    this.navigator = navigator
    val  titleContainer = navigator.getTitleContainer();
    titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    titleContainer.dividerDrawable = object : ColorDrawable() {
        override fun getIntrinsicWidth(): Int {
            return DensityUtils.dip2px(context, 8f)
        }
    }

    bindPageChangeListener(this,viewPager, action)
}

/**
 * Setting currentItem scrolls the pager with animation. action is called here directly, so it also
 * runs when the tapped tab is already current. For any other tab, the listener from
 * bindPageChangeListener reports the change too.
 */
private fun selectTab(viewPager: ViewPager, index: Int, action: (index: Int) -> Unit, view: View) {
    viewPager.currentItem = index
    action.invoke(index)
}

/**
 * Same as selectTab, but jumps to the page without the scroll animation.
 */
private fun selectCustomTab(viewPager: ViewPager, index: Int, action: (index: Int) -> Unit, view: View) {
    viewPager.setCurrentItem(index,false)
    action.invoke(index)
}

/**
 * Forwards every pager callback to the indicator so the titles follow swipes as well as taps, and
 * passes each newly selected page to action. Each call adds another listener and nothing removes
 * it, so binding the same pager twice forwards each event twice.
 */
fun bindPageChangeListener(indicator: MagicIndicator, pager: ViewPager, action: (index: Int) -> Unit){
    pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            indicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            indicator.onPageSelected(position)
            action.invoke(position)
        }
    })
}

/**
 * Serves the given fragment instances by position and returns the same pager for chaining. Titles
 * come from titleList only when it has exactly one entry per fragment. Otherwise, including with
 * the default empty list, the superclass title is used.
 */
fun ViewPager.setupFragmentPager(
    fm : FragmentManager,fragments : ArrayList<Fragment> ,titleList : ArrayList<String> = arrayListOf() ) : ViewPager{
    val adapter = object : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return if (titleList.size == fragments.size) titleList[position] else super.getPageTitle(position)
        }

        // The stored instance is returned as is. FragmentPagerAdapter asks for it only when its
        // FragmentManager holds no fragment for that position yet.
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        // This only narrows the return type to Fragment, and destroyItem below only delegates.
        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            return super.instantiateItem(container, position) as Fragment
        }
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }
    this.apply {
        setAdapter(adapter)
    }
    return this
}
