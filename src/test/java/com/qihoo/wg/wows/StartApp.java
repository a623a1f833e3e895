package com.qihoo.wg.wows;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.router.AppRouter;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): Robolectric creates the manifest's Application, then this opens
 * the launcher Activity, or the screen given by -Dscreen (an app deep link such as
 * wows://client/search?type=4, or an Activity class name), with -Dextras=key=value,key=value.
 * It runs the main looper, taps the views named by -Dclick=TEXT,TEXT, prints the texts of the visible
 * views (and of a dialog over them) and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartApp {

    @org.junit.BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer.start(); // stand-in API server; sets wows.api.base
        startPushServer();
    }

    /**
     * The stand-in push server (sets wows.push.dispatcher, where the app's push client connects once
     * the privacy terms are agreed); -Dpush=BODY is pushed to the device as soon as it has bound.
     */
    private static void startPushServer() {
        com.qihoo.wg.wows.stub.push.StubPushServer push = com.qihoo.wg.wows.stub.push.StubPushServer.start();
        String body = System.getProperty("push", "");
        if (!body.isEmpty()) push.pushWhenBound(body);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else if (screen.startsWith("wows://client/")) { // the app's inner links go through its scheme router
            AppRouter.handleSchemeUri(app, screen);
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent == null) throw new IllegalArgumentException("no screen answers " + screen);
        } else if (screen.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(screen)).setPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, screen);
        }
        for (String kv : System.getProperty("extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalArgumentException("no screen answers " + intent);
            intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        }
        Activity top = follow(null, intent);
        // A first start shows the privacy dialog over the start cover; -Dclick=TEXT,.. taps views by their text.
        for (String text : System.getProperty("click", "").split(",")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View tap = text.isEmpty() ? null : find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : top.getWindow().getDecorView(), text);
            if (tap == null && !text.isEmpty()) throw new IllegalArgumentException("no view shows " + text);
            // a text without a listener of its own is tapped through the row or tab that holds it
            while (tap != null && !tap.isClickable() && tap.getParent() instanceof View) tap = (View) tap.getParent();
            if (tap != null) tap.performClick();
            top = follow(top, Shadows.shadowOf(app).getNextStartedActivity());
        }
        System.out.println("screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View over = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (over != null) printTexts(over, "  dialog: ");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (over != null) { // a dialog's window lies centred over the screen
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Opens intent where there is no screen yet or the screen closed on starting it (as the app's
     * deep-link handler does), and so on down the chain; a screen started above a live one is
     * named. Runs the looper after each. Returns the screen in front.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity top, Intent intent) throws Exception {
        idle();
        while (intent != null && intent.getComponent() != null) {
            if (top != null && !top.isFinishing()) {
                System.out.println("started: " + intent.getComponent().getClassName());
                break;
            }
            top = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                    intent).setup().visible().get();
            idle();
            intent = Shadows.shadowOf(top.getApplication()).getNextStartedActivity();
        }
        return top;
    }

    /** Runs the main looper, and lets background start-up work (the start-up config fetch) land. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
