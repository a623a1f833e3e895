/*
 * Callback that reports a selected position together with a message string.
 */
package app.comment.ui;

public interface OnItemSelectListener {
    void onItemSelected(int position, String msg);
}
