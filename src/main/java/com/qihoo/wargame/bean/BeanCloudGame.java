package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class BeanCloudGame {

    @Nullable
    private final String redirect;

    public BeanCloudGame(@Nullable String redirect) {
        this.redirect = redirect;
    }

    /**
     * If bit 0 of mask is set, the redirect passed is ignored and redirect becomes "".
     */
    public BeanCloudGame(String redirect, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : redirect);
    }

    public BeanCloudGame() {
        // Mask 1 gives redirect "", not null.
        this(null, 1, null);
    }

    @Nullable
    public final String getRedirect() {
        return this.redirect;
    }
}
