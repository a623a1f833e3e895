/*
 * Holds the one status-bar setup that PostCommentEditActivity passes to UltimateBarX's
 * statusBarOnly. It receives the BarConfig being built and turns fitWindow off.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class PostCommentEditActivity$StatusBarConfigurer extends Lambda implements Function1 {
    public static final PostCommentEditActivity$StatusBarConfigurer INSTANCE = new PostCommentEditActivity$StatusBarConfigurer();

    public PostCommentEditActivity$StatusBarConfigurer() {
        super(1);
    }

    public final void invoke(@NotNull BarConfig config) {
        Intrinsics.checkNotNullParameter(config, "$this$statusBarOnly");
        config.setFitWindow(false);
    }

    /**
     * Generic Function1 entry point. It casts the argument to BarConfig, runs the typed invoke and
     * returns Unit, so an argument of any other type fails with ClassCastException.
     */
    @Override
    public Object invoke(Object object) {
        invoke((BarConfig) object);
        return Unit.INSTANCE;
    }

}
