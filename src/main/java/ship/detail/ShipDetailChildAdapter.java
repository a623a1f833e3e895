/*
 * A list adapter that renders ship detail rows of three kinds: titles, subtitles and parameter
 * rows with a two-level progress bar. getItemViewType returns each model's type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the holder
 * class. Callers set displayMode and animEnabled before binding, and parentTabCount decides the
 * extra top padding on the first row. Parameter rows animate their secondary progress once per
 * model, guarded by the isAnim flag and a tag token on the bar. Tapping a row opens the
 * equivalent-ship page for the currently shown ship.
 */
package ship.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipDetailChildModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipDetailChildTitleModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipParameterModel;
import com.qihoo.wg.wows.R;

import app.route.AppUtils;
import app.route.DecimalUtils;
import app.route.Logger;
import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;
import app.router.AppRouter;
import app.view.ThrottledClickListener;
import ship.wiki.ShipWikiPage;

public class ShipDetailChildAdapter extends BaseListAdapter<ShipDetailChildModel> {
    /**
     * When this is below 2, the row at position 0 gets 20dp top padding instead of 10dp.
     */
    public int parentTabCount;
    public Context context;
    /**
     * A value of 1 is passed to the router as "1"; any other value is passed as "0".
     */
    public int displayMode = 0;
    /**
     * Progress animates only while this is true and the row's model has not animated yet.
     */
    public boolean animEnabled = false;

    public ShipDetailChildAdapter(Context context, int parentTabCount) {
        this.context = context;
        this.parentTabCount = parentTabCount;
        Logger.logDebug("TankDetailChildChildAdapter", "TankDetailChildChildAdapter，父tab的数量是：：，" + parentTabCount);
    }

    @Override
    public int getItemViewType(int position) {
        // The type must match one of the ShipDetailChildModel TYPE_ constants to get its own
        // layout.
        return getData().get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        if (viewType == ShipDetailChildModel.TYPE_TITLE) {
            baseViewHolder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.ship_detail_child_title_item, parent, false));
        } else if (viewType == ShipDetailChildModel.TYPE_SUB_TITLE) {
            baseViewHolder = new SubTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.ship_detail_child_sub_title_item, parent, false));
        } else if (viewType == ShipDetailChildModel.TYPE_PARAMETER) {
            baseViewHolder = new ParameterViewHolder(LayoutInflater.from(context).inflate(R.layout.ship_detail_child_parameter_item, parent, false));
        } else {
            // Unknown types fall back to the parameter layout, so every holder is one of the three
            // inner classes.
            baseViewHolder = new ParameterViewHolder(LayoutInflater.from(context).inflate(R.layout.ship_detail_child_parameter_item, parent, false));
        }
        return baseViewHolder;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setAnimEnabled(boolean enabled) {
        animEnabled = enabled;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The final else only ever receives a ParameterViewHolder, since onCreateViewHolder
        // creates no other class.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind(position);
        } else if (holder instanceof SubTitleViewHolder) {
            ((SubTitleViewHolder) holder).bind(position);
        } else {
            ((ParameterViewHolder) holder).bind(position);
        }
    }

    public class TitleViewHolder extends BaseViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(int position) {
            ShipDetailChildModel model = getData().get(position);
            if (model.titleModel != null) {
                // Padding is posted to the view's queue and runs after bind returns, using the
                // position captured at bind time.
                titleView.post(() -> applyPadding(position));
                titleView.setText(model.titleModel.name);
            }
        }

        private void applyPadding(int position) {
            if (parentTabCount < 2 && position == 0) {
                // For example, with parentTabCount 1 and position 0, padding is 20/20/20/0 dp; any
                // other row gets 20/10/20/0 dp.
                titleView.setPadding(AppUtils.dpToPx(20), AppUtils.dpToPx(20), AppUtils.dpToPx(20), AppUtils.dpToPx(0));
            } else {
                titleView.setPadding(AppUtils.dpToPx(20), AppUtils.dpToPx(10), AppUtils.dpToPx(20), AppUtils.dpToPx(0));
            }
        }
    }

    public class SubTitleViewHolder extends BaseViewHolder {
        public TextView titleView;

        public SubTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(int position) {
            ShipDetailChildModel model = getData().get(position);
            // The text is cleared first so a recycled holder does not keep the previous row's text
            // when the model or vType is missing.
            titleView.setText("");
            if (model.subTitleModel == null) return;
            ShipDetailChildTitleModel subTitleModel = model.subTitleModel;
            titleView.post(() -> applyPadding(position));
            // When vType is empty the text stays empty.
            if (!TextUtils.isEmpty(subTitleModel.vType)) {
                switch (subTitleModel.vType) {
                    // Name and value are joined by a space: name "Speed" and value "30" give
                    // "Speed 30", and an empty name gives " 30".
                    case "2000":
                        StringBuilder builder = new StringBuilder();
                        if (!TextUtils.isEmpty(subTitleModel.name))
                            builder.append(subTitleModel.name);
                        if (!TextUtils.isEmpty(subTitleModel.value)) {
                            builder.append(" ");
                            builder.append(subTitleModel.value);
                        }

                        titleView.setText(builder.length() > 0 ? builder : "");
                        break;
                    // This type shows only the value; every other non-empty vType shows only the
                    // name.
                    case "2010":
                        titleView.setText(subTitleModel.value);
                        break;
                    default:
                        titleView.setText(subTitleModel.name);
                        break;
                }
            }
        }

        private void applyPadding(int position) {
            if (parentTabCount < 2 && position == 0) {
                // Unlike the other row kinds, subtitles also get 10dp of bottom padding.
                titleView.setPadding(AppUtils.dpToPx(20), AppUtils.dpToPx(20), AppUtils.dpToPx(20), AppUtils.dpToPx(10));
            } else {
                titleView.setPadding(AppUtils.dpToPx(20), AppUtils.dpToPx(10), AppUtils.dpToPx(20), AppUtils.dpToPx(10));
            }
        }
    }

    public class ParameterViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView descView;
        public ProgressBar progressBar;
        public ImageView iconView;
        public View rootView;

        public ParameterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            progressBar = itemView.findViewById(R.id.progress);
            iconView = itemView.findViewById(R.id.right_icon);
            rootView = itemView.findViewById(R.id.rl_parent);
        }

        @Override
        public void bind(int position) {
            // Resetting the tag before any early return makes a pending animation from this bar's
            // previous bind see a different tag and stop.
            progressBar.setTag(null);
            // Binding stops here when ActivityCompatHelper rejects the context.
            if(!ActivityCompatHelper.assertValidRequest(context)) return;
            ShipDetailChildModel model = getData().get(position);
            final ShipParameterModel parameter = model.parameterModel;
            if (parameter == null) return;
            rootView.post(() -> applyPadding(position));
            titleView.setText(parameter.name);
            int valueProgress = 0;
            int maxValueProgress = 0;
            String value = String.valueOf(parameter.value);
            descView.setText(DecimalUtils.trimTrailingZeros(value));
            // Type "1010" holds a range "low-high", and each end becomes a percentage of
            // max_value, truncated. For example, "20-45" with max "50" gives 40 and 90; "30-30"
            // with max "100" gives 30, and the high end is raised to 31.
            if (parameter.vtype.equals("1010")) {
                // If parsing fails, each progress keeps whatever was set before the throw. For
                // example, "40" with max "50" sets 80, then values[1] throws, so the high end
                // stays at 0.
                try {
                    String[] values = parameter.value.split("-");
                    valueProgress = (int) ((Float.parseFloat(values[0].trim()) / Float.parseFloat(parameter.max_value)) * 100);
                    maxValueProgress = (int) ((Float.parseFloat(values[1].trim()) / Float.parseFloat(parameter.max_value)) * 100);
                    if (maxValueProgress <= valueProgress) maxValueProgress = valueProgress + 1;
                } catch (Throwable ignored) {
                }

                // isAnim is stored on the model, so the animation plays once; later binds of the
                // same model show the values without animation.
                if (animEnabled && !model.isAnim) {
                    model.isAnim = true;
                    // Primary progress is set to the low end at once, while the secondary bar
                    // grows from the low end to the high end.
                    progressBar.setProgress(valueProgress);
                    animateProgress(valueProgress, progressBar, maxValueProgress);
                } else {
                    progressBar.setSecondaryProgress(maxValueProgress);
                    progressBar.setProgress(valueProgress);
                }
            } else {
                // Primary progress is reset because this holder may have been recycled from a
                // range row.
                progressBar.setProgress(0);
                try {
                    // A single value sets only the secondary progress; for example, "25.5" with
                    // max "51" gives 50.
                    valueProgress = (int) ((Float.parseFloat(parameter.value) / Float.parseFloat(parameter.max_value)) * 100);
                } catch (Throwable ignored) {
                }

                if (animEnabled && !model.isAnim) {
                    model.isAnim = true;
                    // The single value animates the secondary progress from 0; primary progress
                    // stays at 0 in this branch.
                    animateProgress(0, progressBar, valueProgress);
                } else {
                    progressBar.setSecondaryProgress(valueProgress);
                }
            }

            // The same condition makes the click handler return early, so a hidden icon matches a
            // row that does nothing on tap.
            if (parameter.key.equals("health_armour_range") || parameter.vtype.equals("1001")) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so a tap uses the parameter captured for this
            // row.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The current ship is read at tap time, not at bind time; a null ship or an
                    // empty ship_id makes the tap do nothing.
                    VBattleWikiInfo shipInfo = ShipWikiPage.currentShip;
                    if (shipInfo != null && !TextUtils.isEmpty(shipInfo.ship_id) && context != null) {
                        if (parameter.key.equals("health_armour_range") || parameter.vtype.equals("1001")) {
                            return;
                        }

                        String mode = displayMode == 1 ? "1" : "0";
                        AppRouter.openEquivalentShipPage(context, shipInfo.ship_id, parameter.key, mode,
                                parameter.name, shipInfo.vtype, shipInfo.vlevel);

                    }
                }
            });
        }

        private void applyPadding(int position) {
            if (parentTabCount < 2 && position == 0) {
                rootView.setPadding(AppUtils.dpToPx(20), AppUtils.dpToPx(20), AppUtils.dpToPx(20), AppUtils.dpToPx(0));
            } else {
                rootView.setPadding(AppUtils.dpToPx(20), AppUtils.dpToPx(10), AppUtils.dpToPx(20), AppUtils.dpToPx(0));
            }
        }
    }

    /*
     * 执行进度动画
     * */
    public final void animateProgress(final int value, final ProgressBar bar, final int max) {
        // The bar shows the start value at once; 300 ms later a 500 ms animation runs from value
        // to max.
        bar.setSecondaryProgress(value);
        // Each call stores a fresh token as the bar's tag. A later call, or a rebind that resets
        // the tag, makes this run's work stop.
        final Object token = new Object();
        bar.setTag(token);
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed start is skipped if the bar was rebound or given a new animation
                // during the 300 ms wait.
                if (bar.getTag() != token) return;
                ValueAnimator animator = ValueAnimator.ofInt(value, max);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // A frame arriving after the tag changed cancels the animator instead of
                        // writing stale progress to a reused bar.
                        if (bar != null && bar.getTag() == token) {
                            int progress = (int) animation.getAnimatedValue();
                            bar.setSecondaryProgress(progress);
                        } else {
                            animator.cancel();
                        }
                    }
                });
                animator.setDuration(500L);
                animator.start();
            }
        }, 300);
    }

}
