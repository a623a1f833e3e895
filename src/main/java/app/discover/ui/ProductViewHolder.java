/*
 * Binds one ProductInfo to a banner page. The page has two alternative image slots and an optional
 * discount badge. The product type chooses which image slot shows the middle-size picture, and
 * hasDiscount controls the badge.
 */
package app.discover.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseViewHolder;
import app.tabs.ViewExtensionsKt;

import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;

public final class ProductViewHolder extends BaseViewHolder<ProductInfo> {

    @NotNull
    public final ImageView tankShopImage;
    @NotNull
    public final ImageView otherShopImage;

    @NotNull
    public final LinearLayout discountLayout;
    @NotNull
    public final TextView discountText;


    /**
     * Finds the two image views, the discount container and its text once, so bind only has to set
     * state on them.
     */
    public ProductViewHolder(@NotNull Context context, @NotNull View itemView) {
        super(context, itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_tank_shop);
        this.tankShopImage = imageView;
        ImageView contryShopImage = (ImageView) itemView.findViewById(R.id.iv_other_shop);
        this.otherShopImage = contryShopImage;
        LinearLayout discountLayout = (LinearLayout) itemView.findViewById(R.id.ll_discount_layout);
        this.discountLayout = discountLayout;
        TextView discountText = (TextView) itemView.findViewById(R.id.tv_discount);
        this.discountText = discountText;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(@NotNull ProductInfo item, int position) {
        String type = item.getType();

        // With the constant on the left, a null type goes to the else branch, the other-shop
        // image.
        if ("vehicle".equals(type)) {
            // 坦克商店
            ViewExtensionsKt.setVisible(tankShopImage);
            ViewExtensionsKt.setGone(otherShopImage);

            // Both branches make the same load call and differ only in the target image view.
            SmartImageLoader.getInstance().load(tankShopImage, item.getPic_middle(), -1, -1, R.color.transparent);

        } else {
            // Each branch sets both views' visibility, so a recycled page never keeps the previous
            // product's image slot visible.
            ViewExtensionsKt.setGone(tankShopImage);
            ViewExtensionsKt.setVisible(otherShopImage);

            SmartImageLoader.getInstance().load(otherShopImage, item.getPic_middle(), -1, -1, R.color.transparent);

        }

        if (item.hasDiscount()) {
            ViewExtensionsKt.setVisible(discountLayout);
            // The rebate is shown as its raw String.valueOf form with no unit added. The else
            // branch hides the badge again for products without a discount.
            discountText.setText(String.valueOf(item.getRebate()));
        } else {
            ViewExtensionsKt.setGone(discountLayout);

        }
    }
}
