/*
 * Adapter for the pages of a battle statistics pager; each page shows four headline cells and a
 * twelve-cell grid filled from one MeBattleItemModel. The view holder applies the labels,
 * backgrounds and icons of the headline cells and then calls bindData. bindData writes the values
 * from top_list, the rank tip and the grid from d_list. rootView and titleType are shared adapter
 * fields that each bind overwrites, so bindData writes into the item view that the holder set just
 * before calling it.
 */
package me.battleinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.KvStore;
import app.route.AppUtils;
import app.route.SdkInfo;
import app.router.AppRouter;
import stats.EventReporter;
import app.view.ThrottledClickListener;
import base.BaseListAdapter;
import base.BaseViewHolder;

import com.qihoo.wargame.uimodule.main.me.bean.MeBattleItemModel;
import com.qihoo.wargame.widget.FlowLayout;
import com.qihoo.wg.wows.R;

import java.util.List;

public class BattleDataAdapter extends BaseListAdapter<MeBattleItemModel> {

    public View rootView;

    /**
     * The four arrays are parallel. Index i gives a cell's view id, background, icon and label, so
     * they must keep the same length and order.
     */
    public final int[] battleBgIds = new int[]{
            R.id.battle_bg_data_0,
            R.id.battle_bg_data_1,
            R.id.battle_bg_data_2,
            R.id.battle_bg_data_3
    };

    public final int[] battleBgResIds = new int[]{
            R.drawable.me_battle_bg_data_0,
            R.drawable.me_battle_bg_data_1,
            R.drawable.me_battle_bg_data_2,
            R.drawable.me_battle_bg_data_3
    };

    public final int[] battleIconResIds = new int[]{
            R.drawable.icon_battle_data_0,
            R.drawable.icon_battle_data_1,
            R.drawable.icon_battle_data_2,
            R.drawable.icon_battle_data_3
    };

    public final String[] battleLabels = new String[]{
            "场次",
            "战斗力",
            "胜率",
            "场均伤害"
    };

    public final Context context;
    public String titleType;
    public final boolean isMyself;

    /**
     * When true, the rank tip on the first cell is hidden; the presenter passes its isPeriod flag
     * here.
     */
    public final boolean hideRankTips;

    public BattleDataAdapter(Context context, boolean isMyself, boolean hideRankTips) {
        super(context);
        this.context = context;
        this.isMyself = isMyself;
        this.hideRankTips = hideRankTips;
    }

    /**
     * Numbers are masked only on the user's own page and only when the stored flag
     * me_info_number_hide is true. For another player's page this returns false without reading
     * the store.
     */
    public final Boolean shouldHideNumbers() {
        if (!isMyself) {
            return false;
        }
        return KvStore.ConfigStore.getBoolean("me_info_number_hide", false);
    }

    @Override
    public BaseViewHolder<MeBattleItemModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_battle_data_layout, parent, false);
        // Pages fill the pager in both directions, which ViewPager2 requires of its pages.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return new BattleDataViewHolder(context, view);
    }

    public class BattleDataViewHolder extends BaseViewHolder<MeBattleItemModel> {
        public BattleDataViewHolder(Context context, View itemView) {
            super(context, itemView);
            // The holder writes the adapter-wide rootView, so that field points at whichever item
            // view was created or bound last.
            rootView = itemView;
        }

        @Override
        public void bind(MeBattleItemModel model, int position) {
            rootView = itemView;
            // Only the first page stores title_type here; bindData then sets it again from
            // whichever model is being bound.
            if (position == 0) {
                titleType = model.title_type;
            }
            // The static parts of the headline cells are applied again on each bind, since a
            // holder may be reused for another page.
            for (int i = 0; i < battleBgIds.length; i++) {
                RelativeLayout bgLayout = rootView.findViewById(battleBgIds[i]);
                ImageView icon = bgLayout.findViewById(R.id.icon_battle_image);
                TextView title = bgLayout.findViewById(R.id.title_left);

                title.setText(battleLabels[i]);
                bgLayout.setBackgroundResource(battleBgResIds[i]);
                icon.setImageResource(battleIconResIds[i]);
            }

            BattleDataAdapter.this.bindData(model);
        }
    }

    public void bindData(MeBattleItemModel model) {
        // A missing model, content or d_list leaves the page with its labels and icons but no
        // values.
        if (model == null || model.content == null) {
            return;
        }
        final MeBattleItemModel.Content content = model.content;
        List<MeBattleItemModel.BattleItem1> dataArray = content.d_list;
        List<MeBattleItemModel.BattleItem1> topDataArray = content.top_list;

        if (dataArray == null) {
            return;
        }

        int rankInt = 0;

        // A missing or non-numeric rank leaves rankInt at 0, which is shown below as unranked
        // (未上榜).
        try {
            rankInt = Integer.parseInt(content.rank);
        } catch (Throwable e) {

        }

        // titleType must be set before the loop, because the rank tip decision on the first cell
        // reads it.
        titleType = model.title_type;
        // 填充类型数据
        for (int i = 0; i < battleBgIds.length; i++) {
            if (i > battleBgIds.length - 1) {
                break;
            }
            // top_list is read at indexes 0 to 3 without a null or size check, so it must hold at
            // least four entries.
            MeBattleItemModel.BattleItem1 bmBattleItem1 = topDataArray.get(i);
            RelativeLayout bgLayout = rootView.findViewById(battleBgIds[i]);
            TextView tvLeft = bgLayout.findViewById(R.id.title_left);
            TextView tv2 = bgLayout.findViewById(R.id.title_2);
            // An empty name or value shows a dash. A present value shows "****" instead when
            // numbers are hidden.
            if (TextUtils.isEmpty(bmBattleItem1.cname)) {
                tvLeft.setText("-");
            } else {
                tvLeft.setText(bmBattleItem1.cname);
            }
            if (TextUtils.isEmpty(bmBattleItem1.num)) {
                tv2.setText("-");
            } else {
                if (shouldHideNumbers()) {
                    tv2.setText("****");
                } else {
                    tv2.setText(bmBattleItem1.num);
                }
            }

            LinearLayout llTipsRank = bgLayout.findViewById(R.id.ll_tips_rank);
            // Only the first cell can show the rank tip. It is hidden when hideRankTips is set and
            // for the one-day and three-day periods (day_1, day_3).
            if (i == 0) {
                if (hideRankTips) {
                    llTipsRank.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(titleType)) {
                        // 当是“最近一天”或“最近三天”的时候不显示排名
                        if (titleType.equals("day_1") || titleType.equals("day_3")) {
                            llTipsRank.setVisibility(View.GONE);
                        } else {
                            // 其他数据周期显示点击排名展示视图
                            llTipsRank.setVisibility(View.VISIBLE);
                            TextView tvRankNum = bgLayout.findViewById(R.id.tv_tips_rank_num);
                            llTipsRank.setVisibility(View.VISIBLE);
                            // A positive rank shows its number and 0 shows 未上榜; both show "****"
                            // when numbers are hidden.
                            if (rankInt > 0) {
                                if (shouldHideNumbers()) {
                                    tvRankNum.setText("****");
                                } else {
                                    tvRankNum.setText(rankInt + "");
                                }
                            } else {
                                if (shouldHideNumbers()) {
                                    tvRankNum.setText("****");
                                } else {
                                    tvRankNum.setText("未上榜");
                                }
                            }
                        }
                        // The listener is attached whenever titleType is non-empty, including
                        // day_1 and day_3 where the tip is hidden. On click it reads title_type
                        // from the model captured in this bind, reports the event and opens the
                        // ranking page for that period.
                        bgLayout.setOnClickListener(new ThrottledClickListener() {
                            @Override
                            public void onThrottledClick(View v) {
                                titleType = model.title_type;
                                EventReporter.report("mycaptainrankclick");
                                AppRouter.openRankingPage(context, titleType);
                            }
                        });
                    }
                }
            } else {
                llTipsRank.setVisibility(View.GONE);
            }
        }

        FlowLayout flowLayout = rootView.findViewById(R.id.battle_flow);
        // Old cells are removed first because the grid is rebuilt on every bind.
        flowLayout.removeAllViews();

        int totalWidth = SdkInfo.getScreenWidth();
        // Each grid cell is a third of the screen width less 72dp. For example, a 1080px screen at
        // density 3 gives (1080 - 216) / 3 = 288px per cell, and each cell is 45dp high.
        int width = (int) ((totalWidth * 1.0F - AppUtils.dpToPx(72.0F)) / 3.0F);
        int totalHeight = AppUtils.dpToPx(45.0F);

        int i = 0;
        // Exactly twelve cells are added. Cells past the end of d_list show dashes, so a list of 5
        // items fills cells 0 to 4 and leaves 7 dashed.
        while (i < 12) {
            View view = View.inflate(context, R.layout.battle_data_item_1_layout, null);
            View lineView = view.findViewById(R.id.item_line2);
            TextView tvTypeNum = view.findViewById(R.id.item_tv1);
            TextView tvTypeTitle = view.findViewById(R.id.item_tv2);

            flowLayout.addView(view, new ViewGroup.LayoutParams(width, totalHeight));

            if (i > dataArray.size() - 1) {
                tvTypeNum.setText("-");
                tvTypeTitle.setText("-");
            } else {
                MeBattleItemModel.BattleItem1 bmBattleItem1 = dataArray.get(i);
                if (shouldHideNumbers()) {
                    tvTypeNum.setText("****");
                } else {
                    tvTypeNum.setText(bmBattleItem1.num);
                }
                if (TextUtils.isEmpty(bmBattleItem1.cname)) {
                    tvTypeTitle.setText("-");
                } else {
                    tvTypeTitle.setText(bmBattleItem1.cname);
                }
            }

            // The counter is advanced before the check, so the divider is hidden on the third,
            // sixth, ninth and twelfth cells, which are the last cell of each row of three.
            i++;

            if (i % 3 == 0) {
                lineView.setVisibility(View.GONE);
            }
        }

    }
}
