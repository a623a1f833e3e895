/*
 * Swaps the fragment in R.id.me_battle_fragment_container for a new instance of the class at the
 * given index of the array passed to the constructor, with the given arguments.
 */
package app.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qihoo.wg.wows.R;

/**
 * Shows one of the given fragment classes, with the given arguments, in the page's fragment
 * container (R.id.me_battle_fragment_container).
 */
public class PagerHelper {

    private final FragmentManager fragmentManager;
    private final Class[] fragments;

    public PagerHelper(FragmentManager fragmentManager, Class[] fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public Fragment open(Bundle arguments, int index) {
        // The fragment is built through the manager's FragmentFactory from the class name, so the
        // class must suit that factory; an index outside the array throws.
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(fragments[index].getClassLoader(), fragments[index].getName());
        fragment.setArguments(arguments);
        // replace drops whatever the container held; commitAllowingStateLoss lets this run after
        // state is saved, at the risk that the change is not restored with the state.
        fragmentManager.beginTransaction()
                .replace(R.id.me_battle_fragment_container, fragment)
                .commitAllowingStateLoss();
        return fragment;
    }
}
