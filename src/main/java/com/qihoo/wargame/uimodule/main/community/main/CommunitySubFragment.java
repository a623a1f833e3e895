package com.qihoo.wargame.uimodule.main.community.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.simplewebview.BaseWebViewFragment;
import com.qihoo.wargame.simplewebview.WebFlag;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.widget.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import community.jsbridge.CommunityJSHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import app.community.model.EmptyBean;
import app.community.model.JsonObjectHolder;

import app.route.AppUtils;
import app.route.Logger;

import java.util.Objects;

/**
 * Web page fragment for one community tab. It reloads on login changes, passes list-top and post
 * events into the page, and switches the refresh view's J setting while web dialogs show.
 */
public final class CommunitySubFragment extends BaseWebViewFragment {

    @NotNull
    private static final String TAG = "CompetitionSubFragment";
    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    private String mTitleType = "";

    public CommunitySubFragment() {
    }

    @Override
    public void onBroadcastReceiver(@Nullable String action, @Nullable Bundle bundle) {
        try {
            super.onBroadcastReceiver(action, bundle);
            // Reloads on a user-info update or a logout, so the page picks up the current account.
            if (Objects.equals("ACTION_UPDATE_USERINFO", action) || Objects.equals("ACTION_LOGINOUT", action)) {
                this.reload();
            }

            if (bundle != null) {

                if (Objects.equals("ACTION_MAIN_TAB_SELECTED", action)) {
                    // Bundle.getInt returns 0 for a missing key, so these are never null. A
                    // missing "selected" reads as 0 and never matches index 1.
                    Integer index = bundle != null ? bundle.getInt("index") : null;
                    Integer selected = bundle != null ? bundle.getInt("selected") : null;
                    if (index != null && index.intValue() == 1) {
                        if (isVisibleToUsers() && isUIExists()) {
                            // Acts only when index and selected are both 1 and this fragment is
                            // visible with its UI present. The page gets a "listTop" message with
                            // errno 0 and empty data.
                            if (Objects.equals(index, selected)) {
                                JSONObject object = new JSONObject();
                                object.put("biz", "listTop");
                                object.put("errno", 0);
                                object.put("errmsg", "OK");
                                object.put("data", new JSONObject());
                                mJavaScriptInject.webviewLoadUrl(object.toString());
                                CommunitySubFragment webSubFragment = this;
                                // The refresh animation is ended 200 ms later. The fragment is
                                // captured here, and the refresh view is checked for null when the
                                // delay expires.
                                AppUtils.getMainHandler().postDelayed(() -> {
                                    finishRefreshAnimation(webSubFragment);}, 200L);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // The throw keyword makes the compiler treat this branch as ending. The JSONException
            // itself propagates unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * With no network only a toast shows. With no JS bridge yet, a wait message shows and nothing
     * is sent. Exceptions from the bridge are dropped so they never reach the event handlers.
     */
    private void javaToJsPublish(String message) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        } else {
            if (this.mJavaScriptInject == null) {
                ToastUtils.showToast("页面加载未完成，请等待");
                return;
            }

            try {
                this.mJavaScriptInject.webviewLoadUrl(message);
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull EmptyBean event) {
        // Any EmptyBean event reloads the page, on the main thread.
        this.reload();
    }

    @Override
    public void onViewCreated(@Nullable Bundle bundle, @Nullable View view) {
        this.setPlaceViewBg(this.getResources().getColor(R.color.color_F8F9FD));
        this.showWebLoading("");
        super.onViewCreated(bundle, view);
        Bundle arguments = this.getArguments();
        // Null when there are no arguments, "" when the key is absent. Neither matches "广场" in the
        // JsonObjectHolder handler.
        this.mTitleType = arguments != null ? arguments.getString("community_title", "") : null;

        PullToRefreshView refreshView = this.getmRefreshView();
        if (refreshView != null) {
            refreshView.setBackgroundColor(Color.parseColor("#FFF8F9FD"));
        }

        // J(true) here matches the state restored when a WebFlag reports disabled.
        SmartRefreshLayout layout = this.getmRefreshView();
        if (layout != null) {
            layout.setEnableRefresh(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull JsonObjectHolder event) throws JSONException {
        // optBoolean yields false for a missing key, so only an explicit true continues.
        if (!event.getJson().optBoolean("reload_webView")) {
            return;
        }

        // Only the fragment whose title type is "广场" forwards the post to its page. Other tabs
        // ignore the event.
        if (Objects.equals(this.mTitleType, "广场")) {
            Logger.logDebug("CompetitionSubFragment", "onEvent: webView---重新加载");
            this.javaToJsPublish(CommunityJSHelper.INSTANCE.buildPushPostForum(event.getJson()));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull WebFlag eventShowWebViewDialog) {
        SmartRefreshLayout layout;
        // Enabled flag calls J(false), disabled calls J(true).
        if (eventShowWebViewDialog.getEnabled()) {
            layout = this.getmRefreshView();
            if (layout != null) {
                layout.setEnableRefresh(false);
            }

        } else {
            layout = this.getmRefreshView();
            if (layout != null) {
                layout.setEnableRefresh(true);
            }
        }

    }

    private static void finishRefreshAnimation(CommunitySubFragment fragment) {
        PullToRefreshView refreshView = fragment.getmRefreshView();
        if (refreshView != null) {
            refreshView.finishRefresh();
        }
    }

    // Passes a checked exception on without wrapping it, as this override declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
