/*
 * Fetches message-center data, a message count plus a list of system announcements, and hands it
 * to the attached view. loadMessages shows a progress spinner only while the list is empty and
 * sends an async GET with no parameters. On success it hides the spinner, ends the refresh as
 * successful, updates the count and replaces the list. A transport error, a null or unsuccessful
 * response, or an unparseable body ends the refresh as failed. Each of these failures then goes
 * through onLoadFailedDefault to onLoadFailed, whose no-network view retries by calling
 * loadMessages again.
 */
package app.message.ui;

import android.view.View;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wg.wows.R;

import java.util.HashMap;

import base.BaseListAdapter;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.ui.ProgressView;
import app.ui2.AdapterBaseHost;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.widget.ToastUtils;

import org.jetbrains.annotations.Nullable;

public final class MessageCenterPresenter extends AdapterBaseHost<BeanSysAnnouce, MessageCenterView> {
    /**
     * The page argument is not read; every failure shows the same no-network view.
     */
    public final void onLoadFailed(int page) {
        ProgressView progressView = getView();
        if (progressView != null) {
            progressView.hideProgress();
        }
        ProgressView noNetView = getView();
        if (noNetView != null) {
            noNetView.showNoNetView(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // If the device is still offline, the tap only shows a toast and the
                    // no-network view remains.
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                        return;
                    }
                    ProgressView retryView = MessageCenterPresenter.this.getView();
                    if (retryView != null) {
                        retryView.hideNoNetView();
                    }
                    MessageCenterPresenter.this.loadMessages();
                }
            });
        }
    }

    public void loadMessages() {
        BaseListAdapter<BeanSysAnnouce> adapter;
        int itemCount;
        MessageCenterView messageCenterView = getView();
        // A detached view or a missing adapter counts as zero items, which shows the spinner.
        if (messageCenterView != null && (adapter = messageCenterView.getAdapter()) != null) {
            itemCount = adapter.getItemCount();
        } else {
            itemCount = 0;
        }
        // When rows are already shown, a reload keeps them visible instead of covering them with a
        // spinner.
        if (itemCount == 0) {
            ProgressView progressView = getView();
            if (progressView != null) {
                progressView.showProgress("");
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        HttpHelper.getAsync(getActivity(), ApiConfig.MESSAGE_CENTER_URL, hashMap, new HttpCallback() {
            @Override // app.http.HttpCallback
            public void onFailure(@Nullable String url, @Nullable HttpError httpError) {
                AppUtils.getStringById(R.string.yangxi_netmsg);
                if (!MessageCenterPresenter.this.isViewDetached()) {
                    MessageCenterView view = MessageCenterPresenter.this.getView();
                    if (view != null) {
                        view.onRefreshComplete(false);
                    }
                    // Passes mask 1, so the page becomes 0; this step is skipped entirely when the
                    // view is detached.
                    MessageCenterPresenter.onLoadFailedDefault(MessageCenterPresenter.this, 0, 1, null);
                }
            }

            @Override // app.http.HttpCallback
            public void onResponse(@Nullable ApiResponse apiResponse) {
                boolean success = true;
                // A null response is treated like an unsuccessful one, so apiResponse is non-null
                // past this check.
                if (apiResponse == null || !apiResponse.isSuccess()) {
                    success = false;
                }
                if (!success) {
                    if (!MessageCenterPresenter.this.isViewDetached()) {
                        MessageCenterView view = MessageCenterPresenter.this.getView();
                        if (view != null) {
                            view.onRefreshComplete(false);
                        }
                        MessageCenterPresenter.onLoadFailedDefault(MessageCenterPresenter.this, 0, 1, null);
                        return;
                    }
                    return;
                }
                BeanMessageCenter beanMessageCenter = GsonUtil.fromJson(apiResponse.data, BeanMessageCenter.class);
                // A body that parses to null follows the same failure path as a failed request.
                if (beanMessageCenter == null) {
                    AppUtils.getStringById(R.string.yangxi_netmsg);
                    if (!MessageCenterPresenter.this.isViewDetached()) {
                        MessageCenterView view = MessageCenterPresenter.this.getView();
                        if (view != null) {
                            view.onRefreshComplete(false);
                        }
                        MessageCenterPresenter.onLoadFailedDefault(MessageCenterPresenter.this, 0, 1, null);
                        return;
                    }
                    return;
                }
                // Parsed data is applied only while the view is attached; otherwise the result is
                // dropped.
                if (!MessageCenterPresenter.this.isViewDetached()) {
                    ProgressView progressView = MessageCenterPresenter.this.getView();
                    if (progressView != null) {
                        progressView.hideProgress();
                    }
                    MessageCenterView refreshView = MessageCenterPresenter.this.getView();
                    if (refreshView != null) {
                        refreshView.onRefreshComplete(true);
                    }
                    MessageCenterView countView = MessageCenterPresenter.this.getView();
                    if (countView != null) {
                        countView.setMessageCount(beanMessageCenter);
                    }
                    BaseListAdapter<BeanSysAnnouce> listAdapter = MessageCenterPresenter.this.getView().getAdapter();
                    if (listAdapter != null) {
                        // Replacing rather than appending means each load shows exactly the latest
                        // announcement list.
                        listAdapter.replaceItems(beanMessageCenter.getSysAnnouceList());
                    }
                }
            }
        });
    }

    // Calls onLoadFailed with 0 when bit 0 of mask is set, otherwise with the given page.
    public static void onLoadFailedDefault(MessageCenterPresenter messageCenterPresenter, int page, int mask, Object unused) {
        // Example: mask 1 turns page 7 into 0, while mask 0 leaves it at 7; the last argument is
        // ignored.
        if ((mask & 1) != 0) {
            page = 0;
        }
        messageCenterPresenter.onLoadFailed(page);
    }
}
