/*
 * RecyclerView adapter for a player's ship list, where each row shows the ship image, name, a
 * rating progress bar, and labels for battles, win rate and rating. The adapter holds the list
 * through BaseListAdapter. ShipViewHolder.bind reads the row from getData() by position and
 * chooses which labels to show from the current sieve condition. A row click, when the network is
 * available, passes reduced copies of the whole list to MyShipDetailInfoActivity, together with
 * the row position, account id, source tag, compare flag and battleData.
 */
package app.shiplist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.highlight.HighlightSpannable;
import app.route.AppUtils;
import app.route.ListUtils;
import app.tabs.ViewExtensionsKt;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;

import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShip;
import com.qihoo.wargame.uimodule.main.me.bean.Wiki;
import com.qihoo.wargame.uimodule.main.me.detail.MyShipDetailInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanChooseBattleData;
import com.qihoo.wargame.uimodule.main.me.main.sub.view.ZProgressBar;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

import sieve.SieveUtils;

import kotlin.math.MathKt;

import app.stats.RatioUtils;

public final class ShipListAdapter extends BaseListAdapter<BeanCommonShip> {
    @Nullable
    public final String accountId;
    /**
     * Passed to the detail screen unchanged; the adapter itself does not branch on it.
     */
    public final boolean compareMode;
    @NotNull
    public final Context context;
    @Nullable
    public final String sourceTag;
    @NotNull
    public String tips = "";
    /**
     * Forwarded to the detail screen on click. Set through setBattleData; because it is read at
     * click time, a later value also applies to rows bound earlier.
     */
    @Nullable
    public BeanChooseBattleData battleData;
    @NotNull
    public String label = "";

    public ShipListAdapter(@NotNull Context context, boolean compareMode, @Nullable String accountId, @Nullable String sourceTag) {
        this.context = context;
        this.compareMode = compareMode;
        this.accountId = accountId;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder baseViewHolder, int position) {
        // Only ShipViewHolder rows are bound; any other holder is left as it is.
        if (baseViewHolder instanceof ShipViewHolder) {
            baseViewHolder.bind(position);
        }
    }

    @Override
    @NotNull
    public ShipViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        return new ShipViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_my_ship_list, viewGroup, false));
    }

    public final void setBattleData(@Nullable BeanChooseBattleData beanChooseBattleData) {
        this.battleData = beanChooseBattleData;
    }

    public final class ShipViewHolder extends BaseViewHolder {
        @NotNull
        public TextView battlesText;
        @NotNull
        public TextView gamesText;
        @NotNull
        public ZProgressBar progressBar;
        @NotNull
        public ImageView shipImage;
        @NotNull
        public TextView shipName;
        @NotNull
        public TextView winRateText;

        /**
         * The field types require these ids in item_my_ship_list to have these view types.
         */
        public ShipViewHolder(@NotNull View view) {
            super(view);
            this.shipImage = view.findViewById(R.id.me_ship_img);
            this.shipName = view.findViewById(R.id.tv_ship_name);
            this.progressBar = view.findViewById(R.id.fighting_progress);
            this.gamesText = view.findViewById(R.id.tv_number_games);
            this.winRateText = view.findViewById(R.id.tv_number_win_percent);
            this.battlesText = view.findViewById(R.id.tv_number_battles);
        }

        @Override
        public void bind(final int position) {
            // An empty list binds nothing. Otherwise the position must be a valid index into
            // getData().
            if (!ListUtils.isEmpty(ShipListAdapter.this.getData())) {
                BeanCommonShip beanCommonShip = ShipListAdapter.this.getData().get(position);
                if (beanCommonShip == null) {
                    return;
                }
                // When the primary condition text contains the same word used as the battlesText
                // prefix, the row shows games and rating; otherwise it shows games and win rate.
                String primaryConditionText = SieveUtils.getPrimaryConditionText();
                if (primaryConditionText.contains("战斗力")) {
                    ViewExtensionsKt.setVisible(this.gamesText);
                    ViewExtensionsKt.setGone(this.winRateText);
                    ViewExtensionsKt.setVisible(this.battlesText);
                } else {
                    ViewExtensionsKt.setVisible(this.gamesText);
                    ViewExtensionsKt.setVisible(this.winRateText);
                    ViewExtensionsKt.setGone(this.battlesText);
                }
                double progress = 0.0d;
                // Any throwable from parsing wn8 or wn8max, from the ratio or from the fame color
                // leads to a fixed color and progress 7. A missing wn8 or wn8max counts as 0
                // rather than failing.
                Throwable failure = null;
                try {
                    // wn8 is held as a string, so "1500" parses to 1500.0, while null becomes 0.
                    double wn8 = beanCommonShip.getWn8() != null ? Double.parseDouble(beanCommonShip.getWn8()) : 0.0d;
                    Wiki wiki = beanCommonShip.getWiki();
                    double wn8Max = (wiki == null || wiki.getWn8max() == null) ? 0.0d : Double.parseDouble(wiki.getWn8max());
                    progress = RatioUtils.getRatioDouble(wn8, wn8Max).doubleValue();
                    ShipListAdapter.ShipViewHolder.this.progressBar.setProgressColor(Color.parseColor(beanCommonShip.getFame_color()));
                } catch (Throwable error) {
                    failure = error;
                }
                // A failure after the ratio was computed, such as an unparseable fame color, still
                // discards that ratio. For example, wn8 "1500" with a bad color shows 7.
                if (failure != null) {
                    ShipListAdapter.ShipViewHolder.this.progressBar.setProgressColor(Color.parseColor("#FFE9370A"));
                    progress = 7.0d;
                }
                // Progress is floored at 7 before rounding. For example, a ratio of 3.2 becomes 7,
                // while 42.4 rounds to 42.
                if (progress <= 7.0d) {
                    progress = 7.0d;
                }
                ShipListAdapter.ShipViewHolder.this.progressBar.setAnimProgress(MathKt.roundToInt(progress));
                // All three labels are built and set on every bind, hidden ones included.
                // HighlightSpannable colors each label's prefix with color_88.
                String gamesLabel = "场次 " + beanCommonShip.getBattles();
                String winRateLabel = "胜率 " + beanCommonShip.getWins_rate() + '%';
                String battlesLabel = "战斗力 " + beanCommonShip.getWn8();
                HighlightSpannable gamesSpan = HighlightSpannable.create(ShipListAdapter.this.context, gamesLabel);
                HighlightSpannable winRateSpan = HighlightSpannable.create(ShipListAdapter.this.context, winRateLabel);
                HighlightSpannable battlesSpan = HighlightSpannable.create(ShipListAdapter.this.context, battlesLabel);
                gamesSpan.highlight("场次").colorize(R.color.color_88);
                winRateSpan.highlight("胜率").colorize(R.color.color_88);
                battlesSpan.highlight("战斗力").colorize(R.color.color_88);
                ShipListAdapter.ShipViewHolder.this.gamesText.setText(gamesSpan);
                ShipListAdapter.ShipViewHolder.this.winRateText.setText(winRateSpan);
                ShipListAdapter.ShipViewHolder.this.battlesText.setText(battlesSpan);
                // The large image is passed only when both wiki and images exist; otherwise the
                // loader receives null.
                SmartImageLoader.getInstance().loadCenterInside(ShipListAdapter.ShipViewHolder.this.shipImage, (beanCommonShip.getWiki() != null && beanCommonShip.getWiki().getImages() != null) ? beanCommonShip.getWiki().getImages().large : null, -1, -1, R.color.transparent);
                Wiki wiki = beanCommonShip.getWiki();
                ShipListAdapter.ShipViewHolder.this.shipName.setText(wiki != null ? wiki.getName() : null);
                // The listener is replaced on each bind and captures that bind's position.
                this.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(@NotNull View v) {
                        if (!AppUtils.isNetworkAvailable()) {
                            ToastUtils.showToastResource(R.string.yangxi_netmsg);
                            return;
                        }
                        // Reduced copies of the listed ships for the detail screen
                        ArrayList<BeanCommonShip> list = new ArrayList<>();
                        for (BeanCommonShip ship : ShipListAdapter.this.getData()) {
                            Wiki shipWiki;
                            String name;
                            if (ship != null && (shipWiki = ship.getWiki()) != null) {
                                name = shipWiki.getName();
                            } else {
                                name = null;
                            }
                            Wiki nameOnlyWiki = new Wiki(null, null, null, null, null, name, null, null, null, "", null, null, null, null,
                                    null, null);
                            String shipAccountId = ship != null ? ship.getAccountId() : null;
                            String shipId = ship != null ? ship.getShip_id() : null;
                            list.add(new BeanCommonShip(null, null, shipId, null, nameOnlyWiki, null, null, null, shipAccountId, null, null, null));
                        }
                        String accountIdText = ShipListAdapter.this.accountId;
                        // A null accountId is sent as an empty string, while the source tag and
                        // battleData are sent as they are.
                        MyShipDetailInfoActivity.start(ShipListAdapter.this.context, ShipListAdapter.this.compareMode, list, position, "",
                                accountIdText == null ? "" : accountIdText, ShipListAdapter.this.sourceTag, ShipListAdapter.this.battleData);
                    }
                });
            }
        }
    }
}
