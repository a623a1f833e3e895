/*
 * Displays the first comment pushed on the "ai_comment_list" event inside a bordered layout, and
 * stays hidden until a comment with text arrives. It subscribes through the hosting Context, cast
 * to LifecycleOwner, both at construction and on attach. The observing flag and the observer field
 * are shared state that stop a second subscription. On detach the observer is removed and the flag
 * is reset, so a later attach subscribes again with a new observer. View lookups are memoized in
 * viewCache by findCachedViewById.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.livedata.StickyEventRegistry
import app.route.Logger
import app.tabs.ViewExtensionsKt.setGone
import app.tabs.ViewExtensionsKt.setVisible
import comment.GradientBorderDrawable
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.CommentsResultModel
import com.qihoo.wg.wows.R

class AiCommentView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Only lookups that succeed are cached, so an id that was not found is searched for again next
     * time.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Set to null on detach, and the non-null check there decides whether any removal happens.
     */
    var observer: Observer<CommentsResultModel>? = null
    private var observing = false

    init {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_ai_comment_view, this, true)
        Logger.logDebug("9999",  "aiCommentView 初始化完成！！")
        val ll_view = findCachedViewById<LinearLayout>(R.id.ll_content)
        val gradientDrawable = GradientBorderDrawable(1, 2f)
        // This throws if the inflated layout has no ll_content.
        ll_view!!.setBackground(gradientDrawable)
        // The view stays hidden until setContent receives text that is not empty.
        setGone(this)

        // LiveData订阅
        runCatching {
            // If the context is not a LifecycleOwner, the cast throws, runCatching swallows it and
            // lifecycleOwner stays null. observeAiComments then does nothing here and on every
            // later attach.
            lifecycleOwner = context as LifecycleOwner
            observeAiComments()
        }
    }

    /** Subscribes to the event unless already subscribed; also used again after a detach. */
    private fun observeAiComments() {
        val owner = lifecycleOwner
        if (!observing && owner != null) {
            observer = Observer { bean: CommentsResultModel ->
                val itemBean = bean.data.firstOrNull() ?: return@Observer
                Logger.logDebug("9999",  "initView: 收到消息了，${itemBean.content}")
                setContent(itemBean)
            }
            // The key must match the one used in onDetachedFromWindow, or removal would target a
            // different event.
            StickyEventRegistry.INSTANCE.getOrCreateEvent<CommentsResultModel>("ai_comment_list")
                .observe(owner, observer!!)
            observing = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeAiComments()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only an active subscription is undone here.
        if (observer != null) {
            lifecycleOwner?.let {
                val liveEvent = StickyEventRegistry.INSTANCE.getOrCreateEvent<CommentsResultModel>("ai_comment_list")
                liveEvent.removeStickyObserver(it, observer!!)
            }
            observer = null
            observing = false
        }
    }

    fun setContent(commentItemBean: CommentItemBean) {
        // Null or empty content leaves the view unchanged, so it stays hidden if it was never
        // shown.
        if (!commentItemBean.content.isNullOrEmpty()) {
            setVisible(this)
            findCachedViewById<ImageView>(R.id.iv_loading)?.let { setVisible(it) }
            // tv_ai_content is hidden, while the text goes into tv_ai_content_.
            findCachedViewById<TextView>(R.id.tv_ai_content)?.let { setGone(it) }
            findCachedViewById<ImageView>(R.id.iv_loading)?.let { setVisible(it) }
            findCachedViewById<ImageView>(R.id.iv_loading_content)?.let { setVisible(it) }
            findCachedViewById<TextView>(R.id.tv_ai_content_)!!
                .setMaxLines(Int.MAX_VALUE)
            EmojiTextHelper.setEmojiText(
                findCachedViewById<TextView>(R.id.tv_ai_content_)!!,
                commentItemBean.content,
                false,
                0.7f
            )
        }
    }

    /**
     * The cast to T is unchecked, so requesting the wrong type fails only where the caller uses
     * the result.
     */
    fun <T : View> findCachedViewById(viewId: Int): T? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view as T?
    }
}
