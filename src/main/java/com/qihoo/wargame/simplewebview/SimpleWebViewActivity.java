/*
 * Hosts one web page in a WebView under a native title bar that the page and the launching Intent
 * can both restyle. onCreate reads the Intent extras into the url and title fields, then
 * initWebView configures the WebView and loads the first URL, and setupJavaScriptBridge exposes a
 * JavaScriptInject object whose callbacks change the title bar, share content or close the page.
 * Native actions reach the page through jsInject.webviewLoadUrl as small JSON messages tagged with
 * a "biz" key. These come from title-bar button taps, back presses and EventBus events. Back
 * handling walks the WebView history and finishes the activity once the starting URL is reached.
 */
package com.qihoo.wargame.simplewebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.wg.wows.R;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import app.ui.BaseActivity;
import app.route.AppUtils;
import app.route.Logger;
import app.route.StatusBarUtils;
import app.route.JsonSafeUtil;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;
import app.router.AppRouter;
import app.share.ActivityUtils;
import app.community.model.EmptyRecord;
import app.community.model.JsonObjectHolder;
import app.community.model.JsonTextHolder;
import community.jsbridge.CommunityJSHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Subclasses customise it through the public hooks onLoadComplete, shouldInterceptWebRequest,
 * onWebPageFinished and getUrl, which this class calls from its WebView clients and loading path.
 */
public class SimpleWebViewActivity extends BaseActivity {
    public WebView webView;
    public String url;
    public String title;
    public boolean hasTitle; // 是否需要展示 title
    public boolean hasTitleBar; // 是否需要展示 title栏
    public boolean hasShare; // 是否需要分享

    /**
     * Raw "isHiddenStatusBar" value from the page: "1" hides the status bar, "0" shows it, and
     * empty or anything else leaves it alone; it is kept so that onResume can apply it again.
     */
    public String hideStatusBarFlag;
    /**
     * False only after the page sends response_back_click "0", which makes handleClosePage stop
     * after telling the page instead of going back or finishing.
     */
    public boolean responseBackClick = true;

    /**
     * Pending file-chooser answer from the page; onActivityResult hands it a result once and then
     * clears it.
     */
    public ValueCallback<Uri[]> fileCallback;

    /**
     * Null until setupJavaScriptBridge runs; the button handlers and event handlers check it and
     * show a "page not loaded yet" toast while it is null.
     */
    public JavaScriptInject jsInject;

    /**
     * These three stay null until addCommonRightButtons inflates them, which is why
     * setViewVisibility and updateIconsTheme skip null views.
     */
    public ImageView shareIcon;
    public ImageView filterIcon;
    public ImageView searchIcon;

    // 创建渐变色 Drawable
    public static Drawable createGradientDrawable(String startColor, String endColor) {
        // Color.parseColor throws on an empty, null or unknown color string; any such failure
        // yields plain white rather than an exception.
        try {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(startColor), Color.parseColor(endColor)}
            );
            return gradientDrawable;
        } catch (Exception e) {
            return new ColorDrawable(Color.WHITE);
        }
    }

    /**
     * Inflates the search, share and filter icons into the right side of the title bar. Each tap
     * checks the network first and then the bridge, and forwards a one-key JSON message to the
     * page: for example, search sends {"biz":"clickSearch"}.
     */
    public void addCommonRightButtons() {
        Logger.logDebug("tag_js", "addCommonRightTopBtnGroup start");
        View group = View.inflate(getContext(), R.layout.web_righttop_group_btn_layout, null);
        shareIcon = group.findViewById(R.id.webcommon_right_menu_share_icon);
        filterIcon = group.findViewById(R.id.webcommon_right_menu_filter_icon);
        searchIcon = group.findViewById(R.id.webcommon_right_menu_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Being offline takes precedence, so an offline user gets the network toast even
                // when the bridge is also missing.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                if (jsInject == null) {
                    ToastUtils.showToast("页面加载未完成，请等待");
                    return;
                }
                // Failures while building or sending the message are dropped, so a tap can
                // silently do nothing.
                try {
                    JSONObject json = new JSONObject();
                    json.put("biz", "clickSearch");
                    jsInject.webviewLoadUrl(json.toString());
                } catch (Exception ignored) {
                }
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                //分享
                if (jsInject == null) {
                    ToastUtils.showToast("页面加载未完成，请等待");
                    return;
                }

                try {
                    JSONObject json = new JSONObject();
                    json.put("biz", "clickShare");
                    jsInject.webviewLoadUrl(json.toString());
                } catch (Exception ignored) {
                }
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                if (jsInject == null) {
                    ToastUtils.showToast("页面加载未完成，请等待");

                    return;
                }

                try {
                    JSONObject json = new JSONObject();
                    json.put("biz", "clickFilter");
                    jsInject.webviewLoadUrl(json.toString());
                } catch (Exception ignored) {
                }
            }
        });
        getTitleHelper().addRightView(group);
    }

    /**
     * Uses webView, so it must run after initWebView; onCreate keeps that order. The callbacks let
     * page JavaScript drive the title bar, sharing and closing.
     */
    public final void setupJavaScriptBridge() {
        jsInject = new JavaScriptInject(this, new JavaScriptInject.JsClickListener() {
            @Override
            public void setShareVisible(boolean visible) {
                // Only the share icon follows the page's choice; filter and search are forced
                // hidden each time.
                updateRightButtons(visible ? "1" : "0", "0", "0");
            }

            @Override
            public void onFinish() {
                // Goes through the history-aware back logic, so a page that asks to finish may
                // only step back one entry.
                goBackOrFinish();
            }

            @Override
            public void shareUrl(String title, String desc, String imgUrl, String url) {
                AppRouter.shareWithCopyLink(getContext(), title, desc, imgUrl, url);
            }

            @Override
            public void setTitle(String s) {
                getTitleHelper().setTitle(s);
            }

            @Override
            public void shareBitmap(String s, Bitmap bitmap) {
                AppRouter.shareImage(getContext(), s, bitmap);
            }

            @Override
            public void showTitleRightTipsIcon(String tipsContent, String tipsTitle) {
                // The tips dialog is opened through the bridge with the title and content captured
                // from this call.
                getTitleHelper().setRightIcon(R.drawable.tips_logo3x, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jsInject.showTipsDialog(tipsTitle, tipsContent);
                    }
                });
            }

            @Override
            public void showRightMemberGroup2(int userRankId, int seasonRankId) {
                addMemberRightButtons(userRankId, seasonRankId);
            }

            @Override
            public void shareNetImage(String imageUrl) {
                AppRouter.shareUrl(getContext(), imageUrl);
            }

            @Override
            public void setSubTitle(String s) {
                getTitleHelper().setSubTitle(s);
            }

            @Override
            public void setTitleStyle(JSONObject jsonObject) {
                modifyTitleStyle(jsonObject);
            }
        }, webView);
        // Page scripts reach the bridge through the global name "wargame".
        webView.addJavascriptInterface(jsInject, "wargame");
    }

    /**
     * Adds a second right-side group showing the two rank numbers; setRightVisibility(0) uses the
     * value of View.VISIBLE. member_index gets the custom font but no text here.
     */
    public void addMemberRightButtons(int userRankId, int seasonRankId) {
        Logger.logDebug("tag_js", "addMemberRightTopBtnGroup start");
        getTitleHelper().setRightVisibility(0);
        View group = View.inflate(getContext(), R.layout.web_righttop_member_layout, null);
        TextView member_first = group.findViewById(R.id.member_first);
        AppUtils.applyCustomFont(member_first);
        TextView member_second = group.findViewById(R.id.member_second);
        AppUtils.applyCustomFont(member_second);
        TextView member_index = group.findViewById(R.id.member_index);
        AppUtils.applyCustomFont(member_index);
        // String concatenation turns the int into its decimal text, so 12 is shown as "12".
        member_first.setText(userRankId + "");
        member_second.setText(seasonRankId + "");
        getTitleHelper().addRightView(group);
    }

    /**
     * The default state shows share and hides filter and search, which needs addCommonRightButtons
     * to have created the icons first.
     */
    public void initTitleBar() {
        addCommonRightButtons();
        // 默认规则，先展示分享，其他消失
        updateRightButtons("1", "0", "0");
        Logger.logDebug("tag_js", "初始化title栏");
    }

    /**
     * Only the exact strings "0" (GONE) and "1" (VISIBLE) act; null or empty text, any other
     * string, or a null view leaves the visibility unchanged.
     */
    public final void setViewVisibility(View view, String line) {
        if (!TextUtils.isEmpty(line) && view != null) {
            if ("0".equals(line)) {
                view.setVisibility(View.GONE);
            }
            if ("1".equals(line)) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * WebView errors are swallowed so that cleanup never throws into its callers.
     */
    public final void clearWebHistory() {
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearFormData();
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Loads an empty HTML document to replace the current page and then clears history and form
     * data; used during teardown.
     */
    public final void clearWebContent() {
        try {

            if (webView != null) {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                clearWebHistory();
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Needs the url field already set by readIntentExtras, because it ends by loading it. It
     * installs both clients and configures the settings before clearing history and starting the
     * first load.
     */
    public void initWebView() {
        webView = findViewById(R.id.base_simple_web_view);
        showLoadingState("");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The bar title is overwritten with the document title on every finished page,
                // whatever hasTitle says.
                getTitleHelper().setTitle(webView.getTitle());
                onWebPageFinished(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A non-null response from the subclass hook replaces the network response; null
                // falls back to default loading.
                WebResourceResponse res = shouldInterceptWebRequest(view, url);
                if (res != null) {
                    return res;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The branch checks the activity's url field, which holds the starting URL, not
                // the address of the page that sent the title.
                SimpleWebViewActivity.this.title = title;
                // Titles from portal pages are always shown; titles from other pages are shown
                // only when the hasTitle extra was true.
                if (url.startsWith("https://portal.example/")) {  // 只要是我们自己的网址，那就直接改标题
                    getTitleHelper().setTitle(title);
                } else {
                    if (hasTitle) {
                        getTitleHelper().setTitle(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Only the final progress event of a load ends the loading view, through the
                // overridable onLoadComplete.
                if (progress == 100) {
                    if (onLoadComplete()) return;
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult answers it. The chooser offers
                // images only, and its request code 10001 is the one onActivityResult matches;
                // returning true tells the WebView the request is being handled.
                fileCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 10001);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    // A 1x1 transparent bitmap is the video poster. If it can't be created, the
                    // default poster is used, then the app launcher background resource, and then
                    // the default again.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Throwable e) {
                    if (super.getDefaultVideoPoster() != null) {
                        return super.getDefaultVideoPoster();
                    } else {
                        try {
                            Resources resources = SimpleWebViewActivity.this.getApplicationContext().getResources();
                            return BitmapFactory.decodeResource(resources, R.drawable.ic_launcher_background);
                        } catch (Throwable throwable) {
                            return super.getDefaultVideoPoster();
                        }
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level console messages are logged; every message is still passed on
                // to the default handling.
                switch (consoleMessage.messageLevel()) {
                    case ERROR:
                        Logger.logDebug("webview==", consoleMessage.message() + " level=" + consoleMessage.messageLevel());
                        Logger.logDebug("fw_simple_base", consoleMessage.message());
                        break;
                    default:
                        break;
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // 关闭searchBoxJavaBridge_接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Remote inspection of the page is enabled only when debug logging is on.
        if (Logger.isDebugLoggingEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setSupportZoom(true);
        // Fixed at 100 percent, so the system font-size setting does not scale the page text.
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Cache, database and geolocation stores each live in a private app directory created by
        // getDir with mode 0.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation", 0)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 标识我们的ua
        String userAgentString = AppUtils.getUserAgent() + ";" + webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgentString);
        Logger.logDebug("fw_webview", "WebViewVersion agent:" + webSettings.getUserAgentString());
        // 可以不依靠用户手势直接播放音频，或者视频
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // History is cleared before the first load, so the initial URL becomes the first history
        // entry.
        clearWebHistory();
        loadFirstUrl();
    }

    // 页面加载结束的回调
    public boolean onLoadComplete() {
        hideProgress();
        return true;
    }

    public WebResourceResponse shouldInterceptWebRequest(WebView view, String url) {
        return null;
    }

    public void onWebPageFinished(String url) {
        Logger.logDebug("fw_loadurl", "onWebPageFinished111111");
    }

    /**
     * The url field is stored before any check, so an empty or failed URL still becomes the one
     * goBackOrFinish and the retry compare against.
     */
    public void loadUrl(String url) {
        Logger.logDebug("fw_simple_base", "调用的是 loadUrl: " + url);
        this.url = url;
        if (TextUtils.isEmpty(url)) { // url为空，应该显示个空布局
            // An empty URL shows the empty view instead of loading anything.
            showEmptyView("", null);
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            Logger.logDebug("fw_simple_base", "loadUrl: 加载失败的页面-----");
            // 无网络状态，去展示统一缺省页
            showNetworkError(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // 点击重新加载
                    Logger.logDebug("fw_simple_base", "loadUrl: 点击重新加载按钮 ---------");
                    loadFirstUrl();
                }
            });
            return;
        }
        Logger.logDebug("fw_loadurl", "mWebViewFragment: " + webView);
        // Guards calls made before initWebView has found the view.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    // 根据 js 的数据来动态刷新标题和图标
    public final void modifyTitleStyle(JSONObject title_style) {
        Logger.logDebug("fw_js", "motifyTitleStyle:" + title_style);
        if (title_style == null) {
            return;
        }
        try {
            JSONObject right_icon = JsonSafeUtil.optJSONObject(title_style, "right_icon");
            if (right_icon != null) {
                String showSearchIcon = JsonSafeUtil.optString(right_icon, "show_search_icon");
                // Any value other than "1", including a missing key, becomes "0", so sending a
                // right_icon object hides every icon it does not list.
                if (!"1".equals(showSearchIcon)) showSearchIcon = "0";
                String showFilterIcon = JsonSafeUtil.optString(right_icon, "show_filter_icon");
                if (!"1".equals(showFilterIcon)) showFilterIcon = "0";
                String showSharedIcon = JsonSafeUtil.optString(right_icon, "show_share_icon");
                if (!"1".equals(showSharedIcon)) showSharedIcon = "0";
                // 支持 自定义 修改
                updateRightButtons(showSharedIcon, showFilterIcon, showSearchIcon);
            }

            // 是否需要设置icon的样式，还是原来的还是白色的
            String icon_is_white = JsonSafeUtil.optString(title_style, "icon_is_white");
            // An empty or unknown value leaves the icons and status bar as they were.
            updateIconsTheme(icon_is_white);
            String show_back_icon = JsonSafeUtil.optString(title_style, "show_back_icon");
            if ("1".equals(show_back_icon)) {
                getTitleHelper().setBackVisible(true);
            } else if ("0".equals(show_back_icon)) {
                getTitleHelper().setBackVisible(false);
            }
            String hide_title_bar = JsonSafeUtil.optString(title_style, "hide_title_bar");
            if ("1".equalsIgnoreCase(hide_title_bar)) {
                getTitleHelper().hideTitleBar();
            } else if ("0".equalsIgnoreCase(hide_title_bar)) {
                getTitleHelper().showTitleBar();
            }

            String status_bar_color = JsonSafeUtil.optString(title_style, "status_bar_color");
            if (!TextUtils.isEmpty(status_bar_color)) {
                try {
                    // An unparsable color is ignored and leaves the window background as it was.
                    ColorDrawable colorDrawable = new ColorDrawable();
                    colorDrawable.setColor(Color.parseColor(status_bar_color));
                    getWindow().setBackgroundDrawable(colorDrawable);
                } catch (Throwable throwable) {
                }
            }

            JSONObject bg_color = JsonSafeUtil.optJSONObject(title_style, "bg_color");
            if (bg_color != null) {
                String startColor = JsonSafeUtil.optString(bg_color, "startColor");
                String endColor = JsonSafeUtil.optString(bg_color, "endColor");
                // Passing true changes only the backgrounds; the back icon, title color and status
                // bar are left to icon_is_white.
                applyBackgroundGradient(true, startColor, endColor);
            }

            // Only an explicit "0" stops back handling; an empty value, "1" or any other string
            // such as "2" turns it back on.
            String response_back_click = JsonSafeUtil.optString(title_style, "response_back_click");
            if (TextUtils.isEmpty(response_back_click)) {
                responseBackClick = true;
            } else if (response_back_click.equals("0")) {
                responseBackClick = false;
            } else { // 1
                responseBackClick = true;
            }
            // 接口支持隐藏/显示状态栏
            hideStatusBarFlag = JsonSafeUtil.optString(title_style, "isHiddenStatusBar");
            // One exception anywhere in this block ends it, and the changes already made stay
            // applied.
            applyStatusBarVisibility();
        } catch (Exception e) {

        }
    }

    /** Whether the page may go back in its history; a subclass refuses it after a failed load. */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /** A subclass's own handling of a back press; true when it handled it. */
    public boolean handleBackPress() {
        return false;
    }

    // 处理关闭页面的操作
    public final void handleClosePage() {
        try {
            if (jsInject != null) {
                JSONObject json = new JSONObject();
                json.put("biz", "closePage");
                jsInject.webviewLoadUrl(json.toString());
                if (!responseBackClick) { // 网页自己处理关闭事件时，这里不再继续返回
                    return;
                }
            }
            goBackOrFinish();
        } catch (Throwable e) {
            finish();
        }
    }

    /**
     * 处理返回和关闭按钮事件
     */
    public final void goBackOrFinish() {
        try {
            // Check if can go back in webview
            if (webView == null) {
                finish();
                return;
            }
            Logger.logDebug("tag_10", "mWebView.canGoBack():" + webView.canGoBack());
            // An empty history or missing entry throws here, and the catch below finishes the
            // activity.
            String currentUrl = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
            if (canGoBack()
                    // 回退到第一步，直接关闭
                    && !currentUrl.equals(this.url)
                    && !currentUrl.equals(this.url + "/index")
                    && !currentUrl.endsWith("/error")) {
                webView.goBack();
                // After stepping back, it calls the page's global onBackPressed function if one
                // exists.
                webView.loadUrl("javascript:if(onBackPressed && onBackPressed instanceof Function) onBackPressed();");
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Shows the loading view and loads whatever getUrl() returns, so a subclass that overrides
     * getUrl changes both the first load and the retry.
     */
    public void loadFirstUrl() {
        Logger.logDebug("fw_loadurl", "第一次加载url");
        showLoadingState("");
        loadUrl(getUrl());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the url, title, hasTitleBar (default true), hasTitle (default false) and hasShare
     * (default true) extras. It must run before initWebView because that loads this url.
     */
    public void readIntentExtras() {
        url = getIntent().getStringExtra("url");
        Logger.logDebug("fw_simple_base", "webView的url是：" + url);
        // 自己的网址使用专属样式
        applyWowsStyle(url);
        title = getIntent().getStringExtra("title");
        hasTitleBar = getIntent().getBooleanExtra("hasTitleBar", true);
        if (!hasTitleBar) {
            getTitleHelper().hideTitleBar();
        }
        hasTitle = getIntent().getBooleanExtra("hasTitle", false);
        if (!hasTitle) {
            getTitleHelper().setTitle("");
        }

        hasShare = getIntent().getBooleanExtra("hasShare", true);
        if (!hasShare) {
            getTitleHelper().setRightVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // A missing title extra falls back to the URL's "title" query parameter. For
                // example, ...?title=News gives "News", which is shown only when hasTitle is true.
                if (TextUtils.isEmpty(title)) {
                    String queryTitle = uri.getQueryParameter("title");
                    if (!TextUtils.isEmpty(queryTitle)) {
                        title = queryTitle;
                    }
                }
                if (!TextUtils.isEmpty(title) && hasTitle) {
                    getTitleHelper().setTitle(title);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Reloads by running window.location.reload(true) inside the page rather than asking the
     * WebView to reload.
     */
    public void reloadPage() {
        Logger.logDebug("fw_loadurl", "再次加载----" + webView);
        if (webView != null) {
            webView.loadUrl("javascript:window.location.reload(true)");
        }
    }

    public void retryLoad(String msg) {
        showLoadingState("");
        reloadPage();
    }

    /**
     * Applies only to URLs with the portal prefix. Both gradient ends use the same color, so the
     * window and title bar get a solid fill, and the status bar gets its own fixed color.
     */
    public final void applyWowsStyle(String url) {
        if (url != null && url.startsWith("https://portal.example/")) {
            getWindow().setBackgroundDrawable(createGradientDrawable("#102031", "#102031"));
            getTitleHelper().setTitleBackground(createGradientDrawable("#102031", "#102031"));
            getTitleHelper().setBackIcon(R.drawable.common_white_back_icon);
            getTitleHelper().setTitleColor(Color.WHITE);
            StatusBarUtils.setLightStatusBar(getWindow(), true);
            UltimateBarX.statusBarOnly(this).fitWindow(false).color(Color.parseColor("#1D1C1D")).light(false).apply();
        }
    }

    /**
     * "1" switches all icons, the back arrow and the title to white with dark status bar icons,
     * and "0" switches them to the dark set; any other value changes nothing. Missing icons are
     * skipped.
     */
    public void updateIconsTheme(String iconIsWhite) {
        if (searchIcon != null) {
            if ("1".equals(iconIsWhite)) {
                searchIcon.setImageResource(R.drawable.search_icon_white);
            } else if ("0".equals(iconIsWhite)) {
                searchIcon.setImageResource(R.drawable.game_main_search_icon);
            }
        }
        if (filterIcon != null) {
            if ("1".equals(iconIsWhite)) {
                filterIcon.setImageResource(R.drawable.wiki_siever_white_icon);
            } else if ("0".equals(iconIsWhite)) {
                filterIcon.setImageResource(R.drawable.wiki_siever_icon);
            }
        }
        if (shareIcon != null) {
            if ("1".equals(iconIsWhite)) {
                shareIcon.setImageResource(R.drawable.share_white_icon);
            } else if ("0".equals(iconIsWhite)) {
                shareIcon.setImageResource(R.drawable.share_icon);
            }
        }
        if ("1".equals(iconIsWhite)) {
            // 强制变成白色的
            getTitleHelper().setBackIcon(R.drawable.common_white_back_icon);
            getTitleHelper().setTitleColor(Color.WHITE);
            StatusBarUtils.setLightStatusBar(getWindow(), false);
        } else if ("0".equals(iconIsWhite)) {
            getTitleHelper().setBackIcon(R.drawable.common_back);
            getTitleHelper().setTitleColor(Color.parseColor("#222222"));
            StatusBarUtils.setLightStatusBar(getWindow(), true);
        }
    }

    /**
     * Note the argument order: share, filter, search. It first makes the right container visible
     * (0 is View.VISIBLE), then applies each flag through setViewVisibility.
     */
    public void updateRightButtons(String showSharedIcon, String showFilterIcon, String showSearchIcon) {
        getTitleHelper().setRightVisibility(0);
        setViewVisibility(searchIcon, showSearchIcon);
        setViewVisibility(filterIcon, showFilterIcon);
        setViewVisibility(shareIcon, showSharedIcon);
    }

    public void setupWindowLayout() {
        // The requested orientation decides both the fullscreen flag and whether the top margin is
        // applied.
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 判断是不是全屏
        Intent intent = getIntent();
        boolean isFull = intent.getBooleanExtra("isFull", false);
        // 非全屏时给根布局留出状态栏高度
        if (ActivityUtils.isTranslucentStatusBarSupported() && !isFull) {
            View root = findViewById(R.id.base_root);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    root.getLayoutParams();
            int statusHeight = AppUtils.getStatusBarHeight(getContext());
            layoutParams.topMargin = orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? statusHeight : 0;
            root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called from modifyTitleStyle and onResume; an empty flag does nothing, so the status bar
     * stays as the system or earlier calls left it.
     */
    public final void applyStatusBarVisibility() {
        Logger.logDebug("fw_simple_base", "setHideStatusBar: hideStatusBar " + hideStatusBarFlag);
        if (TextUtils.isEmpty(hideStatusBarFlag)) return;
        if ("1".equalsIgnoreCase(hideStatusBarFlag)) {
            ActivityUtils.hideStatusBar(this);
        } else if ("0".equalsIgnoreCase(hideStatusBarFlag)) {
            ActivityUtils.showStatusBar(this);
        }
    }

    /**
     * Portal URLs get the portal background color behind the placeholder, and other URLs get a 1
     * dp loading margin; height goes straight to showProgress.
     */
    public void showLoadingState(String height) {
        // 显示加载的时候，根据url来设置不同的加载样式
        if (url != null && url.startsWith("https://portal.example/")) {
            setPlaceViewBg(getResources().getColor(R.color.color_102031));
        } else {
            addLoadingMargin(AppUtils.dpToPx(1.0F));
        }
        showProgress(height);
    }

    public void showNetworkError(View.OnClickListener clickListener) {
        // Resets the loading margin to 0 before showing the no-network view.
        addLoadingMargin(0);
        showNoNetView(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers only the chooser started with request code 10001. Cancelling delivers null, and
        // otherwise one Uri is delivered when the result is OK and carries data. The callback is
        // cleared after each answer so it is never called twice.
        if (requestCode == 10001) {
            if (resultCode == RESULT_CANCELED) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            } else {
                if (fileCallback != null) {
                    Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                    fileCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
                    fileCallback = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param skipTitle 是否跳过title的样式，因为有的时候外面也有自己的设定，就不需要里面处理了
     * @param startColor 色值eg. #000000
     * @param endColor
     */
    public void applyBackgroundGradient(boolean skipTitle, String startColor, String endColor) {
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor) || !ActivityUtils.isTranslucentStatusBarSupported()) {
            return;
        }
        // 设置渐变色
        getTitleHelper().setTitleBackground(createGradientDrawable(startColor, endColor));
        // 设置背景渐变色
        getWindow().setBackgroundDrawable(createGradientDrawable(startColor, endColor));
        // 如果明确本身有title的，那么后面就不配置了
        if (skipTitle) {
            return;
        }
        // 设置返回图标、标题和状态栏的颜色
        if (TextUtils.isEmpty(startColor) || "#FFF".equalsIgnoreCase(startColor)
                || "#FFFFFF".equalsIgnoreCase(startColor) || "#FFFFFFFF".equalsIgnoreCase(startColor)) {
            // 不处理，因为你设置了白色的，那么我还要配置为白色的，根本无法显示
        } else {
            getTitleHelper().setBackIcon(R.drawable.common_white_back_icon);
            getTitleHelper().setTitleColor(Color.WHITE);
            StatusBarUtils.setLightStatusBar(getWindow(), false);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logDebug("fw_js", "onBackPressed");
        handleClosePage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ActivityUtils.setStatusBarColor(this, 0);
        // 设置背景色
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentLayout(R.layout.base_simple_webview_layout);
        Logger.logDebug("fw_js", "onCreate=====================:" + getRequestedOrientation());
        setupWindowLayout();
        readIntentExtras();
        Logger.logDebug("fw_loadurl", "  www: init");
        getTitleHelper().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击返回
                Logger.logDebug("fw_js", "点击返回");
                handleClosePage();
            }
        });
        initWebView();
        setupJavaScriptBridge();
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            clearWebContent();
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                final long timeout = ViewConfiguration.getZoomControlsTimeout();
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the delayed task runs, so nothing happens if it has
                        // been set to null by then.
                        if (webView == null) {
                            return;
                        }
                        webView.destroy();
                    }
                }, timeout);
            }
            if (jsInject != null) {
                jsInject.onDestroy();
            }
        } catch (Throwable throwable) {

        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsonObjectHolder holder) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }

        if (jsInject == null) {
            ToastUtils.showToast("页面加载未完成，请等待");
            return;
        }

        try {
            JSONObject json = holder.getJson();
            String jsonStr = CommunityJSHelper.INSTANCE.buildPushPostForum(json);
            jsInject.webviewLoadUrl(jsonStr);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the page-requested status bar state each time the activity returns to the
        // foreground.
        applyStatusBarVisibility();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyRecord emptyRecord) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }

        if (jsInject == null) {
            ToastUtils.showToast("页面加载未完成，请等待");
            return;
        }
        reloadPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsonTextHolder holder) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }
        if (jsInject == null) {
            ToastUtils.showToast("页面加载未完成，请等待");
            return;
        }

        try {
            jsInject.webviewLoadUrl(holder.getJson());
        } catch (Exception ignored) {
        }
    }

}
