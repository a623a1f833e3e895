/*
 * Renders the "max record" block of the profile battle screen from a list of MeMainModel entries.
 * bindViews must run first: it stores shipRecordView, which showMaxRecords uses. It also wires the
 * info icon to an explanation dialog. setMeData supplies the user data that the row click handlers
 * read when clicked. Each showMaxRecords call first clears the rows and any earlier empty
 * placeholder. It then renders the first entry whose type is vbattle_max_type, as one row per
 * record or as the placeholder, and hides the block when no such entry exists.
 */
package app.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.me.bean.BeanMaxRecordShip;
import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.detail.MyShipDetailInfoActivity;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wargame.uimodule.main.me.main.view.MeMaxRecordShipView;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.TipDialog;
import app.route.AppUtils;
import app.view.ThrottledClickListener;
import app.widget.DialogUtils;
import app.widget.ToastUtils;

/**
 * 个人中心"最高记录"区域管理器。
 *
 * <p>负责解析并渲染最高记录列表；无该类型数据时隐藏区域，列表为空时显示空占位视图。
 */
public class MeMaxRecordSection {

    public final MeBattleInfoFragment fragment;
    public final Context context;
    /**
     * This field is read only when a row is clicked, so row clicks before setMeData open nothing.
     */
    public MeData meData;
    /**
     * Assigned in bindViews. showMaxRecords dereferences it, so bindViews must be called first.
     */
    public ViewGroup shipRecordView;
    /**
     * This field is non-null only while the empty placeholder is attached. The next showMaxRecords
     * call removes it and resets the field.
     */
    public View emptyView;
    public TextView infoIcon;

    public MeMaxRecordSection(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        // The context is captured once at construction. If the fragment is not yet attached, it
        // stays null, which the info icon handler checks for.
        this.context = fragment.getContext();
    }

    public void bindViews(View rootView) {
        shipRecordView = (ViewGroup) rootView.findViewById(R.id.ship_record_view);
        infoIcon = rootView.findViewById(R.id.battle_left_icon);

        infoIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (context != null) {
                    TipDialog dialog = new TipDialog(context);
                    dialog.setTitle("功能说明");
                    dialog.setContent("展示当前选择的战斗模式下，玩家各项单场历史最高记录。", "", "");
                    // The cast requires the fragment's context to be an Activity.
                    DialogUtils.showSafely((Activity) context, dialog);
                }
            }
        });
    }

    public void showMaxRecords(List<MeMainModel> dataList) {
        LinearLayout mRecordLinear = shipRecordView.findViewById(R.id.ship_linear);
        // Clearing every row first makes repeated calls replace the list instead of appending to
        // it.
        mRecordLinear.removeAllViews();

        // This step undoes the previous empty render: it detaches the placeholder and makes the
        // row container visible again.
        if (emptyView != null && emptyView.getParent() != null) {
            shipRecordView.removeView(emptyView);
            mRecordLinear.setVisibility(View.VISIBLE);
            emptyView = null;
        }

        List<BeanMaxRecordShip> records = null;
        boolean hasData = false;
        for (int i = 0; i < dataList.size(); i++) {
            MeMainModel model = dataList.get(i);
            // The first model with this data_type wins, and the loop breaks even when its payload
            // is null. For example, with [other, vbattle_max_type with a null payload,
            // vbattle_max_type with a list], hasData stays false and the block is hidden.
            if (model != null && model.data_type.equals("vbattle_max_type")) {
                // 只看第一条匹配的数据
                if (model.vbattle_max_type != null) {
                    records = model.vbattle_max_type.list;
                    hasData = true;
                }
                break;
            }
        }

        if (!hasData) {
            shipRecordView.setVisibility(View.GONE);
            return;
        }

        shipRecordView.setVisibility(View.VISIBLE);

        if (records != null && records.size() > 0) {
            List<MeMaxRecordShipView> shipViews = new ArrayList<>();
            // There are two passes: every row is added hidden first, then bound by index. Because
            // the container was emptied above, getChildAt(i) lines up with records.get(i).
            for (int i = 0; i < records.size(); i++) {
                MeMaxRecordShipView maxRecordShipView = new MeMaxRecordShipView(context);
                mRecordLinear.addView(maxRecordShipView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                maxRecordShipView.setVisibility(View.GONE);
            }

            for (int i = 0; i < records.size(); i++) {
                final BeanMaxRecordShip record = records.get(i);
                MeMaxRecordShipView view = (MeMaxRecordShipView) mRecordLinear.getChildAt(i);
                // bindShip runs even for a null record. A null entry gets no click handler and its
                // row stays GONE.
                view.bindShip(fragment.isMyself(), record);
                if (record != null) {
                    view.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // Network availability is checked at click time. Offline, a toast is
                            // shown and no screen opens.
                            if (!AppUtils.isNetworkAvailable()) {
                                ToastUtils.showToastResource(R.string.yangxi_netmsg);
                                return;
                            }
                            if (meData != null && meData.currentUserInfo != null) {
                                // No ship list is passed, and index 0 is used. The ship is
                                // identified by its wiki ship_id together with the user's wg_id,
                                // qid and the selected battle mode.
                                MyShipDetailInfoActivity.start(
                                    context,
                                    fragment.isMyself(),
                                    null,
                                    0,
                                    record.getWiki().getShip_id(),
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
            // The placeholder is added to shipRecordView, not to the row container, which is
            // hidden below.
            emptyView = View.inflate(context, R.layout.me_fragment_item_empty_, null);
            TextView tipTv = emptyView.findViewById(cn.jzvd.R.id.text);
            tipTv.setText("哎呀，没有最高记录");
            shipRecordView.addView(emptyView);
            mRecordLinear.setVisibility(View.GONE);
            // The cast holds only when shipRecordView is a LinearLayout, because addView without
            // params gives the child its parent's default params type.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) emptyView.getLayoutParams();
            // There is a 20dp margin above and below the placeholder, converted to pixels by
            // dpToPx.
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
