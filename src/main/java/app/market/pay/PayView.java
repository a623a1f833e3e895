/*
 * Defines the screen contract PayPresenter drives: result callbacks, the pay channel sent with
 * each order, the network check, wait-dialog control and finishing the activity. Progress and
 * no-network views come from ProgressView.
 */
package app.market.pay;

import com.qihoo.wargame.bean.market.MarketCreateOrderInfo;
import com.qihoo.wargame.bean.market.PayAccountInfo;

import app.ui.ProgressView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PayView extends ProgressView {
    void onOrderCreated(@Nullable MarketCreateOrderInfo orderInfo);

    void onPayAborted();

    void onAccountReady(@NotNull PayAccountInfo payAccountInfo);

    void showPayResult(boolean isSuccess, boolean isFromClick);

    @NotNull
    String getPayChannel();

    boolean isNetworkAvailable();

    boolean isFirstAccountLoad();

    void showWaitDialog();

    void dismissWaitDialog();

    void finishActivity();
}
