/*
 * Runs a side panel of filter groups for the filter type given in the filter_type extra, which
 * must be "mycarport" or "ship_wiki". onCreate slides the panel in, loads that type's config and
 * groups from SieveUtils, and passes each group to addSieveItem, keeping in mCurrList only the
 * groups that produced a row. mCurrList and the children of mAddView therefore share indexes, and
 * both resetSelections and applySelections give up when their sizes differ. The OK button saves
 * the row adapters' data through SieveUtils and broadcasts an update for the matching type; a back
 * press, or a tap outside the panel, slides the panel out before finishing.
 */
package com.qihoo.wargame.uimodule.main.wiki;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.share.ActivityUtils;
import app.ui.BaseActivity;
import app.ui.BaseListAdapter;
import app.ui.BroadcastHelper;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;

import com.qihoo.wg.wows.R;

import decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sieve.SieveAdapter;
import sieve.SieveUtils;

public class WikiChooseActivity extends BaseActivity {
    /**
     * The groups shown, in the same order as mAddView's children; it is filled only at the end of
     * onCreate.
     */
    public List<SieveInfo> mCurrList = new ArrayList<SieveInfo>();
    public RelativeLayout chooseParent;
    public View otherArea;
    public LinearLayout mAddView;
    public TextView okButton,resetButton;
    /**
     * Every use compares it case-insensitively against "mycarport" and "ship_wiki"; any other
     * value ends with the page closing during onCreate.
     */
    public String mFilterType = "";

    /**
     * Groups that are null, have no conditions, or lack cname or ename add no view.
     */
    public final void addSieveItem(SieveInfo item) {
        if (item == null) return;
        if (ListUtils.isEmpty(item.condition_list)) return;
        if (TextUtils.isEmpty(item.cname) || TextUtils.isEmpty(item.ename)) return;

        // The row is inflated without a parent, so the layout attributes on its root are not
        // applied; the row gets the defaults of mAddView.addView.
        View itemView = LayoutInflater.from(WikiChooseActivity.this).inflate(R.layout.wiki_siever_vbattle_info_item , null);
        TextView sieveTitle = (TextView) itemView.findViewById(R.id.sieve_title);
        TextView showAll = (TextView) itemView.findViewById(R.id.sieve_showall);
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.sieve_list_recycleview);
        SieveAdapter sieveAdapter = new SieveAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Three columns with 12 dp and 10 dp spacing; for example, nine options fill three rows.
        recyclerView.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(12.0F), AppUtils.dpToPx(10.0F), 3));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(sieveAdapter);
        sieveTitle.setText(item.cname);
        // The show-all toggle is visible only for seven or more options; INVISIBLE rather than
        // GONE keeps its space in the row.
        if(item.condition_list.size() > 6){
            showAll.setVisibility(View.VISIBLE);
        }else{
            showAll.setVisibility(View.INVISIBLE);
        }
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateExpandButton(showAll, item.condition_list, sieveAdapter);
            }
        });
        sieveAdapter.selectItem(item.condition_list, -1);
        // The adapter is stored as the row's tag, and resetSelections and applySelections read it
        // back by child index.
        itemView.setTag(sieveAdapter);
        mAddView.addView(itemView);
    }


    /**
     * Clears isSelected on every option of every named group and gives each list back to its row's
     * adapter through setItems. It returns false for no groups, no rows, a size mismatch or any
     * exception; otherwise it returns true, even if a group had no options. Nothing is saved until
     * OK is pressed.
     */
    public final boolean resetSelections(){
        //清空选择
        if (ListUtils.isEmpty(mCurrList)) return false;
        if (mAddView == null || mAddView.getChildCount() <= 0) return false;
        try {
            if (mCurrList.size() != mAddView.getChildCount()) return false;
            for (int i = 0; i < mCurrList.size(); i++) {
                SieveInfo currInfo = mCurrList.get(i);
                //跳过没有名称的筛选项
                if (TextUtils.isEmpty(currInfo.ename) || TextUtils.isEmpty(currInfo.cname)) {
                    continue;
                }
                View itemView = mAddView.getChildAt(i);
                BaseListAdapter viewSieveAdapter = (SieveAdapter) itemView.getTag();
                if (!ListUtils.isEmpty(currInfo.condition_list)) {
                    for (int j = 0; j < currInfo.condition_list.size(); j++) {
                        SieveInfo.NameValue nameValue = currInfo.condition_list.get(j);
                        // The reset changes the model objects held in mCurrList themselves, not
                        // copies.
                        nameValue.isSelected = false;
                    }
                    viewSieveAdapter.setItems(currInfo.condition_list);
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Puts each row adapter's current list into its group's condition_list and passes the
     * collected groups to SieveUtils for the current type. It returns true when at least one group
     * had a non-empty list, even if the type matches neither branch; on a size mismatch nothing is
     * collected and it returns false.
     */
    public final boolean applySelections() {
        if (ListUtils.isEmpty(mCurrList)) return false;
        if (mAddView == null || mAddView.getChildCount() <= 0) return false;
        LinkedList<SieveInfo> parentItems = new LinkedList<>();
        Logger.logDebug("fw_siever","mAddView.getChildCount():"+mAddView.getChildCount());
        Logger.logDebug("fw_siever","mCurrList:"+mCurrList);
        //收集各筛选项的选择结果
        if (mCurrList.size() == mAddView.getChildCount()) {
            for (int i = 0; i < mCurrList.size(); i++) {
                SieveInfo currInfo = mCurrList.get(i);
                //跳过没有名称的筛选项
                if (TextUtils.isEmpty(currInfo.ename) || TextUtils.isEmpty(currInfo.cname)) {
                    continue;
                }
                View itemView = mAddView.getChildAt(i);
                SieveAdapter viewSieveAdapter = (SieveAdapter) itemView.getTag();
                List<SieveInfo.NameValue> items = viewSieveAdapter.getData();
                if (!ListUtils.isEmpty(items)) {
                    // After this, mCurrList holds the adapter's list for this group, not the list
                    // it was loaded with.
                    currInfo.condition_list = items;
                    parentItems.add(currInfo);
                }
            }
        }
        if (parentItems.size()>0){
            if ("mycarport".equalsIgnoreCase(mFilterType)) {
                Logger.logDebug("fw_siever","设置我的战舰筛选数据");
                SieveUtils.setPrimaryFilters(parentItems);
            } else if ("ship_wiki".equalsIgnoreCase(mFilterType)) {
                Logger.logDebug("fw_siever","设置战舰百科筛选数据");
                SieveUtils.setSecondaryFilters(parentItems);
            }
            return true;
        }

        return false;
    }

    /**
     * Switches a group between its collapsed and full option lists. Six or fewer options hide the
     * toggle, and a toggle that is already hidden makes it return with no change. Whether the
     * adapter shows more than six items right now decides the setCollapsed argument, and the count
     * read after that call picks which of the two labels appears; for example, an adapter showing
     * 9 items is told to collapse, and if it then shows 6, the second label is set.
     */
    public final void updateExpandButton(TextView textSwitch, List<SieveInfo.NameValue> condition, SieveAdapter adapter) {
        if (ListUtils.isEmpty(condition) || condition.size() <= 6) {
            textSwitch.setVisibility(View.INVISIBLE);
            return;
        }

        if (textSwitch.getVisibility() != View.VISIBLE) {
            return;
        }
        if (adapter.getItemCount() > 6) {
            try {
                // Errors from setCollapsed are swallowed, so the label below is still updated.
                adapter.setCollapsed(true);
            } catch (Exception e) {
            }
        } else {
            try {
                adapter.setCollapsed(false);
            } catch (Exception e) {
            }
        }
        int itemCount = adapter.getItemCount();
        try {
            if (itemCount > 6) {
                textSwitch.setVisibility(View.VISIBLE);
                textSwitch.setText("\u6536\u8d77");
            } else {
                textSwitch.setVisibility(View.VISIBLE);
                textSwitch.setText("\u5c55\u5f00");

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The panel width is 330/375 of the screen; for example, 1080 px gives 1080*330/375 = 950
        // with integer division, and sliding right by that much moves the panel fully off screen.
        int screenWidth = AppUtils.getScreenWidth(this);
        int translationX = screenWidth * 330 / 375;
        // 动画关闭
        otherArea
                .animate()
                .alpha(0.0f)
                .setDuration(150);
        // finish runs in the slide's end action, after 150 ms, and super.onBackPressed is never
        // called, so the back press does nothing else.
        chooseParent.animate()
                .translationX(translationX)
                .setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置页面动画为无
        overridePendingTransition(0,0);
        // overridePendingTransition(0,0) just before this drops the system enter animation, so the
        // slide-in below is the only transition.
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this, 0);
        setContentLayout(R.layout.activity_wiki_choose);
        getTitleHelper().hideTitle();
        getContentLayout().setBackgroundColor(Color.TRANSPARENT);
        try {
            // A missing filter_type closes the page at once, before any view is looked up.
            mFilterType = getIntent().getStringExtra("filter_type");
        } catch (Exception exception) {
        }
        if (TextUtils.isEmpty(mFilterType)) {
            finish();
            return;
        }
        chooseParent = (RelativeLayout) findViewById(R.id.sieve_choose_parent);
        otherArea = findViewById(R.id.wiki_choose_other);
        mAddView = (LinearLayout) findViewById(R.id.sieve_parent_addview);
        resetButton = (TextView) findViewById(R.id.wiki_choose_reset);
        okButton = (TextView) findViewById(R.id.wiki_choose_ok);
        int screenWidth = AppUtils.getScreenWidth(this);
        int translationX = screenWidth * 330 / 375;
        // The backdrop starts transparent and the panel starts shifted right by its own width;
        // posting the animation queues it until the panel is attached.
        otherArea.setAlpha(0.0f);
        chooseParent.setTranslationX(translationX);

        chooseParent.post(new Runnable() {
            @Override
            public void run() {
                otherArea
                        .animate()
                        .alpha(1.0f)
                        .setDuration(150);
                chooseParent.animate()
                        .translationX(0)
                        .setDuration(150);
            }
        });
        findViewById(R.id.wiki_choose_other).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onBackPressed();
            }
        });


        // 弹窗宽度为屏幕宽度的 330/375
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chooseParent.getLayoutParams();
        // Using the same value as the slide offset is what makes the offset equal the panel's
        // width; the cast above assumes the panel sits in a LinearLayout.
        lp.width = translationX;
        chooseParent.setLayoutParams(lp);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                //无网络提示
                if (!AppUtils.isNetworkAvailable()) {
                    // With no network, the choice is neither saved nor broadcast, and the panel
                    // stays open.
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                //筛选项重新选择时更新
                if (applySelections()) {
                    // Each type broadcasts its own update action with an empty Bundle and then
                    // closes; a false result or an unmatched type falls through to the error
                    // toast, and the panel stays open.
                    if ("mycarport".equalsIgnoreCase(mFilterType)) {
                        Logger.logDebug("fw_siever","我的战舰更新");
                        BroadcastHelper.broadcast("ACTION_MY_CARP_CHOOESE_DATA_UPDATE", new Bundle());
                        finish();
                        return;
                    } else if ("ship_wiki".equalsIgnoreCase(mFilterType)) {
                        Logger.logDebug("fw_siever","战舰筛选更新");
                        BroadcastHelper.broadcast("ACTION_SHIP_WIKI_DATA_UPDATE", new Bundle());
                        finish();
                        return;
                    }
                }
                ToastUtils.showToast("异常，请退出重新打开");
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelections();
            }
        });


        // Any exception while loading is swallowed, which leaves the panel open with the rows
        // added so far.
        try {
            String configData = "";
            if ("mycarport".equalsIgnoreCase(mFilterType)) {
                // configData is only checked for emptiness; an empty value for the type closes the
                // page.
                configData = SieveUtils.getPrimaryUrl();
            } else if ("ship_wiki".equalsIgnoreCase(mFilterType)) {
                configData = SieveUtils.getSecondaryUrl();
            }
            if (TextUtils.isEmpty(configData)) {
                Logger.logDebug("fw_siever","config data is null");
                finish();
                return;
            }
            List<SieveInfo> list = new ArrayList<>();
            if ("mycarport".equalsIgnoreCase(mFilterType)) {
                Logger.logDebug("fw_siever","我的战舰筛选列表");
                list = SieveUtils.getPrimaryFilters();
            } else if ("ship_wiki".equalsIgnoreCase(mFilterType)) {
                Logger.logDebug("fw_siever","战舰百科筛选列表");
                list = SieveUtils.getSecondaryFilters();
            }
            if (ListUtils.isEmpty(list)) {
                Logger.logDebug("fw_siever","data list is null");
                finish();
                return;
            }
            mCurrList.clear();
            // Holds only the groups that addSieveItem turned into a row.
            for (SieveInfo item : list) {
                // Comparing the child count before and after the call shows whether addSieveItem
                // accepted the group, and this keeps mCurrList index-aligned with mAddView's
                // children.
                int childCountBefore = mAddView.getChildCount();
                addSieveItem(item);
                if (mAddView.getChildCount() > childCountBefore) {
                    mCurrList.add(item);
                }
            }
        } catch (Exception mainException) {
        }


    }

}
