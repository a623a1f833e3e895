/*
 * Loads one page of market products for a paging list and routes the result to the attached view.
 * requestData sends an async GET with page, page-size, list-type and game parameters. In the
 * callback it drops banner entries and rebases each item's end time onto the local clock. It then
 * replaces the adapter contents for the first page or appends them for later pages. A transport
 * error, an unsuccessful response or an unparseable body all end in onLoadFailed, and both
 * callbacks do nothing once the view is detached.
 */
package app.market;

import android.view.View;

import base.BaseListAdapter;
import base.PagingPresenter;

import com.qihoo.wargame.bean.market.MarketListContent;
import com.qihoo.wargame.bean.market.PageInfo;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wg.wows.R;

import app.ui.ProgressView;

import ui.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.upload.ApiConfig;
import app.upload.HttpHelper;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.route.AppUtils;
import app.route.GsonUtil;
import app.route.ListUtils;

import app.widget.ToastUtils;

public final class MarketListPresenter extends PagingPresenter<ProductInfo, MarketListView> {
    /**
     * Reports the failed page with hasMore taken from checkHasMore(false, 0). On the first page,
     * the no-network view offers a retry that reloads from scratch; a later page keeps the items
     * already loaded and only shows a toast.
     */
    public final void onLoadFailed(int page) {
        ProgressView progressView = getView();
        if (progressView != null) {
            progressView.hideProgress();
        }
        onDataLoaded(page, false, checkHasMore(false, 0), true);
        if (isFirstPage(page)) {
            ProgressView noNetView = getView();
            if (noNetView != null) {
                noNetView.showNoNetView(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        // Retry checks connectivity first; if still offline, it shows a toast and
                        // the no-network view stays.
                        if (!AppUtils.isNetworkAvailable()) {
                            ToastUtils.showToastResource(R.string.yangxi_netmsg);
                            return;
                        }
                        ProgressView retryView = MarketListPresenter.this.getView();
                        if (retryView != null) {
                            retryView.hideNoNetView();
                        }
                        MarketListPresenter.this.reload();
                    }
                });
            }
            MarketListView marketListView = getView();
            if (marketListView != null) {
                marketListView.showErrorPage();
            }
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }

    // Shifts each item's end time from the server clock to the local clock.
    public final void adjustEndTimes(@Nullable ArrayList<ProductInfo> arrayList, long serverTime) {
        // Captured before the empty check, so one timestamp is shared by all items in the batch.
        long currentTimeMillis = System.currentTimeMillis();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        Iterator<ProductInfo> it = arrayList.iterator();
        while (it.hasNext()) {
            ProductInfo info = it.next();
            // serverTime is in seconds, so it is scaled to milliseconds before the offset.
            // Example: server time 500 s, local clock 502,000 ms and a parsed sale end of 600,000
            // ms give 600,000 + 502,000 − 500,000 = 602,000, because the local clock runs 2 s
            // ahead.
            info.setEndTime(DateUtils2.parseDateTime(info.getNonselling_time()) + currentTimeMillis - 1000 * serverTime);
        }
    }

    @Override // base.PagingPresenter
    public void requestData(final int page, int pageSize) {
        String listType;
        isFirstPage(page);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pn", String.valueOf(page));
        hashMap.put("ps", String.valueOf(pageSize));
        MarketListView marketListView = getView();
        // Falls back to "vehicles" when the view is detached or reports no type.
        if (marketListView == null || (listType = marketListView.getListType()) == null) {
            listType = "vehicles";
        }
        hashMap.put("type", listType);
        hashMap.put("game_id", "2");
        HttpHelper.getAsync(getActivity(), ApiConfig.MARKET_LIST_URL, hashMap, new HttpCallback() {
            @Override // app.http.HttpCallback
            public void onFailure(@NotNull String url, @NotNull HttpError e) {
                // Bails out once the view has gone, so a torn-down screen is never touched.
                if (MarketListPresenter.this.isViewDetached()) {
                    return;
                }
                ProgressView progressView = MarketListPresenter.this.getView();
                if (progressView != null) {
                    progressView.hideProgress();
                }
                MarketListPresenter.this.onLoadFailed(page);
            }

            @Override // app.http.HttpCallback
            public void onResponse(@NotNull ApiResponse result) {
                if (MarketListPresenter.this.isViewDetached()) {
                    return;
                }
                ProgressView progressView = MarketListPresenter.this.getView();
                if (progressView != null) {
                    progressView.hideProgress();
                }
                // An unsuccessful response, like a body that fails to parse, is handled exactly as
                // a transport failure.
                if (!result.isSuccess()) {
                    MarketListPresenter.this.onLoadFailed(page);
                    return;
                }
                MarketListContent marketListContent = GsonUtil.fromJson(result.data, MarketListContent.class);
                if (marketListContent == null) {
                    MarketListPresenter.this.onLoadFailed(page);
                    return;
                }
                ArrayList<ProductInfo> list = marketListContent.getList();
                if (!ListUtils.isEmpty(list)) {
                    Iterator<ProductInfo> it = list.iterator();
                    while (it.hasNext()) {
                        ProductInfo next = it.next();
                        // Removal goes through the iterator so the list can shrink while it is
                        // walked. The constant-first equals tolerates items whose type is null.
                        if ("banner".equals(next.getType())) {
                            it.remove();
                        }
                    }
                }
                // Items are rebased in place before the adapter sees them, and the view also
                // receives the raw server time.
                MarketListPresenter.this.adjustEndTimes(list, marketListContent.getServer_time());
                MarketListView marketListView = MarketListPresenter.this.getView();
                if (marketListView != null) {
                    marketListView.returnServiceTime(marketListContent.getServer_time());
                }
                if (page == MarketListPresenter.this.getFirstPage()) {
                    // A first page with no items or no page info shows the empty and error views,
                    // then reports success with no further pages.
                    if (list == null || list.isEmpty() || marketListContent.getPage_info() == null) {
                        ProgressView emptyView = MarketListPresenter.this.getView();
                        if (emptyView != null) {
                            emptyView.showEmptyView("暂时没有商品", null);
                        }
                        MarketListView errorView = MarketListPresenter.this.getView();
                        if (errorView != null) {
                            errorView.showErrorPage();
                        }
                        MarketListPresenter.this.onDataLoaded(page, true, false, false);
                        return;
                    }
                    // The first page replaces the adapter contents so a reload does not stack onto
                    // old rows; later pages append.
                    BaseListAdapter<ProductInfo> adapter = MarketListPresenter.this.getView().getAdapter();
                    if (adapter != null) {
                        adapter.replaceItems(list);
                    }
                } else {
                    BaseListAdapter<ProductInfo> adapter = MarketListPresenter.this.getView().getAdapter();
                    if (adapter != null) {
                        adapter.appendItems(list);
                    }
                }
                PageInfo pageInfo = marketListContent.getPage_info();
                // Missing page info passes a null total to checkHasMore.
                Integer total = pageInfo != null ? pageInfo.getTotal() : null;
                MarketListPresenter.this.onDataLoaded(page, true, MarketListPresenter.this.checkHasMore(true, total), false);
            }
        });
    }
}
