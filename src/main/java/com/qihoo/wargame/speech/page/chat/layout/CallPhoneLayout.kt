/*
 * Shows the state of a voice call with a status label and a Lottie animation view, both inflated
 * into this RelativeLayout. setTextStatus stores the status string at once, then posts a block
 * that matches the exact string. That block sets the label text, the animation or a static image,
 * the label's alpha, and the animation view's size and bottom margin. Child views come from
 * getChildView, which caches findViewById results. Clicks on the animation view call the interrupt
 * listener only while the stored status is "点击打断".
 */
package com.qihoo.wargame.speech.page.chat.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.route.AppUtils
import app.view.ResultCallback
import com.airbnb.lottie.LottieAnimationView
import com.qihoo.wg.wows.R

class CallPhoneLayout @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private var context: Context? = null
    /**
     * Maps a view id to the view found for it; only non-null lookups are stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Starts empty, so clicks on the animation view do nothing until setTextStatus stores "点击打断".
     */
    private var statusText: String? = ""

    init {
        this.context = context
        // attachToRoot is true, so the inflated views become children of this layout, where
        // getChildView finds them.
        LayoutInflater.from(context).inflate(R.layout.view_ai_call_phone_layout, this, true)
    }

    fun setTextStatus(status: String) {
        // This is stored before the posted block runs, so a click that comes first is already
        // judged by the new status.
        statusText = status
        post {
            val childView = getChildView(R.id.tv_call_status) as TextView?
            if (childView != null) {
                childView.text = status
            }
            // The non-null cast means the layout must contain lottie_call_animation, or this block
            // throws.
            val lottie = getChildView(R.id.lottie_call_animation) as LottieAnimationView
            // This cast needs the animation view's parent to be a RelativeLayout.
            val layoutParam = lottie.layoutParams as RelativeLayout.LayoutParams
            // Any other string only updates the label and reapplies the unchanged layout params.
            when (status) {
                "接通中" -> {
                    val lt = getChildView(R.id.lottie_call_animation) as LottieAnimationView?
                    if (lt != null) {
                        lt.setAnimation("ai_wowo_call_connecting.json")
                    }
                    val lot = getChildView(R.id.lottie_call_animation) as LottieAnimationView?
                    if (lot != null) {
                        lot.playAnimation()
                    }

                    val statusView = getChildView(R.id.tv_call_status) as TextView?
                    if (statusView != null) {
                        statusView.alpha = 1f
                    }
                    layoutParam.height = AppUtils.dpToPx(32f)
                    layoutParam.width = AppUtils.dpToPx(32f)
                    layoutParam.setMargins(0,0,0,AppUtils.dpToPx(8f))
                }
                "正在听你说话..." -> {
                    val lto = getChildView(R.id.lottie_call_animation) as LottieAnimationView?
                    if (lto != null) {
                        lto.setAnimation("ai_wowo_call_local_speaking.json")
                    }
                    val loo = getChildView(R.id.lottie_call_animation) as LottieAnimationView?
                    if (loo != null) {
                        loo.playAnimation()
                    }

                    val statusView = getChildView(R.id.tv_call_status) as TextView?
                    if (statusView != null) {
                        statusView.alpha = 1f
                    }
                    layoutParam.height = AppUtils.dpToPx(70f)
                    layoutParam.width = AppUtils.dpToPx(70f)
                    // The -8 dp margin moves the 70 dp view 8 dp past the edge it is placed
                    // against.
                    layoutParam.setMargins(0,0,0,AppUtils.dpToPx(-8f))
                }
                "点击打断" -> {
                    val ll = getChildView(R.id.lottie_call_animation) as LottieAnimationView?
                    if (ll != null) {
                        // The running animation is cancelled before the static interrupt drawable
                        // replaces it.
                        ll.cancelAnimation()
                    }
                    val lll = getChildView(R.id.lottie_call_animation) as LottieAnimationView
                    lll.setImageResource(R.drawable.ai_wowo_call_interrupt)
                    val statusView = getChildView(R.id.tv_call_status) as TextView?
                    if (statusView != null) {
                        // This state dims the label; the other two states set it back to 1.
                        statusView.alpha = .7f
                    }
                    layoutParam.height = AppUtils.dpToPx(44f)
                    layoutParam.width = AppUtils.dpToPx(44f)
                    layoutParam.setMargins(0,0,0,AppUtils.dpToPx(4f))
                }
            }

            // Assigning layoutParams again makes the view lay out again, so the new size and
            // margin take effect.
            lottie.layoutParams = layoutParam
        }
    }

    fun getChildView(layoutId: Int): View? {
        var v = viewCache[layoutId]
        if (v == null) {
            // A missing view is not cached, so later calls search again.
            v = findViewById<View>(layoutId)
            if (v != null) {
                viewCache[layoutId] = v
            }
        }
        return v
    }


    /**
     * 设置打断按钮监听器
     * @param onFinishListener 打断按钮监听器
     */
    fun setInterruptListener(onFinishListener: ResultCallback<Boolean?>) {
        val animationView = getChildView(R.id.lottie_call_animation) as LottieAnimationView?
        if (animationView != null) {
            animationView.setOnClickListener { v: View? ->
                if (statusText == "点击打断") {
                    onFinishListener.onResult(true)
                }
            }
        }
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        val animationView = getChildView(R.id.lottie_call_animation) as LottieAnimationView?
        if (animationView != null) {
            // Only the animation stops; statusText and the current image stay as they are.
            animationView.cancelAnimation()
        }
    }

    companion object
}
