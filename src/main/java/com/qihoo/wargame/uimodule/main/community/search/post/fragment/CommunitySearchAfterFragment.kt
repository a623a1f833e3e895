/*
 * Shows search results in four tabbed child fragments on a ViewPager and sends each accepted query
 * to the topic, post and user view models. An EmptyPayload event calls suggestWordLoad with the
 * host activity's current text. Each view model's result is written into one shared
 * SearchRemindListBean, which is then reposted as a sticky event. IntHolder events switch the
 * visible tab. The fragment registers on the event bus in onViewCreated and unregisters in
 * onDestroyView.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.qihoo.magicindicator.MagicIndicator
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.bean.SearchRemindListBean
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchAllFragment
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchPostFragment
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchTopicFragment
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchUserFragment
import com.qihoo.wg.wows.R
import app.search.topic.TopicSearchViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.community.model.EmptyPayload
import app.community.model.IntHolder
import app.community.model.SearchRemindWrapper
import app.community.model.StringBean
import org.greenrobot.eventbus.ThreadMode
import app.route.Logger
import app.tabs.bindCompactTabs
import app.tabs.setupFragmentPager
import viewmodel.PostSearchViewModel
import viewmodel.UserSearchViewModel

class CommunitySearchAfterFragment : BaseFragment() {
    private var searchTxt: String? = null
    private val TAG = "SearchingPage"
    private val viewModelTopic: TopicSearchViewModel by viewModels()
    private val viewModelUser: UserSearchViewModel by viewModels()
    private val viewModelPost: PostSearchViewModel by viewModels()

    /**
     * One bean is shared by all three observers. Each emission overwrites only its own field and
     * then reposts the whole bean, so every post carries the newest result from each search that
     * has answered so far.
     */
    private var mRemindListBean = SearchRemindListBean()

    // 创建集合存放Fragment
    private val fragmentList by lazy { arrayListOf<Fragment>(CommunitySearchAllFragment(), CommunitySearchTopicFragment(), CommunitySearchUserFragment(), CommunitySearchPostFragment()) }
    /**
     * This cast is evaluated on first use, which is when an event or suggestWordLoad reads the
     * search text. It throws ClassCastException if the fragment is hosted by any other activity.
     */
    private val searchActivity: CommunitySearchActivity by lazy {
        activity as CommunitySearchActivity
    }
    /**
     * The order must match fragmentList: title i labels the page fragmentList[i].
     */
    private val titleList by lazy { arrayListOf("综合", "话题", "用户", "帖子") }
    /**
     * When true, suggestWordLoad returns at once, and no search or event is sent.
     */
    var mIsStopSuggestWordTask = false


    override fun getContentLayout(): Int {
        return com.qihoo.wg.wows.R.layout.fragment_community_after_search
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     * Sticky posting keeps the latest bean for subscribers that register later.
     */
    private fun initObServer() {
        viewModelTopic.searchTopics.observe(viewLifecycleOwner) {
            mRemindListBean.words = searchTxt
            mRemindListBean.beanTopicInfoListDataUiState = it
            Logger.logDebug(TAG, "viewModelTopic请求完，开始发送数据：${mRemindListBean.toString()}")
            EventBus.getDefault().postSticky(SearchRemindWrapper.FACTORY.create(mRemindListBean))
        }
        viewModelPost.liveData().observe(viewLifecycleOwner) {
            mRemindListBean.words = searchTxt
            mRemindListBean.beanPostListDataUiState = it
            Logger.logDebug(TAG, "viewModelPost请求完，开始发送数据：${mRemindListBean.toString()}")
            EventBus.getDefault().postSticky(SearchRemindWrapper.FACTORY.create(mRemindListBean))
        }
        viewModelUser.liveData().observe(viewLifecycleOwner) {
            mRemindListBean.words = searchTxt
            mRemindListBean.beanUserListDataUiState = it
            Logger.logDebug(TAG, "viewModelUser请求完，开始发送数据：${mRemindListBean.toString()}")
            EventBus.getDefault().postSticky(SearchRemindWrapper.FACTORY.create(mRemindListBean))
        }
    }

    private fun initView() {
        // Without an activity, the pager, the tabs and the observers are all left unset.
        activity ?: return

        requireView().findViewById<ViewPager>(R.id.view_pager)?.let { viewPager ->
            viewPager.setupFragmentPager(
                fm = childFragmentManager,
                fragments = fragmentList
            )
        }
        // With four pages and a limit of four, every child fragment is kept alive whichever tab is
        // selected.
        requireView().findViewById<ViewPager>(R.id.view_pager)?.offscreenPageLimit = fragmentList.size

        requireView().findViewById<MagicIndicator>(com.qihoo.wg.wows.R.id.magic_indicator)
            ?.bindCompactTabs(
                requireActivity(),
                requireView().findViewById<ViewPager>(R.id.view_pager),
                titleList
            ) { }
        initObServer()
    }

    private fun setViewPagerCurrentItem(position: Int) {
        requireView().findViewById<ViewPager>(R.id.view_pager) ?: return
        // Out-of-range positions fall back to the first tab. For example, -1 or 7 selects page 0,
        // while 2 selects the third page.
        if (position < 0 || position >= fragmentList.size) {
            requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
        } else {
            requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = position
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //解绑事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun updateChanged() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EmptyPayload) {
        // The activity's current text is passed in, so the staleness check in suggestWordLoad
        // passes for this call.
        suggestWordLoad(searchActivity.getSearchText())
    }

    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        Logger.logDebug(TAG, "CommunitySearchAfterFragment-----onViewCreated: ------")
        EventBus.getDefault().register(this)
        initView()
    }

    /**
     * Drops stale queries. If this is called with "ab" while the activity now holds "abc", it
     * returns without searching, and the stored searchTxt is left unchanged.
     */
    fun suggestWordLoad(searchTxt: String?) {
        if (mIsStopSuggestWordTask) {
            Logger.logDebug(TAG, "mIsStopSuggestWordTask ")
            return
        }
        // Stored after the check below, so a text that is dropped never becomes the words
        // label on later observer emissions.

        if (searchTxt != searchActivity.getSearchText()) return
        this.searchTxt = searchTxt

        Logger.logDebug(TAG, "keywords 开始请求接口:$searchTxt")
        // A plain post, not a sticky one, so only subscribers already registered receive the query
        // text.
        EventBus.getDefault().post(StringBean.FACTORY.create(searchTxt))

        // A null text is sent to all three view models as an empty string.
        viewModelTopic.startSearch(searchTxt ?: "")
        viewModelPost.search(searchTxt ?: "")
        viewModelUser.search(searchTxt ?: "")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntHolder) {
        // The event value goes through the bounds check in setViewPagerCurrentItem.
        setViewPagerCurrentItem(event.value)
    }

}
