/*
 * Shows a summary card for one played battle, taken from a SingleGameData.Body, inside a
 * LinearLayout built from layout_publish_single_game_view. Callers should call setData after
 * construction. It fills the damage, stat, time, tank, battle-type and map fields, and it shows or
 * hides the title and win-result icons. The same call wires two icons: the delete icon reports to
 * the registered OnDeleteClickListener, and the edit icon opens a community URL built from the
 * battle's arena id. Child views are looked up through a per-instance cache so that repeated
 * setData calls do not search the hierarchy again.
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

import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.upload.ApiConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.router.AppRouter;
import app.route.AppUtils;

public final class PublishSingleGameView extends LinearLayout {
    @NotNull
    public Context context;
    /**
     * When this is null, a tap on the delete icon does nothing. The view itself never removes
     * anything on delete; the listener is expected to act.
     */
    @Nullable
    public OnDeleteClickListener listener;

    public interface OnDeleteClickListener {
        void onDelete();
    }

    public final void setListener(@Nullable OnDeleteClickListener listener){
        this.listener = listener;
    }

    /**
     * The key is the view id. Only lookups that find a view are stored, and entries are never
     * removed, so cached children are reused across every setData call.
     */
    @NotNull
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    // Looks up a child view by id and caches it for later calls.
    @Nullable
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(id));
        // On a cache miss the method falls back to findViewById. A missing id is not cached as
        // null, so a later call for that id searches again.
        if (view == null) {
            View foundView = findViewById(id);
            if (foundView != null) {
                map.put(Integer.valueOf(id), foundView);
                view = foundView;
            } else {
                view = null;
            }
        }
        return view;
    }

    public PublishSingleGameView(@NotNull Context mContext) {
        this(mContext,null,0);
    }

    public PublishSingleGameView(@NotNull Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs,0);
    }
     /**
      * The other two constructors delegate here. Inflating right away guarantees the children
      * exist before setData runs.
      */
     public PublishSingleGameView(@NotNull Context mContext,@Nullable AttributeSet attrs ,int defStyleAttr) {
         super(mContext, attrs, defStyleAttr);
         this.context = mContext;
         inflateLayout();
     }

    public final void inflateLayout() {
        // With attachToRoot set to true, the inflated children become direct children of this
        // LinearLayout rather than of a separate wrapper.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_single_game_view, this, true);
    }
    @SuppressLint("SetTextI18n")
    public final void setData(@Nullable SingleGameData.Body data) {
        // A null argument leaves everything as it was, including the click listeners and texts
        // from any earlier call.
        if (data == null) {
            return;
        }
        ((ImageView) findViewById(R.id.iv_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onDelete();
                }
            }
        });
        ((ImageView) findViewById(R.id.iv_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the context fails this check, the tap is ignored and nothing is reported or
                // opened.
                if (!ActivityCompatHelper.assertValidRequest(context)) {
                    return;
                }
                String arenaId = data.getArenaId();
                // The URL template holds an "XXX" placeholder for the arena id.
                String urlString = ApiConfig.COMMUNITY_SINGLE_GAME.replace("XXX", arenaId == null ? "" : arenaId);
                AppUtils.reportUrl(urlString);
                AppRouter.open(context, urlString);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_damage)).setText(String.valueOf(data.getDamageDealt()));
        // The tank type decides which stat appears: a light tank shows total assisted damage under
        // one label, and every other type, including null, shows kills under the other label.
        if ("lightTank".equals(data.getTankType())){
            TextView tv_label = (TextView) _$_findCachedViewById(R.id.tv_stat_label);
            if(tv_label != null)
                tv_label.setText("协助");
            // A null part counts as zero before the five parts are added. For example, inspire
            // 100, radio null, smoke 50, stun 0 and track 20 display 170.
            int inspire = data.getDamageAssistedInspire() == null ?  0 : data.getDamageAssistedInspire();
            int radio = data.getDamageAssistedRadio() == null ? 0 : data.getDamageAssistedRadio();
            int smoke = data.getDamageAssistedSmoke() == null ? 0 : data.getDamageAssistedSmoke();
            int stun = data.getDamageAssistedStun() == null ? 0 : data.getDamageAssistedStun();
            int track = data.getDamageAssistedTrack() == null ? 0 : data.getDamageAssistedTrack();

            ((TextView) _$_findCachedViewById(R.id.tv_stat_value)).setText(String.valueOf(inspire + radio + smoke + stun + track));
        }else {
            TextView tv_label = (TextView) _$_findCachedViewById(R.id.tv_stat_label);
            if(tv_label != null)
                tv_label.setText("击毁");
            ((TextView) _$_findCachedViewById(R.id.tv_stat_value)).setText(String.valueOf(data.getKills()));
        }

        ViewExtensionsKt.applyToTextViews((TextView) _$_findCachedViewById(R.id.tv_damage), (TextView) _$_findCachedViewById(R.id.tv_stat_value));
        TextView tv_time = (TextView) _$_findCachedViewById(R.id.tv_diff_time);
        // The text views from here on are null-checked, so a layout without them is skipped rather
        // than failing.
        if(tv_time != null)
            tv_time.setText(String.valueOf(data.getDiffTime()));

        // A title of 10, 20, 30 or 40 makes the title icon visible with test_icon. Any other
        // value, or null, hides it; for example, 25 hides the icon.
        Integer title = data.getTitle();
        // Each level tests one value, so only a title that matches none of the four values reaches
        // the innermost branch that hides the icon.
        if (title == null || title != 10) {
            if (title == null || title != 20) {
                if (title == null || title != 30) {
                    if (title == null || title != 40) {
                        ImageView iv_t = (ImageView) _$_findCachedViewById(R.id.iv_title);
                        if(iv_t != null)
                            ViewExtensionsKt.setGone(iv_t);
                    }else {
                        ImageView iv_t = (ImageView) _$_findCachedViewById(R.id.iv_title);
                        if(iv_t != null)
                            ViewExtensionsKt.setVisible(iv_t);
                        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_title);
                        if(imageView != null)
                            imageView.setImageResource(R.drawable.test_icon);
                    }
                } else {
                    ImageView iv_t = (ImageView) _$_findCachedViewById(R.id.iv_title);
                    if(iv_t != null)
                        ViewExtensionsKt.setVisible(iv_t);
                    ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_title);
                    if(imageView != null)
                        imageView.setImageResource(R.drawable.test_icon);
                }
            } else {
                ImageView iv_t = (ImageView) _$_findCachedViewById(R.id.iv_title);
                if(iv_t != null)
                    ViewExtensionsKt.setVisible(iv_t);
                ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_title);
                if(imageView != null)
                    imageView.setImageResource(R.drawable.test_icon);
            }
        }else {
            ImageView iv_t = (ImageView) _$_findCachedViewById(R.id.iv_title);
            if( iv_t != null)
                ViewExtensionsKt.setVisible(iv_t);
            ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_title);
            if(imageView != null)
                imageView.setImageResource(R.drawable.test_icon);
        }
        // A win result of 0, 1 or -1 shows the result icon with test_icon, and null or any other
        // value hides it. Every branch sets visibility, so reusing the view for another record
        // resets the icon correctly.
        Integer winResult = data.getWinResult();
        if (winResult != null && winResult == 0) {
            ImageView iv_s = (ImageView) _$_findCachedViewById(R.id.iv_win_result);
            if(iv_s != null)
                ViewExtensionsKt.setVisible(iv_s);
            ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_win_result);
            if(imageView != null)
                imageView.setImageResource(R.drawable.test_icon);
        } else {
            if (winResult != null && winResult == 1) {
                ImageView iv_s = (ImageView) _$_findCachedViewById(R.id.iv_win_result);
                if(iv_s != null)
                    ViewExtensionsKt.setVisible(iv_s);
                ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_win_result);
                if(imageView != null)
                    imageView.setImageResource(R.drawable.test_icon);
            } else {
                if (winResult != null && winResult == -1) {
                    ImageView iv_s = (ImageView) _$_findCachedViewById(R.id.iv_win_result);
                    if(iv_s != null)
                        ViewExtensionsKt.setVisible(iv_s);
                    ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_win_result);
                    if(imageView != null)
                        imageView.setImageResource(R.drawable.test_icon);
                } else {
                    ImageView iv_s = (ImageView) _$_findCachedViewById(R.id.iv_win_result);
                    if(iv_s!= null)
                        ViewExtensionsKt.setGone(iv_s);
                }
            }
        }
        // The tank image is loaded into the cached iv_tank view through the shared loader
        // instance.
        SmartImageLoader.getInstance().load((ImageView) _$_findCachedViewById(R.id.iv_tank), data.getTankImg(), -1, -1, R.color.transparent);
        TextView tv_m2 = (TextView) _$_findCachedViewById(R.id.tv_tank_name);
        if(tv_m2 != null)
            tv_m2.setText(data.getTankName());
        TextView tv_j1 = (TextView) _$_findCachedViewById(R.id.tv_battle_type);
        if(tv_j1 != null)
            tv_j1.setText(data.getBattleType());
        TextView tv_l2 = (TextView) _$_findCachedViewById(R.id.tv_map_name);
        if(tv_l2 != null)
            tv_l2.setText(data.getMapName());
    }
}
