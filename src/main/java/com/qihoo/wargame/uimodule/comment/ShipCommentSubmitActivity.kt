/*
 * Collects a ship comment's text and images on top of CommentInputActivity and submits it.
 * onCreate reads the SubmitCommentBean and battle count from the intent, closes the screen if no
 * bean arrived, and registers the layout's views with the base class before calling initView and
 * setting click listeners. submitComment runs its checks, shows a wait dialog and lets
 * submitWithImages build the content. It then passes that content to CommentActionHelper with a
 * SubmitCallback, which reports the outcome and, on success, closes this screen and opens the
 * ship's comment list. The hardware back key and the title back button both end in confirmExit,
 * unless the panel switcher consumes the back press.
 */
package com.qihoo.wargame.uimodule.comment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import app.comment.input.CommentInputActivity
import app.comment.ui.CommentActionHelper
import app.router.AppRouter
import app.route.AppUtils
import app.session.LoginManager
import app.ui.BroadcastHelper
import app.widget.ToastUtils
import callback2.ResultCallback
import com.effective.android.panel.view.PanelSwitchLayout
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout
import com.qihoo.wg.wows.R

class ShipCommentSubmitActivity : CommentInputActivity(), View.OnClickListener {

    var submitBean: SubmitCommentBean? = null

    var battleCount: Int = 0

    var retryCount: Int? = 0

    var tankName: String? = ""

    /**
     * initPanels is called on every start, so it runs again each time the activity returns to the
     * foreground.
     */
    override fun onStart() {
        super.onStart()
        initPanels(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Route the back key through onBackPressed so the panel check and the confirm run once.
            @Suppress("DEPRECATION")
            onBackPressed()
            return true
        }
        // Returning false leaves other keys unhandled, so default handling still runs.
        return false
    }


    /**
     * A positive battleCount such as 5 puts "5" into the message; 0 or less puts a generic word
     * there instead.
     */
    private fun showBattleRequirement(view: View) {
        val msg = "为了保证评论的客观性真实性，至少战斗过" +
                (if (battleCount > 0) battleCount.toString() else "指定") + "场的玩家才可以评论"
        AppUtils.showToast(this, msg, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_comment_submit)

        // A missing or wrongly typed extra makes the cast throw. The exception is swallowed,
        // submitBean stays null and the check below closes the screen.
        try {
            submitBean = intent.getSerializableExtra("tank_model") as SubmitCommentBean
            battleCount = intent.getIntExtra("battle_count", 0)
        } catch (e: Exception) {
        }

        if (submitBean == null) {
            finish()
            return
        }

        tankName = submitBean?.tankName
        titleHelper.setTitle("评论$tankName")
        titleHelper.setRightIcon(R.drawable.tips_logo3x) { showBattleRequirement(it) }

        // All six views are registered with the base class before initView(this) and
        // setIconClickListeners(this) run.
        setRootView(findViewById<PanelSwitchLayout>(R.id.panelSwitchLayout))
        setEditText(findViewById<TIMMentionEditText>(R.id.editText))
        setSendButton(findViewById<TextView>(R.id.sendButton))
        setToolbarIcon(findViewById<AppCompatImageButton>(R.id.toolbarButton))
        setPhotoLayout(findViewById<EditPhotoLayout>(R.id.photoLayout))
        setExtraIcon(findViewById<ImageView>(R.id.extraIcon))
        getPhotoLayout()?.setVerticalItemDecoration()

        initView(this)
        setIconClickListeners(this)

        // A view holds only one click listener, so this one replaces any listener set on the send
        // button earlier.
        getSendButton()?.setOnClickListener { submitComment() }

        titleHelper.setBackClickListener { onBackClick(it) }
    }

    override fun onClick(v: View?) {
        handleClick(v, this)
    }

    fun submitComment() {
        // The checks run in this order, and each failing one returns before showWaitDialog, so no
        // dialog is left open.
        if (!LoginManager.getInstance().isLoggedIn()) {
            AppRouter.startSimCardLogin(this)
            return
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg)
            return
        }
        val bean = submitBean
        // With a null bean the block check is skipped and submission continues.
        if (bean != null && CommentActionHelper.isCommentBlocked(bean.tankId, 2)) return
        // Whitespace-only input counts as empty, because "  " trims to "".
        if (TextUtils.isEmpty(getEditText()?.text.toString().trim())) {
            ToastUtils.showToast("请输入内容")
            return
        }
        showWaitDialog()
        // The wait dialog is closed here only when the content is null; otherwise SubmitCallback
        // closes it.
        submitWithImages(this) { inputContent ->
            if (inputContent != null) {
                CommentActionHelper.submitComment(
                    this,
                    submitBean,
                    inputContent.inputContentStr,
                    inputContent.resources,
                    SubmitCallback(this)
                )
            } else {
                dismissWaitDialog()
            }
        }
    }

    private fun onBackClick(view: View) {
        confirmExit(this)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val panelManager = getPanelManager()
        // A true hookSystemBackByPanelSwitcher() consumes the back press and keeps the activity open.
        if (panelManager == null || !panelManager.hookSystemBackByPanelSwitcher()) {
            confirmExit(this)
        }
    }

    override fun onBroadcastReceiver(action: String, extras: Bundle) {
        super.onBroadcastReceiver(action, extras)
        // On a logout broadcast the login screen opens, and this activity stays open beneath it.
        if ("ACTION_LOGINOUT" == action) {
            AppRouter.startSimCardLogin(this)
        }
    }

    /**
     * Holds the activity until onResult runs, so the result can close its dialog and finish it.
     */
    class SubmitCallback(private val activity: ShipCommentSubmitActivity) : ResultCallback<String> {
        override fun onResult(success: Boolean, result: String?) {
            activity.dismissWaitDialog()
            // For this result the dialog is already dismissed, and no toast is shown.
            if ("未登录" == result) return
            if (success) {
                ToastUtils.showToast("发布成功")
                BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_SUBMIT_FINISH", Bundle())
                // tankName was copied from the bean in onCreate, so the comment list opens with
                // the same title data.
                activity.finish()
                val bean = activity.submitBean
                AppRouter.openShipAllComments(activity, bean?.tankId, activity.tankName, 1)
            } else {
                // A null or empty failure result falls back to the network message string.
                ToastUtils.showToast(if (TextUtils.isEmpty(result)) activity.getString(R.string.yangxi_netmsg) else result)
            }
        }
    }
}
