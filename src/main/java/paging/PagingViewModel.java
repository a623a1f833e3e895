/*
 * ViewModel base whose lazyHolder creates an empty inner Holder on first access.
 */
package paging;

import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

/**
 * 分页相关 ViewModel 的基类
 */
public class PagingViewModel extends ViewModel {
    public @NotNull
    final Lazy lazyHolder = LazyKt.lazy(() -> new Holder());

    public final class Holder {
    }
}
