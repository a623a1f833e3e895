/*
 * Shows a picture-source layout with gallery, camera and cancel buttons, passes the pick to a
 * Kotlin function, and runs a separate callback whenever the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.qihoo.wg.wows.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asks where a picture comes from: the gallery (true) or the camera (false).
 */
public class SelectDialog extends Dialog {
    private Function1<Boolean, Unit> choiceListener;
    private Runnable closeCallback;

    public SelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_picture);
        // Picking gallery or camera only reports the choice and does not close the dialog, so the
        // listener decides whether to dismiss it.
        findViewById(R.id.select_gallery).setOnClickListener(v -> choose(true));
        findViewById(R.id.select_camera).setOnClickListener(v -> choose(false));
        findViewById(R.id.select_cancel).setOnClickListener(v -> dismiss());
        // Runs on every close, whether from the cancel button, the listener dismissing, or the
        // system, so it is the one place to learn the dialog went away.
        setOnDismissListener(d -> {
            if (closeCallback != null) {
                closeCallback.run();
            }
        });
    }

    private void choose(boolean gallery) {
        // Listeners are read at tap time, so they may be set before or after the dialog is shown.
        // With none set, a tap does nothing.
        if (choiceListener != null) {
            choiceListener.invoke(gallery);
        }
    }

    public void setOnChoiceListener(Function1<Boolean, Unit> listener) {
        this.choiceListener = listener;
    }

    public void setOnCloseCallback(Runnable callback) {
        this.closeCallback = callback;
    }
}
