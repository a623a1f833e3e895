/*
 * Adapter for discovery ranking cards. Each card is sized from the screen width and shows a title,
 * a colored divider and at most three ranked rows built from the item's ranking_list. On each bind
 * the old rows are removed and new ones inflated into a LinearLayout, each with a place icon, ship
 * image, name and value. Tapping a card reports an event with the ranking title, then routes
 * through AppRouter with the item's jump type and data.
 */
package app.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.discover.DiscoverDataSubTankRankingChild;
import com.qihoo.wargame.bean.discover.DiscoverDataSubTankRankingList;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import app.route.AppUtils;
import app.route.Logger;
import app.router.AppRouter;
import app.view.ThrottledClickListener;

import base.BaseListAdapter;
import base.BaseViewHolder;

import stats.EventReporter;

import java.util.HashMap;
import java.util.List;

public class RankingListAdapter extends BaseListAdapter<DiscoverDataSubTankRankingList> {

    public final Context context;

    public RankingListAdapter(Context ctx) {
        super(ctx);
        context = ctx;
    }

    @Override
    public BaseViewHolder<DiscoverDataSubTankRankingList> onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.discover_tank_ranking_item, parent, false);
        return new RankingListHolder(context, v);
    }

    public class RankingListHolder extends BaseViewHolder<DiscoverDataSubTankRankingList> {
        public LinearLayout listLayout;
        /**
         * Icons for places 1 to 3. The row loop is capped at 3, so index i always stays inside
         * this array.
         */
        public final int[] positionIcons = new int[]{
                R.drawable.discover_pos_1,
                R.drawable.discover_pos_2,
                R.drawable.discover_pos_3
        };
        public TextView titleView;
        public View lineView;

        public RankingListHolder(Context context, View itemView) {
            super(context, itemView);
            listLayout = itemView.findViewById(R.id.linear);
            titleView = itemView.findViewById(R.id.ranking_title);
            lineView = itemView.findViewById(R.id.view_rank_line);
            // getLayoutParams is non-null here because the view was inflated with its parent and
            // attachToRoot false, so setting the width below takes effect.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            Float widthF = getImageWidth();
            layoutParams.width = widthF.intValue();
        }

        /**
         * For example, a width of 1080 with dpToPx(35) = 105 gives (1080 - 105) / 1.36 ≈ 716.9,
         * which the constructor truncates to 716 with intValue.
         */
        public final Float getImageWidth() {
            int width = AppUtils.getScreenWidth(context);
            Logger.logDebug(
                    "getImageWidth",
                    "屏幕宽度是：${screenHeight}"
            );
            return (width - AppUtils.dpToPx(35.0F)) / 1.36f;
        }

        @Override
        public void bind(DiscoverDataSubTankRankingList item, int pos) {
            try {
                // ranking_image is parsed as a color string. An unparseable value throws, the
                // exception is logged, and the divider keeps its previous color.
                lineView.setBackgroundColor(Color.parseColor(item.ranking_image));
            } catch (Exception e) {
                Logger.logInfo("exception", e.getMessage());
            }
            // Clearing first guarantees the row check below sees an empty layout, so rows are
            // rebuilt for this item instead of kept from a recycled one.
            if (listLayout.getChildCount() > 0) {
                listLayout.removeAllViews();
            }
            Logger.logDebug(
                    "rankingList_adapter",
                    "rankingList - position是 :" + pos + "item是：" + item.toString()
            );
            // ranking_list must not be null, because its size is read below without a guard.
            List<DiscoverDataSubTankRankingChild> rankingList = item.ranking_list;
            if (!TextUtils.isEmpty(item.ranking_style)) {
                titleView.setText(item.ranking_style);
            } else {
                titleView.setText("");
            }
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    // ranking_style goes into the event map as is, even when it is null or empty.
                    map.put("ranktitle", item.ranking_style);
                    EventReporter.report("rank1click", map);
                    AppRouter.handleBannerJump(
                            context,
                            item.jump_type,
                            item.jump_data
                    );
                }

            });
            Logger.logDebug(
                    "rankingList_adapter1",
                    "rankingList大小是 :" + rankingList.size() +
                            "mLinear.getChildCount()是：" + listLayout.getChildCount()
            );

            // For example, a list of 5 entries builds 3 rows, a list of 2 builds 2, and an empty
            // list leaves the layout empty.
            if (rankingList.size() > 0 && listLayout.getChildCount() <= 0) {
                int nc = rankingList.size();
                if (nc > 3) {
                    nc = 3;
                }
                for (int i = 0; i < nc; i++) {
                    DiscoverDataSubTankRankingChild dataItem = rankingList.get(i);
                    Logger.logDebug(
                            "rankingList_adapter",
                            "DiscoverDataSubTankRankingChild是 :" + dataItem.toString()
                    );

                    View inflate = View.inflate(
                            context,
                            R.layout.discover_tank_ranking_list_item_child,
                            null
                    );
                    ImageView tankPosIndex = inflate.findViewById(R.id.image_pos);
                    TextView tankName = inflate.findViewById(R.id.tank_name);
                    TextView tankWinRate = inflate.findViewById(R.id.tank_win_rate);
                    tankPosIndex.setImageResource(positionIcons[i]);
                    ImageView tankImage3 = inflate.findViewById(R.id.tank_img3);
                    SmartImageLoader.getInstance().load(
                            tankImage3,
                            dataItem.ship_image,
                            -1,
                            -1,
                            R.color.transparent
                    );
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the width and
                    // wraps its height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            -1,
                            -2
                    );
                    if (!TextUtils.isEmpty(dataItem.name)) {
                        Logger.logDebug(
                                "rankingList_adapter",
                                "dataItem.name是 :" + dataItem.name
                        );
                        tankName.setText(dataItem.name);
                    } else {
                        tankName.setText("");
                    }
                    // Concatenating with "" turns value into text whatever its type. If value is a
                    // null object, the row shows "null".
                    tankWinRate.setText("" + dataItem.value);
                    listLayout.addView(inflate, params);
                }
            }
        }
    }
}
