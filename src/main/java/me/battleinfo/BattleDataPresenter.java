/*
 * Drives the battle statistics section of a MeBattleInfoFragment. initView finds the section and
 * its ViewPager2, links the five title tabs and the pager in both directions, and reads the
 * dataType argument. bindData then takes the vbattle_data_type entry from the fragment's models
 * and builds a BattleDataAdapter over its pages. It also shows one tab per page and picks the
 * starting page from dataType. initView must run before bindData, because bindData uses the views
 * and dataType that initView sets.
 */
package me.battleinfo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.dialog.TipDialog;
import app.view.ThrottledClickListener;
import app.widget.DialogUtils;

import com.qihoo.wargame.uimodule.main.me.bean.MeBattleItemModel;
import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;

public class BattleDataPresenter {

    public final Context context;

    public View battleDataView;
    public ViewPager2 viewPager;
    public final int[] battleTitleIds = {
            R.id.battle_title_0,
            R.id.battle_title_1,
            R.id.battle_title_2,
            R.id.battle_title_3,
            R.id.battle_title_4
    };

    public MeBattleInfoFragment fragment;
    public String dataType = null;

    public ArrayList<MeBattleItemModel> battleList;
    public BattleDataAdapter adapter;

    public BattleDataPresenter(MeBattleInfoFragment meBattleInfoFragment) {
        this.fragment = meBattleInfoFragment;
        // The context is read once at construction, so the presenter needs a fragment that is
        // already attached to return a non-null context.
        context = fragment.getContext();
    }

    public void initView(View view) {
        battleDataView = view.findViewById(R.id.battle_data_view);
        viewPager = view.findViewById(R.id.battle_view_pager);
        // The limit of five matches the number of title tabs.
        viewPager.setOffscreenPageLimit(5); // 预加载所有页面
        // Swiping updates the tab highlight, and tab clicks below move the pager, so the highlight
        // and the page stay in step either way.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTitleSelection(position);
            }
        });
        bindBattleTitleClicks();

        if (fragment.getArguments() != null) {
            dataType = fragment.getArguments().getString("dataType");
        }

        initTeamModeViews(view);
    }

    public final void bindBattleTitleClicks() {
        for (int i = 0; i < battleTitleIds.length; i++) {
            // Copied into a final local so each listener keeps its own tab index.
            final int titleIndex = i;
            View titleView = battleDataView.findViewById(battleTitleIds[i]);

            titleView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    updateTitleSelection(titleIndex);
                    viewPager.setCurrentItem(titleIndex, true);
                }
            });
        }
    }

    /**
     * 初始化团队模式相关视图
     */
    public final void initTeamModeViews(View view) {
        ImageView ivImage = view.findViewById(R.id.iv_battle_image_mode);
        TextView tvTitle = view.findViewById(R.id.tv_battle_title);
        ImageView ivChange = view.findViewById(R.id.iv_battle_change);
        TextView tvTeamMode = view.findViewById(R.id.tv_battles_team_mode);

        // The fragment's helper binds and fills the team mode views; the presenter keeps no
        // reference to them.
        fragment.selectMyModelHelper.
                bindModelViews(tvTitle, ivImage, ivChange, tvTeamMode);

        fragment.selectMyModelHelper.updateTeamMode(tvTeamMode, null);
    }

    public void bindData(List<MeMainModel> dataList, boolean isPeriod) {
        boolean flag = false;

        // Only the first non-null entry whose data_type is vbattle_data_type is used, so data_type
        // must be non-null on every entry checked before it. If that entry has no payload, the
        // search stops and flag stays false.
        for (int i = 0; i < dataList.size(); i++) {
            MeMainModel model = dataList.get(i);
            if (model != null && model.data_type.equals("vbattle_data_type")) {
                if (model.vbattle_data_type == null) {
                    break;
                }
                flag = true;
                battleList = model.vbattle_data_type.list;
                break;
            }
        }

        // battleList keeps its value from an earlier call, so both checks are needed. If a list is
        // left over but no matching entry arrives this time, flag still hides the section.
        if (battleList == null) {
            battleDataView.setVisibility(View.GONE);
            return;
        }

        if (!flag) {
            battleDataView.setVisibility(View.GONE);
            return;
        }

        battleDataView.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, and isPeriod becomes its hideRankTips, so the rank
        // tip is hidden on period views.
        adapter = new BattleDataAdapter(context, fragment.isMyself(), isPeriod);
        viewPager.setAdapter(adapter);

        // 绑定数据
        adapter.replaceItems(battleList);

        // All tabs are hidden first and then one is shown per page, up to five. For example, three
        // pages show tabs 0 to 2 and leave tabs 3 and 4 hidden.
        for (int i = 0; i < battleTitleIds.length; i++) {
            TextView titleView = battleDataView.findViewById(battleTitleIds[i]);
            titleView.setVisibility(View.GONE);
            titleView.setTag(i);
        }

        for (int i = 0; i < battleList.size(); i++) {
            if (i < battleTitleIds.length) {
                MeBattleItemModel model = battleList.get(i);
                TextView titleView = battleDataView.findViewById(battleTitleIds[i]);

                titleView.setText(model.title);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        battleDataView.findViewById(R.id.battle_left_icon_1).
                setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        TipDialog alertDialog = new TipDialog(context);
                        alertDialog.setTitle("功能说明");
                        alertDialog.setContent("数据统计类型：标准战斗模式\n战斗力：用于衡量玩家的战斗水平，依据玩家的战斗胜率、伤害、击毁、侦察伤害等基础数据综合计算得出。", "数据统计类型", "战斗力");
                        // The context is cast to Activity, so the fragment must be hosted by an
                        // activity.
                        DialogUtils.showSafely((Activity) context, alertDialog);
                    }
                });

        // 根据dataType值选择TextView，默认选择分类第一个
        if (!TextUtils.isEmpty(dataType)) {
            // day_7 opens page 3, day_30 opens page 4, and any other value opens page 0. The jump
            // is not animated, and the highlight is set directly as well as the page.
            switch (dataType) {
                case "day_7":
                    updateTitleSelection(3);
                    viewPager.setCurrentItem(3, false);
                    break;
                case "day_30":
                    updateTitleSelection(4);
                    viewPager.setCurrentItem(4, false);
                    break;
                default:
                    updateTitleSelection(0);
                    viewPager.setCurrentItem(0, false);
                    break;
            }
        } else {
            updateTitleSelection(0);
            viewPager.setCurrentItem(0, false);
        }
    }

    // 更新标题选中状态
    public final void updateTitleSelection(int selectedIndex) {
        // Each tab first gets the selected background, then every tab except selectedIndex is
        // cleared with resource 0. An index from 0 to 4 leaves exactly one tab highlighted; any
        // other index leaves none.
        for (int i = 0; i < battleTitleIds.length; i++) {
            TextView titleView = battleDataView.findViewById(battleTitleIds[i]);
            titleView.setBackgroundResource(R.drawable.me_battle_data_select_bg);
            if (i == selectedIndex) {
                titleView.setBackgroundResource(R.drawable.me_battle_data_select_bg);
            } else {
                titleView.setBackgroundResource(0);
            }
        }
    }
}
