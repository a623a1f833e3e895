/*
 * Binds a list of VBattleWikiInfo items to ItemHolder rows. The row whose ship_id equals shipId is
 * marked selected, and tapping any row opens that ship's wiki detail. Each setItems call rebuilds
 * highlightIds with the current ship and the item just before it, and bind hides those rows'
 * dividers. Values containing a dot are rounded to two places and drawn by setSpannedText with a
 * larger integer part and a smaller fraction.
 */
package app.wiki.equivalent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import app.route.AppUtils;
import app.route.Logger;
import app.profile.ShipViewUtils;
import app.router.AppRouter;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.view.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 等价坦克列表item
 */
public class ShipEquivalentAdapter extends BaseListAdapter<VBattleWikiInfo> {

    /**
     * Used to inflate rows and to open detail pages.
     */
    public final Context context;

    /**
     * Holds the ship ids whose rows hide their divider; rebuilt on every setItems.
     */
    public final List<String> highlightIds = new ArrayList<>();

    /**
     * 当前坦克
     */
    public final String shipId;

    public ShipEquivalentAdapter(Context context, String shipId) {
        this.context = context;
        this.shipId = shipId;
    }

    @Override
    public void setItems(Collection<? extends VBattleWikiInfo> data) {
        // Runs the superclass first because the loop below reads getData().
        super.setItems(data);
        // 计算高亮的配置
        highlightIds.clear();
        List<VBattleWikiInfo> items = getData();
        for (int i = 0; i < items.size(); i++) {
            VBattleWikiInfo vBattleWikiInfo = items.get(i);
            // The scan stops at the first item with an empty ship_id, so matches after it are not
            // highlighted.
            if (TextUtils.isEmpty(vBattleWikiInfo.ship_id)) {
                break;
            }

            // A match adds its own id and the previous item's id: a match at index 3 adds items 3
            // and 2, while a match at index 0 adds only item 0.
            if (vBattleWikiInfo.ship_id.equals(shipId)) {
                highlightIds.add(items.get(i).ship_id);
                if (i > 0) {
                    highlightIds.add(items.get(i - 1).ship_id);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        Logger.logDebug("fw_app", "onBindViewHolder");
        if (baseViewHolder instanceof ShipEquivalentAdapter.ItemHolder) {
            ((ShipEquivalentAdapter.ItemHolder) baseViewHolder).bind(position);
            Logger.logDebug("fw_app", "onBindViewHolder111");
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.logDebug("fw_app", "onCreateViewHolder");
        return new ShipEquivalentAdapter.ItemHolder(LayoutInflater.from(context).inflate(R.layout.ship_vbattle_equivalent_item, viewGroup, false));
    }

    /**
     * Leaves textView untouched when content is empty or has no dot. The text is split at the
     * first '.', so "12.34" gives p1 "12" and p2 ".34": "12" gets 15dp black, "34" gets 12dp
     * black, and the dot keeps the default style.
     */
    public final void setSpannedText(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!content.contains(".")) {
            return;
        }
        // Any exception, for example from Color.parseColor, is swallowed and the text is left
        // unset.
        try {
            int index = content.indexOf(".");
            String p1 = content.substring(0, index);
            String p2 = content.substring(index);
            // 设置字体大小
            int p1Start = content.indexOf(p1);
            // p1 is a prefix, so p1Start is 0; p2 begins at the first dot, so p2Start equals
            // index.
            int p2Start = content.indexOf(p2);
            SpannableString spannableString = new SpannableString(content);
            //设置字体颜色
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#000000"));
            if (p1Start <= (p1Start + p1.length())) {
                spannableString.setSpan(new AbsoluteSizeSpan(15, true), p1Start, p1Start + p1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan1, p1Start, p1Start + p1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //设置字体颜色
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#000000"));
            if ((p2Start + 1) <= (p2Start + p2.length())) {
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), p2Start + 1, p2Start + p2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan2, p2Start + 1, p2Start + p2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (textView == null) {
                return;
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
            textView.setText(spannableString);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Row holder whose bind reads the outer adapter's data, shipId, highlightIds and context.
     */
    public class ItemHolder extends BaseViewHolder {
        public final RelativeLayout parentLayout;
        public final ImageView tankImage;
        public final ImageView typeImage;
        public final TextView nameText;
        public final TextView countryText;
        public final TextView levelText;
        public final TextView numText;
        public final View divider;

        public ItemHolder(View itemView) {
            super(itemView);
            Logger.logDebug("fw_app", "ListHolder");
            parentLayout = itemView.findViewById(R.id.wiki_main_vb_info_parent);
            tankImage = itemView.findViewById(R.id.equ_tank_item_tankimg);
            typeImage = itemView.findViewById(R.id.equ_tank_item_vtypeimg);
            nameText = itemView.findViewById(R.id.equ_tank_item_tankname);
            countryText = itemView.findViewById(R.id.equ_tank_item_country);
            levelText = itemView.findViewById(R.id.equ_tank_item_vlevel);
            numText = itemView.findViewById(R.id.equ_tank_item_num);
            // The divider id comes from cn.jzvd.R, not from the app's own R class.
            divider = itemView.findViewById(cn.jzvd.R.id.line1);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position) {
            Logger.logDebug("fw_app", "onBind position:" + position);
            final VBattleWikiInfo info;
            info = getData().get(position);
            // A null item returns early and leaves the holder's views as they were last bound.
            if (info == null) {
                return;
            }
            if (!TextUtils.isEmpty(shipId)
                    && shipId.equals(info.ship_id)) {
                // With an empty shipId, no row is selected.
                parentLayout.setSelected(true);
            } else {
                parentLayout.setSelected(false);
            }

            // 高亮项隐藏分割线
            if (highlightIds.contains(info.ship_id)) {
                // INVISIBLE keeps the divider's space, so highlighted rows keep the same height.
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // 加载图片
            if (!TextUtils.isEmpty(info.images.large)) {
                // Requests a 132x150 image URL and loads it into a 66x50 dp target; an empty URL
                // clears the image so a reused row shows none.
                String url = ShipViewUtils.buildSizedImageUrl(info.images.large, 132, 150);
                Logger.logDebug("fw_test", "url:" + url);
                SmartImageLoader.getInstance().load(tankImage, url, AppUtils.dpToPx(66.0F), AppUtils.dpToPx(50.0F));
            } else {
                tankImage.setImageDrawable(null);
            }
            // 舰种图标
            int vtypeIcon = ShipViewUtils.getShipTypeIconCn(info.vtype);
            // An icon id of 0 or less leaves the previously set icon in place.
            if (vtypeIcon > 0) {
                typeImage.setImageResource(vtypeIcon);
            }
            // 名称
            nameText.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
            // 国家
            countryText.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
            ShipViewUtils.applyShipClassBadge(countryText, info.country);

            // 等级
            if (info.vlevel != null && info.vlevel.equals("☆")) {
                // A "☆" level is bold; other levels are reset to the default typeface so reused
                // rows do not stay bold.
                levelText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                levelText.setTypeface(Typeface.DEFAULT);
            }
            levelText.setText(TextUtils.isEmpty(info.vlevel) ? "" : info.vlevel);
            ShipViewUtils.applyDefaultBadge(levelText);
            // 等价
            String num = info.value;
            // A value with a dot is parsed, passed to AppUtils.roundDouble with 2 places and then
            // split-styled, and an unparseable value becomes 0.0 first; a value without a dot is
            // shown as it is, and an empty value shows "0".
            if (!TextUtils.isEmpty(num)) {
                if (num.contains(".")) {
                    double numDouble = 0.0;
                    try {
                        numDouble = Double.parseDouble(num);
                    } catch (Exception e) {
                    }
                    setSpannedText(numText, AppUtils.roundDouble(numDouble, 2) + "");
                } else {
                    numText.setText(num);
                }
            } else {
                numText.setText("0");
            }
            // 点击
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // The listener captures this bind's info, so each rebind replaces it with the
                    // current row's ship id.
                    AppRouter.openShipWikiDetail(context, info.ship_id);
                }
            });
        }

    }
}
