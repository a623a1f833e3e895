/*
 * Singleton zero-argument function that builds a new TipsDialogManager on each invoke.
 * MarketPayActivity passes INSTANCE to LazyKt.lazy, so each activity gets one manager, built on
 * first use.
 */
package com.qihoo.wargame.uimodule.market.pay;

import ui.TipsDialogManager;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

public final class PaymentPresenterProvider extends Lambda<TipsDialogManager> implements Function0<TipsDialogManager> {
    public static final PaymentPresenterProvider INSTANCE = new PaymentPresenterProvider();

    public PaymentPresenterProvider() {
        super(0);
    }

    @Override
    @NotNull
    public final TipsDialogManager invoke() {
        return new TipsDialogManager();
    }
}
