package navigator;

/**
 * Stand-in for MagicIndicator's IPagerNavigator (the MagicIndicator library is not served by the
 * registries reached here): what com.qihoo.magicindicator.MagicIndicator hands the pager's events to.
 */
public interface PageNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
