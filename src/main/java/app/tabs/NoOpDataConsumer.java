/*
 * Singleton one-argument function that takes a list result and does nothing except reject null.
 * ListLoadHelper uses it as the activity variant's default consumer. invoke casts its argument, so
 * any other type throws ClassCastException.
 */
package app.tabs;

import base.ListUiState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class NoOpDataConsumer extends Lambda implements Function1 {
    
    public static final NoOpDataConsumer INSTANCE = new NoOpDataConsumer();
    
    public final void accept(@NotNull ListUiState<?> it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
    
    public NoOpDataConsumer() {
        super(1);
    }
    @Override
    public Object invoke(Object obj) {
        this.accept((ListUiState<?>) obj);
        return Unit.INSTANCE;
    }
}
