/*
 * Pager of ship detail pages for the player's own account or another account, with left/right
 * arrows, the ship name as title and a share button that renders a long image. start packs either
 * a JSON list of ships or a single ship id into the intent. onCreate rebuilds the list (a single
 * placeholder ship when only an id came), feeds the adapter and requests sieve info through the
 * presenter. newTag decides ownership: empty means own data, which shows the share icon, and a
 * detail event later resets it from the server's mine flag. EventBus registration lasts from
 * onCreate to onDestroy.
 */
package com.qihoo.wargame.uimodule.main.me.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.ShipDetailPagerAdapter;
import app.ui.BaseActivity;
import app.view.ResultCallback;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;
import app.route.AppUtils;
import app.route.Logger;
import app.session.LoginManager;
import app.livedata.StickyEventBus;
import app.router.AppRouter;
import app.util.BitmapUtils;
import app.bravalix.ShipDetailModel;
import app.profile.MeUserInfoHelper;
import app.me.MeHistoryStore;
import battle.choose.ChooseBattleWrapper;
import me.battleinfo.SelectMyModelHelper;

import com.qihoo.wargame.helper.longimage.DrawLongPicHelperView;
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShip;
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShipDetail;
import com.qihoo.wargame.uimodule.main.me.bean.Wiki;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanChooseBattleData;
import com.qihoo.wargame.uimodule.main.news.NewsDataHolder;
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;
import com.qihoo.wg.wows.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MyShipDetailInfoActivity extends BaseActivity {
    /**
     * Returns at once for a null context. When tanId is empty and ships is given, the list travels
     * as JSON and index picks the page; otherwise only tanId is passed. Passing needLoginTag false
     * stores new_tag "yes", which makes isMine false on the new screen.
     */
    public static void start(Context context, boolean needLoginTag, List<BeanCommonShip> ships, int index, String tanId, String accountId, String qid, BeanChooseBattleData bean) {
        if (context == null) return;

        Intent intent = new Intent(context, MyShipDetailInfoActivity.class);
        // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();

        bundle.putString("accountId", accountId);
        bundle.putString("qid", qid);

        if (TextUtils.isEmpty(tanId) && (ships != null)) {
            bundle.putString("me_jump_info", BaseActivity.gson.toJson(ships));
        } else {
            bundle.putString("tanId", tanId);
        }

        bundle.putInt("index", index);

        if (!needLoginTag)
            bundle.putString("new_tag", "yes");

        // bean may be null; onCreate checks for that before handing it to the presenter.
        bundle.putSerializable("key_beanChooseBattleData", bean);

        intent.putExtras(bundle);

        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }


    /**
     * The pages shown by the pager. It is replaced by the parsed list when JSON arrives; otherwise
     * it holds the one placeholder ship.
     */
    public List<BeanCommonShip> ships = new ArrayList<>();
    public ViewPager2 viewPager;
    public ShipDetailPagerAdapter adapter;
    /**
     * Page to open on, taken from the intent (default 0). bindShips calls ships.get(index), so the
     * value must lie inside the list.
     */
    public int index;

    public SelectMyModelHelper presenter;
    /**
     * Empty or null means the viewer's own ships (see isMine). "yes" from start, or "no" from the
     * detail event, means another account.
     */
    public String newTag = "";
    public DrawLongPicHelperView longPicView;
    public ViewGroup contentView;
    public ImageView slideLeft;
    public ImageView slideRight;

    /**
     * Builds the request params. For another account, accountId takes priority over qid, which is
     * sent as "look"; if both are empty, no id is sent.
     */
    public final void loadSieveInfo(String accountId, String qid) {
        HashMap<String, String> params = new HashMap<>();

        if (!isMine()) {
            if (!TextUtils.isEmpty(accountId)) {
                params.put("accountId", accountId);
            } else if (!TextUtils.isEmpty(qid)) {
                params.put("look", qid);
            }
        } else {
            // Own data always uses the logged-in account id and ignores the passed ids.
            params.put("qid", LoginManager.getInstance().getAccountId());
        }

        presenter.loadBattleModelData(params, new ResultCallback<ArrayList<SieveInfo>>() {
            @Override
            public void onResult(ArrayList<SieveInfo> sieveInfoArrayList) {
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_battle_viewpager2);

        // Paired with the unregister call in onDestroy, so onEvent receives ChooseBattleWrapper
        // events only while this screen exists.
        EventBus.getDefault().register(this);

        try {
            // Yields null when the extra is absent, and isMine treats null as own data.
            newTag = getIntent().getStringExtra("new_tag");
        } catch (Exception ignored) {
        }

        presenter = new SelectMyModelHelper(this);

        viewPager = findViewById(R.id.viewpager2);
        contentView = findViewById(android.R.id.content);
        slideLeft = findViewById(R.id.slide_left);
        slideRight = findViewById(R.id.slide_right);

        adapter = new ShipDetailPagerAdapter(getContext());
        // Keeps two pages alive on each side of the current one, so nearby detail pages are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        index = getIntent().getIntExtra("index", 0);

        String me_jump_info = getIntent().getStringExtra("me_jump_info");
        String accountId = getIntent().getStringExtra("accountId");
        String qid = getIntent().getStringExtra("qid");
        BeanChooseBattleData bean = (BeanChooseBattleData) getIntent().getSerializableExtra("key_beanChooseBattleData");
        // A battle selection goes to the presenter only when one was passed in.
        if (bean != null) {
            presenter.setBattleData(bean);
        }

        // The account info and presenter reach the adapter before bindShips sets the ships.
        adapter.setAccountInfo(accountId, qid, presenter);
        loadSieveInfo(accountId, qid);

        // No JSON list: build one ship holding only the id, an empty Wiki and the account id. This
        // gives the pager one page, and the title lookup in bindShips finds a Wiki rather than
        // null.
        if (TextUtils.isEmpty(me_jump_info)) {
            String tanId = getIntent().getStringExtra("tanId");

            BeanCommonShip placeholderShip = new BeanCommonShip();
            placeholderShip.setShip_id(tanId);
            placeholderShip.setWiki(new Wiki());
            placeholderShip.setAccountId(accountId);
            ships.add(placeholderShip);

            bindShips(ships);

        } else {
            try {
                // The TypeToken keeps the generic ArrayList<BeanCommonShip> type for Gson. A parse
                // or bind error is only logged.
                ships = BaseActivity.gson.fromJson(me_jump_info, new com.google.gson.reflect.TypeToken<ArrayList<BeanCommonShip>>() {
                }.getType());
                bindShips(ships);
            } catch (Exception e) {
                Logger.logDebug("MyShipDetailInfoActivity", "bind ships failed: " + e);
            }
        }

        // Each detail result recomputes ownership from its mine flag, updates the share icon to
        // match and sets the title to that detail's ship name.
        StickyEventBus.INSTANCE.<BeanCommonShipDetail>getOrCreateEvent("return_ship_detail_success").observe(this, new Observer<BeanCommonShipDetail>() {
            @Override
            public void onChanged(BeanCommonShipDetail detail) {
                // Example: mine "1" gives newTag "" (own); an empty value or anything else gives
                // "no" (another account).
                if (TextUtils.isEmpty(detail.getMine())) {
                    newTag = "no";
                } else if (detail.getMine().equals("1")) {
                    newTag = "";
                } else {
                    newTag = "no";
                }

                if (!isMine()) {
                    getTitleHelper().setRightVisibility(View.INVISIBLE);
                } else {
                    getTitleHelper().setRightVisibility(View.VISIBLE);
                }

                getTitleHelper().setTitle(detail.getShipinfo().getWiki().getName());


            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run after the adapter and views exist. It gives the ships to the adapter, builds the
     * share view and icon, jumps to index without animation and sets the title, then wires up page
     * changes and the arrows.
     */
    public final void bindShips(final List<BeanCommonShip> ships) {

        adapter.setShips(ships);

        setupShareButton();

        if (!isMine()) {
            getTitleHelper().setRightVisibility(View.INVISIBLE);
        } else {
            getTitleHelper().setRightVisibility(View.VISIBLE);
        }

        viewPager.setCurrentItem(index, false);

        // Throws if index is outside the list or a ship has no Wiki; the placeholder path supplies
        // an empty Wiki.
        String name = ships.get(index).getWiki().getName();

        getTitleHelper().setTitle(name);
        // ViewPager2's first child is its internal RecyclerView; switching off over-scroll removes
        // the edge glow on the first and last pages.
        View childAt = viewPager.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            childAt.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // On each page change, refresh the arrows, set the title to that ship's name and load that
        // ship into the share view, so a later share matches the visible page.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                updateSlideArrows(viewPager.getCurrentItem());

                String name = ships.get(position).getWiki().getName();
                getTitleHelper().setTitle(name);
                shareShip(position);
            }
        });

        // Enlarges each arrow's tap area by 30 dp.
        AppUtils.expandTouchArea(slideLeft, AppUtils.dpToPx(30));
        AppUtils.expandTouchArea(slideRight, AppUtils.dpToPx(30));

        updateSlideArrows(viewPager.getCurrentItem());

        slideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager2 clamps the target page to the adapter range, so tapping left on the
                // first page leaves it there.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                updateSlideArrows(viewPager.getCurrentItem());
            }
        });

        slideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                updateSlideArrows(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Fills the long-image view with the viewer's display name, avatar URL (as subtitle) and the
     * detail of the ship at index. longPicView must already exist, so setupShareButton has to run
     * first.
     */
    public final void shareShip(int index) {
        ShipDetailModel model = new ShipDetailModel();
        String faceUrl = MeUserInfoHelper.getFaceUrl(MeHistoryStore.loadMeData());
        model.title = MeUserInfoHelper.getDisplayName(MeHistoryStore.loadMeData());
        model.subtitle = faceUrl;
        model.ship = ships.get(index).getShipDetail();
        longPicView.setData(model, presenter);
    }


    /**
     * Each call creates a new long-image view and sets a share icon in the title bar.
     */
    public final void setupShareButton() {
        // 截屏分享按钮
        longPicView = new DrawLongPicHelperView(getContext());
        getTitleHelper().setRightIcon(R.drawable.share_icon, new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                shareShip(viewPager.getCurrentItem());

                // The view is inserted at index 0, beneath the existing content, so it can be
                // rendered while covered. When the first child is already a long-image view, it is
                // added only if it has no parent, so repeated taps do not add it twice.
                ViewGroup content = findViewById(android.R.id.content);

                if (content.getChildAt(0) instanceof DrawLongPicHelperView) {
                    if (!(longPicView.getParent() != null)) {
                        content.addView(longPicView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                } else {
                    content.addView(longPicView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                // post runs the capture later on the UI thread, after the view has been added and
                // filled, so it can be laid out before it is drawn to a bitmap.
                longPicView.post(() -> {
                    // 截取屏幕
                    try {
                        Bitmap bitmap = null;
                        bitmap = BitmapUtils.captureScrollView(longPicView);
                        Logger.logDebug("share_test", "bitmap:" + bitmap);
                        if (bitmap == null) {
                            ToastUtils.showToast("生成图片失败");
                            return;
                        }
                        Bitmap finalBitmap = bitmap;
                        // Saving reports a file path. An empty path shows the failure toast;
                        // otherwise the image is shared with both the path and the bitmap.
                        BitmapUtils.saveBitmapToFile(finalBitmap, new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                if (!TextUtils.isEmpty(result)) {

                                    NewsDataHolder.clickEventName = "datashareclick";
                                    AppRouter.shareImage(MyShipDetailInfoActivity.this.getContext(), result, finalBitmap);
                                } else {
                                    ToastUtils.showToast("生成图片失败");
                                }
                            }
                        });
                    } catch (Throwable t) {
                        // Catching Throwable also covers errors such as OutOfMemoryError from a
                        // large bitmap, which become a toast.
                        ToastUtils.showToast("生成图片异常");
                    }
                });
            }
        });
    }


    /**
     * Runs on the main thread; a changed battle selection makes the adapter refresh every page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseBattleWrapper wrapper) {
        adapter.notifyDataSetChanged();
    }


    /**
     * Sets the arrow icons by position. With 0 or 1 ships both arrows are hidden, and nothing here
     * shows them again. Example with 3 ships: page 0 dims left, page 2 dims right, page 1 enables
     * both.
     */
    public final void updateSlideArrows(int currentPage) {
        if (ships.size() <= 1) {
            slideLeft.setVisibility(View.GONE);
            slideRight.setVisibility(View.GONE);
        } else if (currentPage == 0) {
            slideLeft.setImageResource(R.drawable.slide_left_disenable);
            slideRight.setImageResource(R.drawable.slide_right_enable);
        } else if (currentPage == ships.size() - 1) {
            slideLeft.setImageResource(R.drawable.slide_left_enable);
            slideRight.setImageResource(R.drawable.slide_right_disenable);
        } else {
            slideLeft.setImageResource(R.drawable.slide_left_enable);
            slideRight.setImageResource(R.drawable.slide_right_enable);
        }
    }


    /**
     * True only when newTag is null or empty; both "yes" and "no" mean another account.
     */
    public boolean isMine() {
        if (TextUtils.isEmpty(newTag)) {
            return true;
        } else {
            return false;
        }
    }

}
