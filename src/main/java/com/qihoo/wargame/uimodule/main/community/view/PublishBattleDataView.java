/*
 * Custom LinearLayout that shows four battle statistics from a BeanBattleInfo as styled tiles with
 * a delete button. The constructor fills four parallel arrays, one entry per tile, and inflates
 * the tile layout into itself. bindData writes each tile's label and value through setTitleItem
 * and gives every tile its own background and icon. The delete button runs the caller's callback,
 * and a null bean leaves the view unbound.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wg.wows.R;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PublishBattleDataView extends LinearLayout {
    /**
     * backgroundIds, iconIds, titles and titleViewIds are parallel, with index i describing tile
     * i. All four must keep the same length and order, because bindData loops over
     * titleViewIds.length and uses that index on the others.
     */
    public final int[] backgroundIds;
    public final int[] iconIds;
    public Context context;
    public final String[] titles;
    public final int[] titleViewIds;
    public Map<Integer,View> viewCache = new LinkedHashMap<Integer,View>();

    public PublishBattleDataView(@Nullable Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Must be assigned before inflateLayout runs, since the inflation uses this field.
        this.context = context;
        this.titles = new String[]{"战斗力", "场次", "胜率", "场均伤害"};
        this.titleViewIds = new int[]{R.id.battle_bg_data_0, R.id.battle_bg_data_1, R.id.battle_bg_data_2, R.id.battle_bg_data_3};
        this.backgroundIds = new int[]{R.drawable.me_battle_bg_data_0, R.drawable.me_battle_bg_data_1, R.drawable.me_battle_bg_data_2, R.drawable.me_battle_bg_data_3};
        this.iconIds = new int[]{R.drawable.icon_battle_data_0, R.drawable.icon_battle_data_1, R.drawable.icon_battle_data_2, R.drawable.icon_battle_data_3};
        inflateLayout();
    }

    /**
     * Default-argument bridge: bit 2 of mask swaps the attributes for null and bit 4 swaps the style
     * for 0. For example, mask = 6 gives (context, null, 0).
     */
    public PublishBattleDataView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Fills one tile, putting the label in title_left and the value in title_2; a null tile or a
     * missing child leaves that text unchanged.
     */
    public final void setTitleItem(RelativeLayout item, String title, String value) {
        TextView tvTitleLeft = null;
        if (item != null) {
            tvTitleLeft = (TextView)  item.findViewById(R.id.title_left);
        }
        TextView leftTitleTv = null;
        if (item != null) {
            leftTitleTv = (TextView)  item.findViewById(R.id.title_2);
        }
        if (tvTitleLeft != null) {
            tvTitleLeft.setText(title);
        }
        if (leftTitleTv != null) {
            leftTitleTv.setText(value);
        }
    }

    public final void bindData(@Nullable BeanBattleInfo beanBattleInfo, @NotNull Function0<Unit> deleteResult) {
        // With no bean the method returns before the delete listener is set, so the button does
        // nothing until a later call passes data.
        if (beanBattleInfo == null) {
            return;
        }
        ((ImageView) findViewById(R.id.iv_delete)).setOnClickListener(v -> onDeleteClick(deleteResult, v));
        setTitleItem((RelativeLayout)findViewById(titleViewIds[0]), titles[0], String.valueOf(beanBattleInfo.getWn8()));
        setTitleItem((RelativeLayout) findViewById(titleViewIds[1]), titles[1], String.valueOf(beanBattleInfo.getBattles()));
        // Only the win rate gets a suffix: its string form followed by "%", while the other values
        // are shown as String.valueOf prints them.
        setTitleItem((RelativeLayout) findViewById(titleViewIds[2]), titles[2], beanBattleInfo.getWinRate() + "%");
        setTitleItem((RelativeLayout) findViewById(titleViewIds[3]), titles[3], String.valueOf(beanBattleInfo.getAvgDmg()));
        int length = titleViewIds.length;
        // The styling runs as a separate pass so tile i gets background i and icon i; each step is
        // skipped when the tile or its icon_battle_image child is absent.
        for (int i = 0; i < length; i++) {
            RelativeLayout rl = findViewById(titleViewIds[i]);
            ImageView iconIv = null;
            if (rl != null) {
                iconIv = (ImageView)  rl.findViewById(R.id.icon_battle_image);
            }
            if (rl != null) {
                rl.setBackgroundResource(backgroundIds[i]);
            }
            if (iconIv != null) {
                iconIv.setImageResource(iconIds[i]);
            }
        }
    }

    public static final void onDeleteClick(Function0 deleteResult, View it) {
        deleteResult.invoke();
    }

    public final void inflateLayout() {
        // Because attachToRoot is true, the inflated children become children of this
        // LinearLayout, so findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_battle_data, this, true);
    }

    /**
     * Both short constructors pass null attributes and a style of 0 down, so every construction
     * path runs the array setup and the inflation.
     */
    public PublishBattleDataView(@Nullable Context context) {
        this(context, null, 0);
    }

    public PublishBattleDataView(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
