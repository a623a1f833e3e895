/*
 * Shows a two-column grid of entries parsed from the bundled tank_data.json asset, with a back
 * control that goes to MainActivity. onCreate sets the layout and styles the status bar. It then
 * attaches spacing, a layout manager and an adapter to the RecyclerView, and finally reads and
 * parses the asset and hands the list to the adapter. View lookups go through findCachedView,
 * which keeps found views in viewCache.
 */
package com.qihoo.wargame.uimodule.main.privacy;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tabs.AppContextProvider;

import com.google.gson.Gson;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;

import app.ui.BaseListAdapter;
import app.privacy.WikiVBattleAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import app.share.ActivityUtils;


import app.route.StatusBarUtils;
import app.route.Logger;
import app.route.AssetReader;
import app.route.AppUtils;

public final class NormalFunctionActivity extends AppCompatActivity {

    /**
     * Starts MainActivity before finishing this screen, so the user lands on MainActivity rather
     * than on whatever was below.
     */
    public static final void onBackClick(NormalFunctionActivity activity, View view) {
        AppContextProvider.startActivity(MainActivity.class);
        activity.finish();
    }

    /**
     * Turns each array element back into JSON text and has Gson map it onto VBattleWikiInfo. Any
     * exception is swallowed and ends the loop, so malformed input gives an empty list, and a
     * failure at element 3 returns only elements 0 to 2. A non-object element makes optJSONObject
     * return null, which stops parsing at that point.
     */
    public final ArrayList<VBattleWikiInfo> parseBattleWikiList(String listJson) {
        ArrayList<VBattleWikiInfo> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(listJson);
            Gson gson = new Gson();
            int length = jsonArray.length();
            int i = 0;
            while (i < length) {
                int next = i + 1;
                JSONObject pvWiki = jsonArray.optJSONObject(i);
                String json = pvWiki.toString();
                VBattleWikiInfo wiki = gson.fromJson(json, VBattleWikiInfo.class);
                arrayList.add(wiki);
                i = next;
            }
        } catch (Exception exception) {
        }
        return arrayList;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_normal_function);
        Logger.logDebug("NormalFunctionActivity", "NormalFunctionActivity ---- onCreate: ");
        ActivityUtils.setStatusBarColor(this, Color.parseColor("#ffffffff"));
        StatusBarUtils.setStatusBarLightMode(getWindow(), true);
        // The span count of 2 must match ColumnSpacingDecoration, which treats even positions as
        // the left column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        BaseListAdapter<VBattleWikiInfo> baseListAdapter = new WikiVBattleAdapter(this);
        // Each lookup goes through the cache, so the repeated calls below get the same view
        // without another findViewById.
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new ColumnSpacingDecoration());
        }
        recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(baseListAdapter);
        }
        // If the asset fails to parse, the grid shows only the entries parsed before the failure,
        // or none.
        String readAssetText = new AssetReader().readAssetText(this, "tank_data.json");
        ArrayList<VBattleWikiInfo> parseBattleWikiList = parseBattleWikiList(readAssetText);
        baseListAdapter.setItems(parseBattleWikiList);
        TextView backText = (TextView) findCachedView(R.id.backText);
        if (backText != null) {
            backText.setOnClickListener(view -> onBackClick(this, view));
        }
    }

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @org.jetbrains.annotations.Nullable
    public View findCachedView(int i) {
        Map<Integer, View> map = viewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(i, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Offsets children by the parity of their adapter position. Position 4 (even, left column)
     * gets 10 dp on its left, and position 5 (odd, right column) gets 10 dp on its right, so the
     * outer edges get space and the centre gets none. A child without an adapter position (-1)
     * falls into the odd branch.
     */
    public static final class ColumnSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // 设置列间距：计算左右间距的逻辑
            if (position % 2 == 0) {
                outRect.left = AppUtils.dpToPx(10.0F);
                outRect.right = AppUtils.dpToPx(0.0F);
            } else {
                outRect.left = AppUtils.dpToPx(0.0F);
                outRect.right = AppUtils.dpToPx(10.0F);
            }
        }
    }

}
