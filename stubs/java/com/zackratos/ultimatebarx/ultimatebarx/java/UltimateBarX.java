// Stand-in for the UltimateBarX status bar library's Java entry point (com.zackratos.ultimatebarx,
// not served by any registry): the called builder members only. apply() tints the activity's
// status bar with the chosen colour and sets light or dark status bar icons.
package com.zackratos.ultimatebarx.ultimatebarx.java;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public final class UltimateBarX {

    private final Activity activity;
    private boolean fitWindow = true;
    private boolean light;
    private Integer color;

    private UltimateBarX(Activity activity) {
        this.activity = activity;
    }

    public static UltimateBarX statusBarOnly(Activity activity) {
        return new UltimateBarX(activity);
    }

    public static UltimateBarX statusBarOnly(Fragment fragment) {
        return new UltimateBarX(fragment.getActivity());
    }

    public UltimateBarX fitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
        return this;
    }

    public UltimateBarX light(boolean light) {
        this.light = light;
        return this;
    }

    public UltimateBarX color(int color) {
        this.color = color;
        return this;
    }

    public UltimateBarX colorRes(int colorRes) {
        if (activity != null) {
            this.color = ContextCompat.getColor(activity, colorRes);
        }
        return this;
    }

    /** The colour used where the status bar can't have light icons; the stand-in keeps the main colour. */
    public UltimateBarX lvlColorRes(int colorRes) {
        if (color == null) {
            colorRes(colorRes);
        }
        return this;
    }

    public UltimateBarX transparent() {
        this.color = 0;
        return this;
    }

    public void apply() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (color != null) {
            window.setStatusBarColor(color);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (!fitWindow) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
