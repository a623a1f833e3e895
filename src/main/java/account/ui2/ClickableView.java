/*
 * Lets a view take a ClickListener. ClickListener declares no methods, so it works only as a type
 * marker.
 */
package account.ui2;

public interface ClickableView {
    void setClickListener(ClickListener listener);

    interface ClickListener {
    }
}
