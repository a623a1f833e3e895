/*
 * Hosts a web page inside a fragment: it reads the target URL and a refresh flag from the
 * arguments, seeds login cookies for that URL, sets up the WebView and its clients once the view
 * exists, and loads the page the first time the fragment becomes visible. The "wargame" JavaScript
 * bridge is created in addJs. After that, on each page start or overridden navigation, it is kept
 * only while the page host matches the host of the argument URL. Page-finished and progress
 * callbacks clear the loading, no-network and pull-to-refresh states. EventBus events and a
 * user-info broadcast can trigger reloads.
 */
package com.qihoo.wargame.simplewebview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.customwebview.CustomWebView;
import com.qihoo.wg.wows.R;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import app.ui.BaseApplication;

import app.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.view.ResultCallback;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.session.LoginManager;

import me.battleinfo.MeMainController;

import app.route.AppUtils;

import app.route.Logger;

import app.router.AppRouter;

import app.view.ThrottledClickListener;

import app.community.model.EmptyRecord;

import app.community.model.JsonTextHolder;

import community.account.CommunityAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示网页的Fragment。
 */
public class BaseWebViewFragment extends BaseFragment {

    private final String TAG = "BaseWebViewFragment";
    /**
     * Callback handed over with a custom view; it is held until onHideCustomView reports that the
     * view is gone, then cleared.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private CustomWebView mWebView;
    private String mUrl;
    private PullToRefreshView mRefreshView;
    /**
     * Holds the custom view (such as full-screen video) while the WebView itself is hidden.
     */
    private FrameLayout mFullscreenContainer;

    /**
     * Non-null only while a custom view is shown; a second onShowCustomView call is refused while
     * it is set.
     */
    private View mCustomView;

    /**
     * Taken from the "refresh" argument; it picks the pull-to-refresh layout and makes init wire
     * up the refresh view.
     */
    private boolean mRefresh = false;

    /**
     * Bridge object exposed to page script as "wargame"; created in addJs, and both EventBus
     * handlers treat null as "page not ready yet".
     */
    public JavaScriptInject mJavaScriptInject;
    /**
     * Starts true and is only ever set to false, by onWebPageFinished; once false, user-info
     * broadcasts stop reloading the page.
     */
    private boolean mIsNeedRefersh = true;
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Invoked with true at the end of onViewCreated, after init and addJs have run.
     */
    private ResultCallback<Boolean> mOnViewCreatedListener;


    public WebView getMWebView() {
        return mWebView;
    }

    public PullToRefreshView getmRefreshView() {
        return mRefreshView;
    }

    @Override
    public int getContentLayout() {
        if (mRefresh) {
            return R.layout.base_fragment_webview_layout2;
        } else {
            return R.layout.base_fragment_webview_layout;
        }
    }

    /**
     * Time in ms of the last accepted reload; starting at zero lets the first call through.
     */
    private long lastReloadTime = 0;
    private static final long MIN_RELOAD_INTERVAL = 500;  // 最小刷新间隔 500ms

    public void reload() {
        // Calls closer than 500 ms are dropped: a reload accepted at t=1000 blocks one at t=1300
        // (300 < 500), but one at t=1500 goes through.
        long now = System.currentTimeMillis();
        if (mWebView != null && (now - lastReloadTime) >= MIN_RELOAD_INTERVAL) {
            mWebView.reload();
            lastReloadTime = now;
        }
    }

    public void setViewCreatedListener(ResultCallback<Boolean> listener) {
        mOnViewCreatedListener = listener;
    }

    /**
     * Must run after the content view exists because it uses getView(). An empty URL shows the
     * empty view and returns before the network check and cookie sync.
     */
    private void init() {

        mWebView = (CustomWebView) getView().findViewById(R.id.web_view);
        mFullscreenContainer = getView().findViewById(R.id.fullscreen_container);
        mFullscreenContainer.setVisibility(View.GONE);

        if (mRefresh) {
            mRefreshView = getView().findViewById(R.id.pull_refresh);
            // Pulling is switched off here; the listener below is registered regardless.
            mRefreshView.setEnableRefresh(false);
            mRefreshView.setListener(new PullToRefreshView.RefreshListener() {
                @Override
                public void onRefresh() {
                    Logger.logDebug(TAG, "调用reload");
                    if (NetworkUtils.isAvailable(getActivity())) {
                        reload();
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.yangxi_netmsg));
                        mRefreshView.finishRefresh(true);
                    }
                }

                @Override
                public void onLoadMore() {
                }
            });

        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logDebug(TAG, "onPageFinished: 加载完毕" + url);
                // Checks the login-refresh cookie first, then clears the loading and no-network
                // views.
                onWebPageFinished();
                hideWebLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; the override only
                // re-evaluates the bridge first.
                updateBridge(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also re-evaluated here because loads started with loadUrl do not pass through
                // shouldOverrideUrlLoading.
                updateBridge(url);
                Logger.logDebug(TAG, "onPageStarted: 开始加载html" + url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // getDescription and getErrorCode on WebResourceError are only available from API
                // 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.logDebug(TAG, "onReceivedError: 数据加载失败1" + error.getDescription().toString() + "-" + error.getErrorCode());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logDebug(TAG, "onReceivedError: 数据加载失败2" + errorCode + "-" + description + failingUrl);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(final View view, CustomViewCallback callback) {
                // Only one custom view at a time: a further request is dismissed at once through
                // its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mFullscreenContainer.addView(mCustomView);
                mCustomViewCallback = callback;
                mFullscreenContainer.setVisibility(View.VISIBLE);
                // The WebView is hidden so the container alone fills the screen.
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mFullscreenContainer.removeView(mCustomView);
                mCustomView = null;
                mFullscreenContainer.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // The callback is told only after the WebView is visible again, then dropped so a
                // later hide call finds nothing to report.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Both this and onPageFinished call hideWebLoading, so loading disappears on
                // whichever comes first.
                if (newProgress == 100) {
                    Logger.logDebug(TAG, "onProgressChanged: 加载完毕");
                    hideWebLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);

            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1×1 blank bitmap is the poster. Otherwise the platform default is used, then
                // the launcher background drawable, then the platform default again, which may be
                // null.
                Bitmap defResult = null;
                try {
                    defResult = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Throwable e) {
                    if (super.getDefaultVideoPoster() != null) {
                        defResult = super.getDefaultVideoPoster();
                    } else {
                        try {
                            defResult = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher_background);
                        } catch (Throwable e1) {
                            defResult = super.getDefaultVideoPoster();
                        }
                    }
                }
                return defResult;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level console messages are logged; every level still goes on to the
                // default handling.
                switch (consoleMessage.messageLevel()) {
                    case LOG:
                        break;
                    case ERROR:
                        Logger.logDebug("webview==", consoleMessage.message() + " level=" + consoleMessage.messageLevel());
                        break;
                    case TIP:
                        break;
                    case WARNING:
                        break;
                    case DEBUG:
                        break;
                }

                return super.onConsoleMessage(consoleMessage);
            }

        });

        WebSettings settings = mWebView.getSettings();
        // 开启混合模式加载
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Mixed-content compatibility mode lets an HTTPS page load some HTTP subresources.
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);  // 支持缩放
        settings.setBuiltInZoomControls(true);  // 设置内置的缩放控件。
        settings.setUseWideViewPort(true); // 网页自适应屏幕
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setAllowContentAccess(true); // 启用或禁用WebView访问ContentProvider的内容。默认值 true
        // Media may start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setJavaScriptEnabled(true);
        // Removes an interface registered under this name by some older Android WebView versions.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.setScrollContainer(false);
        mWebView.setVerticalScrollBarEnabled(false);        //隐藏滚动条
        mWebView.setHorizontalScrollBarEnabled(false);      //隐藏滚动条

        settings.setSupportZoom(true);
        // Zoom works by gesture, with no on-screen zoom buttons.
        settings.setDisplayZoomControls(false);

        // Pages are always fetched from the network, never from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        // 设置Application Caches缓存目录
        settings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());

        // 设置数据库及定位数据库路径
        settings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        settings.setUserAgentString(settings.getUserAgentString() + "");
        if (TextUtils.isEmpty(mUrl)) {
            // With no URL there is nothing to load, so the empty view replaces the page and the
            // network check is skipped.
            showEmptyView("", null);
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            // Offline, the no-network view is shown with a retry that calls onLoadUrlWhenInit
            // again.
            showWebNetErr(netListener);
        } else {
            // Syncs the cookie store so the cookies written by initCookie are in place before the
            // first load.
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        }

    }


    private void updateBridge(String url) {
        if (mWebView == null || mJavaScriptInject == null || url == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        String trusted = TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
        if (host != null && host.equalsIgnoreCase(trusted)) {
            mWebView.addJavascriptInterface(mJavaScriptInject, "wargame");
        } else {
            mWebView.removeJavascriptInterface("wargame");
        }
    }

    /**
     * Wraps a single URL for the list version below.
     */
    private void initCookie(String url) {
        List<String> urls = new ArrayList<String>();
        urls.add(url);
        initCookie(urls);
    }

    /**
     * The login cookie string is split on ";" and its first two parts become cookies on every
     * non-empty URL. For example, "k1=a;k2=b" gives c="k1=a" and v="k2=b". With fewer than two
     * parts nothing is set. The first part is written only when both parts are non-empty.
     */
    private void initCookie(List<String> urls) {
        Logger.logDebug(TAG, "initCookie start");


        String c = "";
        String v = "";
        if (LoginManager.getInstance().getCookie() != null) {
            Logger.logDebug(TAG, "initCookie yes!!");
            String arrs[] = LoginManager.getInstance().getCookie().split(";");
            if (arrs.length > 1) {
                c = arrs[0];
                v = arrs[1];
            }
        } else {
            Logger.logDebug(TAG, "initCookie nodata!!");
        }
        CookieManager manager = CookieManager.getInstance();
        CookieSyncManager.createInstance(getContext());
        manager.setAcceptCookie(true);
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(c) && !TextUtils.isEmpty(v)) {
                    manager.setCookie(url, c + ";path=/; domain=.site.example");
                }
                if (!TextUtils.isEmpty(v)) {
                    manager.setCookie(url, v + ";path=/; domain=.site.example");
                }
                // Reads the cookie back only to log that something was stored.
                String cc = manager.getCookie(url);
                if (cc != null) {
                    Logger.logWarning(TAG, "cookie set: " + url);
                }
            }

        }
        // Writes the cookies to persistent storage.
        manager.flush();
    }


    /**
     * 加载网页
     */
    public void onLoadUrlWhenInit() {
        // Offline, the no-network view with its retry is shown; otherwise loading is shown and
        // later hidden by the page callbacks.
        if (!NetStateUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            showWebNetErr(netListener);
            return;
        }
        showWebLoading("");
        Logger.logDebug("fw_loadurl", "" + mWebView);
        mWebView.loadUrl(mUrl);
    }

    /**
     * 获取参数
     */
    private void parseSchema() {
        // Runs from both onCreate and onViewCreated. The URL defaults to "" and refresh to false,
        // and cookies are seeded before any load happens.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url", "");
            Logger.logDebug("getArguments -- meFragmemt_webview", "收到的url是：" + mUrl);
            mRefresh = bundle.getBoolean("refresh", false);
            initCookie(mUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseSchema();
    }

    @Override


    public void onViewCreated(Bundle savedInstanceState, View contentView) {
        // Registered with the view and unregistered in onDestroyView, so events only arrive while
        // the view exists.
        EventBus.getDefault().register(this);
        parseSchema();
        showWebLoading("");
        // init must come before addJs, which passes mWebView into the bridge and then registers it
        // on that view.
        init();
        addJs();
        if (mOnViewCreatedListener != null) {
            mOnViewCreatedListener.onResult(true);
        }
    }


    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // The first load waits until the fragment is first visible, and only happens once init has
        // assigned the WebView.
        if (mWebView != null) {
            Logger.logDebug("meFragmemt_webview", mUrl + ",,,,,lazyLoadData");
            onLoadUrlWhenInit();
        }
    }


    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        // After a user-info update while logged in, cookies are re-seeded and the page reloads
        // unless mIsNeedRefersh was cleared. With isFirstLogin false (it defaults to true when
        // absent), the community account is cleared and the reload waits for ensureToken;
        // otherwise the reload is immediate. Both reloads go through page script rather than the
        // throttled reload().
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            if (LoginManager.getInstance().isLoggedIn()) {
                initCookie(mUrl);
                if (mIsNeedRefersh) {
                    if (intent.getBoolean("isFirstLogin", true) == false) {
                        CommunityAccount.instance.clearAccount();
                        CommunityAccount.instance.ensureToken(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                mWebView.loadUrl("javascript:window.location.reload( true )");
                            }
                        });
                    } else {
                        mWebView.loadUrl("javascript:window.location.reload( true )");
                    }
                }
            }
        }
    }


    public void showWebLoading(String text) {
        showProgress(text);
    }

    /**
     * Stamps the refresh time, finishes any pull refresh, and hides the progress and no-network
     * views; it always returns true.
     */
    public boolean hideWebLoading() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshWithTimeRefresh(MeMainController.currentTimeString());
            mRefreshView.finishRefresh(true);
        }

        hideProgress();
        hideNoNetView();

        return true;
    }

    public void showWebNetErr(View.OnClickListener listener) {
        // Loading is hidden first and its margin reset to 0 before the no-network view appears.
        hideWebLoading();

        addLoadingMargin(0);
        showNoNetView(listener);
    }

    /**
     * Retry hides the no-network view and loads again; if still offline, onLoadUrlWhenInit shows
     * that view once more.
     */
    private ThrottledClickListener netListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            hideNoNetView();
            onLoadUrlWhenInit();
        }
    };


    //处理js交互事件
    private void addJs() {
        // Builds the bridge with its callbacks. Only the three share callbacks do anything, each
        // routing to AppRouter; the rest are empty.
        mJavaScriptInject = new JavaScriptInject(getContext(), new JavaScriptInject.JsClickListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void setSubTitle(String text) {

            }

            @Override
            public void setTitle(String text) {

            }

            @Override
            public void setTitleStyle(JSONObject text) {

            }

            @Override
            public void setShareVisible(boolean visible) {

            }

            @Override
            public void shareBitmap(String desc, Bitmap bitmap) {
                AppRouter.shareImage(getContext(), desc, bitmap);
            }

            @Override
            public void shareUrl(String title, String shareDec, String imageUrl, String targetUrl) {
                AppRouter.shareWithCopyLink(getContext(), title, shareDec, imageUrl, targetUrl);
            }

            @Override
            public void shareNetImage(final String url) {
                AppRouter.shareUrl(getContext(), url);
            }

            @Override
            public void showTitleRightTipsIcon(String url, String tag) {

            }

            @Override
            public void showRightMemberGroup2(int qid, int islist) {

            }
        }, mWebView);

        // Registered here for the first page; from then on updateBridge adds or removes it on each
        // page start.
        mWebView.addJavascriptInterface(mJavaScriptInject, "wargame");
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EmptyRecord holder) {
        // Reloads after an EmptyRecord event only when online and once the bridge exists; the
        // reload is still throttled to one per 500 ms.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }
        if (mJavaScriptInject == null) {
            ToastUtils.showToast("页面加载未完成，请等待");
            return;
        }
        reload();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final JsonTextHolder holder) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
            return;
        }
        if (mJavaScriptInject == null) {
            ToastUtils.showToast("页面加载未完成，请等待");
            return;
        }
        // Hands the event's JSON to the bridge; any exception it throws is ignored.
        try {
            mJavaScriptInject.webviewLoadUrl(holder.getJson());
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The bridge is told the view is going away after EventBus is unregistered.
        if (mJavaScriptInject != null) {
            mJavaScriptInject.onDestroy();
        }
    }

    @Override
    public void onDestroy() {

        // Blanks the page, clears history, and detaches the WebView from its parent before
        // destroy(), which expects a view already removed from the hierarchy. The clients are
        // cleared first so no callback reaches this fragment afterwards.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.stopLoading();
            mWebView.loadUrl("");
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mCustomView = null;
        }
        super.onDestroy();
    }


    /**
     * 检查当前url的cookie，若含有 __loginrefresh=1，则登录后不再刷新页面
     */
    private void onWebPageFinished() {
        // Cookies for mUrl are split on ";", and any part containing "__loginrefresh=1" clears the
        // flag. For example, "a=1; __loginrefresh=1" yields " __loginrefresh=1" as the second
        // part, which matches. Errors are ignored.
        try {
            String mCookies = CookieManager.getInstance().getCookie(mUrl);
            if (!TextUtils.isEmpty(mCookies)) {
                String strs[] = mCookies.split(";");
                for (int j = 0; j < strs.length; j++) {
                    String str = strs[j];
                    Logger.logDebug("fw_reload", "str:" + str.split("=", 2)[0]);
                    if (!TextUtils.isEmpty(str)) {
                        if (str.contains("__loginrefresh=1")) {
                            Logger.logDebug("fw_reload", "OK==========");
                            mIsNeedRefersh = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


}
