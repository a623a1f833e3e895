/*
 * Zero-argument function object that returns PayAppChecker.isWeixinInstalled for the stored
 * MarketPayActivity. onTitleBackClick wraps it in LazyKt.lazy, so the check runs only when the
 * back condition reaches it.
 */
package com.qihoo.wargame.uimodule.market.pay;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import util.PayAppChecker;

public final class WeixinInstalledProvider extends Lambda<Boolean> implements Function0<Boolean> {
    public final MarketPayActivity activity;

    public WeixinInstalledProvider(MarketPayActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    @NotNull
    public final Boolean invoke() {
        return PayAppChecker.INSTANCE.isWeixinInstalled(activity);
    }
}
