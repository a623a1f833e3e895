package app.navigator;

/**
 * Stand-in for MagicIndicator's IPagerTitleView (library not served): a tab title that is told
 * when it is selected, left or entered while the pager moves.
 */
public interface PagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
