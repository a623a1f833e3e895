/*
 * Builds the screen shown before a search runs, with three groups of tap-to-search chips: saved
 * history words, keywords from a comma-separated config string, and hot topics observed from the
 * view model. Every chip passes its text to the host activity through startSearch. The fragment
 * listens on EventBus only while its view exists. Each StringBean event is offered to
 * SearchHistoryManager, and the history group is rebuilt only if the manager accepts it. The
 * delete control wipes the stored history and hides the history group.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.widget.FlowLayout
import com.qihoo.wg.wows.R
import app.community.model.StringBean
import app.tabs.setGone
import app.tabs.setVisible
import history.SearchHistoryManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import stats.EventReporter
import app.route.AppUtils
import app.route.ListUtils
import app.search.topic.TopicSearchViewModel

class CommunitySearchBeforeFragment : BaseFragment() {

    private val TAG = "CommunitySearchBeforeFragment"
    private val mViewModel: TopicSearchViewModel by viewModels()

    override fun getContentLayout(): Int {
        return R.layout.fragment_community_search_before
    }

    /**
     * The isRegistered guard stops a second registration of the same instance. It pairs with the
     * unregister in onDestroyView, because onEvent reaches requireView(), which throws once the
     * view is gone.
     */
    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        if (!EventBus.getDefault().isRegistered(this)) {
           EventBus.getDefault().register(this)
        }
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initView() {
        mViewModel.stopSearch()

        // The chips are removed and the header row and delete button are hidden directly. This
        // leaves the same state that setHistoryData produces for an empty history, without reading
        // storage again.
        requireView().findViewById<TextView>(R.id.tv_search_delete)?.setOnClickListener { view ->
            SearchHistoryManager.clearHistory()
            requireView().findViewById<FlowLayout>(R.id.flow_layout_search_history)?.removeAllViews()
            requireView().findViewById<RelativeLayout>(R.id.rl_search_history)?.setGone()
            requireView().findViewById<TextView>(R.id.tv_search_delete)?.setGone()
        }




        setHistoryData()
        var listHot = arrayListOf<String>()
        // The config value is split on commas, so "a,b,c" gives three keyword chips in that order.
        // A null or empty value leaves the list empty, and then no chips are added.
        val hot = SysConfigMgr.ins().getCommunitySearchString()
        if (!TextUtils.isEmpty(hot)) {
            try {
                listHot = hot.split(",") as ArrayList<String>
            } catch (e: java.lang.Exception) {
                // If turning the split result into the list throws, the whole raw string is shown
                // as one keyword chip.
                listHot.add(hot)
            }
        }
        requireView().findViewById<FlowLayout>(R.id.flow_layout_recommend_search).removeAllViews()
        requireView().findViewById<FlowLayout>(R.id.flow_layout_recommend_search)
            ?.setChildHorizontalSpacing(AppUtils.dpToPx(0f))
        requireView().findViewById<FlowLayout>(R.id.flow_layout_recommend_search)
            ?.setChildVerticalSpacing(AppUtils.dpToPx(10f))
        if (!ListUtils.isEmpty(listHot)) {
            for (index in listHot.indices) {
                val view: View =
                    View.inflate(activity, R.layout.item_community_search, null)
                val textTips = view.findViewById<TextView>(R.id.tv_name)

                // Each click captures its own index. It reports "keywordsclick" before the search
                // starts, so every keyword tap is counted even if the search step fails.
                view.setOnClickListener(View.OnClickListener {
                    EventReporter.report("keywordsclick")
                    startSearch(listHot[index])
                })
                textTips.text = listHot[index]
                requireView().findViewById<FlowLayout>(R.id.flow_layout_recommend_search)
                    ?.addView(view)
            }
        }

        requireView().findViewById<FlowLayout>(R.id.flow_layout_hot_topic)
            ?.setChildHorizontalSpacing(AppUtils.dpToPx(20f))
        requireView().findViewById<FlowLayout>(R.id.flow_layout_hot_topic)
            ?.setChildVerticalSpacing(AppUtils.dpToPx(10f))


        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. Each
        // emission clears the group and rebuilds it from scratch, so the chips always match the
        // latest state. For example, 14 topics produce chips for the first 10 in list order, and a
        // null list produces no chips.
        mViewModel.hotTopics.observe(viewLifecycleOwner) { hotTopicsState ->
            // 获取热门话题数据，如果为空则使用空列表
            var listTopics = hotTopicsState.listData ?: arrayListOf()

            // 清空热门话题容器
            requireView().findViewById<FlowLayout>(R.id.flow_layout_hot_topic).removeAllViews()

            // 检查数据是否为空
            if (!ListUtils.isEmpty(listTopics)) {
                // 限制最多显示10个话题
                if (listTopics.size > 10) {
                    val subList = listTopics.take(10)
                    listTopics = subList as ArrayList<BeanTopicInfo>
                }

                // 动态创建话题视图并添加到容器
                for (index in listTopics.indices) {
                    val topicView = View.inflate(
                        activity,
                        R.layout.item_community_search_hot_topic,
                        null
                    )

                    // 设置点击事件
                    topicView.setOnClickListener {
                        // A topic with null content starts a search for an empty string.
                        startSearch(listTopics[index].content ?: "")
                    }

                    // 设置话题名称和样式
                    val tvName = topicView.findViewById<TextView>(R.id.tv_name)
                    tvName.setTextColor(Color.parseColor("#282C39"))

                    // 处理热门标签显示
                    val ivHot = topicView.findViewById<ImageView>(R.id.iv_hot)
                    // hotFlag is nullable, so only an explicit true shows the badge. Both null and
                    // false hide it.
                    if (listTopics[index].hotFlag == true){
                        ivHot.setVisible()
                    }else{
                        ivHot.setGone()
                    }


                    tvName.text = listTopics[index].content

                    // 获取热门话题容器并添加视图
                    val layout = requireView().findViewById<FlowLayout>(R.id.flow_layout_hot_topic)
                    layout?.addView(topicView)
                }
            }
        }
    }


    /**
     * Reads the history as one comma-joined string and rebuilds the history chips. It shows the
     * header row and delete button only when at least one word exists. It runs on first setup and
     * again after each accepted event. With 11 stored words, only the first eight are shown, in
     * stored order.
     */
    private fun setHistoryData() {
        var listHistory: ArrayList<String> = arrayListOf()

        val history = SearchHistoryManager.getHistory()
        if (!TextUtils.isEmpty(history)) {
            val listOf: List<String>? = history?.split(",")
            // A single word splits into a list that is no ArrayList, so the words are copied.
            listHistory = ArrayList(listOf.orEmpty())
        }
        requireView().findViewById<FlowLayout>(R.id.flow_layout_search_history).removeAllViews()
        requireView().findViewById<FlowLayout>(R.id.flow_layout_search_history)
            ?.setChildHorizontalSpacing(AppUtils.dpToPx(0f))
        requireView().findViewById<FlowLayout>(R.id.flow_layout_search_history)
            ?.setChildVerticalSpacing(AppUtils.dpToPx(10f))

        if (!ListUtils.isEmpty(listHistory)) {
            requireView().findViewById<TextView>(R.id.tv_search_delete)?.setVisible()
            requireView().findViewById<RelativeLayout>(R.id.rl_search_history)?.setVisible()

            if (listHistory.size > 8) {
                val subList = listHistory.take(8)
                listHistory = subList as ArrayList<String>
            }

            for (index in listHistory.indices) {
                val view: View =
                    View.inflate(activity, R.layout.item_community_search, null)
                val textTips = view.findViewById<TextView>(R.id.tv_name)
                textTips.text = listHistory[index]

                view.setOnClickListener(View.OnClickListener {
                    // The lambda reads the listHistory variable after any truncation, so index
                    // always falls inside the list that was shown.
                    startSearch(listHistory?.get(index)!!)
                })
                requireView().findViewById<FlowLayout>(R.id.flow_layout_search_history)
                    ?.addView(view)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_search_history)?.setGone()
            requireView().findViewById<TextView>(R.id.tv_search_delete)?.setGone()
        }
    }

    /**
     * The host activity owns the search box. The cast throws if the fragment is hosted elsewhere
     * or is detached when a chip is tapped.
     */
    private fun startSearch(text: String) {
        (activity as CommunitySearchActivity).setSearchText(text)
    }

    /**
     * MAIN delivery keeps the view work in setHistoryData on the UI thread. The group is rebuilt
     * only when addHistory returns true, so text the manager rejects leaves the current chips
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StringBean) {
        if(SearchHistoryManager.addHistory(event.text)){
            setHistoryData()
        }
    }

}
