/*
 * Drives a ship wiki detail screen: it fetches one ship's info over HTTP, fills the header views,
 * builds the pager tab strip, and turns the shared static detailItems into row models for the
 * detail list. The static fields currentShip, detailItems, recyclerView and bottomView are state
 * shared across instances; this class reads recyclerView, bottomView and currentShip but does not
 * assign them. bindImageViews must run before bindShipInfo, updateContrastButton and
 * animateHeader, because those use the views it stores. shareImage builds one long image from the
 * app bar, the optional bottom view, the list and a footer with a QR code.
 */
package ship.wiki;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.magicindicator.ViewPagerHelper;
import com.qihoo.magicindicator.buildins.ArgbEvaluatorHolder;
import com.qihoo.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.qihoo.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView2;

import app.navigator.NavigatorAdapter;
import app.navigator.PagerIndicator;
import app.navigator.PagerTitleView;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipArtilleryModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipDetailChildModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipDetailChildTitleModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipParameterModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDataItemModel;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.textview.expand.ExpandableTextView;
import com.qihoo.wg.wows.R;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.data.json.GsonModelParser;
import app.comment.TankCommentAdapter;
import app.contrast.ContrastQueue;
import app.bravalix.BitmapCapture;
import app.prefs.AppSettings;
import app.prefs.NamedPrefs;
import app.profile.ShipViewUtils;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.route.PermissionHelper;
import app.route.SdkInfo;
import app.route.ThreadPoolHelper;
import app.util.BitmapUtils;
import app.view.ThrottledClickListener;
import callback2.ResultCallback;
import ship.detail.ShipDetailChildAdapter;
import jalteria.localweb.ThreeDResourceManager;
import stats.EventReporter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShipWikiPage {
    private final Activity activity;

    private ImageView countryFlag;
    private ImageView tankImage;
    /**
     * Counts the header images that have finished loading. bindShipInfo resets it to 0, and each
     * of its two Glide loads adds 1, so animateHeader plays only once both have arrived, in either
     * order.
     */
    private int animStep = 0;
    private HorizontalScrollView imageScrollView;
    private View contrastButton;
    /**
     * Read at click time by the contrast button listener and by updateContrastButton. It can
     * differ from the shipInfo passed to bindShipInfo.
     */
    public static VBattleWikiInfo currentShip;
    /**
     * Single source for buildDetailChildren, getDeployNames and findTopPowerParameters. Each of
     * these scans it from the start on every call.
     */
    public static List<ShipWikiDetailDataItemModel> detailItems = new ArrayList<>();
    /**
     * Read only by shareImageWorker. When it is null, the share result is null.
     */
    public static RecyclerView recyclerView;
    /**
     * Included in the share image only when it is non-null and already laid out with a non-zero
     * width.
     */
    public static View bottomView;

    public ShipWikiPage(Activity activity) {
        this.activity = activity;
        // The 3D page opened from bindShipInfo goes through this same manager, so its server is
        // started as soon as the page object exists.
        ThreeDResourceManager.getInstance().startServerIfStopped(activity);
    }

    /**
     * Flattens one section into list rows. The section is every detailItems entry whose name
     * equals subType, and within it the deploy entry whose name equals currentStr. subType must be
     * non-null, because equals is called on it.
     */
    public static List<ShipDetailChildModel> buildDetailChildren(String subType, String currentStr) {
        List<ShipDetailChildModel> mDetailChildList = new ArrayList<>();
        for (int i = 0; i < detailItems.size(); i++) {
            ShipWikiDetailDataItemModel shipWikiDetailDataItemModel = detailItems.get(i);
            // Several items with the same name all contribute, in list order. A null deploy_list
            // skips the item.
            if (subType.equals(shipWikiDetailDataItemModel.name) && shipWikiDetailDataItemModel.deploy_list != null) {
                for (int deployIndex = 0; deployIndex < shipWikiDetailDataItemModel.deploy_list.size(); deployIndex++) {
                    List<ShipParameterModel> model = shipWikiDetailDataItemModel.deploy_list.get(deployIndex).parameter_list;
                    if (!ListUtils.isEmpty(model)) {
                        for (int j = 0; j < model.size(); j++) {
                            // The deploy name is compared once for each parameter, so a
                            // non-matching deploy entry adds no rows. A deploy entry with a
                            // non-empty parameter_list must have a non-null name.
                            if(shipWikiDetailDataItemModel.deploy_list.get(deployIndex).name.equals(currentStr)){
                                // In weaponry and plane sections each named parameter becomes a
                                // title row holding the raw value. Every other section splits rows
                                // into subtitles and parameters by vtype.
                                if (shipWikiDetailDataItemModel.key.equals("weaponry") || shipWikiDetailDataItemModel.key.equals("plane")) {
                                    if (!TextUtils.isEmpty(model.get(j).name)) {
                                        ShipDetailChildModel shipDetailChildModel = new ShipDetailChildModel();
                                        shipDetailChildModel.type = ShipDetailChildModel.TYPE_TITLE;
                                        shipDetailChildModel.titleModel = new ShipDetailChildTitleModel(model.get(j).name, model.get(j).value, model.get(j).vtype);
                                        mDetailChildList.add(shipDetailChildModel);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(model.get(j).name)) {
                                        ShipDetailChildModel shipDetailChildModel = new ShipDetailChildModel();
                                        // An empty vtype, or one of the three codes 2000, 2010 and
                                        // 2020, marks a subtitle. Any other vtype gives a
                                        // parameter row that carries key and max_value.
                                        if (TextUtils.isEmpty(model.get(j).vtype) || model.get(j).vtype.equals("2000") || model.get(j).vtype.equals("2010") || model.get(j).vtype.equals("2020")) {
                                            shipDetailChildModel.type = ShipDetailChildModel.TYPE_SUB_TITLE;
                                            shipDetailChildModel.subTitleModel = new ShipDetailChildTitleModel(model.get(j).name, String.valueOf(model.get(j).value), model.get(j).vtype);
                                        } else {
                                            shipDetailChildModel.type = ShipDetailChildModel.TYPE_PARAMETER;

                                            shipDetailChildModel.parameterModel = new ShipParameterModel(model.get(j).name, model.get(j).key, String.valueOf(model.get(j).value), model.get(j).max_value, model.get(j).vtype);

                                        }

                                        mDetailChildList.add(shipDetailChildModel);
                                    }
                                }

                                // Child items are added even when the parent row itself was
                                // skipped for an empty name. For example, parameter X with vtype
                                // 2000 and one child of vtype 3000 yields [SUB_TITLE X, PARAMETER
                                // child].
                                if(!ListUtils.isEmpty(model.get(j).item_list)) {
                                    for (ShipArtilleryModel artilleryModel : model.get(j).item_list) {
                                        ShipDetailChildModel shipDetailChildModel = new ShipDetailChildModel();
                                        // Same split as above, written in the negated form: a
                                        // non-empty vtype outside the three codes makes a
                                        // parameter row.
                                        if (!TextUtils.isEmpty(artilleryModel.vtype) && !artilleryModel.vtype.equals("2000") &&
                                                !artilleryModel.vtype.equals("2010") &&
                                                !artilleryModel.vtype.equals("2020")) {
                                            shipDetailChildModel.type = ShipDetailChildModel.TYPE_PARAMETER;
                                            shipDetailChildModel.parameterModel = new ShipParameterModel(artilleryModel.name, artilleryModel.key, String.valueOf(artilleryModel.value), artilleryModel.max_value, artilleryModel.vtype);
                                        } else {
                                            shipDetailChildModel.type = ShipDetailChildModel.TYPE_SUB_TITLE;
                                            shipDetailChildModel.subTitleModel = new ShipDetailChildTitleModel(artilleryModel.name, String.valueOf(artilleryModel.value), artilleryModel.vtype);
                                        }
                                        mDetailChildList.add(shipDetailChildModel);
                                        if (!ListUtils.isEmpty(artilleryModel.item_list)) {
                                            // Third level: each artillery child's own items follow
                                            // it directly, so the output keeps a depth-first
                                            // order.
                                            for (ShipParameterModel parameterModel : artilleryModel.item_list) {
                                                ShipDetailChildModel shipDetailChildModel1 = new ShipDetailChildModel();
                                                if (!TextUtils.isEmpty(parameterModel.vtype) && !parameterModel.vtype.equals("2000") &&
                                                        !parameterModel.vtype.equals("2010") &&
                                                        !parameterModel.vtype.equals("2020")) {
                                                    shipDetailChildModel1.type = ShipDetailChildModel.TYPE_PARAMETER;
                                                    // The parsed model object itself is placed in the
                                                    // row, not a new ShipParameterModel as at the upper
                                                    // levels.
                                                    shipDetailChildModel1.parameterModel = parameterModel;
                                                } else {
                                                    shipDetailChildModel1.type = ShipDetailChildModel.TYPE_SUB_TITLE;
                                                    shipDetailChildModel1.subTitleModel = new ShipDetailChildTitleModel(parameterModel.name, parameterModel.value, parameterModel.vtype);
                                                }
                                                mDetailChildList.add(shipDetailChildModel1);
                                            }
                                        }

                                    }
                                }
                                    }
                        }
                    }
                }
            }
        }
        return mDetailChildList;
    }

    /**
     * Returns the deploy names of every item named subType, in list order. Duplicates are kept,
     * and the result is an empty list when nothing matches.
     */
    public static List<String> getDeployNames(String subType) {
        List<String> deployNames = new ArrayList<>();
        for (int i = 0; i < detailItems.size(); i++) {
            ShipWikiDetailDataItemModel shipWikiDetailDataItemModel = detailItems.get(i);
            if (subType.equals(shipWikiDetailDataItemModel.name) && shipWikiDetailDataItemModel.deploy_list != null) {
                for (int j = 0; j < shipWikiDetailDataItemModel.deploy_list.size(); j++) {
                    deployNames.add(shipWikiDetailDataItemModel.deploy_list.get(j).name);
                }
            }
        }

        return deployNames;
    }

    /**
     * Looks only at items whose key is top_power, and returns the parameter list of the first
     * deploy entry named currentTuJi that has parameters. Returns null, not an empty list, when
     * none is found, so callers must check for null.
     */
    public static List<ShipParameterModel> findTopPowerParameters( String subType,String currentTuJi) {
        for (int i = 0; i < detailItems.size(); i++) {
            ShipWikiDetailDataItemModel shipWikiDetailDataItemModel = detailItems.get(i);
            // Every item in detailItems must have a non-null key here, since equals is called on
            // it.
            if (shipWikiDetailDataItemModel.key.equals("top_power") && shipWikiDetailDataItemModel.deploy_list != null) {
                for (int j = 0; j < shipWikiDetailDataItemModel.deploy_list.size(); j++) {
                    if (shipWikiDetailDataItemModel.deploy_list.get(j).name.equals(currentTuJi) && !ListUtils.isEmpty(shipWikiDetailDataItemModel.deploy_list.get(j).parameter_list)) {
                        return shipWikiDetailDataItemModel.deploy_list.get(j).parameter_list;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Switches the contrast button between two states by whether currentShip's id is already in
     * ContrastQueue.ships. The queued state is disabled and gray, shows add_btn3 and hides the
     * plus icon; the other state is enabled and blue, shows add_btn2. contrastButton comes from
     * bindImageViews, and add_btn2 and add_btn3 are looked up on the activity.
     */
    public void updateContrastButton(View rootView) {
        // 安全：currentShip 可能为 null
        if (currentShip == null) {
            return;
        }
        TextView btn = contrastButton.findViewById(R.id.add_contrast_tv);
        ImageView icon = contrastButton.findViewById(R.id.add_contrast_img);
        View addIcon2 = activity.findViewById(R.id.add_btn2);
        View addIcon3 = activity.findViewById(R.id.add_btn3);
        boolean exists = ContrastQueue.ships.containsKey(currentShip.ship_id);
        if (exists) {
            contrastButton.setEnabled(false);
            contrastButton.setBackgroundResource(R.drawable.gray_btn_bg);
            addIcon2.setVisibility(View.GONE);
            addIcon3.setVisibility(View.VISIBLE);
            btn.setText("已在队列中");
            icon.setVisibility(View.GONE);
        } else {
            contrastButton.setEnabled(true);
            contrastButton.setBackgroundResource(R.drawable.blue_btn_bg);
            addIcon2.setVisibility(View.VISIBLE);
            addIcon3.setVisibility(View.GONE);
            btn.setText("加入对比");
            icon.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds the long share image, starting on the UI thread. Any Throwable from the worker is
     * logged and reported as callback.onResult(null). The callback may be invoked on the UI thread
     * or on a pool thread.
     */
    public void shareImage(View rootV, app.view.ResultCallback<Bitmap> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the UI thread. Activity.runOnUiThread executes immediately when
                    // called from that thread, so the worker's inner UI step also runs inside this
                    // try.
                    shareImageWorker(activity, rootV, callback);
                } catch (Throwable t) {
                    Logger.logDebug("shareImage", "错误是：" + t.getMessage());
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Builds the share image piece by piece. bitmapList gathers the white strip, app bar, bottom
     * view, list and footer in that append order, and the list is handed to mergeBitmaps as-is.
     */
    private void shareImageWorker(Activity activity, View rootView, app.view.ResultCallback<Bitmap> callback) throws Throwable {
        if(recyclerView==null){
            callback.onResult(null);
            return;
        }

        AppBarLayout mAppBarLayout = rootView.findViewById(R.id.appbar);
        // Before the list is captured, row animation is switched off for detail adapters and score
        // display for comment adapters.
        if(recyclerView.getAdapter() instanceof ShipDetailChildAdapter) {
            ((ShipDetailChildAdapter) recyclerView.getAdapter()).setAnimEnabled(false);
        }
        if(recyclerView.getAdapter() instanceof TankCommentAdapter) {
            ((TankCommentAdapter) recyclerView.getAdapter()).setShowScores(false);
        }

        List<Bitmap> bitmapList = new ArrayList<>();

        // Target width for every scaled piece. Each height is scaled by the same ratio. Example:
        // an app bar captured at 1080×540 with zoomPx 1000 gives 1000*540/1080 = 500.
        int zoomPx;
        if (SdkInfo.getScreenWidth() > 1000) {
            zoomPx = 1000;
        } else {
            zoomPx = 720;
        }

        //顶部留白
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        // The white strip is screen width by 15dp and is not scaled to zoomPx like the captured
        // pieces.
        int height = AppUtils.dpToPx(15);
        int width = SdkInfo.getScreenWidth();
        Bitmap bitmapWhite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasWhite = new Canvas(bitmapWhite);
        canvasWhite.drawColor(Color.WHITE);
        colorDrawable.draw(canvasWhite);
        bitmapList.add(bitmapWhite);

        //抓取 AppBarLayout 的 View
        Bitmap basicBitmap = BitmapUtils.captureView(mAppBarLayout);
        // Multiplies before dividing so integer math keeps precision. A capture of zero width
        // throws ArithmeticException, which shareImage turns into a null result.
        int zoomHeight = zoomPx * basicBitmap.getHeight() / basicBitmap.getWidth();
        basicBitmap = BitmapCapture.scaleBitmap(basicBitmap, zoomPx, zoomHeight);
        bitmapList.add(basicBitmap);

        // Requiring a non-zero width also keeps the ratio below from dividing by zero.
        if(bottomView!=null && bottomView.getWidth()>0){
            Bitmap bottomViewMap = BitmapUtils.captureView(bottomView);
            int zoomHeightBottomView = zoomPx * bottomViewMap.getHeight() / bottomViewMap.getWidth();
            bottomViewMap = BitmapCapture.scaleBitmap(bottomViewMap, zoomPx, zoomHeightBottomView);
            bitmapList.add(bottomViewMap);
        }

        // The RecyclerView capture and the footer inflation touch views, so they run on the UI
        // thread. The app bar and bottom view above were captured on the UI thread used by
        // shareImage.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(recyclerView==null){
                    callback.onResult(null);
                    return;
                }
                // The RecyclerView tag, when set, must be an Integer. An unset tag becomes -1.
                // This code runs on the UI thread, inside shareImage's try block, so a tag of
                // another type is turned into a null result.
                Integer tag = (Integer) recyclerView.getTag();
                if(tag==null){
                    // -1 is passed to captureRecyclerView when no tag was set.
                    tag = -1;
                }
                //抓取 RecyclerView
                Bitmap scrollBitmap = BitmapCapture.captureRecyclerView(activity, recyclerView, tag);
                // A list with nothing of non-zero size to capture is left out of the image.
                if (scrollBitmap != null) {
                    int zoomHeightMainComment = zoomPx * scrollBitmap.getHeight() / scrollBitmap.getWidth();
                    scrollBitmap = BitmapCapture.scaleBitmap(scrollBitmap, zoomPx, zoomHeightMainComment);
                    bitmapList.add(scrollBitmap);
                }
                // Inflated with no parent, only for drawing into a bitmap. Its size comes from
                // captureView at screen width, not zoomPx.
                View bottomLayout = View.inflate(rootView.getContext(), R.layout.draw_canvas_bottom, null);
                bottomLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
                ImageView iv_qrcode = (ImageView) bottomLayout.findViewById(R.id.long_bottom_qrcode);
                String url = SysConfigMgr.ins().getQRCodeString();
                try {
                    // Glide's submit().get() blocks and may not be called on the main thread, so
                    // the QR load, footer capture, merge and callback all run on a pool thread.
                    ThreadPoolHelper.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = null;
                            try {
                                drawable = Glide.with(rootView.getContext())
                                        .load(url)
                                        .submit(AppUtils.dpToPx(60), AppUtils.dpToPx(60))
                                        .get();
                            } catch (Exception e) {
                                // A failed QR load leaves the footer without the code; the image
                                // is still built.
                                Logger.logDebug("shareImage", "Glide.with::" + e.getMessage().toString());
                            }
                            // A null drawable here clears the QR image, so a failed load still
                            // yields a footer.
                            iv_qrcode.setImageDrawable(drawable);
                            Bitmap drawBitmap = BitmapCapture.captureView(bottomLayout, SdkInfo.getScreenWidth());
                            if (drawBitmap != null) {
                                bitmapList.add(drawBitmap);
                            }
                            Bitmap shareBitmap = BitmapCapture.mergeBitmaps(bitmapList);
                            callback.onResult(shareBitmap);
                        }
                    });
                }catch (Exception e){
                    Logger.logDebug("shareImage", "Glide.with::" + e.getMessage().toString());
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 处理权限申请回调。
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes only the request code and grant results on; the permission names are not
        // forwarded.
        PermissionHelper.onRequestPermissionsResult(activity, requestCode, grantResults);
    }

    /**
     * Reports success only when errno is 0 and the data parses to a non-null VBattleWikiInfo. A
     * non-zero errno, a parse failure and a network failure each give (false, null).
     */
    public void requestShipInfo(String ID, ResultCallback<VBattleWikiInfo> callback) {
        //根据舰船ID获取舰船信息
        HashMap<String, String> params = new HashMap<>();
        params.put("shipId", ID);
        HttpHelper.getAsync(activity, ApiConfig.shipInfoApi, params, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.errno != 0) {
                    callback.onResult(false, null);
                } else {
                    VBattleWikiInfo shipInfo = GsonModelParser.parseBattleWikiInfo(response.data);
                    if (shipInfo != null) {
                        callback.onResult(true, shipInfo);
                    } else {
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, HttpError error) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Builds the tab strip for viewPager from titles. badgeIndex is the tab that may show a red
     * badge, and -1 means no badge at all.
     */
    public void setupTabIndicator(List<String> titles, View rootView, ViewPager viewPager, int badgeIndex) {
        MagicIndicator magicIndicator1 = rootView.findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setRightPadding(AppUtils.dpToPx(20));
        commonNavigator.setLeftPadding(AppUtils.dpToPx(20));
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public PagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView2 commonPagerTitleView = new CommonPagerTitleView2(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView titleRedImg = customLayout.findViewById(R.id.iv_badge);
                final TextView titleText = customLayout.findViewById(R.id.title_text);
                titleText.setText(titles.get(index));

                NamedPrefs namedPrefs = NamedPrefs.create(AppSettings.tankWikiPartsBadgeSpName);
                // The badge preference defaults to true, so the badge shows until onSelected below
                // stores false.
                boolean tankWikiPartsBadge = namedPrefs.getBoolean(AppSettings.tankWikiPartsBadgeKey, true);

                // The badge needs all three conditions: badgeIndex is in use, this is that tab,
                // and the preference is still true.
                final boolean isShowBadge = badgeIndex != -1 && index == badgeIndex && tankWikiPartsBadge;
                if (isShowBadge) {
                    titleRedImg.setVisibility(View.VISIBLE);
                } else {
                    titleRedImg.setVisibility(View.GONE);
                }
                commonPagerTitleView.setContentView(customLayout, isShowBadge);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView2.OnPagerTitleChangeListener() {
                    // Each title view has its own listener and therefore its own
                    // lastLeavePosition.
                    int lastLeavePosition = -1;

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        lastLeavePosition = index;
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // lastLeavePosition starts at -1, so the badge pref is cleared only after
                        // onDeselected has run for this same title.
                        if (badgeIndex != -1 && index == badgeIndex) {
                            if (lastLeavePosition != -1) {
                                NamedPrefs namedPrefs = NamedPrefs.create(AppSettings.tankWikiPartsBadgeSpName);
                                namedPrefs.putBoolean(AppSettings.tankWikiPartsBadgeKey, false);//移除
                                titleRedImg.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // Fades the text from #111111 toward #555555 as leavePercent goes from 0
                        // to 1. At 0.5 each channel is 0x11 + 0.5*(0x55-0x11) = 0x33, giving
                        // #333333.
                        int color = ArgbEvaluatorHolder.eval(leavePercent, Color.parseColor("#111111"), Color.parseColor("#555555"));
                        titleText.setTextColor(color);
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Mirror of onLeave: the entering title darkens back to #111111 and turns
                        // bold.
                        int color = ArgbEvaluatorHolder.eval(enterPercent, Color.parseColor("#555555"), Color.parseColor("#111111"));
                        titleText.setTextColor(color);
                        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#222222"));
                indicator.setLineHeight(AppUtils.dpToPx(2));
                return indicator;
            }
        });
        magicIndicator1.setNavigator(commonNavigator);
        // Divider lines are drawn only between titles, not before the first or after the last.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, R.drawable.tank_wiki_detail_indicator_divider));

        // Links page scroll and selection events to the indicator, which drive the onEnter,
        // onLeave and onSelected callbacks above.
        ViewPagerHelper.bind(magicIndicator1, viewPager);
    }

    /**
     * Stores the header views used by bindShipInfo, animateHeader and updateContrastButton. The
     * flag and ship image start INVISIBLE so they appear only when animateHeader slides them in.
     */
    public void bindImageViews(View headerView) {
        countryFlag = headerView.findViewById(R.id.country_flag);
        tankImage = headerView.findViewById(R.id.tank_img);
        contrastButton = headerView.findViewById(R.id.btn_add_contrast);
        imageScrollView = headerView.findViewById(R.id.scrollView_ship_image);
        countryFlag.setVisibility(View.INVISIBLE);
        tankImage.setVisibility(View.INVISIBLE);
    }

    public void bindShipInfo(View headerView, VBattleWikiInfo shipInfo) {
        if (!ActivityCompatHelper.assertValidRequest(activity)) {
            return;
        }
        // Without an id or image set the header stays untouched, including its visibility.
        if (TextUtils.isEmpty(shipInfo.ship_id) || shipInfo.images == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        TextView tankName = headerView.findViewById(R.id.tank_name);
        View detailFont3d = headerView.findViewById(R.id.tank_wiki_detail_3d_tv)
                ;
        TextView tankAlias = headerView.findViewById(R.id.tank_alias);
        ImageView img = headerView.findViewById(R.id.tank_wiki_detail_ar);
        TextView tankCountry = headerView.findViewById(R.id.wiki_vb_item_country);
        TextView vtype = headerView.findViewById(R.id.wiki_vb_item_text);
        ImageView shipTypeIcon = headerView.findViewById(R.id.wiki_vb_item_vtypeimg);
        ImageView xpIcon = headerView.findViewById(R.id.wiki_vb_item_vtypeimg2);
        TextView xpText = headerView.findViewById(R.id.wiki_vb_item_text2);
        TextView tankVlevel = headerView.findViewById(R.id.wiki_vb_item_vlevel);
        TextView priceText = headerView.findViewById(R.id.wiki_vb_item_text3);
        ImageView priceIcon = headerView.findViewById(R.id.wiki_vb_item_vtypeimg3);

        tankName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tankName.setText(shipInfo.name);
        if (!TextUtils.isEmpty(shipInfo.tags)) {
            tankAlias.setText(shipInfo.tags);
        } else {
            tankAlias.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(shipInfo.vtype)) {
            int vtypeIcon = ShipViewUtils.getShipTypeIconCn(shipInfo.vtype);
            if (vtypeIcon > 0) {
                shipTypeIcon.setImageResource(vtypeIcon);
            }
            vtype.setText(shipInfo.vtype);
        } else {
            shipTypeIcon.setVisibility(View.GONE);
            vtype.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shipInfo.app_xp)) {
            DecimalFormat decimalFormat = new DecimalFormat(",###");
            // app_xp must be a whole decimal number, or parseLong throws. The ",###" pattern
            // groups thousands, so 12500 shows as 12,500 in a locale that uses commas.
            String xpString = decimalFormat.format(Long.parseLong(shipInfo.app_xp));
            xpText.setText(xpString);
        } else {
            xpIcon.setVisibility(View.GONE);
            xpText.setVisibility(View.GONE);
        }

        ShipViewUtils.showCoinPrice(priceText, priceIcon, shipInfo.price_gold, shipInfo.price_credit);

        String country = TextUtils.isEmpty(shipInfo.country) ? "" : shipInfo.country;
        tankCountry.setText(country);
        ShipViewUtils.applyShipClassBadge(tankCountry, shipInfo.country);

        ShipViewUtils.applyDefaultBadge(tankVlevel);
        tankVlevel.setText(shipInfo.vlevel);

        // Reset before both loads start, so a second bind counts its own two images from zero.
        animStep = 0;
        if (!ActivityCompatHelper.assertValidRequest(activity)) {
            return;
        }
        Glide.with(activity)
                .asBitmap()
                .load(shipInfo.nation_flag)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // A load that fails or lands after finishing does not advance animStep, so
                        // the header images stay INVISIBLE.
                        if (activity.isFinishing()) {
                            return;
                        }
                        countryFlag.setImageBitmap(resource);
                        animStep++;
                        animateHeader(headerView);
                    }
                });

        Glide.with(activity)
                .asBitmap()
                .load(shipInfo.images.large)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Posted so the height is set on the view's message queue, after the
                        // current layout pass.
                        tankImage.post(new Runnable() {
                            @Override
                            public void run() {
                                int screenWidth = AppUtils.getScreenWidth(activity);
                                int height = AppUtils.dpToPx(125);
                                double heightRatio = 0.58765;
                                ViewGroup.LayoutParams layoutParams = tankImage.getLayoutParams();
                                // Height is 0.58765 of screen width plus 125dp. If the width is
                                // 1080 and 125dp is 375px, then 1455*0.58765 = 855.03, cast down
                                // to 855.
                                layoutParams.height = (int) ((screenWidth + height) * heightRatio);
                                tankImage.setLayoutParams(layoutParams);
                                Logger.logDebug("screenWidth", "run: " + tankImage.getWidth() + "---" + tankImage.getHeight());
                            }
                        });
                        tankImage.setImageBitmap(resource);
                        animStep++;
                        animateHeader(headerView);
                    }
                });

        // The 3D icon and label show only when name, id and arurl are all present.
        if (!TextUtils.isEmpty(shipInfo.name) && !TextUtils.isEmpty(shipInfo.ship_id) && !TextUtils.isEmpty(shipInfo.arurl)) {
            img.setVisibility(View.VISIBLE);
            detailFont3d.setVisibility(View.VISIBLE);
            SmartImageLoader.getInstance().load(img, R.drawable.tank_wiki_detail_3d_icon2, -1, -1);
        } else {
            img.setVisibility(View.INVISIBLE);
            detailFont3d.setVisibility(View.INVISIBLE);
        }

        // 3D按钮点击事件
        img.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // A skin is preferred over the plain model. armodel stays null when both are
                // empty.
                String armodel = null;
                if (!TextUtils.isEmpty(shipInfo.arskin)) {
                    armodel = shipInfo.arskin;
                } else if (!TextUtils.isEmpty(shipInfo.armodel)) {
                    armodel = shipInfo.armodel;
                }
                ThreeDResourceManager mgr = ThreeDResourceManager.getInstance();
                Activity threeDActivity = ShipWikiPage.this.activity;
                mgr.openWebPage(threeDActivity,"3dship",shipInfo.name,shipInfo.ship_id,armodel,shipInfo.arskinparam);

                HashMap<String, String> params = new HashMap<>();
                params.put("3DwarshipID", shipInfo.ship_id);
                EventReporter.report("3Dclick", params);
            }

        });

        // The header button and the activity's add_btn2 share one listener, so both add the same
        // ship.
        View addIcon2 = activity.findViewById(R.id.add_btn2);

        ThrottledClickListener addClickListener = new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // Does nothing when the queue is full, no current ship is set, or the ship
                        // is already queued. Otherwise it adds currentShip, not the shipInfo bound
                        // here, and refreshes the button state.
                        if (ContrastQueue.isFull()) {
                            return;
                        }
                        if (currentShip == null || TextUtils.isEmpty(currentShip.ship_id)) {
                            return;
                        }
                        if (ContrastQueue.ships.containsKey(currentShip.ship_id)) {
                            return;
                        }
                        ContrastQueue.addShip(currentShip);
                        updateContrastButton(headerView);
                        HashMap<String, String> params = new HashMap<>();
                        // 安全检查：确保 currentShip 不为空且 ship_id 不为空
                        if (currentShip != null && !TextUtils.isEmpty(currentShip.ship_id)) {
                            params.put("warshipID", currentShip.ship_id);
                        }
                        EventReporter.report("detailaddclick", params);
                    }
                };
        contrastButton.setOnClickListener(addClickListener);
        addIcon2.setOnClickListener(addClickListener);
        ExpandableTextView expandableTextView = headerView.findViewById(R.id.tv_ship_story);
        // The description is inserted into a string resource, and the result is parsed as
        // legacy-mode HTML before display.
        CharSequence storyText = androidx.core.text.HtmlCompat.fromHtml(String.format(activity.getResources().getString(R.string.ship_detail_store_text), shipInfo.description), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY);
        expandableTextView.setExpandableText(storyText);
    }

    /**
     * Fills the compact header variant: name, type icon, country and level, plus a 249×147 sized
     * image URL loaded directly. It has no flag load or entry animation.
     */
    public void bindCompactShipInfo(View headerView, VBattleWikiInfo shipInfo) {
        if (TextUtils.isEmpty(shipInfo.ship_id) || shipInfo.images == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        TextView tankName = headerView.findViewById(R.id.tank_name2);
        ImageView tankImage = headerView.findViewById(R.id.tank_img2);
        ImageView vtypeIcon2 = headerView.findViewById(R.id.wiki_vb_item_vtypeimg22);
        TextView tankCountry = headerView.findViewById(R.id.wiki_vb_item_country2);
        TextView tankVlevel = headerView.findViewById(R.id.wiki_vb_item_vlevel2);

        tankName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tankName.setText(shipInfo.name);
        if (!TextUtils.isEmpty(shipInfo.vtype)) {
            int vtypeIcon = ShipViewUtils.getShipTypeIconCn(shipInfo.vtype);
            if (vtypeIcon > 0) {
                vtypeIcon2.setImageResource(vtypeIcon);
            }
        } else {
            vtypeIcon2.setVisibility(View.GONE);
        }
        String country = TextUtils.isEmpty(shipInfo.country) ? "" : shipInfo.country;
        tankCountry.setText(country);
        ShipViewUtils.applyShipClassBadge(tankCountry, shipInfo.country);
        ShipViewUtils.applyDefaultBadge(tankVlevel);
        tankVlevel.setText(shipInfo.vlevel);
        String bitmapCropUrl = ShipViewUtils.buildSizedImageUrl(shipInfo.images.large, 249, 147);
        SmartImageLoader.getInstance().load(tankImage, bitmapCropUrl, -1, -1);
    }

    /**
     * Plays only when animStep is exactly 2, meaning both the flag and the ship image have loaded.
     */
    private void animateHeader(View headerView) {
        if (animStep != 2)
            return;
        // Posted so getWidth returns measured sizes. The flag starts one width off to the left and
        // the ship one width off to the right, then both slide to 0 over 500 ms while the image
        // row scrolls 70dp.
        headerView.post(new Runnable() {
                            @Override
                            public void run() {
                                countryFlag.setTranslationX(-countryFlag.getWidth());
                                tankImage.setTranslationX(tankImage.getWidth());
                                countryFlag.setVisibility(View.VISIBLE);
                                tankImage.setVisibility(View.VISIBLE);
                                countryFlag.animate().translationX(0).setDuration(500);
                                imageScrollView.scrollTo(AppUtils.dpToPx(70), 0);
                                tankImage.animate().translationX(0).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 动画结束
                                    }
                                });
                            }
                        });
                
    }
}
