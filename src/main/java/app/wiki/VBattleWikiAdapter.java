/*
 * Feeds a RecyclerView list of ship wiki entries headed by one optional banner row. Adapter
 * position 0 is always the banner, view type 0, and in a grid it spans the full width. Every later
 * position is a ship card bound from getData() at that same index. setTankWiki and clearTankWiki
 * change the banner's content and then refresh row 0. Ship cards read and change the shared
 * ContrastQueue and report clicks through EventReporter.
 */
package app.wiki;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import app.contrast.ContrastQueue;
import app.profile.ShipViewUtils;
import app.route.Logger;
import app.router.AppRouter;
import stats.EventReporter;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.view.ThrottledClickListener;

import java.util.HashMap;

public class VBattleWikiAdapter extends BaseListAdapter<VBattleWikiInfo> {
    public Context context;
    /**
     * Banner content; null hides the banner image. BannerViewHolder reads it both when binding and
     * when clicked.
     */
    public SysConfigTankWikiAdv tankWikiAdv = null;

    public VBattleWikiAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof ShipViewHolder) {
            ((ShipViewHolder) holder).bind(position);
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 only arises at position 0, so the banner layout is used for that row alone; any
        // other type gets the ship card layout.
        if (viewType == 0) {
            View bannerView = LayoutInflater.from(context).inflate(R.layout.wiki_mian_vbattle_info_item_top, parent, false);
            return new BannerViewHolder(bannerView);
        }
        View shipView = LayoutInflater.from(context).inflate(R.layout.wiki_ship_vbattle_info_item, parent, false);
        return new ShipViewHolder(shipView);
    }

    public void clearTankWiki() {
        tankWikiAdv = null;
        // Only row 0 is rebound, which runs BannerViewHolder.bind again against the new value.
        notifyItemChanged(0);
    }

    public void setTankWiki(SysConfigTankWikiAdv tankWiki) {
        tankWikiAdv = tankWiki;
        notifyItemChanged(0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // In a grid, the banner row takes every span so it sits on a line of its own, and each
            // ship card takes one span. Other layout managers are left unchanged.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public class ShipViewHolder extends BaseViewHolder {
        public RelativeLayout parentLayout;
        public TextView country;
        public TextView tankName;
        public TextView vlevel;
        public ImageView tankImage;
        public ImageView vtypeImage;
        public ImageView coinImage;
        public ImageView addImage;
        public ImageView skinImage;
        public TextView coinText;
        public ImageView hotImage;
        public View addButton;
        public View contrastCover;

        public ShipViewHolder(@NonNull View itemView) {
            super(itemView);
            hotImage = itemView.findViewById(R.id.wiki_vb_item_hot);
            addButton = itemView.findViewById(R.id.add_btn2);
            tankImage = itemView.findViewById(R.id.wiki_vb_item_tankimg);
            vtypeImage = itemView.findViewById(R.id.wiki_vb_item_vtypeimg);
            coinImage = itemView.findViewById(R.id.wiki_vb_item_coinimg);
            tankName = itemView.findViewById(R.id.wiki_vb_item_tankname);
            country = itemView.findViewById(R.id.wiki_vb_item_country);
            vlevel = itemView.findViewById(R.id.wiki_vb_item_vlevel);
            coinText = itemView.findViewById(R.id.wiki_vb_item_cointext);
            addImage = itemView.findViewById(R.id.wiki_vb_item_add);
            skinImage = itemView.findViewById(R.id.wiki_vb_item_skinimg);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            contrastCover = itemView.findViewById(R.id.tank_contrast_cover);
        }

        @Override
        public void bind(int position) {
            // Data is indexed with the raw adapter position. With the banner at position 0, the
            // element at data index 0 is never shown as a card.
            final VBattleWikiInfo info = getData().get(position);
            if (info == null) {
                return;
            }

            // Only the exact string "1" marks a ship as hot. INVISIBLE, unlike GONE, keeps the
            // icon's space in the card.
            if ("1".equals(info.hot)) {
                hotImage.setVisibility(View.VISIBLE);
            } else {
                hotImage.setVisibility(View.INVISIBLE);
            }

            if (TextUtils.isEmpty(info.arskin)) {
                skinImage.setVisibility(View.GONE);
            } else {
                skinImage.setVisibility(View.VISIBLE);
            }

            // Exactly one of the two controls shows. A ship already in the comparison queue gets
            // the cover and the remove button; any other ship gets the add icon.
            if (ContrastQueue.containsShip(info.ship_id)) {
                contrastCover.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                contrastCover.setVisibility(View.GONE);
                addImage.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so each captures the info of the row now
            // shown and not that of an earlier, recycled row.
            addImage.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    ContrastQueue.addShip(info);
                    // The whole list is refreshed, not just this row, so every card checks its
                    // queue state again. The warshipID parameter is sent only when the ship has an
                    // id.
                    notifyDataSetChanged();
                    HashMap<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(info.ship_id)) {
                        map.put("warshipID", info.ship_id);
                    }
                    EventReporter.onEvent("addclick", map);
                }
            });

            String url;
            // With no large image, the view is set to transparent, which clears any image left
            // from a recycled row. Otherwise the image URL is sized for 474x279 before loading.
            if (!TextUtils.isEmpty(info.images.large)) {
                url = ShipViewUtils.buildSizedImageUrl(info.images.large, 474, 279);
                Logger.logDebug("fw_test", "url:" + url);
                SmartImageLoader.getInstance().load(tankImage, url, -1, -1, R.color.transparent);
            } else {
                tankImage.setImageResource(R.color.transparent);
            }
            int vtypeIcon = ShipViewUtils.getShipTypeIconCn(info.vtype);
            // Only a positive icon id is applied; for any other result the image view keeps what
            // it had.
            if (vtypeIcon > 0) {
                vtypeImage.setImageResource(vtypeIcon);
            }

            tankName.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
            country.setText(TextUtils.isEmpty(info.country) ? "" : info.country);

            ShipViewUtils.applyShipClassBadge(country, info.country);

            // A level of exactly ☆ is shown in bold and any other level in the default typeface.
            // The typeface is set on every bind so a recycled view does not keep the old one.
            if (info.vlevel != null && info.vlevel.equals("☆")) {
                vlevel.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                vlevel.setTypeface(Typeface.DEFAULT);
            }
            vlevel.setText(TextUtils.isEmpty(info.vlevel) ? "" : info.vlevel);
            ShipViewUtils.applyDefaultBadge(vlevel);

            // Both coin views are hidden before showCoinPrice receives them, so they stay hidden
            // unless that call shows them for this ship's gold and credit prices.
            coinImage.setVisibility(View.INVISIBLE);
            coinText.setVisibility(View.INVISIBLE);
            ShipViewUtils.showCoinPrice(coinText, coinImage, info.price_gold, info.price_credit);
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    // Unlike the add click, warshipID is put here even when ship_id is empty or
                    // null.
                    map.put("warshipID", info.ship_id);
                    EventReporter.onEvent("warshipclick", map);

                    AppRouter.openShipWikiDetail(context, info.ship_id);
                }
            });
            // 已加入对比时，点击移出对比
            addButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Removal is skipped when the ship has no id or is no longer in the queue.
                    if (TextUtils.isEmpty(info.ship_id) || !ContrastQueue.containsShip(info.ship_id)) {
                        return;
                    }
                    ContrastQueue.removeShip(info);
                }
            });
        }
    }

    public class BannerViewHolder extends BaseViewHolder {
        public ImageView bannerImage;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_wiki_banner);
        }

        @Override
        public void bind(int position) {
            // With no ad set, the banner image is hidden, but position 0 still holds the banner
            // row.
            if (tankWikiAdv != null) {
                bannerImage.setVisibility(View.VISIBLE);
                SmartImageLoader.getInstance().load(bannerImage, tankWikiAdv.image, -1, -1, R.drawable.market_icon_entrance);
                bannerImage.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // tankWikiAdv is read at click time, not at bind time, so the jump uses
                        // whatever value the field holds at that moment.
                        AppRouter.handleBannerJump(context, tankWikiAdv.jump_type, tankWikiAdv.jump_data);
                    }
                });
            } else {
                bannerImage.setVisibility(View.GONE);
            }
        }
    }
}
