/*
 * Keeps a process-wide comparison queue of at most two ships, keyed by ship_id in insertion order,
 * along with every drag view that shows the queue size as a badge. Adding or removing a ship
 * refreshes all bound badges and broadcasts ACTION_SHIP_DATA_CHANGED. Clicking a bound view opens
 * ShipContrastDialog, which reads and edits the same map.
 */
package app.contrast;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ui.BroadcastHelper;
import app.widget.ToastUtils;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContrastQueue {
    public static final List<View> contrastViews = new ArrayList<>();
    /**
     * A LinkedHashMap keeps insertion order, which the dialog uses to number the ships and to pick
     * the first and second ids.
     */
    public static final Map<String, VBattleWikiInfo> ships = new LinkedHashMap<>();

    /**
     * A ship whose id is already queued replaces the stored entry and keeps its old position, but
     * only while fewer than two ships are queued. When the queue is full, isFull shows its
     * feedback and nothing is added.
     */
    public static void addShip(VBattleWikiInfo vBattleWikiInfo) {
        if (!isFull()) {
            if (vBattleWikiInfo != null && !TextUtils.isEmpty(vBattleWikiInfo.ship_id)) {
                ships.put(vBattleWikiInfo.ship_id, vBattleWikiInfo);
                refreshBadges();
                BroadcastHelper.broadcast("ACTION_SHIP_DATA_CHANGED", null);
            }
        }
    }

    public static void bindView(final DragRelativeLayout dragLayout, final ContrastCallback callback) {
        if (!contrastViews.contains(dragLayout)) {
            contrastViews.add(dragLayout);
            refreshBadges();

            dragLayout.setOnClickListener2(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ShipContrastDialog(view.getContext()).show();

                    if (callback != null) {
                        callback.onItemClicked(dragLayout);
                    }
                }
            });
        }
    }

    /**
     * Empties both collections without refreshing badges or broadcasting.
     */
    public static void clearAll() {
        contrastViews.clear();
        ships.clear();
    }

    public static boolean containsShip(String shipId) {
        return ships.containsKey(shipId);
    }

    /**
     * This is not a plain query: at two or more ships it also broadcasts with isTaskFull set and
     * shows a toast, so every caller triggers that feedback.
     */
    public static boolean isFull() {
        if (ships.size() >= 2) {
            Bundle bundle = new Bundle();
            bundle.putString("isTaskFull", "true");
            BroadcastHelper.broadcast("ACTION_SHIP_DATA_CHANGED", bundle);
            ToastUtils.showToast("对比队列已满");

            return true;
        } else {
            return false;
        }
    }

    public static void removeShip(VBattleWikiInfo vBattleWikiInfo) {
        if (vBattleWikiInfo != null && !TextUtils.isEmpty(vBattleWikiInfo.ship_id)) {
            ships.remove(vBattleWikiInfo.ship_id);
            refreshBadges();
            BroadcastHelper.broadcast("ACTION_SHIP_DATA_CHANGED", null);
        }
    }

    /**
     * Each bound view must contain a TextView with id tv_contrast. The badge is hidden at zero
     * ships and otherwise shows the count, for example 2.
     */
    public static void refreshBadges() {
        for (int i = 0; i < contrastViews.size(); i++) {
            View view = contrastViews.get(i);
            TextView textView = view.findViewById(R.id.tv_contrast);
            Map<String, VBattleWikiInfo> ships = ContrastQueue.ships;

            if (ships.size() <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(String.valueOf(ships.size()));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void unbindView(View view) {
        contrastViews.remove(view);
    }

    public interface ContrastCallback {
        void onItemClicked(DragRelativeLayout dragRelativeLayout);
    }
}
