/*
 * A page-change callback that accepts a page index and does nothing; everyone shares the single
 * INSTANCE.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class PageChangeNoOp extends Lambda implements Function1 {
    
    public static final PageChangeNoOp INSTANCE = new PageChangeNoOp();
    
    public PageChangeNoOp() {
        super(1);
    }
    
    @Override
    public Object invoke(Object value) {
        // Unboxes the index before the no-op.
        this.invoke(((Number)value).intValue());
        return Unit.INSTANCE;
    }
    
    public final void invoke(int it) {
    }
}
