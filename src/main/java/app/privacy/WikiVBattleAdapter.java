/*
 * List adapter for ship entries. It inflates a banner layout for view type 0 and a ship card for
 * any other type, but getItemViewType returns 1 for every position, so only ship cards are
 * created. Each card binds hot and skin markers, a sized ship image, type icon, name, country,
 * tier and price from a VBattleWikiInfo. Tapping the add button adds the ship to ContrastQueue,
 * rebinds the list and reports an event; tapping the card opens MainActivity and finishes the
 * current activity.
 */
package app.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import app.contrast.ContrastQueue;
import app.profile.ShipViewUtils;
import app.route.Logger;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.view.ThrottledClickListener;

import stats.EventReporter;

import java.util.HashMap;

public class WikiVBattleAdapter extends BaseListAdapter<VBattleWikiInfo> {

    public Activity activity;

    public WikiVBattleAdapter(Activity act) {
        activity = act;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.wiki_mian_vbattle_info_item_top, parent, false);
            return new WikiVBattleAdapter.WikiBannerViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.wiki_ship_vbattle_info_item, parent, false);
            return new WikiVBattleAdapter.WikiShipViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches by holder class; a holder of any other type is left unbound.
        if (holder instanceof WikiVBattleAdapter.WikiShipViewHolder) {
            ((WikiVBattleAdapter.WikiShipViewHolder) holder).bind(position);
        } else if (holder instanceof WikiVBattleAdapter.WikiBannerViewHolder) {
            ((WikiVBattleAdapter.WikiBannerViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning 1 for every position means the banner holder is never created.
        return 1;
    }

    public class WikiShipViewHolder extends BaseViewHolder {
        public ImageView hotIcon;
        public ImageView tankImage;
        public ImageView vtypeIcon;
        public ImageView coinIcon;
        public TextView tankName;
        public TextView countryText;
        public TextView levelText;
        public TextView coinText;
        public ImageView addButton;
        public ImageView skinIcon;
        public RelativeLayout parentLayout;
        public View contrastCover;
        public View addButton2;

        @Override
        public void bind(int position) {

            // A null item returns early, so the recycled views keep whatever the previous binding
            // set.
            final VBattleWikiInfo item = getData().get(position);
            if (item == null) {
                return;
            }
            // Both add buttons and the contrast cover are reset to GONE on every bind.
            addButton2.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            contrastCover.setVisibility(View.GONE);
            // Only the exact string "1" shows the hot icon. INVISIBLE rather than GONE keeps the
            // icon's space in the layout.
            if ("1".equals(item.hot)) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(item.arskin)) {
                skinIcon.setVisibility(View.GONE);
            } else {
                skinIcon.setVisibility(View.VISIBLE);
            }
            // A new listener is created on each bind and captures this row's item.
            // notifyDataSetChanged rebinds every row afterwards.
            addButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    ContrastQueue.addShip(item);
                    notifyDataSetChanged();
                    HashMap<String, String> map = new HashMap<>();
                    // warshipID is sent only for a non-empty ship_id; otherwise the event is
                    // reported with an empty map.
                    if (!TextUtils.isEmpty(item.ship_id)) {
                        map.put("warshipID", item.ship_id);
                    }
                    EventReporter.report("addclick", map);
                }

            });

            // item.images must not be null. With an empty URL nothing is loaded and the image is
            // cleared.
            if (!TextUtils.isEmpty(item.images.large)) {
                // Asks buildSizedImageUrl for a 474x279 variant of the large image. The loader
                // gets -1 for both size arguments and a transparent placeholder.
                int width = 474;
                int heijgh = 279;
                String loadImg = ShipViewUtils.buildSizedImageUrl(item.images.large, width, heijgh);
                Logger.logDebug("fw_test", "url:" + loadImg);
                SmartImageLoader.getInstance().load(tankImage, loadImg, -1, -1, R.color.transparent);

            } else {
                tankImage.setImageDrawable(null);
            }
            int cnIconRes = ShipViewUtils.getShipTypeIconCn(item.vtype);
            // A non-positive resource id means no icon is set, so a recycled view keeps the
            // previous icon.
            if (cnIconRes > 0) {
                vtypeIcon.setImageResource(cnIconRes);
            }
            tankName.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            countryText.setText(TextUtils.isEmpty(item.country) ? "" : item.country);
            ShipViewUtils.applyShipClassBadge(countryText, item.country);
            // A tier of "☆" is shown in bold. Every other tier, including null, uses the default
            // typeface.
            if (item.vlevel != null && item.vlevel.equals("☆")) {
                levelText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                levelText.setTypeface(Typeface.DEFAULT);
            }
            levelText.setText(!TextUtils.isEmpty(item.vlevel) ? item.vlevel : "");
            ShipViewUtils.applyDefaultBadge(levelText);
            // Both coin views are reset to INVISIBLE before showCoinPrice receives them with the
            // gold and credit prices.
            coinIcon.setVisibility(View.INVISIBLE);
            coinText.setVisibility(View.INVISIBLE);
            ShipViewUtils.showCoinPrice(coinText, coinIcon, item.price_gold, item.price_credit);
            // Set on every bind, replacing any listener left on the recycled view.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // 打开主界面并关闭当前页
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }

            });

        }

        /**
         * Looks up each child view once per holder, so bind() only sets values.
         */
        public WikiShipViewHolder(View view) {
            super(view);
            hotIcon = (ImageView) view.findViewById(R.id.wiki_vb_item_hot);
            tankImage = (ImageView) view.findViewById(R.id.wiki_vb_item_tankimg);
            vtypeIcon = (ImageView) view.findViewById(R.id.wiki_vb_item_vtypeimg);
            coinIcon = (ImageView) view.findViewById(R.id.wiki_vb_item_coinimg);
            tankName = (TextView) view.findViewById(R.id.wiki_vb_item_tankname);
            countryText = (TextView) view.findViewById(R.id.wiki_vb_item_country);
            levelText = (TextView) view.findViewById(R.id.wiki_vb_item_vlevel);
            coinText = (TextView) view.findViewById(R.id.wiki_vb_item_cointext);
            addButton = (ImageView) view.findViewById(R.id.wiki_vb_item_add);
            skinIcon = (ImageView) view.findViewById(R.id.wiki_vb_item_skinimg);

            parentLayout = view.findViewById(R.id.parent_layout);
            contrastCover = view.findViewById(R.id.tank_contrast_cover);
            addButton2 = view.findViewById(R.id.add_btn2);

        }
    }

    public class WikiBannerViewHolder extends BaseViewHolder {
        public ImageView bannerImage;

        @Override
        public void bind(int position) {
        }

        public WikiBannerViewHolder(View view) {
            super(view);
            bannerImage = (ImageView) view.findViewById(R.id.iv_wiki_banner);
        }
    }
}
