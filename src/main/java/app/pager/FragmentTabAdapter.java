/*
 * Pager adapter over a list of fragments that are already built, handed out by position. Titles
 * are used only when the titles list is the same size as the fragment list. Ids come from each
 * fragment's identity and getItemPosition returns POSITION_NONE, so replacing fragments and
 * calling notifyDataSetChanged rebuilds the pages from the current instances.
 */
package app.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签类
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();

    public List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list object is kept, not copied, so later changes to it appear after
        // notifyDataSetChanged. The initial empty list is discarded.
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles.size() == fragments.size()) {
            return titles.get(position);
        }

        return super.getPageTitle(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 让数据重新创建
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the fragment instance, so after the list changes, a new fragment at a
        // position is added instead of the one previously tagged there.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }
}
