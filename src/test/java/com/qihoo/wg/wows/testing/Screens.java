package com.qihoo.wg.wows.testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.session.LoginData;
import app.session.LoginManager;

import com.qihoo360.accounts.api.auth.p.StandInAccounts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** What the screen tests share: waiting on the looper, reading the shown texts, a signed-in session. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on its own threads). */
    public static void waitUntil(BooleanSupplier condition, Object whatWasShown) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; shown: " + whatWasShown, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the activity shows text somewhere. */
    public static void waitForText(Activity activity, String text) {
        List<String> shown = new ArrayList<>();
        waitUntil(() -> {
            shown.clear();
            collect(activity.getWindow().getDecorView(), shown);
            return shown.contains(text);
        }, shown);
    }

    /** The texts of the shown TextViews under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Clicks the first shown TextView under root whose text is text, or the nearest parent of it
     * that listens for clicks (a list row); false when there is none.
     */
    public static boolean clickText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * A signed-in session as the sign-in service would leave it, without going through the
     * account pages.
     */
    public static void signIn() {
        LoginData data = LoginData.from(StandInAccounts.make("测试舰长"));
        LoginManager.getInstance().setSdkLoginData(null, data, true);
        ShadowLooper.idleMainLooper();
    }
}
