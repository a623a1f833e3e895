/*
 * Supplies the activity's default ViewModel factory on demand as a Kotlin Function0, so a lazy
 * ViewModel lookup fetches the factory only when the ViewModel is first requested.
 */
package com.qihoo.wargame.uimodule.main.community.search.topic;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DefaultFactoryGetter extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    @Override
    @NotNull
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
        return factory;
    }

    public DefaultFactoryGetter(ComponentActivity activity) {
        // Arity 0 matches Function0; the activity is stored and queried on every invoke.
        super(0);
        this.activity = activity;
    }
}
