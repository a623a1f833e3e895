/*
 * A separate do-nothing singleton with the same behaviour as NoOpDataConsumer, used as the
 * fragment variant's default consumer in ListLoadHelper. invoke with null throws
 * NullPointerException from the parameter check; otherwise it returns Unit.
 */
package app.tabs;

import base.ListUiState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class NoOpDataConsumerDefault extends Lambda implements Function1 {
    
    public static final NoOpDataConsumerDefault INSTANCE = new NoOpDataConsumerDefault();
    
    public final void accept(@NotNull ListUiState<?> it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
    
    public NoOpDataConsumerDefault() {
        super(1);
    }
    @Override
    public Object invoke(Object obj) {
        this.accept((ListUiState<?>) obj);
        return Unit.INSTANCE;
    }
}
