/*
 * Holds fixed references to a ViewPager and the GameCommonTabLayout2 shown with it, stored by the
 * constructor exactly as passed.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.widget.GameCommonTabLayout2;

public abstract class ViewPagerTabBinding extends ViewDataBinding {

   @NonNull public final ViewPager viewPager;
   @NonNull public final GameCommonTabLayout2 tabLayout;
  public ViewPagerTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager viewPager, GameCommonTabLayout2 tabLayout) {
    // The caller's _localFieldCount tells the base binding how many observable values to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }
}
