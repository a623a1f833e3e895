/*
 * Callback that receives the dialog and the index of the pressed button.
 */
package account.ui;

import android.app.Dialog;

public interface DialogClickListener {
    void onButtonClick(Dialog dialog, int which);
}
