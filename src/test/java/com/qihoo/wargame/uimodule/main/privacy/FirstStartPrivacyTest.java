/*
 * Drives MainActivity through a first start under Robolectric, with one StubServer for the whole
 * class, and follows both branches of the privacy dialog. firstStart builds the activity and
 * checks that the dialog is up and the bottom tabs are not built yet. tap presses a dialog button
 * by its label and then drains the main looper. configFetches counts the server's recorded config
 * requests, so the agree test can wait for the one fetch that agreeing causes. The decline test
 * follows the started intents from MainActivity to NormalFunctionActivity and back.
 */
package com.qihoo.wargame.uimodule.main.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 2: a first start shows the privacy dialog over the start cover, and nothing else starts.
 * Agreeing keeps the agreement, fetches the start-up config and builds the bottom tabs; declining
 * twice opens the basic mode with the bundled ship list, whose back link returns to the full mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartPrivacyTest {

    /**
     * Set once in startServer and read by configFetches for the requests it has recorded.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    private static MainActivity firstStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is shown by work posted during setup, so the looper is drained before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null bottom tab proves the tabs are not built before the user agrees.
        assertEquals(null, main.findViewById(R.id.bottom_tab));
        return main;
    }

    private static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.button_ok);
        // The dialog has two buttons, so the label picks one: if the OK button's text differs, the
        // cancel button is tried, and the next assertion fails when neither matches.
        if (!text.equals(button.getText().toString())) button = dialog.findViewById(R.id.button_cancel);
        assertEquals(text, button.getText().toString());
        button.performClick();
        // Drains posted work so the dismissal, a following dialog or a started activity can be
        // seen by the caller.
        ShadowLooper.idleMainLooper();
    }

    private static long configFetches() {
        // Counts instead of checking presence, because the server is shared and the test compares
        // the totals before and after agreeing.
        return server.store().requests().stream().filter(r -> r.path.equals("app/sysconfig")).count();
    }

    @Test
    public void agreeingBuildsTheTabsFromTheStartUpConfig() throws Exception {
        MainActivity main = firstStart();
        // Taken before the tap so that only the fetch caused by agreeing is counted.
        long before = configFetches();
        tap("同意并使用");
        // The fetch runs off the main thread, so this polls for up to 30 × 100 ms = 3 s and stops
        // as soon as the count changes.
        for (int i = 0; i < 30 && configFetches() == before; i++) {
            Thread.sleep(100);
        }
        // Delivers the fetched config to the UI so the tabs get built.
        ShadowLooper.idleMainLooper();

        assertTrue(AppSettings.isPrivacyAgree());
        assertEquals(before + 1, configFetches());
        assertEquals("发现", ((TextView) main.findViewById(R.id.tab_first).findViewById(R.id.tab_text)).getText().toString());
    }

    @Test
    public void decliningTwiceOpensTheBasicModeWithTheBundledShips() {
        MainActivity main = firstStart();
        tap("不同意");
        // After the first refusal a second dialog must still be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap("仍不同意");

        assertTrue(main.isFinishing());
        assertFalse(AppSettings.isPrivacyAgree());
        // The intent MainActivity started on finishing is built into the page, so the page gets
        // the same extras.
        Intent basic = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NormalFunctionActivity page = Robolectric.buildActivity(NormalFunctionActivity.class, basic).setup().get();
        RecyclerView ships = page.findViewById(R.id.recyclerView);
        // No polling is needed because the rows are there right after setup.
        assertTrue(ships.getAdapter().getItemCount() > 0);

        page.findViewById(R.id.backText).performClick();
        assertTrue(page.isFinishing());
        // The back link starts MainActivity again.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
