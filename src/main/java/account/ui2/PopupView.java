/*
 * Declares a popup that inflates its View and shows a title, message and item labels. It reports
 * the picked item as an int code to PopupSelectListener.
 */
package account.ui2;

import android.view.LayoutInflater;
import android.view.View;

public interface PopupView {
    interface PopupSelectListener {
        void onSelected(int code);
    }

    /**
     * Method-less marker handed to PopupItemCallback together with the selected code.
     */
    interface PopupMarker {
    }

    interface PopupItemCallback {
        void onItemSelected(int code, PopupMarker marker);
    }

    View createView(LayoutInflater inflater);

    void showPopup(PopupSelectListener listener, String title, CharSequence msg, String... items);
}
