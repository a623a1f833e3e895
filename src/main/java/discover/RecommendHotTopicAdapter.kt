/*
 * A list adapter for hot-topic cards. Each holder sizes its card once from the screen width. bind
 * fills the image, name, heat and one "username:content" line per topic item. Tapping the card or
 * any line reports a "topicclick" event with the topic name, then navigates using the item's jump
 * type and data.
 */
package discover

import base.BaseListAdapter
import base.BaseViewHolder
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.route.AppUtils
import com.qihoo.wargame.bean.discover.DiscoverHotTopic
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R
import databinding.ViewRecommendHotTopicBinding
import navigation.Navigator
import stats.EventReporter
import ui.ViewUtils

/**
 * 推荐的热门话题列表
 */
class RecommendHotTopicAdapter(private val mContext: Context) :
    BaseListAdapter<DiscoverHotTopic>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<DiscoverHotTopic> {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<ViewRecommendHotTopicBinding>(
            inflater, R.layout.view_recommend_hot_topic, parent, false
        )
        return ViewHolder(mContext, binding.root, binding)
    }

    inner class ViewHolder(
        context: Context,
        itemView: View,
        val binding: ViewRecommendHotTopicBinding
    ) : BaseViewHolder<DiscoverHotTopic>(context, itemView) {

        init {
            // The width is (screen width - 35dp) / 1.36 and the height is 0.39 of that. For
            // example, a 1080px screen at density 3 gives 975 / 1.36 ≈ 716 px wide and about 279
            // px high.
            binding.layoutContent.layoutParams.width = getImageWidth().toInt()
            binding.layoutContent.layoutParams.height = (getImageWidth() * 0.39f).toInt()
        }

        fun getImageWidth(): Float {
            return (AppUtils.getScreenWidth(mContext) - AppUtils.dpToPx(35f)) / 1.36f
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: DiscoverHotTopic, position: Int) {
            // A null or empty image URL hides the image view. Otherwise the view is shown again,
            // which matters for recycled rows, and the image loads with the round placeholder.
            if (item.talk_image.isNullOrEmpty()) {
                ViewUtils.hide(binding.ivTopicImage)
            } else {
                ViewUtils.show(binding.ivTopicImage)
                SmartImageLoader.getInstance()
                    .load(binding.ivTopicImage, item.talk_image, -1, -1, R.drawable.news_item_img_round_bg)
            }
            // Emoji text is drawn at 0.76 scale.
            EmojiTextHelper.showEmojiTextScaled(binding.tvTopicName, item.talk_name, false, 0.76f)
            binding.tvHeat.text = "广场热度" + item.total
            // Each entry in item.items becomes one line in the form "username:content".
            val list = ArrayList<String>()
            for (bean in item.items) {
                list.add(bean.username + ":" + bean.content)
            }
            binding.topicItemsView.setItems(list)
            // Listeners are set again on every bind so they capture this row's current item.
            itemView.setOnClickListener {
                val map = HashMap<String, String>()
                map["topic"] = item.talk_name
                EventReporter.report("topicclick", map)
                Navigator.jump(context, item.jump_type, item.jump_data)
            }
            // A tap on a single line does the same reporting and navigation as a tap on the whole
            // card.
            binding.topicItemsView.setOnItemClickListener { _, _ ->
                val map = HashMap<String, String>()
                map["topic"] = item.talk_name
                EventReporter.report("topicclick", map)
                Navigator.jump(context, item.jump_type, item.jump_data)
            }
            // Applies pending binding changes right away, so the recycled row shows the new data
            // before it is drawn.
            binding.executePendingBindings()
        }
    }
}
