/*
 * Pager adapter that builds each tab's fragment on demand from the class and argument bundle in a
 * TabItem. Titles come from the public titles list only when it has exactly as many entries as
 * items; otherwise the default title is used. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager drop and re-add its pages.
 */
package app.pager;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签类
 */
public class ClassTabAdapter extends FragmentPagerAdapter {
    public final List<TabItem> items;

    public List<String> titles = new ArrayList<>();

    public ClassTabAdapter(FragmentManager fm, List<TabItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles.size() == items.size()) {
            return titles.get(position);
        }

        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs an accessible no-arg constructor. Any failure, including a class
            // that is not a Fragment, is swallowed, and the method returns null.
            Fragment fragment = (Fragment) items.get(position).fragmentClass.newInstance();
            fragment.setArguments(items.get(position).arguments);
            return fragment;
        } catch (Exception ignore) {

        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 让数据重新创建
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // TabItem does not override hashCode, so the id follows object identity. A new TabItem at
        // a position therefore gets a new fragment tag instead of reusing the old fragment.
        return items.get(position).hashCode();
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    /**
     * Describes one tab. fragmentClass must be a Fragment subclass, and arguments is set on each
     * newly created instance.
     */
    public static class TabItem {
        public Class fragmentClass;
        public Bundle arguments;
    }
}
