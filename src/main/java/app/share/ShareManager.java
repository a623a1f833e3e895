/*
 * Exposes a static Factory in instance whose create returns a new ShareManager on each call. The
 * DefaultConstructorMarker overload ignores its argument and delegates to the no-argument
 * constructor.
 */
package app.share;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 分享管理入口。
 */
public final class ShareManager {
    @NotNull
    public static final ShareManager.Factory instance = new ShareManager.Factory((DefaultConstructorMarker) null);

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        @NotNull
        public final ShareManager create() {
            return new ShareManager();
        }
    }
}
