/*
 * Shows a bottom-anchored dialog that hosts a CommentThreeFloorReplyFragment built from the
 * CommentItemBean passed to newInstance. The bean travels in the arguments Bundle and is read back
 * in onViewCreated, which also registers the dialog on the default EventBus and adds the child
 * fragment only once. onCreateView and onStart set up the window: its animation, a bottom gravity
 * and a height of 93% of the screen. onStop clears the window animation and onResume puts it back
 * after a delay through a shared Handler, whose pending callbacks onDestroy removes. Any
 * ObjectFactory event closes the dialog.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.replydialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import app.misc.ObjectFactory
import account.ui3.ScreenUtils
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wg.wows.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThreeFloorReplyDialog : AppCompatDialogFragment() {

    companion object {
        const val KEY_COMMENT_BEAN = "key_comment_bean"

        /**
         * Build instances through this, because onViewCreated casts the argument to a non-null
         * CommentItemBean and needs the bean to be present.
         */
        fun newInstance(itemInfo: CommentItemBean): ThreeFloorReplyDialog {
            val args = Bundle()
            val fragment = ThreeFloorReplyDialog()
            args.putSerializable(KEY_COMMENT_BEAN, itemInfo)
            fragment.arguments = args
            return fragment
        }
    }

    private val orientation: Int = R.style.BottomAnimBottom

    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed work in onResume
     * runs on that thread.
     */
    private val handler = Handler()

    override fun dismiss() {
        // A dialog that exists but is hidden returns early, while a null dialog still reaches
        // super.
        if (dialog?.isShowing == false) {
            return
        }
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        if (dialog?.isShowing == false) {
            return
        }
        super.dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When attached to an activity this uses the full-screen dialog style, and otherwise it
        // falls back to the default dialog.
        return activity?.let {
            Dialog(it, R.style.Dialog_Fullscreen)
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.apply {
            setWindowAnimations(orientation)
        }
        return inflater.inflate(R.layout.activity_comment_three_floor_reply_dialog, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // onStop sets the animations to 0, so they are put back here after 500 ms; onDestroy drops
        // this callback if it is still pending.
        handler.postDelayed({
            dialog?.window?.apply {
                setWindowAnimations(orientation)
            }
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val lp: WindowManager.LayoutParams = window.attributes
            val d = window.decorView
            // Removing the decor padding lets the content reach the window edges.
            d.setPadding(0, 0, 0, 0)
            window.setGravity(Gravity.BOTTOM)
            // Example: a screen height of 2000 gives a full-width window 1860 px tall, and -1 is
            // MATCH_PARENT. A zero result falls back to MATCH_PARENT for both sides.
            val height: Int = (ScreenUtils.getScreenHeight(activity) * 0.93).toInt()
            if (height > 0) {
                dialog?.window?.setLayout(-1, height)
            } else {
                dialog?.window?.setLayout(-1, -1)
            }
            dialog?.window?.setBackgroundDrawable(null)
        }
    }

    override fun onStop() {
        super.onStop()
        dialog?.window?.apply {
            setWindowAnimations(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // If the container already holds a fragment, for instance one restored after recreation, a
        // second one is not added. EventBus registration is placed above this return so it happens
        // in either case.
        if (activity == null || childFragmentManager.findFragmentById(R.id.fl_container) != null) return
        val itemInfo = arguments?.getSerializable(KEY_COMMENT_BEAN) as CommentItemBean
        val fragment = CommentThreeFloorReplyFragment.newInstance(itemInfo)
        val transaction = childFragmentManager.beginTransaction()
        // The fragment was just created, so the add branch is the one that runs here.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_container, fragment)
        }
        transaction.commit()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Calls made while the dialog is already visible are ignored, so the same fragment is not
        // shown a second time.
        if (dialog?.isShowing == true) {
            return
        }
        super.show(manager, tag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: ObjectFactory) {
        // The state-loss variant lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }
}
