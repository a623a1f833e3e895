/*
 * Bottom dialog that lists the ships in ContrastQueue and then either opens a web comparison of
 * the two queued ships or sends the user back to pick ships. The constructor inflates the layout
 * and caches its views, onCreate sizes the window and calls updateView, and updateView rebuilds
 * the list through renderItems or showEmptyState and sets the button's tag and text. The button's
 * click handler branches on that tag and on the queue size. Each row's delete removes the ship
 * from the shared queue and calls updateView again.
 */
package app.contrast;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.profile.ShipViewUtils;
import app.route.AppUtils;
import app.router.AppRouter;
import app.ui.BroadcastHelper;
import app.upload.ApiConfig;
import app.view.ThrottledClickListener;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import stats.EventReporter;

import java.util.Map;

public class ShipContrastDialog extends Dialog {
    public Context context;
    public View contentView;
    public LinearLayout itemContainer;
    public String titleText;
    public TextView titleView;
    public TextView addButton;

    /**
     * These tags are stored on addButton: clearTag marks an empty queue and compareTag a non-empty
     * one. The click handler compares the tag's Integer value against clearTag.
     */
    public final int clearTag = 10;
    public final int compareTag = 20;

    /**
     * Rebuilds the rows from scratch in queue order, numbering from 1. With exactly two ships, a 1
     * dp divider with 10 dp margins goes between the first and second row; with one ship there is
     * no divider.
     */
    public final void renderItems() {
        itemContainer.removeAllViews();
        int count = 0;

        for (Map.Entry<String, VBattleWikiInfo> entry : ContrastQueue.ships.entrySet()) {
            count++;

            View item = View.inflate(getContext(), R.layout.ship_contrast_bottom_item, null);
            TextView indexView = item.findViewById(R.id.tv_index);
            View deleteView = item.findViewById(R.id.delete_icon);

            itemContainer.addView(item);

            RelativeLayout group = item.findViewById(R.id.include_item);
            group.setPadding(AppUtils.dpToPx(10.0f), 0, AppUtils.dpToPx(20.0f), 0);

            VBattleWikiInfo ship = entry.getValue();

            // The delete view carries the ship id so its listener can find which entry to remove.
            deleteView.setTag(ship.ship_id);
            indexView.setText(String.valueOf(count));
            bindItem(item, ship);

            if ((count == 1) && (ContrastQueue.ships.size() == 2)) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#fff1f3f6"));

                LinearLayout.LayoutParams paramsDivider =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                AppUtils.dpToPx(1f));
                paramsDivider.leftMargin = AppUtils.dpToPx(10.0f);
                paramsDivider.rightMargin = AppUtils.dpToPx(10.0f);

                paramsDivider.topMargin = AppUtils.dpToPx(10.0f);
                paramsDivider.bottomMargin = AppUtils.dpToPx(10.0f);

                itemContainer.addView(divider, paramsDivider);
            }

            AppUtils.expandTouchArea(deleteView, AppUtils.dpToPx(15.0f));
            deleteView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    String shipId = (String) view.getTag();
                    // Looks the ship up again by id. removeShip ignores a null result, refreshes
                    // the badges and broadcasts, and then updateView redraws this dialog.
                    ContrastQueue.removeShip(ContrastQueue.ships.get(shipId));
                    updateView();
                }
            });
        }
    }

    /**
     * Zero ships gives clearTag with the add text, one ship gives compareTag with the add text,
     * and two ships give compareTag with the compare text. The X in the title resource is replaced
     * by the count, so two ships put 2 in its place.
     */
    public final void updateView() {
        Map<String, VBattleWikiInfo> ships = ContrastQueue.ships;

        if (ships.size() <= 0) {
            showEmptyState();
            addButton.setTag(clearTag);
        } else {
            renderItems();
            addButton.setTag(compareTag);
        }

        if (ships.size() >= 2) {
            addButton.setText("对比");
        } else {
            addButton.setText("添加对比战舰");
        }

        titleView.setText(titleText.replace("X", "" + ships.size()));
    }

    public final void showEmptyState() {
        itemContainer.removeAllViews();

        // The text view inside the empty-state layout is looked up through the cn.jzvd R class id.
        View emptyView = View.inflate(getContext(), R.layout.me_fragment_item_empty_, null);
        TextView emptyText = emptyView.findViewById(cn.jzvd.R.id.text);
        emptyText.setText("哎呀，队列还没有战舰");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppUtils.dpToPx(24.0f);
        layoutParams.bottomMargin = AppUtils.dpToPx(24.0f);

        emptyView.setLayoutParams(layoutParams);
        itemContainer.addView(emptyView);
    }

    /**
     * Fills one row from the ship. images must be non-null because images.large is read without a
     * check. An empty vtype hides the type icon, while an icon id of zero or less leaves the icon
     * view unchanged.
     */
    public void bindItem(View view, VBattleWikiInfo vBattleWikiInfo) {
        // init views
        TextView tankNameView = view.findViewById(R.id.tank_name2);
        ImageView tankImageView = view.findViewById(R.id.tank_img2);
        ImageView shipTypeIcon = view.findViewById(R.id.wiki_vb_item_vtypeimg22);
        TextView countryBadge = view.findViewById(R.id.wiki_vb_item_country2);
        TextView levelBadge = view.findViewById(R.id.wiki_vb_item_vlevel2);

        // start set data
        tankNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tankNameView.setText(vBattleWikiInfo.name);

        if (!TextUtils.isEmpty(vBattleWikiInfo.vtype)) {
            int shipTypeIconRes = ShipViewUtils.getShipTypeIconCn(vBattleWikiInfo.vtype);

            if (shipTypeIconRes > 0) {
                shipTypeIcon.setImageResource(shipTypeIconRes);
            }
        } else {
            shipTypeIcon.setVisibility(View.GONE);
        }

        // 国家标签
        countryBadge.setText(TextUtils.isEmpty(vBattleWikiInfo.country) ? "" : vBattleWikiInfo.country);
        ShipViewUtils.applyShipClassBadge(countryBadge, vBattleWikiInfo.country);

        // 等级标签
        ShipViewUtils.applyDefaultBadge(levelBadge);

        // A star level is shown in bold, and any other value in the normal typeface.
        if (vBattleWikiInfo.vlevel != null && vBattleWikiInfo.vlevel.equals("☆")) {
            levelBadge.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            levelBadge.setTypeface(Typeface.DEFAULT);
        }

        levelBadge.setText(vBattleWikiInfo.vlevel);

        // load image
        String imageUrl = ShipViewUtils.buildSizedImageUrl(vBattleWikiInfo.images.large, 249, 147);
        SmartImageLoader.getInstance().load(tankImageView, imageUrl, -1, -1, R.color.transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the views inflated by the one-argument constructor; the two-argument
        // constructor on its own sets only titleText.
        setContentView(contentView);

        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // The window sits at the bottom with a width of the screen width minus 20 dp. For example,
        // 1080 px at density 3 gives 1080 - 60 = 1020 px.
        layoutParams.width = AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(20.0f);

        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.dialog_from_bottom);

        // 点击空白处是否可以取消
        setCanceledOnTouchOutside(true);

        // updateView must run before the button can be clicked, because the handler unboxes
        // addButton's tag.
        updateView();
        addButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (((Integer) addButton.getTag()).intValue() == clearTag) {
                    ShipContrastDialog.this.dismiss();
                    BroadcastHelper.finishAllActivities();

                    Bundle bundle = new Bundle();
                    bundle.putString("tab", "2");
                    bundle.putString("child_tab", "1");
                    BroadcastHelper.broadcast("ACTION_CLOSE_TANK_CONTRAST", bundle);
                } else {
                    Map<String, VBattleWikiInfo> ships = ContrastQueue.ships;

                    // With one ship, the tag is compareTag but the count is below two, so this
                    // takes the same route as clearTag: dismiss, finish all activities and
                    // broadcast the tab request.
                    if (ships.size() >= 2) {
                        int tempCount = 0;
                        String shipId1 = null;
                        String shipId2 = null;

                        // The first key becomes shipId1 and each later key overwrites shipId2.
                        // With the two-ship cap, the second inserted ship therefore fills YYY.
                        for (Map.Entry<String, VBattleWikiInfo> entry : ships.entrySet()) {
                            if (tempCount == 0) {
                                shipId1 = entry.getKey();
                            } else {
                                shipId2 = entry.getKey();
                            }

                            tempCount++;
                        }

                        if (!TextUtils.isEmpty(shipId1) && !TextUtils.isEmpty(shipId2)) {
                            // The debug flag chooses the test or live template. XXX and YYY are
                            // replaced by the two ids, and the result passes through decodeUrl
                            // before it opens full screen.
                            String urlTemplate = AppConfig.debugUrlEnabled ? ApiConfig.compareUrlTest : ApiConfig.compareUrl;
                            String url = urlTemplate.replace("XXX", shipId1).replace("YYY", shipId2);

                            String finalUrl = AppUtils.decodeUrl(url);

                            AppRouter.openFullScreenWebView(context, finalUrl);
                            dismiss();
                        }
                    } else {
                        ShipContrastDialog.this.dismiss();
                        BroadcastHelper.finishAllActivities();

                        Bundle bundle = new Bundle();
                        bundle.putString("tab", "2");
                        bundle.putString("child_tab", "1");
                        BroadcastHelper.broadcast("ACTION_CLOSE_TANK_CONTRAST", bundle);
                    }

                    // Reported for both the compare path and the one-ship path, but not for the
                    // clearTag path.
                    EventReporter.report("tocompareclick");
                }
            }
        });
    }

    /**
     * Delegates to the themed constructor first, so titleText is set before the layout is inflated
     * and its views cached.
     */
    public ShipContrastDialog(Context context) {
        this(context, R.style.dialog_from_bottom);
        this.context = context;
        this.contentView = View.inflate(context, R.layout.ship_contrast_bottom_dialog, null);
        this.itemContainer = this.contentView.findViewById(R.id.linear);
        this.titleView = this.contentView.findViewById(com.qihoo.wg.wows.R.id.title);
        this.addButton = this.contentView.findViewById(R.id.btn_add);
    }

    public ShipContrastDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.titleText = AppUtils.getStringById(R.string.ship_contrast_title);
    }
}
