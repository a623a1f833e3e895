/*
 * Opens EquivalentShipActivity for ship 3002 with its type, tier and a stat key, then polls the
 * whole window's texts for up to 10 s until an expected ship appears. It checks which ships are
 * listed and that each row shows the chosen stat. A second test opens the screen twice and checks
 * that only the newer instance stays.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wg.wows.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 49: a ship's equivalent ships come from the stand-in server's ship data (same tier and type).
 */
@RunWith(RobolectricTestRunner.class)
public class EquivalentShipActivityTest {

    @BeforeClass
    public static void startServer() {
        // The server is not inspected here, so its handle is not kept.
        StubServer.start();
    }

    @Test
    public void showsTheShipsOfTheSameTierAndType() {
        // The extras give the ship id, its type and tier for the match, and the stat each row
        // shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquivalentShipActivity.class)
                .putExtra("tankid", "3002").putExtra("vtype", "战列舰").putExtra("vlevel", "X").putExtra("cData", "hp");
        EquivalentShipActivity activity = Robolectric.buildActivity(EquivalentShipActivity.class, intent).setup().visible().get();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!texts.contains("大和") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            texts.clear();
            // The whole decor view is collected, so texts outside the list are included too.
            collect(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("大和"));
        // A ship of another type must be left out.
        assertTrue(texts.toString(), !texts.contains("得梅因"));
        // Each row shows the chosen stat (the ships' hit points), this ship's row among them.
        assertTrue(texts.toString(), texts.contains("98400"));
        // This ship's own value, which shows because its row is among them.
        assertTrue(texts.toString(), texts.contains("102300"));
    }

    @Test
    public void openingTheScreenAgainClosesTheEarlierOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquivalentShipActivity.class).putExtra("tankid", "3002");
        EquivalentShipActivity first = Robolectric.buildActivity(EquivalentShipActivity.class, intent).setup().get();
        EquivalentShipActivity second = Robolectric.buildActivity(EquivalentShipActivity.class, intent).setup().get();
        // Draining the looper lets the second screen close the first before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
