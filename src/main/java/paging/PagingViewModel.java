package paging;

import androidx.lifecycle.e0_2;

import fq.f_2;
import fq.g_2;

import org.jetbrains.annotations.NotNull;

/**
 * 分页相关 ViewModel 的基类
 */
public class PagingViewModel extends e0_2 {
    /**
     * The supplier builds a new, empty Holder for lazyHolder.
     */
    public @NotNull
    final f_2 lazyHolder = g_2.b(() -> new Holder());

    public final class Holder {
    }
}
