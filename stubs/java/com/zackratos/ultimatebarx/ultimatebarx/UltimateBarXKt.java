// Stand-in for UltimateBarX's Kotlin entry points (com.zackratos.ultimatebarx, not served by any
// registry): statusBarOnly runs the configuration block on a fresh BarConfig and applies it to the
// activity's status bar through the Java builder.
package com.zackratos.ultimatebarx.ultimatebarx;

import android.app.Activity;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UltimateBarXKt {
    private UltimateBarXKt() {
    }

    public static void statusBarOnly(Activity activity, Function1<? super BarConfig, Unit> block) {
        BarConfig config = new BarConfig();
        block.invoke(config);
        UltimateBarX bar = UltimateBarX.statusBarOnly(activity).fitWindow(config.getFitWindow()).light(config.getLight());
        if (config.getColor() != null) {
            bar.color(config.getColor());
        }
        bar.apply();
    }
}
