/*
 * Static handlers for in-app scheme links. Each takes a context and a link URL. Most parse the
 * URL's query into a map through AppUtils, decode the values they need and pass them to AppRouter,
 * the 3D resource manager or a broadcast. A null Uri or parameter map stops a handler silently.
 * openNothing and openHome ignore their second argument.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.ui.BroadcastHelper;
import app.router.AppRouter;
import app.widget.ToastUtils;
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity;
import jalteria.localweb.ThreeDResourceManager;

import java.util.Map;

public class SchemeRouter {

    /**
     * Ignores both arguments.
     */
    public static void openNothing(Context context, String key) {
    }

    public static void openHome(Context context, String key) {
        // Ignores the key and always opens the message centre.
        AppRouter.openMessageCenter(context);
    }

    public static void openShipPage(Context context, String url) {
        Logger.logDebug("parseSchemeUri", "解析的open3dTank的url是：" + url);
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }

        // tankid, name and html are URL-decoded, while param is passed on exactly as parsed. The
        // page opens with type "3dship".
        final String tankid = AppUtils.decodeUrl(params.get("tankid"));

        final String name = AppUtils.decodeUrl(params.get("name"));

        final String html = AppUtils.decodeUrl(params.get("html"));

        String param = params.get("param");
        ThreeDResourceManager.getInstance().openWebPage(AppUtils.getActivity(context), "3dship", name, tankid, html,  param);
    }

    public static void openTankPage(Context context, String url) {
        Logger.logDebug("parseSchemeUri", "解析的open3dTank的url是：" + url);
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }

        final String tankid = AppUtils.decodeUrl(params.get("tankid"));

        final String name = AppUtils.decodeUrl(params.get("name"));

        final String html = AppUtils.decodeUrl(params.get("html"));

        String param = params.get("param");
        // Same steps as openShipPage, but the page type is "3dtank".
        ThreeDResourceManager.getInstance().openWebPage(AppUtils.getActivity(context), "3dtank", name, tankid, html,  param);
    }

    public static void openCommentOrPost(Context context, String url) {
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }

        final String commentId = AppUtils.decodeUrl(params.get("commentId"));

        final String tankId = AppUtils.decodeUrl(params.get("tankId"));

        final String threadId = AppUtils.decodeUrl(params.get("threadId"));

        final String postId = AppUtils.decodeUrl(params.get("postId"));

        final String type = AppUtils.decodeUrl(params.get("type"));

        String referer = AppUtils.decodeUrl(params.get("referer"));
        //重点！！判断帖子来自哪，跳转不同的详情页
        if (referer.equals("forum")) {
            AppRouter.openPostReport(context, threadId, postId, type);
        } else {
            AppRouter.openCommentReport(context, tankId, commentId);

        }
    }

    public static void openRanking(Context context, String url) {
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }

        final Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }
        // The whole parsed parameter map is passed on undecoded.
        AppRouter.openMyShipDetail(context,params);
    }

    public static void openMainTab(Context context, String url) {
        Logger.logDebug("fw_tab", "openInnerMainTab:" + url);
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }
        Logger.logDebug("fw_tab", "openInnerMainTab data:" +data);

        final Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }

        String path = data.getPath();

        String tab = AppUtils.decodeUrl(params.get("tab"));
        String childTab = AppUtils.decodeUrl(params.get("child_tab"));
        // All activities are finished before the broadcast asks the main screen to switch tabs.
        BroadcastHelper.finishAllActivities();
        Bundle bundle = new Bundle();
        bundle.putString("tab", tab);
        // Tabs "0" and "3" also carry child_tab. Tab "2" carries the raw query text after the
        // first '?', so ".../main?tab=2&x=1" sends "tab=2&x=1". Other tabs carry only tab.
        if ("0".equals(tab) || "3".equals(tab)) {
            bundle.putString("child_tab", childTab);
        } else if ("2".equals(tab)) {
            String[] urls = url.split("\\?");
            if (urls.length >= 2) {
                String query = urls[1];
                Logger.logDebug("fw_tab", "params:" + query);
                bundle.putString("params", query);
            }
        }
        BroadcastHelper.broadcast("ACTION_MAIN_OPEN_CURTAB", bundle);
    }

    public static void openListOrDetail(Context context, String url) {
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }
        final Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }
        String jumpType = AppUtils.decodeUrl(params.get("jumpType"));
        // "detail" opens the shop detail. "list" and any other value open the list.
        if (jumpType.equals("list")) {
            AppRouter.openMarketList(context, params);
        } else if (jumpType.equals("detail")) {
            AppRouter.openMarketShopDetail(context, params);
        } else {
            AppRouter.openMarketList(context, params);
        }
    }

    public static void openAccount(Context context, String url) {
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }

        String path = data.getPath();

        String accountId = AppUtils.decodeUrl(params.get("accountId"));

        String qid = AppUtils.decodeUrl(params.get("qid"));

        // Without either an accountId or a qid, nothing opens. If either is present, the full map
        // is passed on.
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(qid)) {
            return;
        }

        AppRouter.openBattleInfo(context, params);
    }

    public static void openSearch(Context context, String url) {
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }
        String path = data.getPath();
        String type = AppUtils.decodeUrl(params.get("type"));
        // Type "4", in any case, opens the ship search. Any other type starts the community search
        // activity.
        if ("4".equalsIgnoreCase(type)) {
            AppRouter.openSearchPage(context, "ship");
        } else {
            Intent intent = new Intent(context, CommunitySearchActivity.class);
            context.startActivity(intent);
        }
    }

    public static void openWebPage(Context context, String url) {
        Uri data = Uri.parse(url);
        if (data == null) {
            return;
        }

        Map<String, String> params = AppUtils.parseSchemeUri(data.toString());
        if (params == null) {
            return;
        }

        String path = data.getPath();

        String isFullScreen = AppUtils.decodeUrl(params.get("isFullScreen"));

        String decodedUrl = AppUtils.decodeUrl(params.get("url"));

        // An empty target URL shows a toast and stops.
        if (TextUtils.isEmpty(decodedUrl)) {
            ToastUtils.showToast("url is empty!");
            return;
        }

        // Only isFullScreen "1" opens the full-screen web view. Any other value, or none, opens
        // the content detail page.
        if ("1".equals(isFullScreen)) {
            AppRouter.openFullScreenWebView(context, decodedUrl);
        } else {
            AppRouter.openCmsDetail(context, decodedUrl);
        }
    }
}
