package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qihoo.wg.wows.R;

/**
 * Switches between the screen's fragments, one of each class, in its fragment_tab_content
 * container: each is added once, the one shown is shown and the others are hidden.
 */
public class FragmentAdapter {
    private final FragmentManager fragmentManager;
    private final Class<?>[] classes;
    private final Fragment[] fragments;

    public FragmentAdapter(FragmentManager fragmentManager, Class<?>[] classes) {
        this.fragmentManager = fragmentManager;
        this.classes = classes;
        this.fragments = new Fragment[classes.length];
    }

    /** The fragment at index, made on first use. */
    public Fragment getItem(int index) {
        if (fragments[index] == null) {
            try {
                fragments[index] = (Fragment) classes[index].getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + classes[index], e);
            }
        }
        return fragments[index];
    }

    /**
     * Shows the fragment at index and hides the others; returns it. Every fragment made so far is
     * added, the hidden ones too, so a screen can hand work to a fragment before it is shown.
     */
    public Fragment getFragment(int index) {
        Fragment shown = getItem(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            if (f == null) {
                continue;
            }
            if (!f.isAdded()) {
                transaction.add(R.id.fragment_tab_content, f);
            }
            if (f == shown) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        transaction.commitNowAllowingStateLoss();
        return shown;
    }
}
