/*
 * Builds tabs that each show either a text title or a Glide-loaded image, based on a list of
 * DiscoverTabModel records stored as tab tags. Selection animates text size from MIN_SIZE to
 * MAX_SIZE dp, and image size from 1.0 to 1.3 times the tab_img dimensions, over 300 ms.
 * setTabStyle recolors every tab and picks each image from the current style and the selected
 * position. setViewPager must be called before initCustomTabItem, setTabStyle and
 * setTextColorStyle, which all read mViewPager.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import app.route.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.qihoo.wargame.uimodule.main.discover.bean.DiscoverTabModel;
import com.qihoo.wg.wows.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * TabLayout ,带动画效果
 */
@Keep
public class GameCommonTabLayout3 extends TabLayout {

    private final int MAX_SIZE = 22;
    private final int MIN_SIZE = 16;

    /**
     * Scale factors applied to the tab_img width and height dimensions. For example, a 40 px
     * height reaches 52 px at 1.3.
     */
    private final float MAX_IMG_SIZE = 1.3f;
    private final float MIN_IMG_SIZE = 1f;

    /**
     * -1 means no style has been chosen. setTabStyle then takes the non-white branch, giving
     * selector colors.
     */
    private int mTextColorStyle = -1;

    public static int TEXT_COLOR_STYLE_WHITE = 1;
    public static int TEXT_COLOR_STYLE_BLACK = 2;

    public GameCommonTabLayout3(Context context) {
        super(context);
        initTabMinWidth();
    }

    public GameCommonTabLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabMinWidth();
    }

    public GameCommonTabLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabMinWidth();
    }

    /**
     * Besides lowering the scrollable minimum tab width through reflection, with failures ignored,
     * this also removes the tab ripple.
     */
    private void initTabMinWidth() {
        try {
            Field field = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, 10);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }

        this.setTabRippleColor(null);
    }

    private ViewPager mViewPager;

    /**
     * tabList runs parallel to the tabs: entry i is tab i's model, so it needs at least
     * getTabCount() entries. The model is kept as the tab tag for the other methods.
     */
    public void initCustomTabItem(List<DiscoverTabModel> tabList) {

        for (int index = 0; index < getTabCount(); index++) {
            TabLayout.Tab tab = getTabAt(index);
            if (tab != null) {
                // 设置自定义的tab item
                View mTabView = View.inflate(getContext(), R.layout.game_common_custom_tab_item3, null);
                tab.setCustomView(mTabView);
                TextView mTvTabItem = mTabView.findViewById(R.id.text);
                ImageView mIvTabItem = mTabView.findViewById(R.id.tab_img);
                // Set from the adapter first, which is why mViewPager must be set. A model title
                // below overwrites it.
                mTvTabItem.setText(mViewPager.getAdapter().getPageTitle(index));

                if (tabList != null) {
                    DiscoverTabModel tabModel = tabList.get(index);
                    tab.setTag(tabModel);
                    mTvTabItem.setText(tabModel.title);
                    if ("1".equals(tabModel.type)) { // 1 表示这个时图片
                        mIvTabItem.setVisibility(VISIBLE);
                        mTvTabItem.setVisibility(GONE);
                        Glide.with(getContext()).load(tabModel.unselectImage).into(mIvTabItem);
                    } else if ("0".equals(tabModel.type)) { // 内容
                        mIvTabItem.setVisibility(GONE);
                        mTvTabItem.setVisibility(VISIBLE);
                    } else {
                        mIvTabItem.setVisibility(GONE);
                        // INVISIBLE, unlike GONE, keeps the empty text's space in the layout.
                        mTvTabItem.setVisibility(INVISIBLE);
                    }
                } else {
                    // Without a list, every tab shows only its adapter title.
                    mIvTabItem.setVisibility(GONE);
                }
            }

        }

        // No reset to -1 is needed here, because setTabStyle has no same-value check. The pager's
        // current page is treated as selected.
        if (mTextColorStyle != -1) {
            setTabStyle(mTextColorStyle, mViewPager.getCurrentItem());
        }

        // tab item 点击动画
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    DiscoverTabModel tabModel = (DiscoverTabModel) tab.getTag();
                    final TextView title = tab.getCustomView().findViewById(R.id.text);
                    final ImageView imageView = tab.getCustomView().findViewById(R.id.tab_img);
                    // Restyles every tab with the new position, so this tab gets its selectImage
                    // and the others go back to their unselected or normal images.
                    setTabStyle(mTextColorStyle, tab.getPosition());
                    if (title.getVisibility() == View.VISIBLE) {
                        // Bottom padding is 0 when selected and 1.5 dp when unselected.
                        title.setPadding(0, 0, 0, AppUtils.dpToPx(0));
                        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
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

                    if (imageView.getVisibility() == View.VISIBLE) {
                        // Base sizes are read on each selection, and each frame multiplies them by
                        // the animated factor, truncated to int. For example, a width of 60 px
                        // becomes 78 px at 1.3.
                        final int height = getResources().getDimensionPixelSize(R.dimen.tab_img_height);
                        final int width = getResources().getDimensionPixelSize(R.dimen.tab_img_width);
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(MIN_IMG_SIZE, MAX_IMG_SIZE);
                        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                layoutParams.height = (int) (height * value);
                                layoutParams.width = (int) (width * value);
                                imageView.setLayoutParams(layoutParams);
                            }
                        });

                        valueAnimator.setDuration(300);
                        valueAnimator.start();
                    }

                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                // Only a null tab is guarded; the custom view is assumed present.
                if (tab == null) {
                    return;
                }
                final TextView title = tab.getCustomView().findViewById(R.id.text);
                final ImageView imageView = tab.getCustomView().findViewById(R.id.tab_img);
                // The padding changes even when the text is hidden.
                title.setPadding(0, 0, 0, AppUtils.dpToPx(1.5f));
                if (title.getVisibility() == View.VISIBLE) {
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

                if (imageView.getVisibility() == View.VISIBLE) {
                    final int height = getResources().getDimensionPixelSize(R.dimen.tab_img_height);
                    final int width = getResources().getDimensionPixelSize(R.dimen.tab_img_width);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(MAX_IMG_SIZE, MIN_IMG_SIZE);
                    valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = (int) (height * value);
                            layoutParams.width = (int) (width * value);
                            imageView.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }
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
        // Returns from the whole method at the first tab without a custom view. Otherwise it
        // styles only selectedPos, with 22 in the default scaled-pixel unit and bold text, and
        // loads that tab's selectImage when it has a model.
        for (int index = 0; index < getTabCount(); index++) {
            TabLayout.Tab tab = getTabAt(index);
            DiscoverTabModel tabModel = (DiscoverTabModel) tab.getTag();
            if (tab.getCustomView() == null) {
                return;
            }
            TextView title = tab.getCustomView().findViewById(R.id.text);
            ImageView tab_img = tab.getCustomView().findViewById(R.id.tab_img);

            if (index == selectedPos) {
                title.setTextSize(22);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (tabModel != null) {
                    Glide.with(getContext()).load(tabModel.selectImage).into(tab_img);
                }
                break;
            }
        }
    }

    /**
     * Must be called before initCustomTabItem.
     */
    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    /**
     * 根据文字颜色来设置不同的图片
     */
    public void setTabStyle(int textColor, int selectedPos) {
        // For each tab, sets the text color first. Tabs with a model and an existing pager then
        // get an image: white uses selectImage or unselectImage, and any other style uses
        // selectImage or normalImage. For example, white with selectedPos 2 gives tab 2
        // selectImage and the rest unselectImage.
        for (int index = 0; index < getTabCount(); index++) {
            TabLayout.Tab tab = getTabAt(index);
            if (tab == null) {
                continue;
            }

            TextView mTvTabItem = tab.getCustomView().findViewById(R.id.text);
            ImageView mIvTabItem = tab.getCustomView().findViewById(R.id.tab_img);
            // Only tabs without a model get their adapter title back, so model titles are kept.
            if (tab.getTag() == null) {
                mTvTabItem.setText(mViewPager.getAdapter().getPageTitle(index));
            }

            if (textColor == TEXT_COLOR_STYLE_WHITE) {
                mTvTabItem.setTextColor(Color.WHITE);
            } else {
                mTvTabItem.setTextColor(getResources().getColorStateList(R.color.tab_item_text_selector));
            }

            // Image selection is skipped when there is no pager or no model. Text-only tabs stop
            // after their color.
            if (mViewPager == null || tab.getTag() == null) {
                continue;
            }
            DiscoverTabModel tabModel = (DiscoverTabModel) tab.getTag();
            if (textColor == TEXT_COLOR_STYLE_WHITE) { // 切换成白色之后的样式
                mTvTabItem.setTextColor(Color.WHITE);
                if (index == selectedPos) {
                    Glide.with(getContext()).load(tabModel.selectImage).into(mIvTabItem);
                } else {
                    Glide.with(getContext()).load(tabModel.unselectImage).into(mIvTabItem);
                }
            } else { // 切换成黑色之后的样式
                mTvTabItem.setTextColor(getResources().getColorStateList(R.color.tab_item_text_selector));
                if (index == selectedPos) {
                    Glide.with(getContext()).load(tabModel.selectImage).into(mIvTabItem);
                } else {
                    Glide.with(getContext()).load(tabModel.normalImage).into(mIvTabItem);
                }
            }
        }
    }

    /**
     * 设置文字颜色样式
     */
    public void setTextColorStyle(int textColor) {
        // Applies only when the style changes, and uses the pager's current page as the selected
        // position.
        if (mTextColorStyle != textColor) {
            mTextColorStyle = textColor;
            setTabStyle(textColor, mViewPager.getCurrentItem());
        }
    }

}
