/*
 * Each call inflates a fresh state view here, while the callbacks of LoadSir itself inflate their
 * view once and reuse it on later calls.
 */
package com.kingja.loadsir.core;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

/**
 * Stand-in for LoadSir's LoadService: the target view is moved into a FrameLayout that takes its
 * place and layout params; showCallback lays the chosen state's view over it (SuccessCallback shows
 * the target alone), on the main thread when called from another. A tap on a state view asks the
 * reload listener to load again.
 */
public class LoadService<T> {
    private final LoadSir loadSir;
    private final View target;
    private final FrameLayout container;
    private final Callback.OnReloadListener onReloadListener;
    private View stateView;

    LoadService(LoadSir loadSir, View target, Callback.OnReloadListener onReloadListener) {
        this.loadSir = loadSir;
        this.target = target;
        this.onReloadListener = onReloadListener;
        container = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(container, index, params);
        }
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showCallback(Class<? extends Callback> callbackClass) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showCallback(callbackClass));
            return;
        }
        if (stateView != null) {
            container.removeView(stateView);
            stateView = null;
        }
        if (callbackClass == SuccessCallback.class) {
            target.setVisibility(View.VISIBLE);
            return;
        }
        for (Callback callback : loadSir.callbacks) {
            if (callback.getClass() == callbackClass) {
                target.setVisibility(View.INVISIBLE);
                stateView = LayoutInflater.from(container.getContext()).inflate(callback.getLayoutId(), container, false);
                boolean full = callback.isFullScreen(container.getContext(), stateView);
                container.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
                // A tap always reaches the reload listener here, while LoadSir first asks the
                // callback's onReloadEvent and skips the listener when that returns true.
                stateView.setOnClickListener(v -> {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                });
                callback.startLoadingAnimation(container.getContext(), stateView);
                return;
            }
        }
        throw new IllegalArgumentException("callback not registered: " + callbackClass.getName());
    }

}
