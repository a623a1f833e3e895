/*
 * Gives each tab of a Material TabLayout an inflated custom view titled from a ViewPager adapter,
 * and animates the title when selection changes. A selected title turns bold and grows from
 * MIN_SIZE to MAX_SIZE dp over 300 ms, and an unselected one shrinks back and turns normal.
 * initCustomTabItem has to run after the tabs exist and before the other public methods, because
 * they read each tab's custom view and mViewPager. A style already held in mTextColorStyle is
 * reapplied once the custom views exist.
 */
package com.qihoo.wargame.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import app.route.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wg.wows.R;

import java.lang.reflect.Field;

/**
 * TabLayout ,带动画效果
 */
@Keep
public class GameCommonTabLayout extends TabLayout {

    /**
     * Sizes in dp, converted to pixels with AppUtils.dpToPx before each animation runs.
     */
    private final int MAX_SIZE = 22;
    private final int MIN_SIZE = 16;

    /**
     * -1 means no style has been applied yet. setTextColorStyle does nothing when given the value
     * it already holds.
     */
    private int mTextColorStyle = -1;

    /**
     * Any value other than TEXT_COLOR_STYLE_WHITE gets the selector colors in setTextColorStyle,
     * so BLACK is not checked directly.
     */
    public static int TEXT_COLOR_STYLE_WHITE = 1;
    public static int TEXT_COLOR_STYLE_BLACK = 2;

    public GameCommonTabLayout(Context context) {
        super(context);
        initTabMinWidth();
    }

    public GameCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabMinWidth();
    }

    public GameCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabMinWidth();
    }

    /**
     * Uses reflection to set TabLayout's private scrollableTabMinWidth to 10 px so scrollable tabs
     * can be narrower. If the field is absent or cannot be written, the exception is ignored and
     * the default minimum stays.
     */
    private void initTabMinWidth() {
        try {
            Field field = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, 10);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    private ViewPager mViewPager;

    /**
     * The adapter must be set, since tab i takes getPageTitle(i). Each call adds one more
     * selection listener.
     */
    public void initCustomTabItem(ViewPager viewPager) {

        mViewPager = viewPager;

        for (int index = 0; index < getTabCount(); index++) {
            TabLayout.Tab tab = getTabAt(index);
            if (tab != null) {
                // 设置自定义的tab item
                View mTabView = View.inflate(getContext(), R.layout.game_common_custom_tab_item, null);
                tab.setCustomView(mTabView);
                TextView mTvTabItem = mTabView.findViewById(R.id.text);
                mTvTabItem.setText(mViewPager.getAdapter().getPageTitle(index));
            }
        }

        // The field is reset to -1 before the call because setTextColorStyle skips a value equal
        // to the current one, which would otherwise block the reapply.
        if (mTextColorStyle != -1) {
            int style = mTextColorStyle;
            mTextColorStyle = -1;
            setTextColorStyle(style);
        }

        // tab item 点击动画
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // The listener relies on every tab having a custom view with R.id.text, as set
                // above.
                final TextView title = tab.getCustomView().findViewById(R.id.text);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The animator yields whole pixel sizes and each frame sets them in
                // COMPLEX_UNIT_PX, so the dp conversion happens only once.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(MIN_SIZE), AppUtils.dpToPx(MAX_SIZE));
                valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                    }
                });

                valueAnimator.setDuration(300);
                valueAnimator.start();
            }

            @Override
            public void onTabUnselected(Tab tab) {
                final TextView title = tab.getCustomView().findViewById(R.id.text);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ValueAnimator valueAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(MAX_SIZE), AppUtils.dpToPx(MIN_SIZE));
                valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                    }
                });
                valueAnimator.setDuration(300);
                valueAnimator.start();
            }

            @Override
            public void onTabReselected(Tab tab) {

            }

        });
    }

    /**
     * 设置默认的position
     */
    public void setDefaultSelected(int selectedPos) {
        // Styles only the tab at selectedPos, then stops; it neither selects the tab nor restyles
        // the others. setTextSize(22) here uses the default scaled-pixel unit. An out-of-range
        // position changes nothing.
        for (int index = 0; index < getTabCount(); index++) {
            TextView title = getTabAt(index).getCustomView().findViewById(R.id.text);
            if (index == selectedPos) {
                title.setTextSize(22);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            }
        }
    }

    /**
     * 设置文字颜色样式
     */
    public void setTextColorStyle(int textColor) {
        // The style is stored before the loop, so a later call with the same value returns at
        // once.
        if (mTextColorStyle != textColor) {
            mTextColorStyle = textColor;

            for (int index = 0; index < getTabCount(); index++) {

                TabLayout.Tab tab = getTabAt(index);
                if (tab != null) {
                    TextView mTvTabItem = tab.getCustomView().findViewById(R.id.text);
                    // Titles are reloaded from the adapter, so mViewPager must already be set by
                    // initCustomTabItem.
                    mTvTabItem.setText(mViewPager.getAdapter().getPageTitle(index));

                    if (mTextColorStyle == TEXT_COLOR_STYLE_WHITE) {
                        mTvTabItem.setTextColor(Color.WHITE);
                    } else {
                        // A ColorStateList lets the text color follow the tab view's state, unlike
                        // the fixed white.
                        mTvTabItem.setTextColor(getResources().getColorStateList(R.color.tab_item_text_selector));
                    }
                }
            }
        }
    }

    /**
     * 获取文字颜色
     */
    public int getTextColorStyle() {
        return mTextColorStyle;
    }

    /**
     * 设置指定位置 tab 的文字颜色
     */
    public void setTextColorStyle(int selectedPos, int colorRes) {
        // Colors just one tab with a color resource and leaves mTextColorStyle unchanged.
        // Positions outside 0 to getTabCount()-1 do nothing.
        for (int index = 0; index < getTabCount(); index++) {
            if (index == selectedPos) {
                TabLayout.Tab tab = this.getTabAt(index);
                if (tab != null) {
                    TextView mTvTabItem = tab.getCustomView().findViewById(R.id.text);
                    mTvTabItem.setText(mViewPager.getAdapter().getPageTitle(index));
                    mTvTabItem.setTextColor(getResources().getColor(colorRes));
                    break;
                }
            }
        }
    }

}
