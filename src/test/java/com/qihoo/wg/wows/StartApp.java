package com.qihoo.wg.wows;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import app.router.AppRouter;
import com.google.android.material.tabs.TabLayout;
import com.qihoo.wg.wows.testing.Device;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (see README): Robolectric creates the manifest's Application, then this opens
 * the launcher Activity, or the screen given by -Dscreen (an app deep link such as
 * wows://client/search?type=4, or an Activity class name), with -Dextras=key=value,key[]=a|b (a string
 * array).
 * It keeps the live screens as a stack, lets time pass, does what each -Dclick item asks (tap, type,
 * hold, back, tap the notification), plays the system's part (testing.Device), prints the texts of
 * the screen in front (and of a dialog over it) and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartApp {

    @org.junit.BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer server = com.qihoo.wg.wows.stub.StubServer.start(); // sets wows.api.base
        String said = System.getProperty("speech", ""); // what the person says: the speech-to-text stand-in's answer
        if (!said.isEmpty()) {
            Map<String, Object> text = new LinkedHashMap<>();
            text.put("text", said);
            server.store().add(com.qihoo.wg.wows.stub.endpoints.SpeechEndpoints.KIND_ASR_TEXT, text);
        }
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
            if (eq > 2 && kv.startsWith("[]", eq - 2)) {
                intent.putExtra(kv.substring(0, eq - 2), kv.substring(eq + 1).split("\\|"));
            } else if (eq > 0) {
                intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalArgumentException("no screen answers " + intent);
            intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        }
        System.setProperty("robolectric.bindRealServices", "true"); // a bound service is created and bound
        Device.boot();
        Device.watchStarts();
        open(intent);
        settle(2000);
        // A first start shows the privacy dialog over the start cover; -Dclick=TEXT,.. acts as a person would.
        for (String item : System.getProperty("click", "").split(",")) {
            if (item.isEmpty()) continue;
            if (item.equals("back")) { // the back key goes to the window in front (a dialog over the screen when one shows)
                View window = front();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (item.equals("notification")) {
                if (!Device.tapLatestNotification()) throw new IllegalArgumentException("no notification to tap");
            } else if (item.startsWith("hold:")) {
                Device.hold(waitFor(item.substring(5), false), live());
            } else if (item.indexOf('=') > 0) {
                EditText field = (EditText) waitFor(item.substring(0, item.indexOf('=')), true);
                field.requestFocus();
                field.setText("");
                for (int c : item.substring(item.indexOf('=') + 1).codePoints().toArray()) { // typed one by one at the cursor
                    field.getText().insert(Math.max(field.getSelectionEnd(), 0), new String(Character.toChars(c)));
                }
            } else {
                tap(waitFor(item, false));
            }
            settle(2000);
            printToasts();
        }
        if (stack.isEmpty()) {
            System.out.println("screen: none, the app closed");
            return;
        }
        Activity top = top();
        System.out.println("screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root, "  ");
        View over = dialog();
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

    /** A live screen: its controller, and the screen that started it for a result with the intent. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity resultTo;
    }

    /** The live activities, bottom first; the last one is in front and takes taps and typing. */
    private final List<Screen> stack = new ArrayList<>();
    private int toastsSeen;

    /** The texts of each toast shown since the last look. */
    private void printToasts() {
        List<Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            Toast toast = shown.get(toastsSeen);
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text"); // a text toast's, as ShadowToast keeps it
            if (toast.getView() != null) printTexts(toast.getView(), "toast: ");
            else if (text != null) System.out.println("toast: " + text);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private List<Activity> live() {
        List<Activity> out = new ArrayList<>();
        for (Screen screen : stack) out.add(screen.controller.get());
        return out;
    }

    /** Lets ms of time pass; then opens each screen started meanwhile and closes each that finished. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Device.pass(100, live());
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                open(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).controller.get().isFinishing()) close(i);
            }
        }
    }

    /**
     * Opens the screen on top as the system would: the one in front pauses, the new one starts
     * and is shown, the one under it stops. A singleTask screen already open (or a CLEAR_TOP
     * intent's) is brought to the front with the new intent, the screens over it closed.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
            if (found == null) {
                System.out.println("started (no screen answers): " + intent);
                return;
            }
            intent.setComponent(new ComponentName(found.activityInfo.packageName, found.activityInfo.name));
        }
        Activity caller = stack.isEmpty() ? null : top();
        Screen screen = new Screen();
        screen.intent = intent;
        if (caller != null) { // the request code it was started with, when it was started for a result
            ShadowActivity.IntentForResult asked;
            while ((asked = Shadows.shadowOf(caller).getNextStartedActivityForResult()) != null && asked.intent != intent) {
            }
            if (asked != null && asked.requestCode >= 0) screen.resultTo = caller;
        }
        String name = intent.getComponent().getClassName();
        boolean taskLives = false;
        for (Activity activity : live()) taskLives |= !activity.isFinishing();
        if (taskLives && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            System.out.println("task to front: " + top().getClass().getName()); // the launcher intent of a live task shows it as it is
            return;
        }
        boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; singleTask && i >= 0; i--) {
            if (!stack.get(i).controller.get().getClass().getName().equals(name)) continue;
            while (stack.size() > i + 1) close(stack.size() - 1);
            stack.get(i).controller.newIntent(intent);
            System.out.println("screen to front: " + name);
            return;
        }
        if (caller != null) stack.get(stack.size() - 1).controller.pause();
        screen.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
        stack.add(screen);
        if (caller != null) stack.get(stack.size() - 2).controller.stop();
        System.out.println("screen opened: " + name);
    }

    /**
     * Closes the screen at index i: its result goes to the screen that started it for one, and the
     * screen under it comes back to the front when it was in front.
     */
    private void close(int i) {
        Screen screen = stack.remove(i);
        Activity activity = screen.controller.get();
        boolean wasTop = i == stack.size();
        if (wasTop) screen.controller.pause();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        if (screen.resultTo != null && !screen.resultTo.isFinishing()) {
            Shadows.shadowOf(screen.resultTo).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
        } else if (stack.isEmpty() && shadow.getResultIntent() != null) { // the opened screen's result goes to no screen: shown
            Bundle extras = shadow.getResultIntent().getExtras();
            StringBuilder result = new StringBuilder("result: " + (shadow.getResultCode() == Activity.RESULT_OK ? "OK" : shadow.getResultCode()));
            for (String key : extras == null ? java.util.Collections.<String>emptySet() : extras.keySet()) {
                result.append(' ').append(key).append('=').append(new com.google.gson.Gson().toJson(extras.get(key)));
            }
            System.out.println(result);
        }
        if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
        if (wasTop) screen.controller.stop();
        screen.controller.destroy();
        System.out.println("screen closed: " + activity.getClass().getName());
    }

    /**
     * Taps the view as a finger does: the text of a row or a tab taps its clickable parent (a material
     * tab's view selects its tab), and a row of a list is the list's item click; a disabled view takes
     * the tap and does nothing.
     */
    private static void tap(View view) {
        for (View v = view; !(view instanceof CompoundButton) && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v instanceof TabLayout.TabView) {
                if (v.isEnabled()) v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        if (!view.isClickable() && !(view instanceof CompoundButton)) Device.touch(view); // words that take no tap themselves: the finger reaches the view under them
        else if (view.isEnabled()) view.performClick();
    }

    /** The dialog shown over the screen, or null. */
    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** The window in front: a dialog over the screen when one shows, else the screen in front. */
    private View front() {
        View over = dialog();
        return over != null ? over : top().getWindow().getDecorView();
    }

    /**
     * The view in front (on a dialog when one shows) whose text is text (for a field: whose hint
     * holds it), or whose id name is text; text#N names the Nth such view. Time passes while there is
     * none, as a person waits; once the window has stayed the same for a look, its lists are swiped
     * up a screen, until one shows it or none can go further.
     */
    private View waitFor(String text, boolean field) throws Exception {
        int hash = text.lastIndexOf('#');
        int nth = 1;
        if (hash > 0 && text.substring(hash + 1).matches("[0-9]+")) {
            nth = Integer.parseInt(text.substring(hash + 1));
            text = text.substring(0, hash);
        }
        String shown = null;
        for (int waited = 0; waited < 15000; waited += 500) {
            if (stack.isEmpty()) break;
            View root = front();
            View found = find(root, text, field, new int[] {nth});
            if (found != null) return found;
            String texts = texts(root, "", new StringBuilder()).toString();
            if (texts.equals(shown) && swipeUp(root)) waited = 0; // loaded and still: the rows below come
            shown = texts;
            settle(500);
        }
        throw new IllegalArgumentException("no view shows " + text);
    }

    /** The view that is the left[0]th (counting down) to show text, in layout order. */
    private static View find(View v, String text, boolean field, int[] left) {
        if (v.getVisibility() != View.VISIBLE) return null;
        Drawable image = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        if ((field ? v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getHint().toString().contains(text)
                : v instanceof TextView && text.equals(((TextView) v).getText().toString()))
                || (!field || v instanceof EditText) && v.getId() > 0xffffff && idName(v).equals(text)
                || !field && image != null && !(image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() == null)
                        && text.equals(resName(Shadows.shadowOf(image).getCreatedFromResId(), v))) { // an icon: its image's name (one with no picture has none)
            if (--left[0] == 0) return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, field, left);
            if (found != null) return found;
        }
        return null;
    }

    /** Scrolls each shown list (or scroll view) that can go down by its height; whether one did. */
    private static boolean swipeUp(View v) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return false;
        boolean moved = false;
        if (v.canScrollVertically(1)) {
            if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(v.getHeight());
            else v.scrollBy(0, v.getHeight());
            moved = true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            moved |= swipeUp(((ViewGroup) v).getChildAt(i));
        }
        return moved;
    }

    private static String idName(View v) {
        return resName(v.getId(), v);
    }

    private static String resName(int id, View v) {
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static void printTexts(View v, String indent) {
        System.out.print(texts(v, indent, new StringBuilder()));
    }

    /** Appends a line for each text of v's visible views (and the address of a shown web view) to out. */
    private static StringBuilder texts(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof WebView && ((WebView) v).getUrl() != null) { // no page is drawn here: its address
            out.append(indent).append("web page: ").append(((WebView) v).getUrl()).append('\n');
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(indent).append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent, out);
        }
        return out;
    }
}
