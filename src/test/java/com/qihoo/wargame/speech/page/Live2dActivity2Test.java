package com.qihoo.wargame.speech.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.holder.ReverseInstanceHolder;
import app.prefs.AppSettings;
import app.prefs.KvStore;
import app.router.AppRouter;
import app.session.SignedIn;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.splash.PlayEmptyControlActivity2;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.SpeechEndpoints;

import com.ss.bytertc.engine.RTCRoom;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import voicecall.RtcRoomHelper;

/**
 * Job 78: the AI page opens a conversation, each typed question passes the content review, is
 * kept by the server and its answer shows in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class Live2dActivity2Test {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void aTypedQuestionIsReviewedSentAndAnswered() {
        Live2dActivity2 activity = openPage("20001");
        waitUntil(() -> chatTexts(activity).contains("新的对话开始了，请提问"));
        assertTrue(chatTexts(activity).toString(), chatTexts(activity).contains("新的对话开始了，请提问"));

        ((EditText) activity.findViewById(R.id.message_input)).setText("大和怎么玩");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.comment_send_tv).performClick();

        waitUntil(() -> answered(activity, "大和怎么玩"));
        List<String> texts = chatTexts(activity);
        assertTrue(texts.toString(), texts.contains("大和怎么玩"));
        assertTrue(texts.toString(), answered(activity, "大和怎么玩"));
        List<Map<String, Object>> asked = server.store().list(SpeechEndpoints.KIND_CHAT);
        assertEquals("大和怎么玩", asked.get(asked.size() - 1).get("query"));
        assertEquals("20001", asked.get(asked.size() - 1).get("userId"));

        ((EditText) activity.findViewById(R.id.message_input)).setText("雷击怎么躲");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.comment_send_tv).performClick();
        waitUntil(() -> answered(activity, "雷击怎么躲"));
        assertTrue(chatTexts(activity).toString(), answered(activity, "雷击怎么躲"));
        assertTrue(chatTexts(activity).toString(), answered(activity, "大和怎么玩"));
    }

    /**
     * Jobs 31 and 78: the start (privacy agreed) loads the AI status, which shows the Discover
     * tab's AI button and, once the splash closes, the AI prompt, which a later splash does not
     * show again; the button opens the AI page, whose avatar surface starts a conversation.
     */
    @Test
    public void theStartsAiStatusShowsTheDiscoverAiButtonAndThePromptOnce() {
        SignedIn.as("20010");
        AppSettings.setPrivacyAgree(true);
        KvStore.instance.put("SHOW_AI_AVATAR_PROMPT", Boolean.TRUE); // an earlier test's start may have shown it
        // main screens earlier tests left on the bus would take the splash's close event first
        org.robolectric.util.ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent splashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View aiButton = main.findViewById(R.id.iv_go_ai_wowo);
        waitUntil(() -> aiButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, aiButton.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_promote).getVisibility());

        PlayEmptyControlActivity2 splash = Robolectric.buildActivity(PlayEmptyControlActivity2.class, splashIntent)
                .setup().get();
        splash.findViewById(R.id.skip_btn).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_promote).getVisibility());
        main.findViewById(R.id.iv_close_ai_wowo_promote).performClick();
        EventBus.getDefault().post(ReverseInstanceHolder.FACTORY.create());
        assertEquals(View.GONE, main.findViewById(R.id.rl_promote).getVisibility());

        aiButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Live2dActivity2.class.getName(), intent.getComponent().getClassName());
        Live2dActivity2 page = Robolectric.buildActivity(Live2dActivity2.class, intent).setup().visible().get();
        waitUntil(() -> chatTexts(page).contains("新的对话开始了，请提问"));
        assertTrue(chatTexts(page).toString(), chatTexts(page).contains("新的对话开始了，请提问"));
    }

    /**
     * Job 79: holding the talk button records, releasing it sends the recording to the
     * speech-to-text stand-in, whose text goes through the review and is answered like a typed one.
     */
    @Test
    public void aSpokenQuestionIsTurnedIntoTextAndAnswered() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Map<String, Object> said = new LinkedHashMap<>();
        said.put("text", "长门强吗");
        server.store().add(SpeechEndpoints.KIND_ASR_TEXT, said);
        Live2dActivity2 activity = openPage("20002");
        waitUntil(() -> chatTexts(activity).contains("新的对话开始了，请提问"));

        View talk = activity.findViewById(R.id.tv_click_start_audio);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendAudioLayout).getVisibility());
        // held for a second of real time, in which the recorder thread takes the sound
        // (SystemClock.sleep only moves Robolectric's clock, so the release raced the recorder)
        long held = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() >= held);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        waitUntil(() -> answered(activity, "长门强吗"));
        assertTrue(chatTexts(activity).toString(), chatTexts(activity).contains("长门强吗"));
        assertTrue(chatTexts(activity).toString(), answered(activity, "长门强吗"));
    }

    /** A question the content review refuses (errno 498) is neither shown nor sent to the AI. */
    @Test
    public void aQuestionTheReviewRefusesIsNotSent() {
        Map<String, Object> word = new LinkedHashMap<>();
        word.put("word", "外挂");
        server.store().add(SpeechEndpoints.KIND_BLOCKED, word);
        Live2dActivity2 activity = openPage("20004");
        waitUntil(() -> chatTexts(activity).contains("新的对话开始了，请提问"));
        int asked = server.store().list(SpeechEndpoints.KIND_CHAT).size();

        ((EditText) activity.findViewById(R.id.message_input)).setText("哪里有外挂");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.comment_send_tv).performClick();

        waitUntil(() -> ShadowToast.getLatestToast() != null
                && texts(ShadowToast.getLatestToast().getView()).contains("抱歉，提问问题含有敏感信息"));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).toString(),
                texts(ShadowToast.getLatestToast().getView()).contains("抱歉，提问问题含有敏感信息"));
        assertEquals(asked, server.store().list(SpeechEndpoints.KIND_CHAT).size());
        assertTrue(chatTexts(activity).toString(), !chatTexts(activity).contains("哪里有外挂"));
    }

    /**
     * Job 80: the call button plays the connecting clip, then the call gets a room token from the
     * server, joins the RTC room with it and starts the AI's voice chat; hanging up leaves the room.
     */
    @Test
    public void theCallButtonHoldsAVoiceCallAndHangingUpLeavesTheRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Live2dActivity2 activity = openPage("20005");
        waitUntil(() -> activity.findViewById(R.id.iv_start_call).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.iv_start_call).performClick();

        waitUntil(() -> "started".equals(room("20005").get("state")));
        Map<String, Object> room = room("20005");
        assertEquals("started", room.get("state"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.callPhoneLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_conversation).getVisibility());
        assertEquals("接通中", ((TextView) activity.findViewById(R.id.tv_call_status)).getText().toString());
        Field helper = Live2dActivity2.class.getDeclaredField("rtcRoomHelper$delegate");
        helper.setAccessible(true);
        RTCRoom rtcRoom = ((RtcRoomHelper) ((kotlin.Lazy<?>) helper.get(activity)).getValue()).rtcRoom;
        assertTrue(rtcRoom.isJoined());
        assertEquals("token-" + room.get("roomId") + "-" + room.get("id"), rtcRoom.getToken());

        activity.findViewById(R.id.iv_call_off).performClick();
        waitUntil(() -> "stopped".equals(room("20005").get("state")));
        assertEquals("stopped", room("20005").get("state"));
        assertTrue(!rtcRoom.isJoined());
        assertEquals(View.GONE, activity.findViewById(R.id.callPhoneLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_conversation).getVisibility());
    }

    private static Map<String, Object> room(String userId) {
        List<Map<String, Object>> rooms = server.store().list(SpeechEndpoints.KIND_ROOM);
        for (int i = rooms.size() - 1; i >= 0; i--) {
            if (userId.equals(String.valueOf(rooms.get(i).get("userId")))) return rooms.get(i);
        }
        return new LinkedHashMap<>();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The server's answer names the question it answers. */
    private static boolean answered(Live2dActivity2 activity, String question) {
        return chatTexts(activity).stream().anyMatch(t -> t.startsWith("你问的是：“" + question + "”"));
    }

    /**
     * Opens the AI page as the Discover tab's AI button does; once laid out, the avatar's surface
     * (the GLSurfaceView stand-in) reports its size, which starts the page.
     */
    private static Live2dActivity2 openPage(String accountId) {
        SignedIn.as(accountId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openLive2d(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(Live2dActivity2.class, intent).setup().visible().get();
    }

    private static List<String> chatTexts(Live2dActivity2 activity) {
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(R.id.list_conversation), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
