package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LoadSir (the library is not served by a registry): holds the state views that
 * register() lays over a target view. Only the members the app calls.
 */
public class LoadSir {
    final List<Callback> callbacks;

    LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    /** Wraps target in a container that can show any of the registered states over it. */
    public LoadService<Object> register(View target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<>(this, target, onReloadListener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(callbacks);
        }
    }
}
