/*
 * Shows a horizontally paged image banner whose side pages peek in at a smaller scale and which
 * moves on one page every five seconds. initViews builds the ViewPager and its adapter.
 * setDataList copies the items in and, when there are three or more, jumps to a middle position of
 * a near-endless page range so the user can swipe both ways. startAutoPlay starts a Timer whose
 * ticks are posted to the main thread, and each tick advances only while autoPlayEnabled is true.
 * Touches and the pause and resume lifecycle events toggle that flag, and the destroy event stops
 * the timer.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;

public class AutoGalleryBannerView extends RelativeLayout implements LifecycleObserver {
    public final String logTag = "AutoGalleryBannerView";
    public OnClickListener clickListener;
    /**
     * Read by each auto-play tick on the main thread; it is false while a finger is down or while
     * the host is paused.
     */
    public boolean autoPlayEnabled;
    public BannerPagerAdapter adapter;
    public ViewPager viewPager;
    /**
     * Holds the image of whichever page was instantiated last, which with two offscreen pages need
     * not be the visible one.
     */
    public ImageView bannerImage;
    public List<BannerItem> dataList = new ArrayList<>();
    public Timer timer;
    public boolean destroyed = false;

    public AutoGalleryBannerView(Context context) {
        super(context);
        autoPlayEnabled = true;
        initViews();
    }

    public AutoGalleryBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoPlayEnabled = true;
        initViews();
    }

    public View getBannerImageView() {
        return bannerImage;
    }

    /**
     * These lifecycle methods run only once this view is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        destroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        Logger.logVerbose(logTag, "onDestroy");
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        Logger.logVerbose(logTag, "onPause");
        autoPlayEnabled = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        Logger.logVerbose(logTag, "onResume");
        autoPlayEnabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pausing on down and move keeps an auto-advance from fighting a swipe in progress; up,
        // cancel or outside lets it resume.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                autoPlayEnabled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                autoPlayEnabled = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void initViews() {
        setClipChildren(false);
        viewPager = new ViewPager(getContext());
        // The negative margin pulls pages 20dp closer together, and with clipping off on both this
        // view and the pager, the scaled side pages show in the 20dp left and right margins.
        viewPager.setPageMargin(-AppUtils.dpToPx(20f));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new PageScaleTransformer());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setClipChildren(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppUtils.dpToPx(20f);
        layoutParams.rightMargin = AppUtils.dpToPx(20f);
        addView(viewPager, layoutParams);
        adapter = new BannerPagerAdapter(getContext());
    }

    public final void startAutoScroll(Runnable task) {
        // Ticks run on the Timer's own thread, so the task is posted to the main handler, where
        // the ViewPager may be changed; the first tick comes after 5000 ms and then every 5000 ms.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                if (!destroyed) {
                    AppUtils.getMainHandler().post(task);
                } else {
                    // Once the view is destroyed, the next tick cancels this task and the timer
                    // instead of posting.
                    if (timer != null) {
                        cancel();
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }, 5000L, 5000L);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * With fewer than three items, the adapter stops wrapping and the auto-advance does nothing.
     */
    public boolean isLoopable() {
        return dataList.size() >= 3;
    }

    public void startAutoPlay() {
        startAutoScroll(new Runnable() {

            @Override
            public void run() {
                // Adds one to the raw pager position, which the looping adapter maps back into the
                // list, so the banner wraps without reaching an end.
                if (autoPlayEnabled && isLoopable()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    public void setDataList(List<BannerItem> dataList) {
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not reach the adapter.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        viewPager.setAdapter(adapter);
        if (!ListUtils.isEmpty(dataList) && isLoopable()) {
            // Starting far from 0 lets the user swipe left as well; with 4 items the pager starts
            // at 400, which the adapter maps to (399 + 4) % 4 = 3.
            viewPager.setCurrentItem(dataList.size() * 100, false);
        }
    }

    public final class PageScaleTransformer implements ViewPager.PageTransformer {

        public final float minScale = 0.8f;

        @Override
        public void transformPage(View page, float position) {
            float scaleFactoryY = 0.8f;
            if ((position > 1) || (position < -1)) {
                // Pages more than one page away from the centre keep the minimum scale.
                scaleFactoryY = minScale;
            } else if (position < 0) {
                // For a page left of centre, position -0.5 gives 0.8 + 0.2 * 0.5 = 0.9, and the
                // centred page at 0 reaches full size 1.0.
                scaleFactoryY = minScale + (1.0f - minScale) * (position + 1f);
            } else {
                // Page on the right of the centre shrinks as it moves right.
                scaleFactoryY = minScale + (1.0f - minScale) * (1f - position);
            }
            // Using the same factor on both axes keeps the page's aspect ratio.
            page.setScaleY(scaleFactoryY);
            page.setScaleX(scaleFactoryY);
        }
    }

    public class BannerPagerAdapter extends PagerAdapter {
        public Context context;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make a looping banner effectively endless, and
            // instantiateItem folds each position back into the list.
            if (isLoopable()) {
                return Integer.MAX_VALUE;
            }
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.auto_gallery_banner_item, null);
            if (isLoopable()) {
                int realCount = dataList.size();
                // Shifts by one before wrapping, so with 3 items position 301 shows item (300 + 3)
                // % 3 = 0 and position 300 shows item 2.
                position = (position - 1 + realCount) % realCount;
            }
            bannerImage = contentView.findViewById(R.id.image);
            SmartImageLoader.getInstance().loadRound(bannerImage, dataList.get(position).imageUrl, -1, -1,
                    AppUtils.dpToPx(5f));
            container.addView(contentView);
            // The tag is the list index, not the pager position, so the shared click listener can
            // find the item that was tapped.
            contentView.setTag(position);
            contentView.setOnClickListener(clickListener);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public final static class BannerItem {
        public String imageUrl;
        public String title;
        public String link;
    }
}
