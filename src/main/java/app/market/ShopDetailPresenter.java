/*
 * Fetches one market product's detail with an asynchronous GET of MARKET_DETAIL_URL, keyed by
 * goods_id, and drives the attached ShopDetailView with the result. A parsed product goes to
 * showProductDetail along with the server time the bean carries. An unsuccessful or unparseable
 * answer, or a transport failure, shows the error page plus a retry view whose click calls
 * loadDetail again with the same id. Both callbacks first check that the controller is still
 * attached and has a view, so a response that arrives after the page has gone touches nothing.
 */
package app.market;

import com.qihoo.wargame.bean.market.MarketShopDetailBean;
import com.qihoo.wg.wows.R;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import controller.BaseController;

/**
 * Loads one product of the market (by goods id or product code) for the detail page.
 */
public final class ShopDetailPresenter extends BaseController<ShopDetailView> {

    public static final String MARKET_DETAIL_URL = ApiConfig.BASE_URL + "market/detail";

    public final void loadDetail(final String goodsId) {
        ShopDetailView view = getView();
        // The progress shows on the first load only; reloads keep the product on screen.
        if (view != null && view.isLoading()) {
            view.showProgress("");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        // The params map becomes the goods_id request parameter, and getActivity() is passed as
        // the request's context.
        HttpHelper.getAsync(getActivity(), MARKET_DETAIL_URL, params, new HttpCallback() {
            @Override
            public void onResponse(@Nullable ApiResponse response) {
                if (isDetached()) {
                    return;
                }
                ShopDetailView view = getView();
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // A null response, isSuccess() false, or data that GsonUtil can't turn into a bean
                // all end up as bean == null and take the same error branch.
                MarketShopDetailBean bean = response != null && response.isSuccess()
                        ? GsonUtil.fromJson(response.data, MarketShopDetailBean.class) : null;
                if (bean == null) {
                    view.showErrorPage();
                    // The server's errmsg is shown when it is non-empty; otherwise the default
                    // string is used, so a failed answer with errmsg "" shows
                    // R.string.yangxi_netmsg.
                    view.showEmptyView(response != null && response.errmsg != null && !response.errmsg.isEmpty()
                            ? response.errmsg : AppUtils.getStringById(R.string.yangxi_netmsg), v -> loadDetail(goodsId));
                    return;
                }
                view.showProductDetail(bean, bean.getServer_time());
            }

            @Override
            public void onFailure(@Nullable String message, @Nullable HttpError error) {
                if (isDetached()) {
                    return;
                }
                ShopDetailView view = getView();
                if (view == null) {
                    return;
                }
                view.hideProgress();
                view.showErrorPage();
                // Unlike the error branch above, a transport failure shows the no-network view and
                // no message.
                view.showNoNetView(v -> loadDetail(goodsId));
            }
        });
    }
}
