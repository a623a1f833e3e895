package app.host;

/**
 * Attributes that the inflate builders read from a layout to apply the account skin: each array is
 * passed to obtainStyledAttributes and each index points into it.
 */
public final class ConfirmDialogFactory {
    public static final int[] VIEW_ATTRS = {android.R.attr.background};
    public static final int VIEW_RESOURCE = 0;
    public static final int[] EDIT_TEXT_ATTRS = {android.R.attr.background, android.R.attr.hint};
    public static final int EDIT_TEXT_RESOURCE = 0;
    public static final int EDIT_TEXT_HINT = 1;
    public static final int[] IMAGE_VIEW_ATTRS = {android.R.attr.src};
    public static final int IMAGE_VIEW_SRC = 0;
    public static final int[] LIST_VIEW_ATTRS = {android.R.attr.listSelector};
    public static final int LIST_VIEW_RESOURCE = 0;
    public static final int[] PROGRESS_BAR_ATTRS = {android.R.attr.indeterminateDrawable};
    public static final int PROGRESS_BAR_RESOURCE = 0;
    public static final int[] CHECK_BOX_ATTRS = {android.R.attr.button};
    public static final int CHECK_BOX_RESOURCE = 0;
}
