/*
 * Declares a dialog that builds its View from a LayoutInflater. It shows a message with any number
 * of button labels and reports the pressed button as an int.
 */
package account.ui2;

import android.view.LayoutInflater;
import android.view.View;

public interface DialogView {
    interface ButtonClickListener {
        void onButtonClick(int which);
    }

    View createView(LayoutInflater layoutInflater);

    void showDialog(ButtonClickListener listener, CharSequence msg, String... btns);

    void setTitle(CharSequence title);
}
