package ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * A no-argument action that returns Unit.INSTANCE and has no other effect.
 */
public final class NoopActionFirst extends Lambda implements Function0 {
    public static final NoopActionFirst INSTANCE = new NoopActionFirst();

    public NoopActionFirst() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
