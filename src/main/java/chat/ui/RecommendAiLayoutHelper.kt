/*
 * Drives a list of AI reply suggestions inside the given activity: it looks up its views there,
 * wraps the suggestion container in a LoadSir placeholder service and feeds a list adapter.
 * requestRecommend shows the loading placeholder and sends the chat list's wowoLastReplyText to
 * the suggestion API. On success it refills the shared list and hands it to the adapter; failures
 * switch to the no-network placeholder, whose reload runs the request again. Taps on a suggestion
 * go to whatever listener setListener registered last.
 */
package chat.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiProvider
import app.binding.SingleTextBinding
import app.prefs.KvStore
import app.route.Logger
import app.runtime.ChatKeys
import app.session.LoginManager
import app.tabs.bindLayoutAndAdapter
import base.BaseListAdapter
import base.BaseViewHolder
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.qihoo.wargame.speech.bean.BeanWowoRecommendAi
import com.qihoo.wargame.speech.page.chat.layout.ChatListLayout
import com.qihoo.wg.wows.R
import kotlinx.coroutines.Job
import paging.request
import ui.placeholder.LoadingPlaceholder
import ui.placeholder.NoNetPlaceholder

class RecommendAiLayoutHelper(mActivity: AppCompatActivity) {

    interface RecommendAiListener {
        fun onRecommendSelected(item: BeanWowoRecommendAi)
    }

    private var activity: AppCompatActivity
    /**
     * One list instance is reused for every response and cleared before refilling, so a new answer
     * replaces the old rows instead of appending to them.
     */
    private var recommendList: ArrayList<BeanWowoRecommendAi>? = null
    private var recommendAdapter: RecommendAiAdapter? = null
    private var queryText: String
    private var requestJob: Job? = null
    private var httpClient: LoadSir? = null

    private var recommendBinder: LoadService<*>? = null
    private var recyclerView: RecyclerView? = null
    private var chatListLayout: ChatListLayout? = null
    private var listener: RecommendAiListener? = null

    init {
        activity = mActivity
        recommendList = ArrayList()
        queryText = ""
        httpClient = LoadSir.Builder().addCallback(LoadingPlaceholder()).addCallback(NoNetPlaceholder()).build()
        // The activity's content must already contain these ids, because each view is looked up
        // only once here and kept.
        val layout = activity.findViewById<LinearLayout>(R.id.ll_ai_recommend_contain)
        chatListLayout = activity.findViewById<ChatListLayout>(R.id.list_conversation)
        // Reloading the placeholder repeats the request
        recommendBinder =
            httpClient?.register(layout) { _ ->
                requestRecommend()
            }
        recyclerView = activity.findViewById<RecyclerView>(R.id.recommend_ai_recycler_view)
        recommendAdapter = RecommendAiAdapter(
            activity
        )
        // Attaches a vertical LinearLayoutManager and the adapter; if the recycler id is not
        // found, this step is skipped.
        recyclerView?.let {
            it.bindLayoutAndAdapter(
                LinearLayoutManager(
                    activity
                ),
                recommendAdapter!!
            )
        }
    }


    fun requestRecommend() {
        recommendBinder?.showCallback(LoadingPlaceholder::class.java)
        val query = chatListLayout?.wowoLastReplyText

        Logger.logDebug("emojiList", "request: AI推荐的请求参数是：" + query)
        // Besides the query, the call sends the logged-in account id and the stored conversation
        // id, or an empty string when none has been saved.
        requestJob = request(
            block = {
                ApiProvider.getApi().getSuggestion(
                    query, LoginManager.getInstance().accountId,
                    KvStore.ConfigStore.getString(ChatKeys.INSTANCE.conversationIdKey(), ""), "wows", "1"
                )
            },
            success = { t ->
                recommendBinder?.showCallback(SuccessCallback::class.java)
                activity.runOnUiThread { // the request answers on an IO thread
                    // Example: a response whose list holds three entries leaves recommendList with
                    // three BeanWowoRecommendAi rows; a null response or list leaves it empty.
                    recommendList?.clear()
                    t?.list?.forEach {
                        recommendList?.add(BeanWowoRecommendAi(it))
                    }
                    recommendAdapter?.replaceItems(recommendList)
                }
                recommendAdapter?.setOnItemClickListener(object :
                    BaseListAdapter.OnItemClickListener<BeanWowoRecommendAi> {
                    // The click listener is set again on each successful response; with no
                    // listener set, taps do nothing.
                    override fun onItemClick(i: Int, item: BeanWowoRecommendAi) {
                        listener?.onRecommendSelected(item)
                    }
                })

            },
            codeError = {
                recommendBinder?.showCallback(NoNetPlaceholder::class.java)
            },
            error = {
                recommendBinder?.showCallback(NoNetPlaceholder::class.java)
            }
        )
    }


    fun setListener(listener: RecommendAiListener?) {
        this.listener = listener
    }

    class RecommendAiAdapter(mContext: Context) :
        BaseListAdapter<BeanWowoRecommendAi>(mContext) {
        val adapterContext: Context = mContext


        private inner class RecommendAiViewHolder(
            context: Context,
            itemView: View,
            val binding: SingleTextBinding
        ) :
            BaseViewHolder<BeanWowoRecommendAi>(
                context,
                itemView
            ) {

            @SuppressLint("SetTextI18n")
            override fun bind(item: BeanWowoRecommendAi, i: Int) {
                binding.titleView.text = item.text
                // Applies the new text now instead of on the next frame, so a recycled row does
                // not briefly show the previous title.
                binding.executePendingBindings()

            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            i: Int
        ): BaseViewHolder<BeanWowoRecommendAi> {
            val binding: SingleTextBinding = DataBindingUtil.inflate(
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                R.layout.item_recommend_ai_list, parent, false
            )

            // Uses the context held by the base adapter; the view type argument is ignored because
            // every row uses the same layout.
            return RecommendAiViewHolder(context, binding.root, binding)
        }
    }
}
