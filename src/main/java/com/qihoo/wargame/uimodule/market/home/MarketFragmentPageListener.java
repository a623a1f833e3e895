/*
 * Singleton Kotlin one-argument function that MarketFragment passes to bindCustomLayoutTabs. The
 * generic invoke unboxes the position to an int and returns Unit; the int overload's body is
 * empty.
 */
package com.qihoo.wargame.uimodule.market.home;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class MarketFragmentPageListener extends Lambda implements Function1 {
    public static final MarketFragmentPageListener INSTANCE = new MarketFragmentPageListener();

    public MarketFragmentPageListener() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        invoke(((Number)o).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int position) {
    }
}
