/*
 * Turns screen requests, banner and push jumps, and in-app scheme URIs into Android activity
 * starts. Most methods build an Intent with fixed extra keys, add FLAG_ACTIVITY_NEW_TASK when the
 * caller's Context is not an Activity, and call startActivity. String-driven input flows from
 * handlePushIntent into handleBannerJump, which dispatches on a type string. handleSchemeUri
 * dispatches on the URI path instead. Both send the value on to the page methods here or to
 * SchemeRouter and OpenJsUtils. Several pages first check LoginManager and divert to openLogin,
 * which runs a SIM-card login attempt before starting the phone login screen on the main thread.
 * Ordinary web pages go through openWebView, which fixes the target screen and the url extra.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.share.ShareActivity;
import com.qihoo.wargame.simplewebview.FullScreenSimpleWebView;
import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.speech.page.Live2dActivity2;
import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeActivity;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.jalteria.ThreeDShipShowWebView;
import com.qihoo.wargame.jalteria.ThreeDShowWebView;
import com.qihoo.wargame.uimodule.comment.CommentReportActivity;
import com.qihoo.wargame.uimodule.comment.CommentSingleActivity;
import com.qihoo.wargame.uimodule.comment.ShipCommentSubmitActivity;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.conmmon.ImageBrowserActivity2;
import com.qihoo.wargame.uimodule.main.community.publish.PublishPostActivity;
import com.qihoo.wargame.uimodule.main.me.detail.MyShipDetailInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.MeBattleInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.editavatar.UserAvatarEditActivity;
import com.qihoo.wargame.uimodule.main.me.message.MessageMainActivity;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wargame.uimodule.main.me.message.list.MessageCommentListActivity;
import com.qihoo.wargame.uimodule.main.me.message.list.pack.MessageGiftPackActivity;
import com.qihoo.wargame.uimodule.main.me.message.list.push.MessagePushAListActivity;
import com.qihoo.wargame.uimodule.main.me.setting.AboutWotBoxActivity;
import com.qihoo.wargame.uimodule.main.me.setting.SettingActivity;
import com.qihoo.wargame.uimodule.main.me.setting.SuggestActivity;
import com.qihoo.wargame.uimodule.main.wiki.comment.ShipAllCommentsActivity;
import com.qihoo.wargame.uimodule.main.wiki.ship.EquivalentShipActivity;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wargame.uimodule.market.detail.MarketShopDetailActivity;
import com.qihoo.wargame.uimodule.market.list.MarketListActivity;
import com.qihoo.wargame.uimodule.market.pay.MarketPayActivity;
import com.qihoo.wargame.uimodule.search.SearchActivity;
import com.qihoo.wargame.widget.FullScreenVideoActivity;

import app.config.AppConfig;

import app.comment.RatingCache;
import app.login3.SimCardLoginManager;
import app.me.MeHistoryStore;
import app.livedata.StickyEventRegistry;
import app.route.AppUtils;
import app.route.Logger;
import app.route.OpenJsUtils;
import app.route.SchemeRouter;
import app.session.CertificationUtils;
import app.session.LoginManager;
import app.upload.ApiConfig;
import app.widget.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; each method is static and works only from its arguments plus shared singletons
 * such as LoginManager and AppConfig.
 */
public class AppRouter {

    // 打开排行榜页面
    public static void openRankingPage(Context context, String tabName) {
        // A null or empty tab falls back to all, so a null tab yields the template with each XXX
        // replaced by all.
        if (TextUtils.isEmpty(tabName)) {
            tabName = "all";
        }
        String urlComm = ApiConfig.rankingUrl;
        String urlBeta = ApiConfig.rankingUrlDebug;

        // The release URL is filled first and only replaced when AppConfig.debugUrlEnabled is set;
        // both templates use XXX as the tab placeholder.
        String urlFill = urlComm.replace("XXX", tabName);
        if (AppConfig.debugUrlEnabled) {
            urlFill = urlBeta.replace("XXX", tabName);
        }
        // Uses the full-screen web view rather than openWebView, so no title or share extras are
        // sent.
        openFullScreenWebView(context, urlFill);
    }

    /**
     * Starts the search screen only for the five types checked below, matched case-insensitively;
     * any other key, null included, returns without doing anything.
     */
    public static void openSearchPage(Context context, String searchKey) {
        if (context == null) {
            return;
        }
        if ("user".equalsIgnoreCase(searchKey) || "tank".equalsIgnoreCase(searchKey)
                || "news".equalsIgnoreCase(searchKey) || "legion".equalsIgnoreCase(searchKey)
                || "ship".equalsIgnoreCase(searchKey)) {
            // Any exception from starting the screen is swallowed, so a failed start shows nothing
            // to the user.
            try {
                Intent intent = new Intent(context, SearchActivity.class);
                if (!TextUtils.isEmpty(searchKey)) {
                    intent.putExtra("search_type", searchKey);
                }

                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as the application context; without it startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                //
            }
        }
    }

    /**
     * Any failure to start the settings screen is swallowed by the empty catch.
     */
    public static void openSettingsPage(Context context) {
        try {
            Intent intent = new Intent(context, SettingActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Sends share data to the share screen as extras. Title, desc, icon, url and localPic are only
     * added when non-empty, so the screen sees them as absent rather than empty. share_method,
     * save_pic and copylink_on are always set. The helpers at the end of this class fix these
     * arguments for common cases.
     */
    public static void shareContent(Context context, String title, String desc, String icon,
                                    String localPic, Bitmap bitmap, String url, int sharemethod, boolean copyLinkOn,
                                    boolean savePic) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, ShareActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("share_title", title);
            }
            if (!TextUtils.isEmpty(desc)) {
                intent.putExtra("share_desc", desc);
            }
            if (!TextUtils.isEmpty(icon)) {
                intent.putExtra("share_icon", icon);
            }
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("share_url", url);
            }
            if (!TextUtils.isEmpty(localPic)) {
                intent.putExtra("share_local_pic", localPic);
            }
            intent.putExtra("share_method", sharemethod);
            intent.putExtra("save_pic", savePic);
            intent.putExtra("copylink_on", copyLinkOn);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Copies its six strings under the keys below without checks; there is no try/catch here, so
     * exceptions from startActivity reach the caller.
     */
    public static void openEquivalentShipPage(Context context, String tankId, String cData, String premiun, String setting, String vtype, String vlevel) {
        Intent intent = new Intent(context, EquivalentShipActivity.class);
        intent.putExtra("tankid", tankId);
        intent.putExtra("cData", cData);
        intent.putExtra("premiun", premiun);
        intent.putExtra("setting", setting);
        intent.putExtra("vtype", vtype);
        intent.putExtra("vlevel", vlevel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * The id goes under tank_id; banner types insidelink and shipinsidelink both land here with
     * the banner value as that id.
     */
    public static void openShipWikiDetail(Context context, String tankId) {
        Intent intent = new Intent(context, ShipWikiDetailActivity.class);
        intent.putExtra("tank_id", tankId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    public static void openSuggestPage(Context context) {
        try {
            Intent intent = new Intent(context, SuggestActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }


    }

    /**
     * Takes an Activity, so no new-task flag is added; an empty title or url, or a null activity,
     * returns silently.
     */
    public static void open3DShowPage(Activity context, String title, String url, String type) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || context == null) {
            return;
        }

        // Only type 3dship is gated. When SysConfigMgr reports the device cannot show the 3D ship
        // model, a toast is shown and nothing starts. Every other type uses the generic 3D view.
        if (type.equals("3dship") && !SysConfigMgr.ins().canJump3DShipByVersion()) {
            ToastUtils.showToast("很抱歉，当前手机版本不支持战舰3D模型展示");
            return;
        }

        try {
            Intent intent = new Intent();
            // The ship view also gets isFull true; both views get hasShare false plus the title
            // and url.
            if (type.equals("3dship")) {
                intent.putExtra("isFull", true);
                intent.setClass(context, ThreeDShipShowWebView.class);
            } else {
                intent.setClass(context, ThreeDShowWebView.class);
            }
            intent.putExtra("hasShare", false);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            //
        }
    }

    public static void openAvatarEditPage(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserAvatarEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reads tankid, accountId and qid from the map and URL-decodes each; the map itself must be
     * non-null.
     */
    public static void openMyShipDetail(Context context, Map<String, String> paramMap) {
        String tankid = paramMap.get("tankid");
        tankid = AppUtils.decodeUrl(tankid);

        String accountId = paramMap.get("accountId");
        accountId = AppUtils.decodeUrl(accountId);

        String qid = paramMap.get("qid");
        qid = AppUtils.decodeUrl(qid);

        // isMine stays false unless cached user data exists and both its wg_id and the requested
        // accountId are non-empty and equal. For example, wg_id 1001 with accountId 1001 gives
        // true, while an empty accountId gives false.
        String myAccountId = null;
        boolean isMine = false;
        if (MeHistoryStore.loadMeData() != null
                && MeHistoryStore.loadMeData().currentUserInfo != null) {

            myAccountId = MeHistoryStore.loadMeData().currentUserInfo.wg_id;

            if (!TextUtils.isEmpty(myAccountId) && !TextUtils.isEmpty(accountId)) {
                isMine = myAccountId.equals(accountId);
            }
        }

        MyShipDetailInfoActivity.start(context, isMine, null, 0, tankid, accountId, qid, null);
    }

    /**
     * Adds no new-task flag, so callers need an Activity context for startActivity to succeed.
     */
    public static void openFullScreenVideo(Context context, String videoUrl, String coverUrl, String title) {
        Intent intent = new Intent(context, FullScreenVideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("cover_url", coverUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * hasTitle and hasShare are stored negated, so passing true puts false under the extra. For
     * example, openRankFilterPage's (true, false, true) sends hasTitle false, hasShare true and
     * isFilter true. hasTitleBar is always true, and openWebView then sets the screen and url.
     */
    public static void openWebViewWithOptions(Context context, String url, String title, boolean hasTitle, boolean hasShare, boolean isFilter) {
        Intent params = new Intent();
        params.putExtra("title", title);
        params.putExtra("hasTitle", !hasTitle);
        params.putExtra("hasShare", !hasShare);
        params.putExtra("hasTitleBar", true);
        params.putExtra("isFilter", isFilter);
        openWebView(context, url, params);
    }

    /**
     * Accepts only URIs whose host is exactly client and dispatches on the exact, case-sensitive
     * path. Each handler gets the whole original string, not the parsed Uri. Unknown paths are
     * ignored.
     */
    public static void handleSchemeUri(Context context, String uriStr) {
        Logger.logDebug("parseSchemeUri", "解析的parseSchemeUri的url是：" + uriStr);
        Uri uri = Uri.parse(uriStr);
        if (uri == null) {
            return;
        }

        String host = uri.getHost();
        String path = uri.getPath();

        // For example, host client with path /search goes to SchemeRouter.openSearch, while the
        // same path under any other host does nothing.
        if (!"client".equals(host)) {
            return;
        }
        if ("/3dtank".equals(path)) {
            SchemeRouter.openTankPage(context, uriStr);
        } else if ("/search".equals(path)) {
            SchemeRouter.openSearch(context, uriStr);
        } else if ("/mainactivity".equals(path)) {
            SchemeRouter.openMainTab(context, uriStr);
        } else if ("/person".equals(path)) {
            SchemeRouter.openAccount(context, uriStr);
        } else if ("/webview".equals(path)) {
            SchemeRouter.openWebPage(context, uriStr);
        } else if ("/market".equals(path)) {
            SchemeRouter.openListOrDetail(context, uriStr);
        } else if ("/my_carport_list".equals(path)) {
            SchemeRouter.openNothing(context, uriStr);
        } else if ("/tankDetail".equals(path)) {
            SchemeRouter.openRanking(context, uriStr);
        } else if ("/complain".equals(path)) {
            SchemeRouter.openCommentOrPost(context, uriStr);
        } else if ("/message".equals(path)) {
            SchemeRouter.openHome(context, uriStr);
        } else if ("/3dship".equals(path)) {
            SchemeRouter.openShipPage(context, uriStr);
        } else if ("/message_cdkey".equals(path)) {
            // /message_cdkey and /wiki_single_comments are handled in this class rather than in
            // SchemeRouter; the first goes through the login gate of openGiftPack.
            openGiftPack(context);
        } else if ("/wiki_single_comments".equals(path)) {
            openSingleCommentFromUri(context, uriStr);
        }
    }

    /**
     * A null params becomes an empty Intent, and a caller's Intent is changed in place. Whatever
     * the caller set, setClass forces the plain web view. The url extra is written last, so it
     * replaces any url already in params.
     */
    public static void openWebView(Context context, String url, Intent params) {
        if (params == null) {
            params = new Intent();
        }
        params.setClass(context, SimpleBaseWebView.class);
        if (!(context instanceof Activity)) {
            params.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        params.putExtra("url", url);
        Logger.logDebug("webview", "要打开的url是：" + url);
        context.startActivity(params);


    }

    /**
     * Shared dispatcher for banners, push messages through handlePushIntent, and jump(). A null
     * context, or an empty type or value, does nothing. cmsdetail, insidelink, shipinsidelink and
     * weblink match exactly; the remaining types ignore case.
     */
    public static void handleBannerJump(Context context, String type, String url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            return;
        }

        Logger.logDebug("jumpBanner", "bannerType是：" + type + "，，，，value是：" + url);


        if ("cmsdetail".equals(type)) {
            openCmsDetail(context, url);
        } else if ("insidelink".equals(type)) {
            openShipWikiDetail(context, url);
        } else if ("shipinsidelink".equals(type)) {
            openShipWikiDetail(context, url);
        } else if ("weblink".equals(type)) {
            openWebLink(context, url);
        } else if ("weeklylink".equalsIgnoreCase(type)) {
            openWeekly(context, "");
        } else if ("rankfilterlink".equalsIgnoreCase(type)) {
            openRankFilterPage(context, url);
        } else if ("hylive".equalsIgnoreCase(type)) {


        } else if ("dylive".equalsIgnoreCase(type)) {
            // dylive opens the value as an ordinary web link, the same as weblink.
            openWebLink(context, url);
        } else if ("openclient".equalsIgnoreCase(type)) {
            // openclient treats the value as a scheme URI string, so it only does something when
            // that URI uses host client.
            handleSchemeUri(context, url);
        } else if ("openbrowser".equalsIgnoreCase(type)) {
            // openbrowser and opencloudgame hand the value to OpenJsUtils instead of starting a
            // screen here.
            OpenJsUtils.INSTANCE.openUri(context, url);
        } else if ("opencloudgame".equalsIgnoreCase(type)) {
            OpenJsUtils.INSTANCE.openCloudGame(context, url);
        }
    }

    /**
     * Returns on a null context; unlike openSettingsPage there is no catch, so start failures
     * reach the caller.
     */
    public static void openAboutPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AboutWotBoxActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * from is sent as tab_index.
     */
    public static void openShipAllComments(Context context, String tankId, String tankName, int from) {
        Intent intent = new Intent(context, ShipAllCommentsActivity.class);
        intent.putExtra("tank_id", tankId);
        intent.putExtra("tank_name", tankName);
        intent.putExtra("tab_index", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reports a comment using the comment_id and tank_id keys; openPostReport opens the same
     * screen with threadId, postId and postType instead.
     */
    public static void openCommentReport(Context context, String typeId, String commId) {
        try {
            Intent intent = new Intent(context, CommentReportActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("comment_id", commId);
            intent.putExtra("tank_id", typeId);
            context.startActivity(intent);
        } catch (Exception e) {
            //
        }
    }

    public static void openPostReport(Context context, String forumId, String postId,
                                      String type) {
        try {
            Intent intent = new Intent(context, CommentReportActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("threadId", forumId);
            intent.putExtra("postId", postId);
            intent.putExtra("postType", type);
            context.startActivity(intent);
        } catch (Exception e) {
            //
        }
    }

    /**
     * Reached from handleSchemeUri for /wiki_single_comments. The comment id is read from the
     * wikiSingleCommentsIdKey query entry and URL-decoded. A missing map or an empty id stops
     * here.
     */
    public static void openSingleCommentFromUri(Context context, String uri) {
        Uri parsedUri = Uri.parse(uri);
        if (parsedUri == null) {
            return;
        }
        Map<String, String> paramMap = AppUtils.parseSchemeUri(parsedUri.toString());
        if (paramMap == null) {
            return;
        }
        String commentId = paramMap.get("wikiSingleCommentsIdKey");
        commentId = AppUtils.decodeUrl(commentId);
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        try {
            Intent intent = new Intent(context, CommentSingleActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("comment_id", commentId);
            context.startActivity(intent);

        } catch (Exception e) {
            //
        }
    }

    /**
     * An empty comment_id returns at once; replyComnId and from are sent as reply_commId and from
     * without checks.
     */
    public static void openSingleCommentReply(Context context, String comment_id, boolean from, String replyComnId) {
        if (TextUtils.isEmpty(comment_id)) {
            return;
        }
        try {
            Intent intent = new Intent(context, CommentSingleActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("comment_id", comment_id);
            intent.putExtra("reply_commId", replyComnId);
            intent.putExtra("from", from);
            context.startActivity(intent);

        } catch (Exception e) {
            //
        }
    }

    /**
     * Adding the flag before setClass is harmless, since both only set fields on the same Intent.
     * name goes under classify and forumName under name.
     */
    public static void openPublishPost(Context context, String name, String forumName, String forumId) {

        final Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, PublishPostActivity.class);
        intent.putExtra("classify", name);
        intent.putExtra("name", forumName);
        intent.putExtra("id", forumId);
        context.startActivity(intent);
    }

    /**
     * The only extra is url; the ranking page opens through here.
     */
    public static void openFullScreenWebView(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, FullScreenSimpleWebView.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);

    }

    /**
     * Login gate shared with openCommentList, openMessageCenter and openPushMessageList. When the
     * user is not logged in, openLogin runs and this call ends. The requested screen does not open
     * after login finishes unless the caller asks again.
     */
    public static void openGiftPack(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            openLogin(context);
            return;
        }

        try {
            Intent intent = new Intent(context, MessageGiftPackActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        } catch (Exception e) {
            //
        }
    }

    /**
     * open_index is passed without a range check against the size of imageList.
     */
    public static void openImageBrowser(Context context, ArrayList<String> imageList, int openIndex) {
        Intent intent = new Intent(context, ImageBrowserActivity2.class);
        intent.putExtra("url_list", imageList);
        intent.putExtra("open_index", openIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The enter animation only applies to Activity callers, since overridePendingTransition
        // exists only on Activity; the exit animation 0 means none.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(com.qihoo.wg.wows.R.anim.ps_anim_enter, 0);
        }
    }


    /**
     * Logged-in users get the screen with is_show_ai_activity set to show, and others are sent to
     * login. No new-task flag is added here.
     */
    public static void openLive2d(Context context, boolean show) {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.isLoggedIn()) {
            Intent intent = new Intent(context, Live2dActivity2.class);
            intent.putExtra("is_show_ai_activity", show);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * AppUtils.getActivity resolves the Context to an Activity; when that yields null, login is
     * not started and the caller is not told.
     */
    public static void openLogin(Context context) {
        Activity activity = AppUtils.getActivity(context);
        if (activity != null) {
            startSimCardLogin(activity);
        }
    }

    public static void openMarketList(Context context, Map<String, String> params) {
        Intent intent = new Intent(context, MarketListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMarketPay(Context context, ProductInfo productInfo) {
        Intent intent = new Intent(context, MarketPayActivity.class);
        intent.putExtra("product_Info", productInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * goodsId is URL-decoded before being sent as goods_id; paramMap must be non-null.
     */
    public static void openMarketShopDetail(Context context, Map<String, String> paramMap) {
        String goodsId = paramMap.get("goodsId");
        goodsId = AppUtils.decodeUrl(goodsId);

        Intent intent = new Intent(context, MarketShopDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * messageType goes as list_message_type after the same login gate as openGiftPack.
     */
    public static void openCommentList(Context context, String messageType) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            openLogin(context);
            return;
        }

        try {
            Intent intent = new Intent(context, MessageCommentListActivity.class);
            intent.putExtra("list_message_type", messageType);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            //
        }
    }

    public static void openMessageCenter(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            openLogin(context);
            return;
        }

        try {
            Intent intent = new Intent(context, MessageMainActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            //
        }
    }

    /**
     * Opens a web page of the app's own (the community's vote and single-game forms), as
     * openWebLink does.
     */
    public static void open(Context context, String url) {
        openWebLink(context, url);
    }

    /**
     * Makes a server-driven jump (a market banner's jump_type and jump_data), as handleBannerJump
     * does.
     */
    public static void jump(Context context, String type, String value) {
        handleBannerJump(context, type, value);
    }

    /**
     * An empty url returns at once. Otherwise the plain web view opens with hasShare false,
     * hasTitleBar true and no title.
     */
    public static void openWebLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("hasShare", false);
        intent.putExtra("hasTitleBar", true);
        openWebView(context, url, intent);
    }

    /**
     * Wraps a single id as accountId while qid stays null, so an empty wgId makes openBattleInfo
     * return without opening.
     */
    public static void openBattleInfoByAccount(Context context, String wgId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("accountId", wgId);
        openBattleInfo(context, paramMap);
    }

    /**
     * Needs accountId or qid and returns if both are empty. dataType defaults to all, accountId is
     * sent under uid, and referrer may be null.
     */
    public static void openBattleInfo(Context context, Map<String, String> paramMap) {
        String wgId = paramMap.get("accountId");
        String qid = paramMap.get("qid");
        String dataType = paramMap.get("dataType");
        String referrer = paramMap.get("referrer");
        if (TextUtils.isEmpty(wgId) && TextUtils.isEmpty(qid)) {
            return;
        }
        if (TextUtils.isEmpty(dataType)) {
            dataType = "all";
        }

        Intent intent = new Intent(context, MeBattleInfoActivity.class);
        intent.putExtra("uid", wgId);
        intent.putExtra("qid", qid);
        intent.putExtra("dataType", dataType);
        intent.putExtra("referrer", referrer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * sysInformBean goes under sysTemUser once the login gate passes.
     */
    public static void openPushMessageList(Context context, BeanSysAnnouce sysInformBean) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            openLogin(context);
            return;
        }
        try {
            Intent intent = new Intent(context, MessagePushAListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("sysTemUser", sysInformBean);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Turns a push notification's jump_type and jump_data extras into a jump through
     * handleBannerJump. A null context or intent, missing values, or any exception ends it
     * silently.
     */
    public static void handlePushIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }

        try {
            // getStringExtra gives null when jump_data was stored as a number, so the raw value is
            // read too. A String is kept, an Integer such as 42 becomes "42", and any other type
            // leaves jumpData as read.
            String jumpType = intent.getStringExtra("jump_type");
            String jumpData = intent.getStringExtra("jump_data");
            // getExtras() is null for an intent without extras; the resulting exception lands in
            // the catch and the push is dropped.
            Object jumpDataValue = intent.getExtras().get("jump_data");

            Logger.logVerbose("QPushMessageReceiver", "value = " + jumpDataValue);
            if (jumpDataValue instanceof String) {
                jumpData = (String) jumpDataValue;
            } else if (jumpDataValue instanceof Integer) {
                jumpData = ((Integer) jumpDataValue) + "";
            }

            Logger.logDebug("QPushMessageReceiver", "jumpType:" + jumpType + ",jumpData:" + jumpData);
            if (TextUtils.isEmpty(jumpType) || TextUtils.isEmpty(jumpData)) {
                return;
            }

            // Only reached once both type and data are non-empty; an empty value is posted to the
            // FINISH_SPLASH_ACTIVITY event before the jump is dispatched.
            StickyEventRegistry.INSTANCE.getOrCreateEvent("FINISH_SPLASH_ACTIVITY").postValue("");

            handleBannerJump(context, jumpType, jumpData);
        } catch (Exception e) {
        }
    }

    public static void openWeekly(Context context, String url) {
    }

    /**
     * Filter pages open with isFilter true, and through the negation in openWebViewWithOptions
     * they get hasTitle false and hasShare true.
     */
    public static void openRankFilterPage(Context context, String url) {
        openWebViewWithOptions(context, url, "", true, false, true);
    }


    /**
     * A null bean returns at once. Otherwise the screen opens only after CertificationUtils
     * reports status true, and a false status does nothing. Returning null satisfies the Kotlin
     * Unit return type from Java.
     */
    public static void submitShipComment(final Context context, final SubmitCommentBean tankModel) {
        if (tankModel == null) {
            return;
        }

        CertificationUtils.INSTANCE.checkCertification(context, new Function2<Boolean, String, Unit>() {
            @Override
            public Unit invoke(Boolean status, String msg) {
                if (status) {
                    try {
                        Intent intent = new Intent(context, ShipCommentSubmitActivity.class);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        intent.putExtra("tank_model", tankModel);
                        intent.putExtra("battle_count", RatingCache.cacheVersion);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        });
    }


    /**
     * The SIM-card pre-fetch runs first, and only when its callback fires is the login screen
     * opened. It is posted to the main handler so it runs on the main thread whatever thread calls
     * back. app.login2.LoginManager is written out in full because the imported LoginManager is a
     * different class.
     */
    public static void startSimCardLogin(final Activity activity) {
        SimCardLoginManager.tryLogin(activity, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Logger.logDebug("SimCardLoginManager", "预取号结束---");

                AppUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        app.login2.LoginManager.toUmcLogin(activity);
                    }
                });

                return null;
            }
        });
    }


    /**
     * CMS articles open through openWebViewWithOptions with (true, false, false), which after
     * negation gives hasTitle false, hasShare true and isFilter false.
     */
    public static void openCmsDetail(Context context, String url) {
        openWebViewWithOptions(context, url, "", true, false, false);
    }

    /**
     * The start is posted to the main handler. Any Throwable, whether from posting or from
     * starting, is swallowed, so failures are silent.
     */
    public static void startSelfUpgrade(final Context context) {
        if (context == null) {
            return;
        }
        try {
            AppUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(context, SelfUpgradeActivity.class);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } catch (Throwable tx) {
                    }
                }
            });
        } catch (Throwable tr) {

        }
    }

    /**
     * Shares with method 1, copy link off and save picture on. link fills the icon slot, so it
     * travels as share_icon while the empty title, desc and url are left out.
     */
    public static void shareUrl(Context ctx, String link) {
        shareContent(ctx, "", "", link, "", null, "", 1, false, true);
    }

    /**
     * path becomes share_local_pic, with method 1, copy link off and save picture on.
     */
    public static void shareImage(Context ctx, String path, Bitmap preview) {
        shareContent(ctx, "", "", "", path, preview, "", 1, false, true);
    }

    /**
     * The only helper with method 2 and copy link on; it also turns save picture off.
     */
    public static void shareWithCopyLink(Context ctx, String title, String desc, String imgUrl, String url) {
        shareContent(ctx, title, desc, imgUrl, "", null, url, 2, true, false);
    }
}
