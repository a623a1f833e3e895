/*
 * A base for bottom-sheet dialog fragments whose subclasses supply the content view through
 * setLayout and a fixed sheet height through getHeight. onStart finds the sheet container inside
 * the BottomSheetDialog, makes its background transparent, sizes it to that height and keeps its
 * BottomSheetBehavior in mBehavior. It then drives the sheet to the expanded state. show and
 * showNow first remove this fragment from the manager and then add it again. If the behavior
 * exists and is not expanded, they post an expand to the root view's next animation frame. dismiss
 * reads mBehavior, so it relies on onStart having run first.
 */
package com.qihoo.wargame.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.qihoo.wg.wows.R;

import app.route.Logger;

public abstract class BaseFullBottomSheetFragment extends
        BottomSheetDialogFragment {
    /**
     * Assigned only in onStart and null until then. dismiss, show, showNow, onDestroy and
     * getBehavior all read it.
     */
    private BottomSheetBehavior<FrameLayout> mBehavior;
    /**
     * The view returned by setLayout. setToExpandWhenShow posts its expand runnable onto it, so it
     * must exist before that runs.
     */
    private View mRootView;
    public static final String TAG = "SheetFragment";

    /**
     * Pixel height written into the sheet container's layout params and reused as the peek height
     * in onStart.
     */
    public abstract int getHeight();

    /**
     * Called from onCreateView, and whatever it returns becomes the fragment's view.
     */
    public abstract View setLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void dismiss() {
        Logger.logDebug(TAG, "dismiss: -----");
        // super.dismiss() is reached only when getState() equals STATE_HIDDEN. Any other value makes
        // this call hand STATE_HIDDEN to the behavior instead, without dismissing.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            super.dismiss();
        } else {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context a BottomSheetDialog cannot be built, so the superclass dialog is used
        // instead.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        Logger.logDebug(TAG, "onCreateDialog");
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = setLayout(inflater, container, savedInstanceState);
        Logger.logDebug(TAG, "onCreateView: --------");
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onStart may never have assigned the behavior.
        if (mBehavior != null) {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logDebug(TAG, "onStart");
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the Material library's id for the FrameLayout that
            // BottomSheetDialog wraps around the content.
            FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // The container's own background is replaced, so only the content view's
                // background shows.
                bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
                int wh = getHeight();
                // The height is written into the existing CoordinatorLayout params object.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                params.height = wh;
                mBehavior = BottomSheetBehavior.from(bottomSheet);
                // The peek height equals the full height, so collapsed and expanded show the same
                // extent. For example, getHeight() of 800 gives a layout height of 800 and a peek
                // of 800.
                if (mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    Logger.logDebug(TAG, "onStart: ---完全展开状态 STATE_EXPANDED");
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    mBehavior.setPeekHeight(wh);
                }
                // Checked again after setState, so a sheet still reporting hidden is moved to
                // collapsed. With the peek height above, collapsed shows the whole sheet.
                if (mBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    Logger.logDebug(TAG, "onStart: ---STATE_HIDDEN 隐藏状态");
                    mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setWindowAnimations(-1);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Logger.logDebug(TAG, "show");
            // Any exception from the remove, the show or the expand is caught below and only
            // logged, so show never throws.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
            // commit is asynchronous, so on a first show onStart has not run yet and mBehavior is
            // usually still null here.
            if (mBehavior != null && mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                Logger.logDebug(TAG, "show--------STATE_EXPANDED");
                setToExpandWhenShow();
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "BaseFullBottomSheetFragment#show - " + tag + " is exception:" + e);
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        try {
            Logger.logDebug(TAG, "showNow");
            // commitNow removes the fragment synchronously before showNow adds it back.
            manager.beginTransaction().remove(this).commitNow();
            super.showNow(manager, tag);
            // 不管showNow这个状态是什么，优先置为完全展开
            if (mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                setToExpandWhenShow();
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "BaseFullBottomSheetFragment#showNow - " + tag + " is exception:" + e);
        }
    }

    /**
     * The expand is not applied immediately but deferred to the root view's next animation frame.
     */
    private void setToExpandWhenShow() {
        // 优先置为完全展开
        mRootView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug(TAG, "run: -------STATE_EXPANDED");
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Returns null until onStart has located the sheet container.
     */
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return mBehavior;
    }
}
