package tabs;

import androidx.fragment.app.FragmentManager;

import com.qihoo.wargame.base.BaseFragment;

import app.fragment.FragmentPagerHelper;

/**
 * The main screen's bottom-tab pages: getFragment(i) switches to tab i (made on first use, then
 * kept) and returns its fragment; currentIndex is the tab shown.
 */
public class TabPagerAdapter {

    public int currentIndex = 0;
    private final FragmentPagerHelper pages;

    public TabPagerAdapter(FragmentManager fragmentManager, Class[] pageClasses) {
        pages = new FragmentPagerHelper(fragmentManager, pageClasses);
    }

    public BaseFragment getFragment(int index) {
        BaseFragment fragment = pages.showFragment(index);
        if (fragment != null) {
            currentIndex = index;
        }
        return fragment;
    }
}
