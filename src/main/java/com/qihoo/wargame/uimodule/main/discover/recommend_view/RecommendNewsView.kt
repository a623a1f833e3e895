/*
 * Shows one news entry on the recommend page: a rounded thumbnail, title, time, author, read count
 * and a hidden top tag. A click opens the entry's jump target. initViews inflates the layout into
 * this view and keeps references, and setData fills them from a NewsListItemModel, so setData
 * relies on the views that init already found. After layout, the author's end margin is set
 * according to whether its text was cut with an ellipsis.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import stats.EventReporter
import app.route.AppUtils
import app.route.ListUtils
import app.router.AppRouter
import app.tabs.setGone
import app.tabs.setInvisible
import app.tabs.setVisible
import app.view.ThrottledClickListener
import com.qihoo.wargame.uimodule.main.news.NewsListItemModel
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wows.R

class RecommendNewsView @JvmOverloads constructor(

    context: Context? = null,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0

) : LinearLayout(context, attributeSet, defStyle) {
    private var context: Context? = null

    companion object{

    }

    var imageView: ImageView? = null
    var titleView: TextView? = null
    var timeView: TextView? = null
    var authorView: TextView? = null
    var commentCountView: TextView? = null
    var topTagView: TextView? = null
    var contentLayout: RelativeLayout? = null


    init {
        this.context = context
        initViews()
    }

    fun initViews(){
        LayoutInflater.from(context).inflate(R.layout.discover_news_item_child,this,true)
        imageView = findViewById(R.id.news_img)
        titleView = findViewById(R.id.news_title)
        timeView = findViewById(R.id.news_time)
        authorView = findViewById(R.id.news_from_author)
        commentCountView = findViewById(R.id.news_comment_count)
        topTagView = findViewById(R.id.tv_is_top)
        contentLayout = findViewById(R.id.rl_news_content)
    }

    @SuppressLint("SetTextI18n")
    fun setData(itemModel: NewsListItemModel){
        // Only the first picture URL is used. An empty list or an empty first URL makes the image
        // invisible, which keeps its space.
        if(!ListUtils.isEmpty(itemModel.picurl)){
            if(TextUtils.isEmpty(itemModel.picurl[0])){
                imageView?.setInvisible()
            }else{
                imageView?.setVisible()
                // Loads the image with -1 for both size arguments, a 3dp corner radius and a
                // rounded background drawable resource.
                SmartImageLoader.getInstance().loadRound(
                    imageView,
                    itemModel.picurl[0],
                    -1,
                    -1,
                    AppUtils.dpToPx(3f),
                    R.drawable.news_item_img_round_bg)
            }
        }else{
            imageView?.setInvisible()
        }
        titleView?.text = itemModel.title
        timeView?.text = itemModel.trantime
        // Appends the suffix 阅读 to the read count, so 120 becomes "120阅读".
        commentCountView?.text = itemModel.read_counts.toString()+"阅读"
        authorView?.text = itemModel.auth
        // Posted because the text layout exists only after measuring. An ellipsized last line gets
        // a 2dp end margin and any other line gets 6dp. With no layout yet, the margins stay
        // unchanged.
        authorView?.post {
            val layout = authorView?.layout
            if(layout!=null){
                val params: LayoutParams = (authorView?.layoutParams as LayoutParams)
                if (layout.getEllipsisCount(layout.lineCount - 1) >0 ){
                    params.setMargins(0,0,AppUtils.dpToPx(2f),0)
                } else {
                    params.setMargins(0,0,AppUtils.dpToPx(6f),0)
                }
                authorView?.layoutParams = params;
            }
        }
        //展示在”置顶“位置的标次
       topTagView?.setGone()

       // A throttled click opens the jump target, then reports the news id.
       contentLayout?.setOnClickListener(object : ThrottledClickListener(){
           override fun onThrottledClick(v: View) {
               AppRouter.handleBannerJump(context,itemModel.jump_type,itemModel.jump_data)
               val map = hashMapOf<String,String>()
               map["newsID"] = itemModel.id
               EventReporter.report("hotnewsclick",map)
           }

       })



    }


}
