/*
 * Singleton zero-argument function that builds a new PayResultDispatcher on each invoke.
 * MarketPayActivity passes INSTANCE to LazyKt.lazy, so each activity gets one dispatcher, built on
 * first use.
 */
package com.qihoo.wargame.uimodule.market.pay;

import app.pay2.PayResultDispatcher;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

public final class PayServiceProvider extends Lambda<PayResultDispatcher> implements Function0<PayResultDispatcher> {
    public static final PayServiceProvider INSTANCE = new PayServiceProvider();

    public PayServiceProvider() {
        super(0);
    }

    @Override
    @NotNull
    public final PayResultDispatcher invoke() {
        return new PayResultDispatcher();
    }
}
