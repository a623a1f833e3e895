/*
 * Shows a tab bar over a pager of CompetitionSubFragment pages, one page per competition set that
 * CompetitionViewModel loads. initView shows a progress view and starts the load. The observer set
 * in createObserver then either rebuilds the parallel title and page lists and binds them to the
 * pager and tab layout, or shows a no-network view whose click retries the same load.
 * setViewPagerCurrentItem selects a page when the pager is found, and otherwise stores the index
 * that becomes the default tab on the next successful load. lazyLoadDataRefresh only sets a light
 * status bar, and only when the hosting MainActivity is on tab index 4 or its tab cannot be read.
 */
package com.qihoo.wargame.uimodule.main.competition

import android.os.Bundle
import android.view.View.OnClickListener
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.exception.ServerException
import app.livedata.ResponseObserver
import app.route.AppUtils
import app.route.Logger
import app.route.StatusBarUtils
import app.tabs.setupFragmentPager
import app.widget.ToastUtils
import com.qihoo.architecure.mvvm.fragment.BaseVmFragment
import com.qihoo.wargame.uimodule.main.MainActivity
import com.qihoo.wargame.uimodule.main.competition.bean.BeanCompetitionSet
import com.qihoo.wargame.view.NoScrollViewPager
import com.qihoo.wargame.widget.GameCommonTabLayout
import com.qihoo.wg.wows.R
import viewmodel.CompetitionViewModel

class CompetitionFragment : BaseVmFragment<CompetitionViewModel>()  {
    /**
     * Parallel to fragmentList: the title at index i labels the page at index i, and both lists
     * are refilled on each successful load.
     */
    private val titleList: ArrayList<String> = ArrayList()
    private val fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Tab selected after the next successful load. setViewPagerCurrentItem sets it only when the
     * pager view is not found, raising negatives to 0, so -3 is stored as 0.
     */
    private var mDefaultSelectPosition: Int = 0

    companion object {
        private const val TAG = "CompetitionFragment"
    }

    /**
     * Hides the progress view and shows the no-network view. A click reloads only when the network
     * is up, and the answer comes back through the observer, which shows this view again if the
     * load fails again.
     */
    private fun showErrorView() {
        hideProgress()
        showNoNetView(OnClickListener {
            if (AppUtils.isNetworkAvailable()) {
                hideNoNetView()
                showProgress("")
                mViewModel.loadCompetitionSets()
            } else {
                ToastUtils.showToastResource(R.string.yangxi_netmsg)
            }
        })
    }


    override fun getContentLayout(): Int {
        return R.layout.fragment_competition_main
    }


    /**
     * The progress view started here is hidden in onSuccess or in showErrorView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        showProgress("")
        mViewModel.loadCompetitionSets()
    }

    override fun lazyLoadDataRefresh() {
        try {
            // A null activity skips the tab check. A host that is not a MainActivity throws
            // ClassCastException, which the empty catch swallows, so in both cases the code goes
            // on to the status bar step.
            val mainActivity = activity as MainActivity?
            if (mainActivity != null) {
                val currentTabIndex = mainActivity.getCurrentTabIndex()
                Logger.logDebug("lazyLoadDataRefresh", "lazyLoadDataRefresh: $currentTabIndex")
                // Only go on while the main activity shows tab 4
                if (currentTabIndex != 4) return
            }
        } catch (e: Exception) {
        }

        if (isVisibleToUsers) {
            if (isUIExists) {
                StatusBarUtils.setLightStatusBar(activity?.window,true)
            }
        }
    }


    fun setViewPagerCurrentItem(currentItem: Int) {
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        if (viewPager != null) {
            // An index outside the loaded pages, such as 5 with three pages or -1, selects the
            // first page instead.
            if (currentItem < 0 || currentItem >= fragmentList.size) {
                requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
            } else {
                requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem =
                    currentItem
            }
        } else {
            mDefaultSelectPosition = Math.max(currentItem, 0)
        }
    }


    override fun createObserver() {

        mViewModel.competitionSets.observe(this, object : ResponseObserver<java.util.ArrayList<BeanCompetitionSet>?>() {
            override fun onSuccess(sets: ArrayList<BeanCompetitionSet>?) {
                hideProgress()
                // Pushes the tab layout below the status bar: the top margin is the status bar
                // height plus 7dp and the bottom margin is 5dp. A 72px status bar at 3x density
                // gives 72 + 21 = 93px top and 15px bottom. The cast throws if the layout params
                // are not LinearLayout params.
                var layoutParams = (requireView().findViewById<GameCommonTabLayout>(R.id.main_first_tab_layout)?.layoutParams) as LinearLayout.LayoutParams
                layoutParams.setMargins(0, AppUtils.getStatusBarHeight(activity) + AppUtils.dpToPx(7f), 0, AppUtils.dpToPx(5f))// 在这里设置margin参数
                requireView().findViewById<GameCommonTabLayout>(R.id.main_first_tab_layout)?.layoutParams = layoutParams
                // Null sets add no tabs. Each set adds one title and one page at the same index,
                // in list order. The lists are cleared first, so a further success replaces them.
                titleList.clear()
                fragmentList.clear()
                sets?.let {
                    it.forEach { set ->
                        titleList.add(set.title)
                        val bundle = Bundle()
                        val fragment = CompetitionSubFragment()
                        bundle.putString("url", set.jump_data)
                        bundle.putBoolean("refresh", true)
                        fragment.setArguments(bundle)
                        fragmentList.add(fragment)
                    }
                }

                // Without an attached activity the lists are filled but not bound to the pager.
                if (activity != null) {
                    requireView().findViewById<NoScrollViewPager>(R.id.view_pager)
                        ?.setupFragmentPager(childFragmentManager, fragmentList, titleList)
                    // A limit equal to the page count keeps every page's fragment alive across
                    // swipes instead of recreating it.
                    requireView().findViewById<NoScrollViewPager>(R.id.view_pager)?.setOffscreenPageLimit(fragmentList.size)
                    // Binding runs after the adapter is installed, so the tab layout sees the
                    // pages just added. The default selection then uses mDefaultSelectPosition,
                    // which is 0 if it was never stored.
                    requireView().findViewById<GameCommonTabLayout>(R.id.main_first_tab_layout)
                        .setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.view_pager))
                    requireView().findViewById<GameCommonTabLayout>(R.id.main_first_tab_layout)
                        .initCustomTabItem(requireView().findViewById<NoScrollViewPager>(R.id.view_pager))
                    requireView().findViewById<GameCommonTabLayout>(R.id.main_first_tab_layout)
                                        .setDefaultSelected(mDefaultSelectPosition)
                    // Each successful load adds one more listener, and it only logs the selected
                    // index.
                    requireView().findViewById<NoScrollViewPager>(R.id.view_pager)?.addOnPageChangeListener(object :
                        ViewPager.OnPageChangeListener {

                        override fun onPageSelected(position: Int) {
                            Logger.logDebug("CompetitionFragment", "onPageSelected: 选中的tab的下标：$position")
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        }
                    })



                }
            }

            // Error codes and server exceptions both end in the same retry view.
            override fun onError(errorCode: Int, errorMessage: String?) {
                showErrorView()
            }

            override fun onException(exception: ServerException?) {
                showErrorView()
            }

        })
    }
}
