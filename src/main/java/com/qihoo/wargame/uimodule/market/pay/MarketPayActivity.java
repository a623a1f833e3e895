/*
 * Runs a checkout screen for one product: initViews reads the ProductInfo extra, fills price, name
 * and contact, and asks the presenter for the pay account; the first onAccountReady starts a
 * countdown that disables the pay button when it ends. onClick sets the channel, and the throttled
 * pay button calls startPay, which checks that the matching app is installed before the presenter
 * creates an order. onOrderCreated stores the order and launches QPWalletPlugin. onActivityResult
 * and onRestart then use that stored order id to dispatch the SDK result or query the order
 * status, and showPayResult routes success to handlePaySuccess.
 */
package com.qihoo.wargame.uimodule.market.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mvp.BaseMvpActivity;
import controller.BaseController;
import app.ui.BroadcastHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.view.ThrottledClickListener;
import com.qihoo.wargame.bean.market.MarketCreateOrderInfo;
import com.qihoo.wargame.bean.market.PayAccountInfo;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.bean.market.ZoneInfo;
import com.qihoo.wargame.widget.countdown.CountdownView;
import com.qihoo.wg.wows.R;
import com.qihoo360pp.wallet.QPWalletPlugin;
import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;
import app.upload.ApiConfig;
import ui.TipsDialogManager;
import app.market.pay.PayPresenter;
import app.market.pay.PayView;
import app.pay2.PayResultDispatcher;
import app.pay2.PayStatus;
import app.profile.MeUserInfoHelper;
import app.router.AppRouter;
import app.share.ActivityUtils;
import app.me.MeHistoryStore;
import app.widget.ToastUtils;
import app.route.AppUtils;
import app.route.Logger;
import util.PayAppChecker;
import app.route.StatusBarUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


/**
 * 市场支付页面
 */
public final class MarketPayActivity extends BaseMvpActivity<PayPresenter> implements View.OnClickListener, PayView {
  @NotNull
  public static final Companion companion = new Companion((DefaultConstructorMarker) null);
  /**
   * Read from the "product_Info" extra in initViews; if it is absent the screen finishes at once.
   */
  @Nullable
  public ProductInfo productInfo;
  /**
   * Set by onAccountReady. While it is null both back handlers finish directly, and startPay
   * passes null to createOrder.
   */
  @Nullable
  public PayAccountInfo payAccountInfo;
  /**
   * Stored by onOrderCreated before the pay SDK starts. onActivityResult, onRestart and
   * showPayResult read its order id, and they send a null id if no order exists yet.
   */
  @Nullable
  public MarketCreateOrderInfo createOrderInfo;
  /**
   * Selected channel. onClick switches it between MOBILE_ZFB (the default) and MOBILE_WEIXIN, and
   * getPayChannel reads it.
   */
  @NotNull
  public String payType = "MOBILE_ZFB";
  /**
   * Builds a TipsDialogManager on the first getPaymentPresenter call and reuses it for the rest of
   * this activity's life.
   */
  @NotNull
  public final Lazy<TipsDialogManager> paymentPresenterLazy = LazyKt.lazy(PaymentPresenterProvider.INSTANCE);
  /**
   * Builds a PayResultDispatcher on the first getPaymentService call and reuses it afterwards.
   */
  @NotNull
  public final Lazy<PayResultDispatcher> paymentServiceLazy = LazyKt.lazy(PayServiceProvider.INSTANCE);
  /**
   * Backs findCachedView. It is keyed by view id and only ever holds views that were found.
   */
  @NotNull
  public Map<Integer, View> viewCache = new LinkedHashMap();
  /**
   * Stays true until the first onAccountReady, so only that first account load starts the
   * countdown; later reloads after a failed or cancelled payment leave it alone.
   */
  public boolean isFirstAccountLoad = true;

  /**
   * Title-bar back rule, the same one onKeyDown uses. When the pay button is enabled, either app
   * check passes and an account is loaded, showUnregisterDialog is shown; otherwise the screen
   * finishes. The checks are lazy and short-circuit: with a disabled button neither runs, and with
   * the weixin check true the alipay check is skipped. The account test comes last, so the checks
   * can still run while payAccountInfo is null.
   */
  public static final void onTitleBackClick(MarketPayActivity marketPayActivity, View view) {
    Intrinsics.checkNotNullParameter(marketPayActivity, "this$0");
    Lazy<Boolean> lazy = LazyKt.lazy(new AlipayInstalledProvider(marketPayActivity));
    Lazy<Boolean> lazy2 = LazyKt.lazy(new WeixinInstalledProvider(marketPayActivity));
    TextView textView = (TextView)marketPayActivity.findCachedView(R.id.payButton);
    if (Intrinsics.areEqual((Object)(textView != null ? Boolean.valueOf(textView.isEnabled()) : null), (Object)Boolean.TRUE) && (isWeixinAvailable(lazy2) || isAlipayAvailable(lazy)) && marketPayActivity.payAccountInfo != null) {
      marketPayActivity.getPaymentPresenter().showUnregisterDialog(marketPayActivity);
    } else {
      marketPayActivity.finish();
    }
  }

  /**
   * Posted from onRestart after 500 ms. It re-queries the stored order, sends a null id if no
   * order was created yet, and does nothing when the presenter is null.
   */
  public static final void onRestartDelayed(MarketPayActivity marketPayActivity) {
    Intrinsics.checkNotNullParameter(marketPayActivity, "this$0");
    Logger.logDebug("MarketPayActivity_pay", "页面可见重新请求订单状态！！！");
    MarketCreateOrderInfo marketCreateOrderInfo = marketPayActivity.createOrderInfo;
    String str = marketCreateOrderInfo != null ? marketCreateOrderInfo.getOrder_id() : null;
    PayPresenter payPresenter = (PayPresenter)marketPayActivity.presenter;
    if (payPresenter != null) {
      payPresenter.queryPayResult(str, false);
    }
  }

  /**
   * Countdown end listener. It greys the pay button with color_d9dbdf and disables it, and a
   * disabled button makes both back handlers finish without the dialog.
   */
  public static final void onCountdownFinished(MarketPayActivity marketPayActivity, CountdownView countdownView) {
    Intrinsics.checkNotNullParameter(marketPayActivity, "this$0");
    TextView textView = (TextView)marketPayActivity.findCachedView(R.id.payButton);
    if (textView != null) {
      textView.setBackgroundColor(marketPayActivity.getResources().getColor(R.color.color_d9dbdf));
    }
    TextView textView2 = (TextView)marketPayActivity.findCachedView(R.id.payButton);
    if (textView2 != null) {
      textView2.setEnabled(false);
    }
  }

  @Override
  public void initViews(@Nullable Bundle bundle) {
    setContentLayout(R.layout.market_activity_pay_layout);
    this.productInfo = (ProductInfo)getIntent().getSerializableExtra("product_Info");
    // Without product data no view is wired and no account is loaded; the activity just closes.
    if (this.productInfo == null) {
      finish();
      return;
    }
    ActivityUtils.setStatusBarColor(this, Color.parseColor("#fff4f4f4"));
    StatusBarUtils.setLightMode(getWindow(), true);
    getTitleHelper().setTitleBackground(getResources().getDrawable(R.color.equ_select));
    getTitleHelper().setTitle("收银台");
    getTitleHelper().setBackClickListener(titleView -> onTitleBackClick(this, titleView));
    RelativeLayout alipayLayout = (RelativeLayout)findCachedView(R.id.rl_choose_alipay);
    if (alipayLayout != null) {
      alipayLayout.setOnClickListener(this);
    }
    RelativeLayout wechatPayLayout = (RelativeLayout)findCachedView(R.id.rl_choose_wechat_pay);
    if (wechatPayLayout != null) {
      wechatPayLayout.setOnClickListener(this);
    }
    TextView termsLink = (TextView)findCachedView(R.id.termsLink);
    if (termsLink != null) {
      termsLink.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(@Nullable View view) {
          AppRouter.handleBannerJump(MarketPayActivity.this, "weblink", ApiConfig.MARKET_PAY_TERMS_URL);
        }
      });
    }
    TextView payButton = (TextView)findCachedView(R.id.payButton);
    if (payButton != null) {
      // The pay button passes 2000L to ThrottledClickListener, while the terms link above uses the
      // listener's default.
      payButton.setOnClickListener(new ThrottledClickListener(2000L) {
        @Override
        public void onThrottledClick(@Nullable View view) {
          Logger.logDebug("MarketPayActivity_pay", "支付按钮触发！！");
          MarketPayActivity.triggerPayClick(MarketPayActivity.this);
        }
      });
    }
    AppUtils.applyCustomFont((TextView)findCachedView(R.id.priceText));
    TextView textView = (TextView)findCachedView(R.id.priceText);
    if (textView != null) {
      ProductInfo productInfo2 = this.productInfo;
      textView.setText(productInfo2 != null ? productInfo2.getPrice() : null);
    }
    TextView textView2 = (TextView)findCachedView(R.id.productNameText);
    if (textView2 != null) {
      ProductInfo productInfo3 = this.productInfo;
      textView2.setText(productInfo3 != null ? productInfo3.getName() : null);
    }
    // The contact name comes from profile data loaded through MeHistoryStore, not from the
    // product.
    String contactName = MeUserInfoHelper.getContactName(MeHistoryStore.loadMeData());
    TextView textView3 = (TextView)findCachedView(R.id.contactText);
    if (textView3 != null) {
      textView3.setText(contactName);
    }
    // Account loading starts only after a product was found, and only after every view and
    // listener above is set.
    PayPresenter payPresenter = this.presenter;
    if (payPresenter != null) {
      payPresenter.loadPayAccount();
    }
  }

  /**
   * Checks the chosen channel before ordering. MOBILE_WEIXIN needs the weixin check and MOBILE_ZFB
   * the alipay check, and because each check is lazy only the one for the current channel runs.
   * Example: with payType MOBILE_ZFB and the app missing, the first test is false because the
   * channel differs, the second is false too, and the alipay toast shows. Any other channel value
   * skips both checks and orders directly.
   */
  public final void startPay() {
    final class AlipayCheck extends Lambda<Boolean> implements Function0<Boolean> {
      public AlipayCheck() {
        super(0);
      }

      @Override
      @NotNull
      public final Boolean invoke() {
        return PayAppChecker.INSTANCE.isAlipayInstalled(MarketPayActivity.this);
      }
    }
    Lazy<Boolean> lazy = LazyKt.lazy(new AlipayCheck());
    final class WeixinCheck extends Lambda<Boolean> implements Function0<Boolean> {
      public WeixinCheck() {
        super(0);
      }

      @Override
      @NotNull
      public final Boolean invoke() {
        return PayAppChecker.INSTANCE.isWeixinInstalled(MarketPayActivity.this);
      }
    }
    Lazy<Boolean> lazy2 = LazyKt.lazy(new WeixinCheck());
    if (Intrinsics.areEqual((Object)getPayChannel(), (Object)"MOBILE_WEIXIN") && !isWeixinInstalled(lazy2)) {
      ToastUtils.showToast("您当前未安装微信，请先下载客户端。");
    } else if (!Intrinsics.areEqual((Object)getPayChannel(), (Object)"MOBILE_ZFB") || isAlipayInstalled(lazy)) {
      // createOrder gets payAccountInfo even while it is still null, and a null product code if
      // productInfo is null.
      PayPresenter payPresenter = this.presenter;
      PayAccountInfo payAccountInfo2 = this.payAccountInfo;
      ProductInfo productInfo2 = this.productInfo;
      payPresenter.createOrder(payAccountInfo2, productInfo2 != null ? productInfo2.getProduct_code() : null);
    } else {
      ToastUtils.showToast("您当前未安装支付宝，请先下载客户端。");
    }
  }

  /**
   * Shared success path, reached from showPayResult and from the SDK success callback. A null or
   * empty order id skips only the result page; the ACTION_NOTIFY_PAY_SUCCESS broadcast and finish
   * always run.
   */
  public final void handlePaySuccess(String str) {
    Logger.logDebug("MarketPayActivity_pay", "支付成功，对应的orderid是:" + str);
    if (!(str == null || str.length() == 0)) {
      String str2 = ApiConfig.MARKET_PAY_RESULT_URL;
      Intrinsics.checkNotNullExpressionValue(str2, "MARKET_PAY_RESULT_URL");
      // String.replace swaps every occurrence of XXX in MARKET_PAY_RESULT_URL. With order id 123,
      // a template containing XXX becomes the same text containing 123.
      String str3 = str2.replace("XXX", str);
      // If the UI no longer exists the result page is skipped, but the broadcast and finish still
      // run.
      if (isUIExists()) {
        AppRouter.handleBannerJump(this, "weblink", str3);
      }
    }
    BroadcastHelper.broadcast("ACTION_NOTIFY_PAY_SUCCESS", null);
    finish();
  }

  @Override
  public void showPayResult(boolean z, boolean z2) {
    String str;
    if (z) {
      MarketCreateOrderInfo marketCreateOrderInfo = this.createOrderInfo;
      if (marketCreateOrderInfo != null) {
        str = marketCreateOrderInfo.getOrder_id();
      } else {
        str = null;
      }
      Logger.logDebug("MarketPayActivity_pay", "请求服务端订单支付成功。。。");
      handlePaySuccess(str);
    } else {
      if (z2) {
        ToastUtils.showToast("支付失败,请重试");
      }
      Logger.logDebug("MarketPayActivity_pay", "请求服务端订单支付失败。。。");
    }
  }

  @Override
  public void onOrderCreated(@Nullable MarketCreateOrderInfo marketCreateOrderInfo) {
    this.createOrderInfo = marketCreateOrderInfo;
    Logger.logDebug("MarketPayActivity_pay", "调取支付SDK！！！");
    QPWalletPlugin.walletThirdPay(this,
        new MobilePayModel(marketCreateOrderInfo != null ? marketCreateOrderInfo.getPayDataStr(getSdkPayType()) : null),
        getSdkPayType(), 39321);
  }

  @Override
  public void onActivityResult(int i, int i2, @Nullable Intent intent) {
    String str;
    super.onActivityResult(i, i2, intent);
    // Only the walletThirdPay request code 39321 combined with RESULT_OK (-1) is handled; any
    // other request or result is ignored here.
    if (i == 39321 && i2 == -1) {
      MarketCreateOrderInfo marketCreateOrderInfo = this.createOrderInfo;
      if (marketCreateOrderInfo != null) {
        str = marketCreateOrderInfo.getOrder_id();
      } else {
        str = null;
      }
      // With result data, PayResultDispatcher routes the extras to one of the four callbacks and
      // the wait dialog is dismissed afterwards. Without data the outcome is unknown, so the order
      // status is queried from the server instead.
      if (intent != null) {
        Logger.logDebug("MarketPayActivity_pay", "onActivityResult！！");
        String orderId = str;
        final class PaySuccessCallback extends Lambda implements Function0 {
          @Override
          public Object invoke() {
            onSuccess();
            return Unit.INSTANCE;
          }

          /**
           * Goes through deliverPaySuccess to handlePaySuccess, which broadcasts and finishes.
           */
          public final void onSuccess() {
            MarketPayActivity.deliverPaySuccess(MarketPayActivity.this, orderId);
          }

          public PaySuccessCallback() {
            super(0);
          }
        }
        final class PayFailCallback extends Lambda<Unit> implements Function2<String, PayStatus, Unit> {
          @Override
          @Nullable
          public final Unit invoke(@NotNull String errorMessage, @NotNull PayStatus payStatus) {
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            Intrinsics.checkNotNullParameter(payStatus, "payStatus");
            Logger.logDebug("MarketPayActivity_pay", "支付失败，原因为" + errorMessage);
            MarketPayActivity.this.showWaitDialog();
            PayPresenter payPresenter = (PayPresenter)MarketPayActivity.presenterOf(MarketPayActivity.this);
            if (payPresenter != null) {
              payPresenter.loadPayAccount();
            }
            PayPresenter payPresenter2 = (PayPresenter)MarketPayActivity.presenterOf(MarketPayActivity.this);
            Unit unit = null;
            if (payPresenter2 != null) {
              payPresenter2.queryPayResult(orderId, false);
              unit = Unit.INSTANCE;
            }
            return unit;
          }

          public PayFailCallback() {
            super(2);
          }
        }
        final class PayCancelCallback extends Lambda implements Function0 {
          @Override
          public Object invoke() {
            onCancel();
            return Unit.INSTANCE;
          }

          /**
           * Reloads the account and shows a retry toast. Unlike the fail and error callbacks, it
           * never queries the order status.
           */
          public final void onCancel() {
            MarketPayActivity.this.showWaitDialog();
            PayPresenter payPresenter = (PayPresenter)MarketPayActivity.presenterOf(MarketPayActivity.this);
            if (payPresenter != null) {
              payPresenter.loadPayAccount();
            }
            Logger.logDebug("MarketPayActivity_pay", "支付取消，原因为");
            ToastUtils.showToast("支付取消,请重试");
          }

          public PayCancelCallback() {
            super(0);
          }
        }
        final class PayErrorCallback extends Lambda<Unit> implements Function2<String, PayStatus, Unit> {
          @Override
          @Nullable
          public final Unit invoke(@NotNull String errorMessage, @NotNull PayStatus payStatus) {
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            Intrinsics.checkNotNullParameter(payStatus, "payStatus");
            Logger.logDebug("MarketPayActivity_pay", "支付失败，失败码是:" + payStatus + ",原因为" + errorMessage);
            MarketPayActivity.this.showWaitDialog();
            PayPresenter payPresenter = (PayPresenter)MarketPayActivity.presenterOf(MarketPayActivity.this);
            if (payPresenter != null) {
              payPresenter.loadPayAccount();
            }
            PayPresenter payPresenter2 = (PayPresenter)MarketPayActivity.presenterOf(MarketPayActivity.this);
            Unit unit = null;
            if (payPresenter2 != null) {
              payPresenter2.queryPayResult(orderId, false);
              unit = Unit.INSTANCE;
            }
            return unit;
          }

          public PayErrorCallback() {
            super(2);
          }
        }
        getPaymentService().handlePayResult(intent.getExtras(), new PaySuccessCallback(), new PayFailCallback(), new PayCancelCallback(), new PayErrorCallback());
        dismissWaitDialog();
      } else {
        Logger.logDebug("MarketPayActivity_pay", "支付失败，,原因为onActivityResult - data为空！！");
        showWaitDialog();
        PayPresenter payPresenter = (PayPresenter)this.presenter;
        if (payPresenter != null) {
          payPresenter.queryPayResult(str, false);
        }
      }
    }
  }

  @Override
  public void onClick(@Nullable View view) {
    // A null view is ignored. Each row sets payType, then gives itself market_icon_pay_choose and
    // the other row market_icon_pay_no_choose.
    if (view != null) {
      switch (view.getId()) {
        case R.id.rl_choose_alipay:
          this.payType = "MOBILE_ZFB";
          ImageView imageView = (ImageView)findCachedView(R.id.alipayCheckIcon);
          if (imageView != null) {
            imageView.setImageResource(R.drawable.market_icon_pay_choose);
          }
          ImageView imageView2 = (ImageView)findCachedView(R.id.wechatPayCheckIcon);
          if (imageView2 != null) {
            imageView2.setImageResource(R.drawable.market_icon_pay_no_choose);
            return;
          }
          return;
        case R.id.rl_choose_wechat_pay:
          this.payType = "MOBILE_WEIXIN";
          ImageView imageView3 = (ImageView)findCachedView(R.id.wechatPayCheckIcon);
          if (imageView3 != null) {
            imageView3.setImageResource(R.drawable.market_icon_pay_choose);
          }
          ImageView imageView4 = (ImageView)findCachedView(R.id.alipayCheckIcon);
          if (imageView4 != null) {
            imageView4.setImageResource(R.drawable.market_icon_pay_no_choose);
            return;
          }
          return;
        default:
          return;
      }
    }
  }

  @Override
  public boolean onKeyDown(int i, @Nullable KeyEvent keyEvent) {
    // Only key code 4, KEYCODE_BACK, is intercepted here; every other key goes to the superclass.
    if (i != 4) {
      return super.onKeyDown(i, keyEvent);
    }
    final class BackAlipayCheck extends Lambda<Boolean> implements Function0<Boolean> {
      public BackAlipayCheck() {
        super(0);
      }

      @Override
      @NotNull
      public final Boolean invoke() {
        return PayAppChecker.INSTANCE.isAlipayInstalled(MarketPayActivity.this);
      }
    }
    Lazy<Boolean> lazy = LazyKt.lazy(new BackAlipayCheck());
    final class BackWeixinCheck extends Lambda<Boolean> implements Function0<Boolean> {
      public BackWeixinCheck() {
        super(0);
      }

      @Override
      @NotNull
      public final Boolean invoke() {
        return PayAppChecker.INSTANCE.isWeixinInstalled(MarketPayActivity.this);
      }
    }
    Lazy<Boolean> lazy2 = LazyKt.lazy(new BackWeixinCheck());
    TextView textView = (TextView)findCachedView(R.id.payButton);
    // Same rule as onTitleBackClick: show the dialog when the button is enabled, an app check
    // passes and an account exists, and finish otherwise. false is returned in both cases.
    if (Intrinsics.areEqual((Object)(textView != null ? Boolean.valueOf(textView.isEnabled()) : null), (Object)Boolean.TRUE) && (isWeixinReady(lazy2) || isAlipayReady(lazy)) && this.payAccountInfo != null) {
      getPaymentPresenter().showUnregisterDialog(this);
    } else {
      finish();
    }
    return false;
  }

  @Override
  public void onRestart() {
    super.onRestart();
    Logger.logDebug("MarketPayActivity_pay", "执行onRestart");
    // The re-query is delayed by 500 ms on the main handler, and it runs on every restart, even
    // when no payment was attempted.
    AppUtils.getMainHandler().postDelayed(() -> onRestartDelayed(this), 500L);
  }

  @Override
  public void onAccountReady(@NotNull PayAccountInfo payAccountInfo2) {
    Intrinsics.checkNotNullParameter(payAccountInfo2, "payAccountInfo");
    if (this.isFirstAccountLoad) {
      startCountdown();
    }
    this.isFirstAccountLoad = false;
    this.payAccountInfo = payAccountInfo2;
    if (payAccountInfo2.getZone_info().size() > 0) {
      TextView textView = (TextView)findCachedView(R.id.roleNameText);
      if (textView != null) {
        textView.setText(payAccountInfo2.getZone_info().get(0).getRole().getRole_name());
      }
    }
  }

  /**
   * Static bridge that lets the pay button listener reach startPay.
   */
  public static final void triggerPayClick(MarketPayActivity marketPayActivity) {
    marketPayActivity.startPay();
  }

  /**
   * Static bridge the result callbacks use to read the presenter, which may be null.
   */
  public static final BaseController presenterOf(MarketPayActivity marketPayActivity) {
    return marketPayActivity.presenter;
  }

  /**
   * Static bridge from PaySuccessCallback to handlePaySuccess.
   */
  public static final void deliverPaySuccess(MarketPayActivity marketPayActivity, String str) {
    marketPayActivity.handlePaySuccess(str);
  }

  /**
   * Reads the Lazy, which runs its check on the first read and reuses that result afterwards. The
   * Weixin, Available and Ready variants below do exactly the same.
   */
  public static final boolean isAlipayInstalled(Lazy<Boolean> lazy) {
    return lazy.getValue().booleanValue();
  }

  public static final boolean isWeixinInstalled(Lazy<Boolean> lazy) {
    return lazy.getValue().booleanValue();
  }

  public static final boolean isAlipayAvailable(Lazy<Boolean> lazy) {
    return lazy.getValue().booleanValue();
  }

  public static final boolean isWeixinAvailable(Lazy<Boolean> lazy) {
    return lazy.getValue().booleanValue();
  }

  @Override
  public void onPayAborted() {
    startCountdown();
  }

  public static final boolean isAlipayReady(Lazy<Boolean> lazy) {
    return lazy.getValue().booleanValue();
  }

  public static final boolean isWeixinReady(Lazy<Boolean> lazy) {
    return lazy.getValue().booleanValue();
  }

  /**
   * Resumes from the view's remaining time when more than 1000 is left, and restarts at 900000
   * otherwise. Example: with 300000 left it restarts at 300000, and with 800 left it restarts at
   * 900000. The end listener is set on every call.
   */
  public final void startCountdown() {
    CountdownView countdownView = (CountdownView)findCachedView(R.id.countdownView);
    if ((countdownView != null ? countdownView.getRemainTime() : 0L) > 1000L) {
      CountdownView countdownView2 = (CountdownView)findCachedView(R.id.countdownView);
      CountdownView countdownView3 = (CountdownView)findCachedView(R.id.countdownView);
      countdownView2.start(countdownView3 != null ? countdownView3.getRemainTime() : 0L);
    } else {
      // 默认倒计时 15 分钟
      ((CountdownView)findCachedView(R.id.countdownView)).start(900000L);
    }
    ((CountdownView)findCachedView(R.id.countdownView)).resume();
    ((CountdownView)findCachedView(R.id.countdownView)).setOnCountdownEndListener(endedView -> onCountdownFinished(this, endedView));
  }

  public final PayResultDispatcher getPaymentService() {
    return this.paymentServiceLazy.getValue();
  }

  public final TipsDialogManager getPaymentPresenter() {
    return this.paymentPresenterLazy.getValue();
  }

  /**
   * Maps every channel other than MOBILE_WEIXIN to MOBILE_ZFB, so the SDK always gets one of the
   * two values.
   */
  public final String getSdkPayType() {
    return !Intrinsics.areEqual((Object) getPayChannel(), (Object) "MOBILE_WEIXIN") ? "MOBILE_ZFB" : "MOBILE_WEIXIN";
  }

  @Override
  public boolean isFirstAccountLoad() {
    return this.isFirstAccountLoad;
  }

  @Override
  @NotNull
  public String getPayChannel() {
    return this.payType;
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }

  @Nullable
  public View findCachedView(int i) {
    Map<Integer, View> map = this.viewCache;
    View view = map.get(i);
    if (view != null) {
      return view;
    }
    View viewById = findViewById(i);
    if (viewById == null) {
      return null;
    }
    map.put(Integer.valueOf(i), viewById);
    return viewById;
  }

    @Override
    public boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable();
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
