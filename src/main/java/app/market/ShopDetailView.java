package app.market;

import com.qihoo.wargame.bean.market.MarketShopDetailBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.ProgressView;

/**
 * The product detail page as ShopDetailPresenter drives it.
 */
public interface ShopDetailView extends ProgressView {

    /** True until a product has been shown. */
    boolean isLoading();

    void showErrorPage();

    void showProductDetail(@NotNull MarketShopDetailBean detailBean, @Nullable Long timestamp);
}
