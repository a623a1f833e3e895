/*
 * Shows a list of ships equivalent to the ship named in the launch intent. onCreate reads the
 * intent extras, builds the title and subtitle, and sets up ShipEquivalentAdapter. It then loads
 * the list at once or, when offline, shows a no-network view whose tap retries.
 * requestEquivalentShips sends the GET and turns every outcome into one ResultCallback pair, which
 * loadEquivalentShips uses to fill the adapter or show the empty view. onBroadcastReceiver
 * finishes the screen when BroadcastHelper matches a close request against the sourceType saved in
 * onCreate.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wg.wows.R;

import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.widget.ToastUtils;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.data.json.GsonModelParser;
import app.wiki.equivalent.ShipEquivalentAdapter;
import callback2.ResultCallback;
import decoration.ListSpacingDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * 等同战舰列表
 */

public class EquivalentShipActivity extends BaseActivity {

    /**
     * These launch parameters are copied from intent extras in onCreate; each stays null when its
     * extra is absent or reading the intent throws.
     */
    public String tankId;
    public String premium;
    public String cData;
    public String shipType; //战舰类型
    public String level; //等级
    public String setting;

    public ShipEquivalentAdapter adapter;
    /**
     * Holds the return value of sendCloseActivity from onCreate, which is later passed to
     * shouldCloseActivity; it is 0 until onCreate sets it.
     */
    public int sourceType = 0;

    //请求数据
    public final void loadEquivalentShips() {
        showProgress("");
        requestEquivalentShips(tankId, premium, cData, (isSuccess, list) -> {
            hideProgress();
            // A network error, a nonzero errno and a failed parse all arrive here as false and
            // show the same empty view.
            if (!isSuccess) {
                showEmptyView("", null);
                return;
            }
            Logger.logDebug("fw_app", "issuccess:" + isSuccess);
            // A successful but null or empty list also ends in the empty view; otherwise the
            // adapter is cleared, given the new list and redrawn in full.
            if (!ListUtils.isEmpty(list)) {
                adapter.clear();
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            } else {
                showEmptyView("", null);
            }
        });
    }

    /**
     * Sends shipId (taken from the tankId argument), isPremium, cData and a fixed size of 1000.
     * The callback gets (true, list) only when errno is 0 and both the parsed body and its data
     * list are non-null; every other outcome gives (false, null). Progress is hidden before the
     * result is passed on.
     */
    public final void requestEquivalentShips(String tankId, String isPremium, String cData, ResultCallback<List<VBattleWikiInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shipId", tankId);
        params.put("isPremium", isPremium);
        params.put("cData", cData);
        params.put("size", "1000");
        String url = ApiConfig.EQUIVALENT_SHIP_URL;
        HttpHelper.getAsync(getContext(), url, params, new HttpCallback() {
            @Override
            public void onFailure(String errorMessage, HttpError error) {
                hideProgress();
                callback.onResult(false, null);
            }

            @Override
            public void onResponse(ApiResponse response) {
                hideProgress();
                if (response.errno != 0) {
                    callback.onResult(false, null);
                    return;
                }
                VBattleWikiMainData data = GsonModelParser.parseBattleWikiMainData(response.json);
                if (data != null && data.data != null) {
                    callback.onResult(true, data.data);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // The action and the sourceType from onCreate both go to BroadcastHelper; on a match, this
        // activity, reached through getContext, finishes itself.
        if (BroadcastHelper.shouldCloseActivity(action, bundle, "EquivalentShipActivity", sourceType)) {
            if (getContext() instanceof EquivalentShipActivity) {
                ((EquivalentShipActivity) getContext()).finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_equivalent_tank);

        // The title starts empty, so nothing shows unless the setting extra replaces it.
        getTitleHelper().setTitle("");
        try {
            // The extra keys are read exactly as written: tankid, premiun, cData, vlevel, vtype
            // and setting.
            tankId = getIntent().getStringExtra("tankid");
            premium = getIntent().getStringExtra("premiun");
            cData = getIntent().getStringExtra("cData");
            level = getIntent().getStringExtra("vlevel");
            shipType = getIntent().getStringExtra("vtype");
            setting = getIntent().getStringExtra("setting");
        } catch (Exception ignored) {
        }

        //标题
        if (!TextUtils.isEmpty(setting)) {
            getTitleHelper().setTitle(setting);
        }

        //副标题
        String subTitle = "";
        // The subtitle joins type and level: type "A" with level "8" gives "A,8级排行", type alone
        // gives "A,", level alone gives "8级排行", and neither leaves the subtitle unset.
        if (!TextUtils.isEmpty(shipType)) {
            subTitle = shipType + ",";
        }
        if (!TextUtils.isEmpty(level)) {
            subTitle = subTitle + level + "级排行";
        }
        if (!TextUtils.isEmpty(subTitle)) {
            getTitleHelper().setSubTitle(subTitle);
        }

        RecyclerView recycleView = findViewById(R.id.equ_tank_show_rcy);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShipEquivalentAdapter(getContext(), tankId);
        recycleView.addItemDecoration(new ListSpacingDecoration(recycleView, AppUtils.dpToPx(16.0F), AppUtils.dpToPx(57.0F)));
        recycleView.setAdapter(adapter);
        // Calls sendCloseActivity with this screen's name and keeps its return value for the check
        // in onBroadcastReceiver.
        sourceType = BroadcastHelper.sendCloseActivity("EquivalentShipActivity");


        // When offline at start, tapping the no-network view checks the network again: it shows a
        // toast while still offline and loads once the network is back.
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView(v -> {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                } else {
                    loadEquivalentShips();
                }
            });
        } else {
            loadEquivalentShips();
        }
    }

}
