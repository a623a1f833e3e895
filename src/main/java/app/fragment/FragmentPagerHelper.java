package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wows.R;

/**
 * Holds one fragment per page class and shows one of them at a time in the view
 * R.id.fl_fragment_container of the host's layout. Fragments are made on first use and kept; those
 * made by getFragment are attached, hidden, at the next showFragment.
 */
public class FragmentPagerHelper {

    private final FragmentManager fragmentManager;
    private final Class[] pageClasses;
    private final BaseFragment[] fragments;
    private int currentIndex = -1;

    public FragmentPagerHelper(FragmentManager fragmentManager, Class[] pageClasses) {
        this.fragmentManager = fragmentManager;
        this.pageClasses = pageClasses;
        this.fragments = new BaseFragment[pageClasses.length];
    }

    public BaseFragment getFragment(int index) {
        if (index < 0 || index >= pageClasses.length) {
            return null;
        }
        if (fragments[index] == null) {
            Fragment existing = fragmentManager.findFragmentByTag(tag(index));
            if (existing instanceof BaseFragment) {
                fragments[index] = (BaseFragment) existing;
            } else {
                try {
                    fragments[index] = (BaseFragment) pageClasses[index].newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + pageClasses[index], e);
                }
            }
        }
        return fragments[index];
    }

    public BaseFragment showFragment(int index) {
        BaseFragment fragment = getFragment(index);
        if (fragment == null || index == currentIndex) {
            return fragment;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentIndex >= 0 && fragments[currentIndex] != null && fragments[currentIndex].isAdded()) {
            ft.hide(fragments[currentIndex]);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_fragment_container, fragment, tag(index));
        }
        // Pages already handed out by getFragment are attached too, hidden, so that a host can
        // have them load before they are shown.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null && !fragments[i].isAdded()) {
                ft.add(R.id.fl_fragment_container, fragments[i], tag(i));
                ft.hide(fragments[i]);
            }
        }
        ft.commitNowAllowingStateLoss();
        currentIndex = index;
        return fragment;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private String tag(int index) {
        return "page_" + index + "_" + pageClasses[index].getName();
    }
}
