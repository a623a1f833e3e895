/*
 * Holds observable state for a screen that shows the latest AI reply and the user's unread message
 * count. loadLatestAiReply hands the API call and aiReplyLiveData to requestInViewModelNew, which
 * delivers the response to that LiveData. loadUserMessageCount reads user data through
 * MeDataLoader and posts the message count to unreadCountLiveData.
 */
package app.community.main

import android.content.Context
import api.ApiProvider
import app.livedata.NewResponseStickyLiveData
import app.livedata.StickyValueLiveData
import app.navigation.MeDataLoader
import com.qihoo.wargame.uimodule.main.community.bean.BeanLatestAiReply
import com.qihoo.wargame.usercenter.bean.MeData
import paging.PagingViewModel
import paging.requestInViewModelNew

class LatestAiReplyViewModel : PagingViewModel() {

    val unreadCountLiveData by lazy {
        StickyValueLiveData<Int>()
    }

    val loadingLiveData by lazy {
        StickyValueLiveData<Boolean>()
    }

    val aiReplyLiveData: NewResponseStickyLiveData<BeanLatestAiReply?> by lazy {
        NewResponseStickyLiveData()
    }

    fun loadLatestAiReply() {
        requestInViewModelNew({ ApiProvider.api.getLatestAiReply() }, aiReplyLiveData)
    }

    /**
     * 加载用户消息数量
     */
    fun loadUserMessageCount(context: Context) {
        MeDataLoader.instance.load(context) { result: MeData?, success: Boolean ->
            if (success && result != null) {
                val unreadCount = result.currentUserInfo?.messageCount
                // This posts whenever the load succeeds with data, even if currentUserInfo or
                // messageCount is null, so observers can receive null; a failed or null load posts
                // nothing.
                unreadCountLiveData.postValue(unreadCount)
            }
        }
    }
}
