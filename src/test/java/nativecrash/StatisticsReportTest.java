package nativecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo.wargame.base.WarGameApp;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.StubStore;
import com.qihoo.wg.wows.testing.Screens;

import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.report.AppStartManager;
import app.report.ReportSender;
import app.route.SdkInfo;
import app.report3.JsonPersister;
import app.report3.ReportManager;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import app.session2.ControlConfig;
import app.session2.PrefStore;
import app.timer.ReportTimer;

/**
 * Job 10: the statistics SDK started by WarGameApp once the privacy terms are agreed, against the
 * stand-in server's "stat" endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsReportTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    private static Map<String, Object> waitFor(StubStore store, String kind, String text) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            List<Map<String, Object>> records = store.list(kind);
            for (Map<String, Object> r : records) {
                if (r.toString().contains(text)) {
                    return r;
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no " + kind + " with " + text + " in " + store.list(kind));
    }

    private static long adEvents(StubStore store, String name) {
        return store.list("stat_event").stream().filter(r -> name.equals(r.get("event_name"))).count();
    }

    @Test
    public void activationEventsAndFailedSendsReachTheServer() throws Exception {
        WarGameApp app = (WarGameApp) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        StubStore store = server.store();
        // The SDK starts once a process: an earlier test's app in this JVM may have started it
        // already, so it is set back to where a new process begins.
        StatAgent.initialized = false;
        AppStartManager.started = false;

        WarGameApp.privacyCallback.onResult(true);

        // Activation: r is the CRC32 of the JSON sent as c.
        Map<String, Object> active = waitFor(store, "stat_active", SdkInfo.appKey);
        String c = String.valueOf(active.get("c"));
        CRC32 crc = new CRC32();
        crc.update(c.getBytes());
        assertEquals(String.valueOf(crc.getValue()), active.get("r"));
        assertEquals("9774d56d682e549c", new JSONObject(c).getString("androidid"));

        // An event that cloud control's event list marks with "t" is also sent to the ad server.
        Screens.waitUntil(() -> !TextUtils.isEmpty(ControlConfig.getValue(app, "SP_EVENTLIST_FILE_NAME", "datatabclick")), "no event list");
        long adEvents = adEvents(store, "datatabclick");
        stats.EventReporter.report("datatabclick");
        Screens.waitUntil(() -> adEvents(store, "datatabclick") > adEvents, "no ad event datatabclick");

        // The start-up report, then an L9 event, which is uploaded at once.
        waitFor(store, "stat_report", "\"type\":1");
        StatAgent.logEventLabel(app, "tocompareclick", "ship", 1, StatAgent.Level.L9, StatAgent.ReportPlan.A);
        Map<String, Object> report = waitFor(store, "stat_report", "tocompareclick");
        assertEquals(SdkInfo.appKey, report.get("k"));

        // A failed send keeps the package and records the sender and its error; the next send
        // carries them in the header as pp and er, and clears them.
        Thread.sleep(1000);
        String url = AppContextHolder.reportUrl;
        AppContextHolder.reportUrl = server.baseUrl() + "stat/missing";
        // The app's own click events (stats.EventReporter) go through the SDK too.
        stats.EventReporter.report("captainrankclick");
        Thread.sleep(1000);
        ReportSender.sendCachedData();
        assertFalse(ReportManager.isReady(app));
        assertEquals(1L, PrefStore.getLong(app, "Network_PP", 0L));
        assertEquals("404", PrefStore.getString(app, "Network_ER", null));

        AppContextHolder.reportUrl = url;
        ReportSender.sendCachedData();
        JSONObject sent = new JSONObject(String.valueOf(waitFor(store, "stat_report", "captainrankclick").get("content")));
        assertEquals(1, sent.getJSONObject("header").getInt("pp"));
        assertEquals("404", sent.getJSONObject("header").getString("er"));
        assertTrue(ReportManager.isReady(app));
        assertEquals(0L, PrefStore.getLong(app, "Network_PP", 0L));
    }

    @Test
    public void aPutValueIsLoadedAgain() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        new JsonPersister().putValue("last_ad", "splash");
        assertEquals("splash", new JsonPersister().getString("last_ad"));
    }

    @Test
    public void theReportTimerStartsAgainAfterAZeroInterval() {
        WarGameApp app = (WarGameApp) RuntimeEnvironment.getApplication();
        ReportTimer timer = new ReportTimer(app);
        PrefStore.putLong(app, AgentUtil.KEY_REPORT_POLICY, 0L); // interval 0: the timer is off
        timer.start2(0);
        PrefStore.putLong(app, AgentUtil.KEY_REPORT_POLICY, 1L);
        timer.lastTickTime = System.currentTimeMillis(); // the first tick is a whole interval away
        timer.maxDelaySeconds = 3600;
        timer.start2(0);
        try {
            assertNotNull(timer.timerFuture);
            assertFalse(timer.timerFuture.isDone());
        } finally {
            timer.stop();
        }
    }
}
