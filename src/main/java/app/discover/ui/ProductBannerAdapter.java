/*
 * Feeds a list of ProductInfo into a banner carousel. Each page inflates
 * view_banner_item_recommend_hot_market into a ProductViewHolder, and onBindView passes the page's
 * data and position to that holder's bind.
 */
package app.discover.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wg.wows.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProductBannerAdapter extends BannerAdapter<ProductInfo, ProductViewHolder> {

    @NotNull
    public final Context context;

    /**
     * The data list goes to BannerAdapter, which owns it; this class keeps only the context for
     * its holders.
     */
    public ProductBannerAdapter(@NotNull Context context, @NotNull List<ProductInfo> mDatas) {
        super(mDatas);

        this.context = context;
    }

    @Override
    public void onBindView(@Nullable ProductViewHolder holder, @NotNull ProductInfo data, int position, int size) {
        // The holder parameter is declared nullable here, so a null holder simply skips binding.
        if (holder != null) {
            holder.bind(data, position);
        }
    }

    @Override
    @NotNull
    public ProductViewHolder onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        // BannerUtils.getView inflates the page layout against the banner's parent.
        View view = BannerUtils.getView(parent, R.layout.view_banner_item_recommend_hot_market);
        return new ProductViewHolder(context, view);
    }
}
