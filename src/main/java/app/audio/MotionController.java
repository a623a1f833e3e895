/*
 * Picks random motions and expressions for the model shown by player 0 of SpeechManager. Each play
 * method draws one key, with equal chance, from one of the static maps and logs it. It then starts
 * the mapped motion name only when the given LifecycleOwner is at least STARTED. Reply and think
 * motions always use FORCE priority, while default motions use the caller's priority. Random
 * expressions share one static main-thread Handler, and its pending reset is cleared before each
 * new 3-second timer, so a later call restarts the countdown and cancelPendingReset drops it.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.render.MotionPlayer;
import app.render.SpeechManager;

import app.route.Logger;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ui2.MotionPriority;

import org.jetbrains.annotations.NotNull;

import kotlin.random.Random;

/**
 * 动作控制类
 */
public final class MotionController {

    /**
     * All state lives in static fields, so this instance and any other instance act on the same
     * maps and Handler.
     */
    @NotNull
    public static final MotionController INSTANCE = new MotionController();

    /**
     * Expression names passed unchanged to setExpression; playRandomExpression picks one index in
     * the range from 0 to size minus 1.
     */
    @NotNull
    public static final ArrayList<String> expressionList = CollectionsKt.arrayListOf(new String[]{
            "aixin",
            "chijing",
            "deyi",
            "duzui",
            "heilian",
            "kulian",
            "shengqi",
            "xingxing"
    });

    /**
     * Full key-to-motion-name table; the default, think and reply maps below each reuse a subset
     * of these exact pairs, so a key always resolves to the same motion name in every map.
     */
    @NotNull
    public static final HashMap<String, String> idleMotionMap = new HashMap<String, String>() {
        {
            put("beishou", "Idle_0");
            put("dazhaohu", "Idle_1");
            put("diantou", "Idle_2");
            put("naotou", "Idle_3");
            put("tanshou", "Idle_4");
            put("yanshuo", "Idle_5");
            put("ye", "Idle_6");
            put("zhangzui", "Idle_7");
            put("sikao", "Idle_8");
            put("youbian", "Idle_9");
            put("zuobian", "Idle_10");
            put("duishouzhi", "Idle_11");
            put("zuantou", "Idle_12");
            put("moren", "Idle_13");
        }
    };

    @NotNull
    public static final HashMap<String, String> defaultMotionMap = new HashMap<String, String>() {
        {
            put("beishou", "Idle_0");
            put("yanshuo", "Idle_5");
            put("ye", "Idle_6");
            put("moren", "Idle_13");
        }
    };

    @NotNull
    public static final HashMap<String, String> thinkMotionMap = new HashMap<String, String>() {
        {
            put("sikao", "Idle_8");
            put("zuantou", "Idle_12");
        }
    };

    @NotNull
    public static final HashMap<String, String> replyMotionMap = new HashMap<String, String>() {
        {
            put("diantou", "Idle_2");
            put("beishou", "Idle_0");
            put("sikao", "Idle_8");
            put("tanshou", "Idle_4");
            put("yanshuo", "Idle_5");
            put("youbian", "Idle_9");
            put("zuobian", "Idle_10");
            put("duishouzhi", "Idle_11");
        }
    };

    /**
     * Bound to the main looper, so the delayed expression reset runs on the UI thread whichever
     * thread posts it.
     */
    @NotNull
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 随机播放一个默认的待机/说话动作
     */
    public final void playDefaultMotion(@NotNull LifecycleOwner activity, int priority) {
        // The key set is copied into a list so that a random index can address it; HashMap
        // iteration order is not insertion order, but each key still has the same chance.
        Set<String> set = defaultMotionMap.keySet();
        List arrayList = CollectionsKt.toList(set);
        // The upper bound is exclusive, so with four keys the index is 0 to 3; an empty map would
        // make both bounds equal, which Kotlin's Random rejects with an exception.
        int randomIndex = Random.Default.nextInt(0, arrayList.size());
        String key = (String) arrayList.get(randomIndex);
        String motionName = defaultMotionMap.get(key);
        Logger.logDebug("[APP]", "defaultMotion: 播放的默认的动作是：" + key);

        // The chosen key is logged even when the lifecycle is below STARTED; the motion only
        // starts while the owner is STARTED or RESUMED.
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            MotionPlayer motionPlayer = SpeechManager.getInstance().getPlayer(0);
            motionPlayer.startMotion(motionName, priority, null);
        }
    }

    /**
     * 未指定优先级时（mask 第 2 位）使用 FORCE 优先级
     */
    public static void playDefaultMotionWithDefaults(MotionController controller, LifecycleOwner activity, int priority, int mask, Object ignored) {
        // Bit 2 of mask overrides the given priority: mask 2 or 3 plays at FORCE, while mask 0 or
        // 1 keeps the passed priority.
        controller.playDefaultMotion(activity, (mask & 2) != 0 ? MotionPriority.MotionPriorityLevel.FORCE.getPriority() : priority);
    }

    /**
     * 播放随机表情，停留 3 秒后恢复为默认表情
     */
    public final void playRandomExpression(@NotNull LifecycleOwner activity) {
        int expressionIndex = Random.Default.nextInt(0, expressionList.size());
        String expressionName = expressionList.get(expressionIndex);

        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            MotionPlayer motionPlayer = SpeechManager.getInstance().getPlayer(0);
            motionPlayer.setExpression(expressionName);

            // 取消尚未执行的恢复任务，重新计时
            Handler handler = MotionController.handler;
            // Clears every pending callback on the shared Handler, not only an earlier reset, so
            // two quick calls leave a single reset 3000 ms after the second one.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> resetToIdle(motionPlayer), 3000L);
        }
    }

    /**
     * Runs from the Handler after the delay and puts the expression back to the resting name used
     * by this class.
     */
    public static final void resetToIdle(MotionPlayer motionPlayer) {
        motionPlayer.setExpression("moren");
    }

    public final void playReplyMotion(@NotNull LifecycleOwner activity) {
        Set<String> set = replyMotionMap.keySet();
        List arrayList = CollectionsKt.toList(set);
        int randomIndex = Random.Default.nextInt(0, arrayList.size());
        String key = (String) arrayList.get(randomIndex);
        String motionName = replyMotionMap.get(key);
        Logger.logDebug("[APP]", "replyMotion: 播放的回答问题的动作是：" + key);

        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            MotionPlayer motionPlayer = SpeechManager.getInstance().getPlayer(0);
            // Reply motions take no priority from the caller and always request FORCE, as think
            // motions do.
            motionPlayer.startMotion(motionName, MotionPriority.MotionPriorityLevel.FORCE.getPriority(), null);
        }
    }

    public final void playThinkMotion(@NotNull LifecycleOwner activity) {
        Set<String> set = thinkMotionMap.keySet();
        List arrayList = CollectionsKt.toList(set);
        int randomIndex = Random.Default.nextInt(0, arrayList.size());
        String key = (String) arrayList.get(randomIndex);
        String motionName = thinkMotionMap.get(key);
        Logger.logDebug("[APP]", "thinkMotion: 播放的思考的动作是：" + key);

        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            MotionPlayer motionPlayer = SpeechManager.getInstance().getPlayer(0);
            motionPlayer.startMotion(motionName, MotionPriority.MotionPriorityLevel.FORCE.getPriority(), null);
        }
    }

    @NotNull
    public final HashMap<String, String> getIdleMotionMap() {
        return idleMotionMap;
    }

    /**
     * Drops the pending reset, so the current random expression stays until another call changes
     * it.
     */
    public final void cancelPendingReset() {
        handler.removeCallbacksAndMessages(null);
    }
}
