/*
 * Pages through a list of photo paths in a ViewPager2, creating one PhotoFragment for each path.
 * The page count always equals the list's current size.
 */
package app.photo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.qihoo.wargame.uimodule.conmmon.PhotoFragment;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStateAdapter {
    public List<String> photoPaths;

    public PhotoPagerAdapter(FragmentActivity fragmentActivity, List<String> photoPaths) {
        super(fragmentActivity);
        this.photoPaths = photoPaths;
    }

    @Override
    public Fragment createFragment(int position) {
        return new PhotoFragment(photoPaths.get(position));
    }
    @Override
    public int getItemCount() {
        return photoPaths.size();
    }
}
