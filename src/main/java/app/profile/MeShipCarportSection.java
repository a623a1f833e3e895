/*
 * Renders the "my warships" garage block of the profile battle screen from a list of MeMainModel
 * entries. bindViews stores carportView and wires the "show more" link, which opens
 * MyShipListActivity with the selected battle mode. When the profile is someone else's, that link
 * also adds the viewed user's ids. showCarportShips clears earlier rows and any placeholder, then
 * renders the first entry whose type is myship_type. It shows one row per ship or an empty
 * placeholder, and hides the block when no such entry exists. setMeData supplies the user data
 * read by the click handlers.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShip;
import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.detail.MyShipDetailInfoActivity;
import com.qihoo.wargame.uimodule.main.me.list.MyShipListActivity;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wargame.uimodule.main.me.main.view.MeCommonShipView;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;

import app.route.AppUtils;
import stats.EventReporter;
import app.view.ThrottledClickListener;

/**
 * 个人中心"我的战舰"车库区域。
 *
 * <p>负责展示车库战舰列表，以及空数据时的占位视图。
 */
public class MeShipCarportSection {
    public MeBattleInfoFragment fragment;
    public Context context;
    /**
     * This field is read only inside click handlers, so it takes effect on the next click and
     * needs no re-render.
     */
    public MeData meData;

    /**
     * Assigned in bindViews. showCarportShips dereferences it, so bindViews must be called first.
     */
    public ViewGroup carportView;
    /**
     * This field is non-null only while the empty placeholder is attached to carportView.
     */
    public View emptyView;

    public MeShipCarportSection(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    public void bindViews(View rootView) {
        carportView = (ViewGroup) rootView.findViewById(R.id.tank_carport_view);

        // "查看更多"入口：打开战舰列表
        View showMoreView = carportView.findViewById(R.id.tv_recommend_show_more);
        showMoreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Intent intent = new Intent(context, MyShipListActivity.class);
                intent.putExtra("key_beanChooseBattleData", fragment.selectMyModelHelper.getChooseBattleData());
                // The qid and accountId extras are added only when viewing another user and meData
                // holds currentUserInfo. For your own profile only the battle mode is sent.
                if (!fragment.isMyself() && meData != null && meData.currentUserInfo != null) {
                    intent.putExtra("qid", fragment.mQid);
                    intent.putExtra("accountId", meData.currentUserInfo.wg_id);
                }
                context.startActivity(intent);
                // The click event is reported after the list screen is started, whether or not the
                // extras were added.
                EventReporter.onEvent("allmywarshipsclick");
            }
        });
    }

    public void showCarportShips(List<MeMainModel> dataList) {
        LinearLayout mCarportRecordLinear = carportView.findViewById(R.id.tank_linear);
        // Removing the old rows first means each call rebuilds the list from scratch.
        mCarportRecordLinear.removeAllViews();

        // This step detaches the placeholder left by an earlier empty render and shows the row
        // container again.
        if (emptyView != null && emptyView.getParent() != null) {
            carportView.removeView(emptyView);
            mCarportRecordLinear.setVisibility(View.VISIBLE);
            emptyView = null;
        }

        List<BeanCommonShip> carports = null;
        boolean hasData = false;
        for (int i = 0; i < dataList.size(); i++) {
            MeMainModel model = dataList.get(i);
            // Only the first myship_type entry is considered. A null payload on it still ends the
            // search, so the block is hidden even if a later entry has ships.
            if (model != null && model.data_type.equals("myship_type")) {
                // 只看第一条匹配的数据
                if (model.myship_type != null) {
                    carports = model.myship_type.list;
                    hasData = true;
                }
                break;
            }
        }

        if (!hasData) {
            carportView.setVisibility(View.GONE);
            return;
        }

        carportView.setVisibility(View.VISIBLE);

        if (carports != null && carports.size() > 0) {
            // The "show more" link is visible only when there is at least one ship. The empty
            // branch hides it.
            carportView.findViewById(R.id.tv_recommend_show_more).setVisibility(View.VISIBLE);
            for (int i = 0; i < carports.size(); i++) {
                MeCommonShipView commonShipView = new MeCommonShipView(context);
                mCarportRecordLinear.addView(commonShipView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                commonShipView.setVisibility(View.GONE);
            }

            // Rows were added hidden in the previous loop. This pass binds them by index, so the
            // child at i matches ship i.
            for (int i = 0; i < carports.size(); i++) {
                final BeanCommonShip ship = carports.get(i);
                MeCommonShipView view = (MeCommonShipView) mCarportRecordLinear.getChildAt(i);
                // A null ship is still passed to bindShip, but its row gets no handler and stays
                // GONE.
                view.bindShip(fragment.isMyself(), ship);
                if (ship != null) {
                    view.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // The clicked ship is passed as a one-element list at index 0 with an
                            // empty ship id. There is no network check here, unlike the max record
                            // rows.
                            ArrayList<BeanCommonShip> shipList = new ArrayList<>();
                            shipList.add(ship);
                            if (meData != null && meData.currentUserInfo != null) {
                                MyShipDetailInfoActivity.start(
                                    context,
                                    fragment.isMyself(),
                                    shipList,
                                    0,
                                    "",
                                    meData.currentUserInfo.wg_id,
                                    fragment.mQid,
                                    fragment.selectMyModelHelper.getChooseBattleData());
                            }
                        }
                    });
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else {
            carportView.findViewById(R.id.tv_recommend_show_more).setVisibility(View.GONE);
            emptyView = View.inflate(context, R.layout.me_fragment_item_empty_, null);
            TextView tipTv = emptyView.findViewById(cn.jzvd.R.id.text);
            tipTv.setText("哎呀，车库还没有战舰");
            // The placeholder goes into carportView, and the row container is hidden, so only the
            // empty message shows.
            carportView.addView(emptyView);
            mCarportRecordLinear.setVisibility(View.GONE);
            // The cast relies on carportView being a LinearLayout, whose addView without params
            // assigns LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) emptyView.getLayoutParams();
            // A 20dp margin above and below, converted to pixels, spaces the placeholder inside
            // the block.
            layoutParams.topMargin = AppUtils.dpToPx(20.0F);
            layoutParams.bottomMargin = AppUtils.dpToPx(20.0F);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            emptyView.setLayoutParams(layoutParams);
        }
    }

    public void setMeData(MeData data) {
        this.meData = data;
    }
}
