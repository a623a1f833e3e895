/*
 * Drives the payment screen through PayView in three network steps: loadPayAccount fetches the
 * account and token, createOrder sends the token with the goods, the pay channel and the first
 * zone and role, and queryPayResult checks an order's status. Each HttpCallback first returns if
 * the presenter is detached, then closes the wait dialog and reports through the view. Failures
 * surface in one of three ways: a toast, a non-dismissible tips dialog whose callback finishes the
 * activity, or the no-network view, whose retry button calls loadPayAccount again. An errno 7
 * reply to createOrder also reloads the account, with the wait dialog shown.
 */
package app.market.pay;

import android.view.View;

import com.qihoo.wargame.bean.market.MarketCreateOrderInfo;
import com.qihoo.wargame.bean.market.MarketQueryOrder;
import com.qihoo.wargame.bean.market.OrderStatus;
import com.qihoo.wargame.bean.market.PayAccountInfo;
import com.qihoo.wargame.bean.market.SatatusArr;
import com.qihoo.wargame.bean.market.TipsDialog;
import com.qihoo.wargame.bean.market.ZoneInfo;
import com.qihoo.wg.wows.R;

import app.ui.BaseActivity;
import app.widget.DialogUtils;
import app.widget.ToastUtils;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.route.Logger;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import dialog.NotifyDialog;
import ui.TipsDialogManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import controller.BaseController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PayPresenter extends BaseController<PayView> {

    /**
     * Holds the TipsDialogManager, which is built by PayHelperFactory on the first getHelper call
     * and reused after that.
     */
    @NotNull
    public final Lazy helperLazy = LazyKt.lazy(PayHelperFactory.INSTANCE);

    /**
     * The progress indicator is shown only when the view reports a network connection, yet the
     * request is sent either way. The result reaches the view through onAccountReady, onPayAborted
     * or showLoadError.
     */
    public final void loadPayAccount() {
        PayView currentView = getView();
        boolean isNetworkAvailable = currentView != null && currentView.isNetworkAvailable();
        if (isNetworkAvailable) {
            PayView progressView = getView();
            if (progressView != null) {
                progressView.showProgress("");
            }
        }
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getAsync(getActivity(), ApiConfig.PAY_ACCOUNT, params, new HttpCallback() {
            @Override
            public void onResponse(@Nullable ApiResponse response) {
                // Once detached, the view may be gone, so the callback touches nothing.
                if (isDetached()) {
                    return;
                }
                PayView view = getView();
                if (view != null) {
                    view.hideProgress();
                }
                PayView waitView = getView();
                if (waitView != null) {
                    waitView.dismissWaitDialog();
                }

                // A null response counts as a failure and falls through to the errno checks below.
                boolean success = response != null && response.isSuccess();

                if (success) {
                    PayAccountInfo payAccountInfo = GsonUtil.fromJson(response.data, PayAccountInfo.class);
                    // A body that cannot be parsed, or an account with a null or empty token,
                    // skips onAccountReady and ends in the generic network-error toast below.
                    if (payAccountInfo != null) {
                        String token = payAccountInfo.getToken();
                        // a missing or empty token is rejected
                        boolean tokenEmpty = token == null || token.length() == 0;
                        if (!tokenEmpty) {
                            PayView accountView = getView();
                            if (accountView != null) {
                                accountView.onAccountReady(payAccountInfo);
                                return;
                            }
                            return;
                        }
                    }
                    // The Boolean is null when no view is attached. showLoadError then skips the
                    // no-network view and only shows the toast.
                    PayPresenter.this.showLoadError(getView() != null ? getView().isNetworkAvailable() : null,
                            AppUtils.getStringById(R.string.yangxi_netmsg));
                    return;
                }

                // Errno 4002 or 2000 opens the tips dialog, which closes the activity when its
                // callback runs, and tells the view that payment was aborted.
                if ((response != null && response.errno == 4002) || (response != null && response.errno == 2000)) {
                    PayPresenter.this.showTips(response.errmsg);
                    PayView abortView = getView();
                    if (abortView != null) {
                        abortView.onPayAborted();
                        return;
                    }
                    return;
                }
                // Any other failure lands here. A null response gives a null message to the toast.
                PayPresenter.this.showLoadError(getView() != null ? getView().isNetworkAvailable() : null, response != null ? response.errmsg : null);
            }

            @Override
            public void onFailure(@Nullable String message, @Nullable HttpError error) {
                if (isDetached()) {
                    return;
                }
                PayView view = getView();
                if (view != null) {
                    view.dismissWaitDialog();
                }
                PayPresenter.this.showLoadError(getView() != null ? getView().isNetworkAvailable() : null,
                        AppUtils.getStringById(R.string.yangxi_netmsg));
            }
        });
    }

    /**
     * isFromClick decides whether failures are reported: when it is false, errors end silently
     * with the wait dialog closed. A null orderId sends nothing and leaves the view untouched,
     * including any open wait dialog.
     */
    public final void queryPayResult(@Nullable String orderId, boolean isFromClick) {
        HashMap<String, String> params = new HashMap<>();
        if (orderId != null) {
            // Only a single order id is sent, under the key order_ids.
            params.put("order_ids", orderId);
            Logger.logDebug("MarketPayActivity_pay", "");
            HttpHelper.getAsync(getActivity(), ApiConfig.QUERY_ORDER, params, new HttpCallback() {
                @Override
                public void onResponse(@Nullable ApiResponse response) {
                    if (isDetached()) {
                        return;
                    }
                    PayView view = getView();
                    if (view != null) {
                        view.dismissWaitDialog();
                    }
                    // A server-side error shows errmsg, or the generic network message when errmsg
                    // is null, but only when the request came from a click.
                    if (response != null && !response.isSuccess()) {
                        if (isFromClick) {
                            String message = response.errmsg;
                            if (message == null) {
                                message = getActivity().getResources().getString(R.string.yangxi_netmsg);
                            }
                            ToastUtils.showToast(message);
                            return;
                        }
                        return;
                    }
                    // A null response reaches this line too, passing a null body to GsonUtil.
                    MarketQueryOrder queryOrder = GsonUtil.fromJson(response != null ? response.data : null, MarketQueryOrder.class);
                    if (queryOrder == null) {
                        if (isFromClick) {
                            ToastUtils.showToastResource(R.string.yangxi_netmsg);
                        }
                    } else if (queryOrder.getOrder_s() != null && queryOrder.getOrder_s().size() > 0) {
                        // Only the first order in the list is checked.
                        OrderStatus orderStatus = queryOrder.getOrder_s().get(0);
                        String status = orderStatus.getStatus();
                        SatatusArr satatusArr = queryOrder.getSatatusArr();
                        // The success value comes from the server reply, not from a constant. If
                        // it is missing it becomes "", so any real status compares unequal and
                        // counts as failure. Example: status "2" with PAY_SUCCESS "2" gives
                        // showPayResult(true, ...), while status "2" with a missing PAY_SUCCESS
                        // gives showPayResult(false, ...).
                        String payStatus = satatusArr != null ? satatusArr.getPAY_SUCCESS() : null;
                        if (payStatus == null) {
                            payStatus = "";
                        }
                        if (Intrinsics.areEqual(status, payStatus)) {
                            PayView successView = getView();
                            if (successView != null) {
                                successView.showPayResult(true, isFromClick);
                            }
                        } else {
                            PayView failView = getView();
                            if (failView != null) {
                                failView.showPayResult(false, isFromClick);
                            }
                        }
                    } else if (isFromClick) {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    }
                }

                @Override
                public void onFailure(@Nullable String message, @Nullable HttpError error) {
                    if (isDetached()) {
                        return;
                    }
                    PayView view = getView();
                    if (view != null) {
                        view.dismissWaitDialog();
                    }
                    if (isFromClick) {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    }
                }
            });
        }
    }

    /**
     * With no account or an empty goodsId, the method returns before showing the wait dialog or
     * sending anything.
     */
    public final void createOrder(@Nullable PayAccountInfo payAccountInfo, @Nullable String goodsId) {
        if (payAccountInfo == null) {
            return;
        }
        boolean goodsIdEmpty = goodsId == null || goodsId.length() == 0;
        if (goodsIdEmpty) {
            return;
        }
        PayView waitView = getView();
        if (waitView != null) {
            waitView.showWaitDialog();
        }
        // The order is placed for the first zone and its role only.
        ZoneInfo zoneInfo = payAccountInfo.getZone_info().get(0);
        HashMap<String, String> params = new HashMap<>();
        String token = payAccountInfo.getToken();
        // A null token is sent as an empty string so the map never holds null. The same applies to
        // the pay channel when no view is attached.
        params.put("token", token == null ? "" : token);
        params.put("goods_id", goodsId);
        PayView channelView = getView();
        String payChannel = channelView != null ? channelView.getPayChannel() : null;
        if (payChannel == null) {
            payChannel = "";
        }
        params.put("pay_channel", payChannel);
        params.put("zone_name", zoneInfo.getZone_name());
        params.put("zone_id", zoneInfo.getZone_id());
        params.put("role_id", zoneInfo.getRole().getRole_id());
        params.put("role_name", zoneInfo.getRole().getRole_name());
        // The quantity is always one.
        params.put("count", "1");
        Logger.logDebug("MarketPayActivity_pay", "");
        HttpHelper.getAsync(getActivity(), ApiConfig.CREATE_ORDER, params, new HttpCallback() {
            @Override
            public void onResponse(@Nullable ApiResponse response) {
                if (isDetached()) {
                    return;
                }
                // On any non-success reply the wait dialog is closed before the errno is handled.
                if (response != null && !response.isSuccess()) {
                    PayView view = getView();
                    if (view != null) {
                        view.dismissWaitDialog();
                    }
                    // These codes open the tips dialog with the server message. Closing it through
                    // its callback finishes the activity.
                    switch (response.errno) {
                        case 2000:
                        case 5001:
                        case 19001:
                        case 60010:
                        case 60018:
                        case 60020:
                        case 60028:
                        case 62000:
                        case 610000:
                        case 600116:
                        case 600216:
                        case 4002:
                        case 2003:
                            PayPresenter.this.showTips(response.errmsg);
                            break;
                        // Errno 7 shows the message, reopens the wait dialog and reloads the
                        // account. The callbacks of loadPayAccount close the dialog again.
                        case 7: {
                            String message = response.errmsg;
                            if (message == null) {
                                message = getActivity().getResources().getString(R.string.yangxi_netmsg);
                            }
                            ToastUtils.showToast(message);
                            PayView retryView = getView();
                            if (retryView != null) {
                                retryView.showWaitDialog();
                            }
                            PayPresenter.this.loadPayAccount();
                            break;
                        }
                        default: {
                            String message = response.errmsg;
                            if (message == null) {
                                message = getActivity().getResources().getString(R.string.yangxi_netmsg);
                            }
                            ToastUtils.showToast(message);
                            break;
                        }
                    }
                    return;
                }
                // Parse failures and empty order ids below close the wait dialog and show the
                // generic toast.
                MarketCreateOrderInfo marketOrder = GsonUtil.fromJson(response != null ? response.data : null, MarketCreateOrderInfo.class);
                if (marketOrder == null) {
                    PayView view = getView();
                    if (view != null) {
                        view.dismissWaitDialog();
                    }
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                CharSequence order_id = marketOrder.getOrder_id();
                boolean orderIdEmpty = order_id == null || order_id.length() == 0;

                if (orderIdEmpty) {
                    PayView view = getView();
                    if (view != null) {
                        view.dismissWaitDialog();
                    }
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                // On success the wait dialog is left showing when the order is handed to
                // onOrderCreated.
                PayView orderView = getView();
                if (orderView != null) {
                    orderView.onOrderCreated(marketOrder);
                }
            }

            @Override
            public void onFailure(@Nullable String message, @Nullable HttpError error) {
                if (isDetached()) {
                    return;
                }
                PayView view = getView();
                if (view != null) {
                    view.dismissWaitDialog();
                }
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
            }
        });
    }

    /**
     * The cast matches the type produced by PayHelperFactory.
     */
    public final TipsDialogManager getHelper() {
        return (TipsDialogManager) helperLazy.getValue();
    }

    /**
     * Only the message field of TipsDialog is set to name. The first field is null and every other
     * field is "". The dialog cannot be dismissed, so the callback that finishes the activity is
     * the way out.
     */
    public final void showTips(@Nullable String name) {
        TipsDialog tipsDialog = new TipsDialog(null, "", "", "", "", "", name, "", "");
        TipsDialogManager helper = getHelper();
        BaseActivity activity = getActivity();
        NotifyDialog dialog = helper.createTipsDialog(activity, tipsDialog, "", new FinishActivityCallback(this));
        if (dialog != null) {
            dialog.setDismissible(false);
        }
        DialogUtils.showSafely(getActivity(), dialog);
    }

    /**
     * Progress is always hidden and the toast is always shown, even with a null message. The
     * no-network view appears only when isNoNet is exactly TRUE; false and null both skip it.
     */
    public final void showLoadError(@Nullable Boolean isNoNet, @Nullable String errMsg) {
        PayView view = getView();
        if (view != null) {
            view.hideProgress();
        }
        if (Intrinsics.areEqual(isNoNet, Boolean.TRUE)) {
            PayView noNetView = getView();
            if (noNetView != null) {
                noNetView.showNoNetView(new RetryClickListener(this));
            }
        }
        ToastUtils.showToast(errMsg);
    }

    /**
     * A zero-argument Kotlin function used as the Lazy initializer. It is a single shared instance
     * and creates a new TipsDialogManager each time it is invoked.
     */
    static final class PayHelperFactory extends Lambda<TipsDialogManager> implements Function0<TipsDialogManager> {
        public static final PayHelperFactory INSTANCE = new PayHelperFactory();

        PayHelperFactory() {
            super(0);
        }

        @NotNull
        @Override
        public final TipsDialogManager invoke() {
            return new TipsDialogManager();
        }
    }

    /**
     * Passed to createTipsDialog. It finishes the activity through the view if one is attached,
     * and returns Unit as Function0 requires.
     */
    static final class FinishActivityCallback extends Lambda<Unit> implements Function0<Unit> {
        final PayPresenter presenter;

        FinishActivityCallback(PayPresenter payPresenter) {
            super(0);
            this.presenter = payPresenter;
        }

        @Override
        public Unit invoke() {
            PayView view = this.presenter.getView();
            if (view != null) {
                view.finishActivity();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Installed on the no-network view. Network state is checked again at click time. If there is
     * still no connection, a toast is shown and the no-network view stays up.
     */
    static final class RetryClickListener implements View.OnClickListener {
        final PayPresenter presenter;

        RetryClickListener(PayPresenter payPresenter) {
            this.presenter = payPresenter;
        }

        @Override
        public final void onClick(View clicked) {
            if (AppUtils.isNetworkAvailable()) {
                PayView view = this.presenter.getView();
                if (view != null) {
                    view.hideNoNetView();
                }
                this.presenter.loadPayAccount();
                return;
            }
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }
}
