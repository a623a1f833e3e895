package com.qihoo.wargame.uimodule.market.list;

import fq.s_2;

import qq.l_2;

import checks.m_2;

/**
 * Tab-selection callback for the market list indicator. The position is unwrapped and ignored.
 */
public final class MarketListActivityPageListener extends m_2 implements l_2 {
    public static final MarketListActivityPageListener INSTANCE = new MarketListActivityPageListener();

    public MarketListActivityPageListener() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        invoke(((Number)o).intValue());
        return s_2.a;
    }

    public final void invoke(int position) {
    }
}
