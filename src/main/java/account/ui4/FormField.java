/*
 * Base for one-line form inputs that are made of an EditText plus a larger touch area. Subclasses
 * supply both view ids. The constructor calls initViews, so a subclass's initViews override runs
 * before that subclass's own constructor body or field initializers, and anything those assign
 * afterwards overwrites what initViews set. Tapping the touch area focuses the input and opens the
 * keyboard.
 */
package account.ui4;

import account.ui.KeyboardUtils;
import account.ui3.InputUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import app.host.AccountPageHost;

public abstract class FormField {
    public AccountPageHost host;
    public View root;
    public EditText inputField;
    public View touchArea;

    public FormField(AccountPageHost host, View root) {
        this.host = host;
        this.root = root;
        initViews();
    }

    /**
     * Makes the view focusable in both modes before requesting focus, because requestFocus does
     * nothing on a view that is not focusable.
     */
    public static void focusAndShowKeyboard(View inputView) {
        if (inputView != null) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            inputView.requestFocusFromTouch();
        }
    }

    public abstract int getInputId();

    public abstract int getTouchId();

    public void initViews() {
        inputField = (EditText) root.findViewById(getInputId());
        touchArea = root.findViewById(getTouchId());
        // The listener returns true for every event, so the touch area consumes all touches. It
        // focuses the input only when the gesture ends or is cancelled.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    InputUtils.focusView(inputField);
                    KeyboardUtils.showKeyboard(host.getAppViewActivity(), inputField);
                }
                return true;
            }
        });
    }

    /**
     * Focuses the input, opens the keyboard, then puts the cursor after the existing text.
     */
    public void activate() {
        focusAndShowKeyboard(inputField);
        KeyboardUtils.showKeyboard(host.getAppViewActivity(), inputField);
        moveCursorToEnd();
    }

    public EditText getInputField() {
        return inputField;
    }

    /**
     * The result is trimmed of leading and trailing whitespace. PasswordField overrides this to
     * keep spaces.
     */
    public String getText() {
        return inputField.getText().toString().trim();
    }

    public void moveCursorToEnd() {
        inputField.setSelection(inputField.getText().toString().length());
    }

    /**
     * Visibility is judged by the touch area, not by the input itself.
     */
    public boolean isVisible() {
        return touchArea.getVisibility() == View.VISIBLE;
    }

    public void setText(String text) {
        inputField.setText(text);
    }

    public void setTouchAreaVisibility(int visibility) {
        touchArea.setVisibility(visibility);
    }
}
