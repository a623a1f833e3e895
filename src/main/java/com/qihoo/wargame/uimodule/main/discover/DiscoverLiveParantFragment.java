/*
 * A fragment that inflates the shared empty layout and does nothing in onViewCreated. Its tab
 * constants and current index are public, and the index is static.
 */
package com.qihoo.wargame.uimodule.main.discover;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wows.R;

import app.fragment.FragmentPagerHelper;

public class DiscoverLiveParantFragment extends BaseFragment {
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    /**
     * Static, so a single value is shared by every instance rather than kept per fragment.
     */
    public static int mCurrentIndex = 0;
    private FragmentPagerHelper mFragHelper;

    @Override
    public int getContentLayout() {
        return R.layout.base_empty_layout;
    }

    @Override
    public void onViewCreated(Bundle bundle, View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
