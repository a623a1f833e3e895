/*
 * Custom LinearLayout that shows a clan recruitment card from a BeanClanInfo: a title with the
 * clan name, the clan's efficiency rank and score, six labelled averages and a delete button. The
 * constructor inflates the card layout into this view. bindData fills the card and then hands the
 * numeric TextViews to ViewExtensionsKt.applyToTextViews. Direct text views are found through
 * findCachedView, but the six stat blocks reuse the same inner ids, so each one is searched inside
 * its own container.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tabs.ViewExtensionsKt;

import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wg.wows.R;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PublishClanDataView extends LinearLayout {
    public Context context;
    /**
     * Cache for findCachedView, keyed by view id.
     */
    public Map<Integer,View> viewCache = new LinkedHashMap<Integer,View>();

    public PublishClanDataView(@Nullable Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Must be set before inflateLayout, which inflates with this field.
        this.context = context;
        inflateLayout();
    }

    /**
     * Default-argument bridge: bit 2 of mask swaps the attributes for null and bit 4 swaps the style
     * for 0.
     */
    public PublishClanDataView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @SuppressLint("SetTextI18n")
    public final void bindData(@Nullable BeanClanInfo clanInfo, @NotNull Function0<Unit> deleteResult) {
        // The delete listener is set before the null check, so the button calls deleteResult even
        // when clanInfo is null and nothing else is bound.
        ImageView ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(v -> onDeleteClick(deleteResult, v));
        if (clanInfo == null) {
            return;
        }
        TextView tvTitle = (TextView) findCachedView(R.id.tv_title);
        if (tvTitle != null) {
            // For a clan name N the title reads 军团招募[N]. The rank line is "#" plus the rank, so a
            // rank of 12 shows as "#12".
            tvTitle.setText("军团招募[" + clanInfo.getName() + ']');
        }
        TextView tvRank = (TextView) findCachedView(R.id.tvRank);
        if (tvRank != null) {
            tvRank.setText("#" + clanInfo.getEfficiencyRank());
        }
        TextView tvRanktext = (TextView) findCachedView(R.id.tvRanktext);
        if (tvRanktext != null) {
            tvRanktext.setText(String.valueOf(clanInfo.getEfficiency()));
        }
        // All six containers share the child ids tv_title_name and tv_title_num, so each label and
        // number is looked up inside its own container. findCachedView keys on the id alone and
        // would give the same child for all six.
        View clanBattleChangci = this.findViewById(R.id.clan_battle_changci);
        View clanBattleShanghai = this.findViewById(R.id.clan_battle_shanghai);
        View clanBattleZhanli = this.findViewById(R.id.clan_battle_zhanli);
        View clanBattleSehngli = this.findViewById(R.id.clan_battle_sehngli);
        View clanBattleJingyan = this.findViewById(R.id.clan_battle_jingyan);
        View clanBattleHuoyue = this.findViewById(R.id.clan_battle_huoyue);

        // The labels, in order, are average battles, average damage, per-member combat power,
        // average win rate, average experience and activity.
        TextView tvTitleName = clanBattleChangci.findViewById(R.id.tv_title_name);
        tvTitleName.setText("平均场次");
        TextView tvTitleNum = clanBattleChangci.findViewById(R.id.tv_title_num);
        tvTitleNum.setText(String.valueOf(clanInfo.getBattlesCountAvg()));

        tvTitleName =  clanBattleShanghai.findViewById(R.id.tv_title_name);
        tvTitleName.setText("平均伤害");
        tvTitleNum = clanBattleShanghai.findViewById(R.id.tv_title_num);
        tvTitleNum.setText(String.valueOf(clanInfo.getBattlesDmgAvg()));

        tvTitleName =clanBattleZhanli.findViewById(R.id.tv_title_name);
        tvTitleName.setText("人均战力");
        tvTitleNum = clanBattleZhanli.findViewById(R.id.tv_title_num);
        tvTitleNum.setText(String.valueOf(clanInfo.getBattlesWn8Avg()));

        tvTitleName = clanBattleSehngli.findViewById(R.id.tv_title_name);
        tvTitleName.setText("平均胜率");
        tvTitleNum = clanBattleSehngli.findViewById(R.id.tv_title_num);
        // Only the win-rate average gets a "%" suffix; the others use String.valueOf.
        tvTitleNum.setText(clanInfo.getWinsRatioAvg() + "%");

        tvTitleName = clanBattleJingyan.findViewById(R.id.tv_title_name);
        tvTitleName.setText("平均经验");
        tvTitleNum = clanBattleJingyan.findViewById(R.id.tv_title_num);
        tvTitleNum.setText(String.valueOf(clanInfo.getBattlesExpAvg()));

        tvTitleName = clanBattleHuoyue.findViewById(R.id.tv_title_name);
        tvTitleName.setText("活跃度");
        tvTitleNum = clanBattleHuoyue.findViewById(R.id.tv_title_num);
        tvTitleNum.setText(String.valueOf(clanInfo.getActivity()));

        // This runs after every value is set and covers the six stat numbers and the two rank
        // views; the rank views come from findCachedView and are the ones cached above.
        ViewExtensionsKt.applyToTextViews(
                (TextView) clanBattleChangci.findViewById(R.id.tv_title_num),
                (TextView) clanBattleSehngli.findViewById(R.id.tv_title_num),
                (TextView) clanBattleShanghai.findViewById(R.id.tv_title_num),
                (TextView) clanBattleHuoyue.findViewById(R.id.tv_title_num),
                (TextView) clanBattleZhanli.findViewById(R.id.tv_title_num),
                (TextView) clanBattleJingyan.findViewById(R.id.tv_title_num),
                (TextView) findCachedView(R.id.tvRank),
                (TextView) findCachedView(R.id.tvRanktext)
                );

    }

    public static final void onDeleteClick(Function0 deleteResult, View it) {
        deleteResult.invoke();
    }

    /**
     * The short constructors pass null attributes and a style of 0 down to the three-argument one,
     * which inflates the card.
     */
    public PublishClanDataView(@Nullable Context context) {
        this(context, null, 0);
    }

    public PublishClanDataView(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        // Only non-null results are cached, so a missing id is searched again on every call, and a
        // found view stays cached for this view's life.
        if (view == null && (view = findViewById(id)) != null) {
            map.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final void inflateLayout() {
        // Because attachToRoot is true, the card's views become children of this layout, so the id
        // lookups in bindData search them.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_clan_data, this, true);
    }
}
