/*
 * Routes an incoming VIEW intent to a screen. handleDeepLink checks the context, the action and
 * the Uri, and reads jump_type and jump_data only from a Uri whose host is "activity". When any
 * check fails, it opens MainActivity with no parameters. With valid parameters it asks
 * MainAliveWatcher whether the main screen is alive. If it is, jumpDirect and performJump hand the
 * jump to AppRouter and post the splash-finish event. If it is not, MainActivity is started with
 * the values in the deeplink_jump_type and deeplink_jump_data extras.
 */
package app.navigation;

import app.lifecycle.MainAliveWatcher;
import app.livedata.StickyEventRegistry;
import app.route.AppUtils;
import app.route.Logger;
import app.router.AppRouter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.wargame.uimodule.main.MainActivity;

import java.util.Map;

/**
 * 外部跳转解析器：负责解析DeepLink并执行跳转逻辑
 */
public class DeepLinkParser {

    /**
     * 直接跳转
     *
     * @param context   上下文容器 (Context)
     * @param intent    当前Intent (Intent)
     * @param data      Uri数据 (Uri)
     * @param jumpType  跳转类型 (String)
     * @param jumpParams 跳转数据 (String)
     */
    public static void jumpDirect(Context context, Intent intent, Uri data, String jumpType, String jumpParams) {
        // 非ACTION_VIEW时直接忽略
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            // Unlike handleDeepLink, this method has no fallback: a non-VIEW action returns
            // without opening any screen.
            return;
        }
        // All three conditions must hold. When called from handleDeepLink they already do, because
        // that method checked the same host and the non-empty values before choosing this branch.
        if ("activity".equals(data.getHost()) &&
                !TextUtils.isEmpty(jumpType) &&
                !TextUtils.isEmpty(jumpParams)) {
            Logger.logDebug("DeepLinkParser", "执行直接跳转，jumpType=" + jumpType + ", jumpData=" + jumpParams);
            // jumpParams is passed on as performJump's jumpData, so it is already URL-decoded when
            // it comes from handleDeepLink.
            performJump(context, jumpType, jumpParams);
        } else {
            Logger.logInfo("DeepLinkParser",
                    "直接跳转条件不满足，取消跳转");
        }
    }

    /**
     * DeepLink处理入口
     *
     * @param context 上下文容器 (Context)
     * @param intent  当前Intent (Intent)
     */
    public static void handleDeepLink(Context context, Intent intent) {
        Logger.logDebug("DeepLinkParser", "开始处理DeepLink跳转");

        // 基础校验：上下文、Intent为空
        if (context == null || intent == null) {
            Logger.logInfo("DeepLinkParser", "上下文或Intent为空，直接打开首页");
            // startMainActivity returns early on a null context, so a null context only logs and
            // launches nothing.
            startMainActivity(context);
            return;
        }

        // 仅处理ACTION_VIEW
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action)) {
            Logger.logInfo("DeepLinkParser", "非ACTION_VIEW动作，action=" + action + "，直接打开首页");
            startMainActivity(context);
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            Logger.logInfo("DeepLinkParser", "Uri数据为空，直接打开首页");
            startMainActivity(context);
            return;
        }

        Logger.logDebug("DeepLinkParser", "解析到Uri: " + data.toString());
        String jumpType = null;
        String jumpData = null;
        if ("activity".equals(data.getHost())) {
            Logger.logDebug("DeepLinkParser", "匹配到host: activity");
            // The full Uri string is parsed. When the map is null, both values stay null, and the
            // emptiness check below sends the user to the home screen.
            Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
            if (params != null) {
                jumpType = params.get("jump_type");
                jumpData = params.get("jump_data");
                // jump_data is decoded once here. Every later step, including the extras put on
                // MainActivity, receives the decoded form.
                jumpData = AppUtils.decodeUrl(jumpData);
                Logger.logDebug("DeepLinkParser", "解析到jump_type: " + jumpType + ", jump_data: " + jumpData);
            } else {
                Logger.logInfo("DeepLinkParser", "解析参数失败，params为null");
            }
        } else {
            Logger.logInfo("DeepLinkParser", "不匹配的host: " + data.getHost() + "，预期host: activity");
        }
        // This check also catches a wrong host and a failed parse, because both leave jumpType and
        // jumpData null. For example, a Uri with host "activity" and jump_type but no jump_data
        // still opens only the home screen.
        if (TextUtils.isEmpty(jumpType) || TextUtils.isEmpty(jumpData)) {
            Logger.logInfo("DeepLinkParser", "参数无效，jumpType=" + jumpType + ", jumpData=" + jumpData + "，直接打开首页");
            startMainActivity(context);
            return;
        }

        Logger.logDebug("DeepLinkParser", "参数校验通过，准备处理跳转");

        // 存活分支：MainActivity存在直接跳转
        boolean isMainAlive = MainAliveWatcher.INSTANCE.logAliveState();
        Logger.logDebug("DeepLinkParser", "MainActivity是否存活: " + isMainAlive);
        if (isMainAlive) {
            Logger.logDebug("DeepLinkParser", "MainActivity已存在，执行直接跳转");
            // The intent and Uri passed here are the ones already validated above, so jumpDirect's
            // own checks pass on this path.
            jumpDirect(context, intent, data, jumpType, jumpData);
        } else {
            // 不存活分支：启动MainActivity并携带参数
            Logger.logDebug("DeepLinkParser", "MainActivity未存在，启动MainActivity并携带参数");
            startMainActivityWithParams(context, intent, jumpType, jumpData);
        }
    }

    /**
     * 执行跳转逻辑（调用JumpToActivity，并发送关闭启动页事件）
     *
     * @param context   上下文容器 (Context)
     * @param jumpType  跳转类型 (String)
     * @param jumpData 跳转数据 (String)
     */
    public static void performJump(Context context, String jumpType, String jumpData) {
        // The guard repeats the earlier checks because this method is public and can be called
        // without handleDeepLink.
        if (context == null || TextUtils.isEmpty(jumpType) || TextUtils.isEmpty(jumpData)) {
            Logger.logInfo("DeepLinkParser", "performJump参数无效，context=" + (context != null) + ", jumpType=" + jumpType + ", jumpData=" + jumpData);
            return;
        }

        Logger.logDebug("DeepLinkParser", "执行跳转逻辑，调用JumpToActivity.jumpBanner");
        AppRouter.handleBannerJump(context, jumpType, jumpData);
        // The event is posted only after handleBannerJump returns. It carries an empty string on
        // the sticky event named FINISH_SPLASH_ACTIVITY.
        StickyEventRegistry.INSTANCE.getOrCreateEvent("FINISH_SPLASH_ACTIVITY").postValue("");
        Logger.logDebug("DeepLinkParser", "已发送关闭启动页事件");
    }

    /**
     * 直接启动MainActivity（无参数）
     */
    public static void startMainActivity(Context context) {
        if (context == null) {
            Logger.logInfo("DeepLinkParser", "startMainActivity: 上下文为空，无法启动MainActivity");
            return;
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.logDebug("DeepLinkParser", "直接启动MainActivity（无参数）");
        context.startActivity(mainIntent);
    }

    /**
     * 启动MainActivity并携带参数
     *
     * @param context   上下文容器 (Context)
     * @param intent    当前Intent (Intent)
     * @param jumpType  跳转类型 (String)
     * @param jumpData 跳转数据 (String)
     */
    public static void startMainActivityWithParams(Context context, Intent intent, String jumpType, String jumpData) {
        if (context == null) {
            Logger.logInfo("DeepLinkParser", "startMainActivityWithParams: 上下文为空，无法启动MainActivity");
            return;
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The original extras are copied first and the two deeplink_ keys are put afterwards. This
        // way they replace any extras of the same name from the incoming intent.
        mainIntent.putExtras(intent);
        // The incoming Uri is kept as the new intent's data, alongside the parsed values in the
        // extras.
        mainIntent.setData(intent.getData());
        mainIntent.putExtra("deeplink_jump_type", jumpType);
        mainIntent.putExtra("deeplink_jump_data", jumpData);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.logDebug("DeepLinkParser", "启动MainActivity并携带参数，jumpType=" + jumpType + ", jumpData=" + jumpData);
        context.startActivity(mainIntent);
    }
}
