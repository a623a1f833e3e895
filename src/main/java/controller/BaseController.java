package controller;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;

/**
 * Base of the presenters: holds the screen (UI) between attachView and detachView, so results that
 * arrive after the screen is gone find getView() null. handler posts to the main thread while a
 * screen is attached.
 */
public abstract class BaseController<UI> {
    private UI view;
    public Handler handler;

    public void attachView(UI view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void detachView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
        this.view = null;
    }

    public UI getView() {
        return view;
    }

    /** The screen's activity: the screen itself, or the activity of a fragment screen; else null. */
    public BaseActivity getActivity() {
        Object ui = view;
        if (ui instanceof Fragment) {
            ui = ((Fragment) ui).getActivity();
        }
        return ui instanceof BaseActivity ? (BaseActivity) ui : null;
    }

    public boolean isDetached() {
        return view == null;
    }

    public boolean isViewDetached() {
        return isDetached();
    }
}
