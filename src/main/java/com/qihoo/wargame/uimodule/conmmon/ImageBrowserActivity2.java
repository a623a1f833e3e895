/*
 * Full-screen image browser that pages through a list of image URLs with a ViewPager2. It reads
 * the URL list and start index from the launching intent, shows an "index/total" counter, and
 * closes on the close button. It also closes at once, with its exit animation, when no URLs were
 * passed.
 */
package com.qihoo.wargame.uimodule.conmmon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.qihoo.wg.wows.R;

import app.photo.PhotoPagerAdapter;

import app.share.ActivityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


import app.ui.BaseActivity;

import app.route.StatusBarUtils;

public final class ImageBrowserActivity2 extends BaseActivity {
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Static helper used by the close button's click lambda. The view argument is not used.
     */
    public static final void closeBrowser(ImageBrowserActivity2 activity, View view) {
        activity.finish();
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View foundView = findViewById(id);
            if (foundView == null) {
                return null;
            }
            map.put(Integer.valueOf(id), foundView);
            view = foundView;
        }
        return view;
    }

    /**
     * Replaces the default closing transition with no enter animation and the ps_anim_exit
     * animation for the leaving screen. This applies to every finish, including the early one on
     * an empty list.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.ps_anim_exit);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_browser2);
        ActivityUtils.setStatusBarColor(this, 0);
        StatusBarUtils.setStatusBarMode(getWindow(), false);
        // Reads the intent extras "url_list" and "open_index". The index defaults to 0 when it is
        // missing.
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("url_list");
        int intExtra = getIntent().getIntExtra("open_index", 0);
        ImageView imageView = (ImageView) findCachedView(R.id.closeButton);
        if (imageView != null) {
            // The close listener is attached before the empty-list check, so the button works
            // whenever the layout is shown.
            imageView.setOnClickListener(view -> closeBrowser(this, view));
        }
        // Stops at once for a null or empty list, before any adapter or counter is set up.
        if (stringArrayListExtra == null || stringArrayListExtra.size() == 0) {
            finish();
            return;
        }
        TextView textView = (TextView) findCachedView(R.id.totalCountText);
        if (textView != null) {
            // Shows the total half of the counter; for 5 URLs it reads "/5", and currentIndexText
            // supplies the leading number.
            textView.setText("/" + stringArrayListExtra.size());
        }
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(this, stringArrayListExtra);
        ViewPager2 viewPager2 = (ViewPager2) findCachedView(R.id.viewPager);
        if (viewPager2 != null) {
            viewPager2.setAdapter(photoPagerAdapter);
        }
        ViewPager2 viewPager22 = (ViewPager2) findCachedView(R.id.viewPager);
        if (viewPager22 != null) {
            viewPager22.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    TextView textView = (TextView) ImageBrowserActivity2.this.findCachedView(R.id.currentIndexText);
                    if (textView != null) {
                        // ViewPager2 positions start at 0, so page 0 is shown as "1".
                        textView.setText(String.valueOf(position + 1));
                    }
                }
            });
        }
        // Only an index within the list moves the pager without animation and sets the counter.
        // For example, open_index 2 with 5 URLs shows page 3 and reads "3" "/5". An index of 5 or
        // -1 skips this block and leaves the pager on page 0.
        if (intExtra >= 0 && intExtra < stringArrayListExtra.size()) {
            ViewPager2 viewPager23 = (ViewPager2) findCachedView(R.id.viewPager);
            if (viewPager23 != null) {
                viewPager23.setCurrentItem(intExtra, false);
            }
            TextView textView2 = (TextView) findCachedView(R.id.currentIndexText);
            if (textView2 != null) {
                textView2.setText(String.valueOf(intExtra + 1));
            }
        }
    }
}
