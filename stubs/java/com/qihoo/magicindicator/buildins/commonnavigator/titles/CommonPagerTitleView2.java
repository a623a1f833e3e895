package com.qihoo.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the app's variant of MagicIndicator's CommonPagerTitleView (library not served):
 * a content title that also knows whether it shows a badge.
 */
public class CommonPagerTitleView2 extends CommonPagerTitleView {
    private boolean showBadge;

    public CommonPagerTitleView2(Context context) {
        super(context);
    }

    public void setContentView(View contentView, boolean showBadge) {
        this.showBadge = showBadge;
        setContentView(contentView);
    }

    public boolean isShowBadge() {
        return showBadge;
    }
}
