/*
 * Opens ship wiki pages through AppRouter and adds each ship to the static ContrastQueue from the
 * page's button. The first test opens the comparison dialog with a touch and follows its button to
 * a FullScreenSimpleWebView with both ship ids. The second shows that a third ship is refused
 * while two are queued. It reuses waitForText and collect from ShipWikiDetailActivityTest, and the
 * queue is cleared after each test.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.contrast.ContrastQueue;
import app.router.AppRouter;

/**
 * Job 50: two ships added to the comparison from their wiki pages show in the comparison dialog,
 * whose button opens the comparison page for the two, in the order they were added.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipContrastTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void emptyQueue() {
        // ContrastQueue is static and outlives a test, so without this the next test would start
        // with the earlier ships and hit the two-ship limit.
        ContrastQueue.clearAll();
    }

    @Test
    public void comparesTheTwoShipsAdded() {
        ShipWikiDetailActivity first = open("3002", "蒙大拿");
        first.findViewById(R.id.btn_add_contrast).performClick();
        ShipWikiDetailActivity second = open("3004", "大和");
        second.findViewById(R.id.btn_add_contrast).performClick();
        // The key order is checked, and it must match the order in which the ships were added.
        assertEquals(List.of("3002", "3004"), new ArrayList<>(ContrastQueue.ships.keySet()));

        // The dialog opens from a touch pair rather than performClick, so the view's touch
        // handling runs.
        tap(second.findViewById(R.id.tank_contrast));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Gathers only shown labels from the dialog's window.
        ShipWikiDetailActivityTest.collect(content, texts);
        assertTrue(texts.toString(), texts.contains("蒙大拿") && texts.contains("大和"));

        content.findViewById(R.id.btn_add).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenSimpleWebView.class.getName(), opened.getComponent().getClassName());
        // endsWith keeps the check independent of the server's base url; ship1 and ship2 follow
        // the order of addition.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("h5/ship/compare?ship1=3002&ship2=3004"));
    }

    @Test
    public void aThirdShipIsRefusedWhileTwoAreQueued() {
        open("3002", "蒙大拿").findViewById(R.id.btn_add_contrast).performClick();
        open("3004", "大和").findViewById(R.id.btn_add_contrast).performClick();
        ShipWikiDetailActivity third = open("3001", "得梅因");
        third.findViewById(R.id.btn_add_contrast).performClick();
        ShadowLooper.idleMainLooper();

        // The toast uses its own view, so the message is read from that view's text.
        assertEquals("对比队列已满", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertEquals(List.of("3002", "3004"), new ArrayList<>(ContrastQueue.ships.keySet()));
        // The page's counter still shows the two queued ships.
        assertEquals("2", ((TextView) third.findViewById(R.id.tv_contrast)).getText().toString());
    }

    private static ShipWikiDetailActivity open(String shipId, String name) {
        Application app = RuntimeEnvironment.getApplication();
        // The router starts the page; its intent is taken from the application's shadow, so the
        // activity gets the router's extras.
        AppRouter.openShipWikiDetail(app, shipId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShipWikiDetailActivity activity = Robolectric.buildActivity(ShipWikiDetailActivity.class, intent).setup().visible().get();
        // Returns only after the ship's name shows, so the add button acts on loaded data.
        ShipWikiDetailActivityTest.waitForText(activity, name);
        return activity;
    }

    private static void tap(View view) {
        // Both events share the same down time; the up event comes 50 ms later at the same point
        // (5, 5).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
