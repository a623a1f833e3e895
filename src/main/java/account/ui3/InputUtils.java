package account.ui3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import account.ui.KeyboardUtils;

import account.ui4.FormField;

public class InputUtils {
    public interface Action {
        void execute();
    }

    /**
     * Does nothing for a null or empty field.
     */
    public static void moveCursorToEnd(EditText input) {
        if (input != null && !TextUtils.isEmpty(input.getText().toString())) {
            input.setSelection(input.getText().toString().length());
        }
    }

    public static void watchFields(final View button, FormField... fields) {
        watchRequiredFields(button, 0, fields);
    }

    /**
     * Each field from index onward gets a watcher that checks every field. The button is enabled
     * only while all of them are non-empty. The button is not touched until the first edit. An
     * empty array throws.
     */
    public static void watchRequiredFields(final View button, final int index,
                                           final FormField... fields) {
        fields[index].getInputField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean readyForButton = true;
                for (FormField field : fields) {
                    if (TextUtils.isEmpty(field.getText())) {
                        readyForButton = false;
                    }
                }
                if (readyForButton) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        });
        // One recursion step per field, so the depth equals the number of fields.
        if (index < fields.length - 1) {
            watchRequiredFields(button, index + 1, fields);
        }
    }

    public static void bindClearButton(final Context context, final EditText editText,
                                       final View clearButton) {
        // Starts hidden. On focus change it shows only if the field has focus and holds text;
        // typing also toggles it through the watcher below.
        clearButton.setVisibility(View.GONE);
        // Added through a FocusListenerChain so other focus listeners on the field still run.
        addFocusListener(editText, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        bindClearWithAction(context, editText, clearButton, null);
    }

    public static void bindClearWithAction(final Context context, final EditText editText,
                                           final View clearButton, final Action afterClear) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the text is cleared, so the action still sees the old text.
                if (afterClear != null) {
                    afterClear.execute();
                }
                // Clearing fires afterTextChanged above, which hides the clear button.
                editText.setText((CharSequence) null);
                focusView(editText);
                KeyboardUtils.hideKeyboard(context, editText);
            }
        });
    }

    public static void showKeyboard(final Context context, final EditText targetField) {
        focusView(targetField);

        // Off the main thread the field still gets focus, but no keyboard is requested.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The keyboard is only requested when running on the main thread
            return;
        }
        // Waiting until the main queue is idle lets pending layout and focus work run before the
        // keyboard is asked for.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(targetField, InputMethodManager.SHOW_IMPLICIT);
                }
                // Return false so the handler is removed after running once
                return false;
            }
        });
    }

    /**
     * Bind the enter key on the keyboard to the next visible [EditText]
     * sitting underneath the current index and run the given action. If the
     * enter key is pressed and there are no more visible fields, it will
     * simply hide the keyboard and run the action.
     * @param activity   - The activity housing the fields
     * @param action     - A function to run upon pressing the enter key on the
     *                     last visible field
     * @param inputs     - The fields, in order of appearance on the screen
     */
    public static void bindEnterKey(final Activity activity, final Action action,
                                    final FormField... inputs) {
        bindEnterKeyFrom(activity, action, 0, inputs);
    }

    /**
     * Bind the enter key on the keyboard to the next visible [EditText]
     * sitting underneath the current index and run the given action. If the
     * enter key is pressed and there are no more visible fields, it will
     * simply hide the keyboard and run the action.
     * @param activity   - The activity housing the fields
     * @param action     - A function to run upon pressing the enter key on the
     *                     last visible field
     * @param index      - The index of the initial field
     * @param fields     - The fields, in order of appearance on the screen
     */
    public static void bindEnterKeyFrom(final Activity activity, final Action action,
                                        final int index, final FormField... fields) {
        // An index past the end stops the recursion started by bindEnterKey.
        if (index >= fields.length || fields.length <= 0) {
            return;
        }

        fields[index].getInputField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter is consumed for every action, not only ACTION_DOWN, so the field
                    // itself never receives Enter.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        boolean nextSelected = false;
                        for (int fieldCursor = index + 1;
                             fieldCursor < fields.length && !nextSelected; fieldCursor++) {
                            FormField field = fields[fieldCursor];

                            // Do not activate invisible fields.
                            if (field.isVisible() &&
                                    field.getInputField().getMeasuredHeight() > 0) {
                                // Set the focus on the next field.
                                field.activate();

                                nextSelected = true;
                            }
                        }
                        // With no later field to focus, the keyboard is hidden and the action runs
                        // if it is not null. Enter is consumed either way.
                        if (!nextSelected) {
                            KeyboardUtils.hideKeyboard(activity);
                            if (action != null) {
                                action.execute();
                                return true;
                            }
                        }
                        return true;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        // Recursion!
        bindEnterKeyFrom(activity, action, index + 1, fields);
    }

    /**
     * Make the given view focusable and request focus for it.
     * @param view the view to focus
     */
    public static void focusView(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }

    public static void keepAboveKeyboard(final Activity activity, final View rootView,
                                         final View inputView) {
        // Re-checks on every layout pass whether the soft keyboard is up
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rootViewRect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rootViewRect);

                // Example: decor height 2000 and visible frame bottom 1200 give a keyboard height
                // of 800.
                final int screenHeight = activity.getWindow().getDecorView().getHeight();
                // Height of the window not covered by the visible display frame
                final int keyboardHeight = screenHeight - rootViewRect.bottom;

                int[] locationOnScreen = new int[2];
                inputView.getLocationOnScreen(locationOnScreen);
                // This is how much to scroll the view so that the focused
                // edit text is not covered by the keyboard
                final int scrollYNeeded = keyboardHeight -
                        (rootView.getHeight() - inputView.getBottom() +
                                ScreenUtils.getNavigationBarHeight(activity));

                // Keyboard is active.
                if (keyboardHeight > (rootView.getHeight() / 4)) {

                    // Negative scroll calculated; return early.
                    if (scrollYNeeded < 0) {
                        // A negative value means the input already clears the keyboard.
                        return;
                    }

                    // Scroll up so that the edit text is visible.
                    int topOfContainer = ((View) rootView.getParent().getParent()).getTop();
                    rootView.getRootView().scrollTo(
                            0,
                            Math.min(topOfContainer,
                                    scrollYNeeded + DensityUtils.dip2px(activity, 10.0F))
                    );

                // Keyboard not active.
                } else {
                    // Ensure that we are not scrolled.
                    rootView.getRootView().scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Adds a focus listener, safely handling whether the field already has one
     * @param editText   EditText in question
     * @param listener   Focus listener that needs to be added to this view's focus listeners
     */
    public static void addFocusListener(EditText editText,
                                        View.OnFocusChangeListener listener) {
        // A focus listener that is not a chain is kept as the first member of a new chain.
        View.OnFocusChangeListener currentListener = editText.getOnFocusChangeListener();
        if (currentListener != null && currentListener instanceof FocusListenerChain) {
            ((FocusListenerChain) currentListener).addListener(listener);
        } else {
            FocusListenerChain newChain = new FocusListenerChain();
            if (currentListener != null) {
                newChain.addListener(currentListener);
            }
            newChain.addListener(listener);
            editText.setOnFocusChangeListener(newChain);
        }
    }

    /**
     * Fires every time the length becomes exactly this value. For 6 it fires on the sixth
     * character, and again after deleting and retyping it. The action must not be null.
     */
    public static void executeOnLength(final int length, final Action action, FormField field) {
        field.getInputField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Nothing to do here.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Nothing to do here.
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == length) {
                    action.execute();
                }
            }
        });
    }
}
