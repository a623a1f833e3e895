/*
 * Paging view the market presenter drives: it supplies the list type, receives the server time and
 * shows an error page.
 */
package app.market;

import com.qihoo.wargame.bean.market.ProductInfo;

import org.jetbrains.annotations.Nullable;

import base.PagingView;

public interface MarketListView extends PagingView<ProductInfo> {
    @Nullable
    String getListType();
    void returnServiceTime(long serverTime);
    void showErrorPage();
}
