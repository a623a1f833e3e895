/*
 * A Kotlin no-argument function object whose invoke does nothing but return Unit, shared through
 * INSTANCE.
 */
package ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NoopActionSecond extends Lambda implements Function0 {
    public static final NoopActionSecond INSTANCE = new NoopActionSecond();

    public NoopActionSecond() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
