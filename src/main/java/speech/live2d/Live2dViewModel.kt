/*
 * Sends requests for a voice chat screen and publishes their results through observable channels.
 * Each public method passes requestInViewModel a lambda that calls the Wowo or review API, plus
 * the sticky channel for that call, so callers observe channels instead of reading return values.
 * The user id and conversation id are read fresh on every request. The room id is the only shared
 * state: getRTCToken sets it and interruptVoiceChat reads it.
 */
package speech.live2d

import api.ApiProvider
import app.livedata.ResponseStickyLiveData
import app.login2.LoginManager
import app.prefs.KvStore
import app.runtime.ChatKeys
import com.qihoo.wargame.speech.bean.BeanAiReward
import com.qihoo.wargame.speech.bean.BeanAiStatus
import com.qihoo.wargame.speech.bean.BeanQuestionsReview
import com.qihoo.wargame.speech.bean.ChatMessage
import paging.PagingViewModel
import paging.requestInViewModel
import java.net.URLEncoder

class Live2dViewModel : PagingViewModel() {

    /**
     * Starts as "room10" and is overwritten only by getRTCToken. startVoiceChat and stopVoiceChat
     * take their own room argument and leave this field unchanged, so interruptVoiceChat targets
     * the room last passed to getRTCToken, or "room10" if there was none.
     */
    private var roomId: String = "room10"

    // The defaults the Wowo API's Kotlin signatures filled in (WowoApi.DefaultImpls): the stored
    // conversation id and the logged-in account id.
    private fun conversationId() = KvStore.ConfigStore.getString(ChatKeys.INSTANCE.conversationIdKey(), "")
    private fun userId() = app.session.LoginManager.getInstance().accountId
    /**
     * Each channel is created lazily on first access, whether an observer or the request that
     * fills it gets there first.
     */
    val aiResponseChannel by lazy { ResponseStickyLiveData<ChatMessage?>() }
    val questionsReviewChannel by lazy{ ResponseStickyLiveData<BeanQuestionsReview?>() }
    val clickWowoChannel by lazy { ResponseStickyLiveData<ChatMessage?>() }
    val aiIndexChannel by lazy { ResponseStickyLiveData<ChatMessage?>() }
    val rtcTokenChannel by lazy { ResponseStickyLiveData<String?>() }
    val startVoiceChannel by lazy { ResponseStickyLiveData<Any?>() }
    val stopVoiceChannel by lazy { ResponseStickyLiveData<Any?>() }
    val interruptVoiceChannel by lazy { ResponseStickyLiveData<Any?>() }
    val telStatusChannel by lazy { ResponseStickyLiveData<BeanAiStatus?>() }
    val rewardChannel by lazy { ResponseStickyLiveData<BeanAiReward?>() }
    val aiStatusChannel by  lazy{ ResponseStickyLiveData<BeanAiStatus?>() }
    fun telStatus(){
        requestInViewModel({
            ApiProvider.wowoApi().getTelStatus()
        },telStatusChannel)
    }

    fun clickWowo(){
        requestInViewModel({
            // Reads the stored conversation id when the call runs; with none saved, it sends an
            // empty string.
            ApiProvider.wowoApi().touch(conversationId(), userId(), "wows", "1")

        },clickWowoChannel)
    }

    /**
     * 发送对话内容给AI
     *
     * @param content
     */
    fun getAiResponse(content : String?) {
        requestInViewModel({
            ApiProvider.wowoApi().getAiResponse(content, userId(), conversationId(), "wows", "1")
        }, aiResponseChannel)
    }

    /**
     *  获取rtc token
      * @param roomId
     */
    fun getRTCToken(roomId: String){
        // Stored before the request starts, so a later interruptVoiceChat uses this room even if
        // the token call fails.
        this.roomId = roomId
        requestInViewModel({
            ApiProvider.wowoApi().getRTCToken(roomId, userId())
        },rtcTokenChannel)
    }

    /**
     * 打断AI
     */
    fun interruptVoiceChat(){
        requestInViewModel({
            ApiProvider.wowoApi().interruptVoiceChat(roomId, userId())
        }, interruptVoiceChannel)
    }

    /**
     * 纠正谐音词或者英文词
     * @param query
     */
    fun questionsReview(query : String?) {
        requestInViewModel({
            // Both values go through toString before encoding, so a null query is sent as the text
            // "null". Encoding stops spaces or ampersands in the query from breaking the query
            // string.
            ApiProvider.reviewApi().fetchQuestionsReview("https://api.example/user/green?query=${URLEncoder.encode(query.toString(), "UTF-8")}&accountId=${URLEncoder.encode(userId().toString(), "UTF-8")}")

        }, questionsReviewChannel)
    }

    /**
     * 获取wows的奖励
     */
    fun requestWowsAIReward(){
        requestInViewModel({
            ApiProvider.wowoApi().getAiReward()
        }, rewardChannel)
    }


    /**
     * 开启问答
     */
    fun startVoiceChat(roomId: String) {
        requestInViewModel({
            ApiProvider.wowoApi().startVoiceChat(roomId, userId())
        }, startVoiceChannel)
    }


    /**
     * 停止问答
     *
     */
    fun stopVoiceChat(roomId: String) {
        requestInViewModel({
            ApiProvider.wowoApi().stopVoiceChat(roomId, userId())
        },stopVoiceChannel)
    }

    /**
     * 自由问答
     *
     */
    fun aiIndex() {
        requestInViewModel({
            // Sends the same conversation id, user id and fixed trailing arguments as touch and
            // getAiResponse, but no user content.
            ApiProvider.wowoApi().aiIndex(conversationId(), userId(), "wows", "1")
        },aiIndexChannel)
    }
}
