/*
 * Shrinks and fades a full-screen view toward a target rectangle, then finishes the activity with
 * a fade transition. If no banner top offset is stored, it finishes at once. playCloseAnimation
 * builds the target rectangle and a ValueAnimator, and each update frame goes through
 * updateCloseFrame. FinishOnAnimEndListener finishes the activity when the animation ends.
 * getProxyUrl is separate and maps a URL through the video cache.
 */
package ads

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import app.prefs.KvStore
import app.route.AppUtils
import app.route.Logger
import com.qihoo.wg.wows.R

/**
 * 图片关闭相关操作帮助类
 */
object ImageCloseHelper {
    /**
     * 在动画中更新关闭帧的动画效果
     */
    private fun updateCloseFrame(
        imageView: View,
        bean: Region2,
        screenWidth: Int,
        screenHeight: Int,
        animation: ValueAnimator
    ) {
        // The value runs from 0 to 1. At 0 the view fills the screen at full opacity; at 1 its
        // margins equal the target's left and top and its alpha is 0.
        val fractionValue = animation.animatedValue as Float

        Logger.logDebug("mvideo", "closeAnim: ------${fractionValue}")
        // The cast throws unless the view's parent gives it FrameLayout.LayoutParams.
        val frameLayoutParams = imageView.layoutParams as FrameLayout.LayoutParams

        frameLayoutParams.leftMargin = (bean.left * (fractionValue)).toInt()
        frameLayoutParams.rightMargin = (bean.left * (fractionValue)).toInt()
        frameLayoutParams.topMargin = (bean.top * (fractionValue)).toInt()

        // Width moves from screenWidth toward bean.right as the fraction grows. For example, with
        // screenWidth 1080, right 960 and fraction 0.5, the width is 1080 - 60 = 1020.
        frameLayoutParams.width =
            screenWidth - ((screenWidth - bean.right) * ((fractionValue))).toInt()
        frameLayoutParams.height =
            screenHeight - ((screenHeight - bean.bottom) * (fractionValue)).toInt()

        // The params must be assigned back so the view is laid out again with the new margins and
        // size.
        imageView.layoutParams = frameLayoutParams
        imageView.alpha = 1 - fractionValue
    }

    /**
     * 图片关闭的动画
     */
    fun playCloseAnimation(
        activity: Activity,
        imageView: View
    ) {
        val screenWidth = AppUtils.getScreenWidth(activity)
        val screenHeight = AppUtils.getScreenHeight(activity)

        Logger.logDebug("closeAnim", "屏幕高度是:${screenHeight}")

        // The default of 0 covers a missing key, and a 0 value skips the animation entirely.
        val bannerTop = KvStore.ConfigStore.getInt("key_main_banner_top", 0)
        if (bannerTop == 0) {
            activity.finish()
            activity.overridePendingTransition(
                R.anim.abc_fade_in, R.anim.abc_fade_out
            )
            return
        }

        Logger.logDebug("closeAnim", "bannerTop距离高度是:${bannerTop}")
        // The target rectangle has a 20dp left margin and its top at the stored banner offset.
        // Both its right and bottom are screen width minus 40dp.
        val bean = Region2()
        bean.left = AppUtils.dpToPx(20f)
        bean.top = bannerTop
        bean.right = screenWidth - AppUtils.dpToPx(40f)
        bean.bottom = screenWidth - AppUtils.dpToPx(40f)

        // animation
        val animation = ValueAnimator.ofFloat(0f, 1f)
        // Over 300 ms, the accelerate interpolator makes the shrink start slowly and speed up.
        animation.duration = 300L
        animation.interpolator = AccelerateInterpolator()
        animation.addUpdateListener { updateCloseFrame(imageView, bean, screenWidth, screenHeight, it) }
        animation.start()
        // Only the end callback acts, so the activity closes after the last frame.
        animation.addListener(FinishOnAnimEndListener(activity))
    }


    /**
     * @return 返回代理URL
     */
    fun getProxyUrl(context: Context, url: String): String {
        // Delegates to the cache instance obtained for this context.
        return VideoCacheUtils.getVideoCache(context)
            .getProxyUrl(url)
    }

    /**
     * Only onAnimationEnd does anything. It finishes the given activity and applies the same fade
     * pair as the no-banner path.
     */
    class FinishOnAnimEndListener(private val activity: Activity) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            //finish当前界面
            activity.finish()
            activity.overridePendingTransition(
                R.anim.abc_fade_in, R.anim.abc_fade_out
            )
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

}
