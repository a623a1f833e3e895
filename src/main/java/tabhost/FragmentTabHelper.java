package tabhost;

import androidx.fragment.app.FragmentManager;

import adapter.FragmentAdapter;

/**
 * The tabs of a page that holds one fragment per tab.
 */
public class FragmentTabHelper extends FragmentAdapter {
    public FragmentTabHelper(FragmentManager fragmentManager, Class<?>[] classes) {
        super(fragmentManager, classes);
    }

    public void selectTab(int index) {
        getFragment(index);
    }
}
