/*
 * A stateless Kotlin function object passed to UltimateBarX's statusBarOnly. When called with the
 * bar configuration, it sets fit-window to false and returns Unit. A single INSTANCE, built when
 * the class loads, serves every caller.
 */
package com.qihoo.wargame.uimodule.comment.input;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class StatusBarOnlyAction extends Lambda<Unit> implements Function1<BarConfig, Unit> {

    public final static StatusBarOnlyAction INSTANCE;

    static {
        INSTANCE = new StatusBarOnlyAction();
    }

    public StatusBarOnlyAction() {
        super(1);
    }

    /**
     * The only change made to the configuration; all other settings are left as they were.
     */
    public final void configureStatusBar(@NotNull BarConfig statusBarOnly) {
        statusBarOnly.setFitWindow(false);
    }

    @Override
    public Unit invoke(BarConfig barConfig) {
        configureStatusBar(barConfig);
        return Unit.INSTANCE;
    }
}
