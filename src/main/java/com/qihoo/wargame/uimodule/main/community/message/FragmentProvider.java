/*
 * Returns the fragment it was built with on each call; CommunityMessageCommentListFragment uses it
 * as the owner producer for its own ViewModelStore.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    public final Fragment fragment;
    
    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
    
    @Override
    @NotNull
    public final Fragment invoke() {
        return this.fragment;
    }
}
