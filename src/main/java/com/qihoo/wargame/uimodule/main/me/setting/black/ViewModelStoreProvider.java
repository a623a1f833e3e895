/*
 * Hands ViewModelLazy the activity's ViewModelStore as a Kotlin Function0. The store is read from
 * the activity on each invoke, so the view model lives in that activity's store.
 */
package com.qihoo.wargame.uimodule.main.me.setting.black;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity= activity;
    }

    @Override
    @NotNull
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }

    public final ComponentActivity activity;
}
