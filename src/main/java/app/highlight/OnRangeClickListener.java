package app.highlight;

/**
 * Listens for clicks on highlighted ranges.
 */
public interface OnRangeClickListener {

    /**
     * Called when a highlighted range is clicked.
     * @param text highlight text
     * @param range position of the highlighted range
     * @param data attaching data
     */
    void onRangeClick(CharSequence text, Range range, Object data);
}
