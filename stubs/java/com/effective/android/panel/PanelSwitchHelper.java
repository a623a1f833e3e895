/*
 * Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which no
 * registry here serves. It switches between the soft keyboard and the app's panels (emoji, gif,
 * more) with only the members the app calls.
 */
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.utils.PanelUtil;
import com.effective.android.panel.view.content.LinearContentContainer;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.List;

public final class PanelSwitchHelper {
    private static final int STATE_NONE = 0;
    private static final int STATE_KEYBOARD = 1;
    private static final int STATE_PANEL = 2;

    private final Activity activity;
    private final Builder builder;
    private final List<PanelView> panels = new ArrayList<>();
    private final List<EditText> inputs = new ArrayList<>();
    private PanelContainer panelContainer;
    /**
     * State changes only through this class's own calls, so a keyboard that the user or system
     * opens or hides is not noticed. The library instead follows the keyboard through layout
     * changes.
     */
    private int state = STATE_NONE;

    private PanelSwitchHelper(Builder builder) {
        this.builder = builder;
        this.activity = builder.activity;
        View root = activity.getWindow().getDecorView();
        collect(root);
        for (PanelView panel : panels) {
            View trigger = root.findViewById(panel.getBindingTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(v -> {
                    for (OnViewClickListener l : builder.viewClickListeners) {
                        l.onClickBefore(v);
                    }
                    if (state == STATE_PANEL && panel.getVisibility() == View.VISIBLE) {
                        toKeyboardState(false);
                    } else {
                        toPanelState(panel.getBindingTriggerViewId());
                    }
                });
            }
        }
        for (EditText input : new ArrayList<>(inputs)) {
            addSecondaryInputView(input);
        }
        if (panelContainer != null) {
            panelContainer.setVisibility(View.GONE);
        }
    }

    private void collect(View view) {
        if (view instanceof PanelContainer) {
            panelContainer = (PanelContainer) view;
        }
        if (view instanceof PanelView) {
            panels.add((PanelView) view);
        }
        int editId = view instanceof RelativeContentContainer ? ((RelativeContentContainer) view).getEditViewId()
                : view instanceof LinearContentContainer ? ((LinearContentContainer) view).getEditViewId() : View.NO_ID;
        if (editId != View.NO_ID && view.findViewById(editId) instanceof EditText) {
            inputs.add((EditText) view.findViewById(editId));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /** A touch on this input brings the keyboard back in place of a panel. */
    public void addSecondaryInputView(EditText editText) {
        if (!inputs.contains(editText)) {
            inputs.add(editText);
        }
        editText.setOnClickListener(v -> toKeyboardState(false));
    }

    /** Back closes an open panel or keyboard first; true when it did. */
    public boolean hookSystemBackByPanelSwitcher() {
        if (state == STATE_NONE) {
            return false;
        }
        resetState();
        return true;
    }

    public boolean isKeyboardState() {
        return state == STATE_KEYBOARD;
    }

    public boolean isPanelState() {
        return state == STATE_PANEL;
    }

    public boolean isResetState() {
        return state == STATE_NONE;
    }

    public void resetState() {
        hideKeyboard();
        showPanel(null);
        state = STATE_NONE;
        for (OnPanelChangeListener l : builder.panelChangeListeners) {
            l.onNone();
        }
    }

    public void toKeyboardState() {
        toKeyboardState(false);
    }

    /**
     * The async flag is ignored here; the keyboard is always requested at once.
     */
    public void toKeyboardState(boolean async) {
        showPanel(null);
        EditText input = focusedInput();
        if (input != null) {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
        }
        state = STATE_KEYBOARD;
        for (OnKeyboardStateListener l : builder.keyboardStateListeners) {
            l.onKeyboardChange(true, PanelUtil.getKeyBoardHeight(activity));
        }
        for (OnPanelChangeListener l : builder.panelChangeListeners) {
            l.onKeyboard();
        }
    }

    public void toPanelState(int triggerViewId) {
        PanelView target = null;
        for (PanelView panel : panels) {
            if (panel.getBindingTriggerViewId() == triggerViewId) {
                target = panel;
            }
        }
        if (target == null) {
            return;
        }
        hideKeyboard();
        showPanel(target);
        state = STATE_PANEL;
        int height = PanelUtil.getKeyBoardHeight(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        for (OnPanelChangeListener l : builder.panelChangeListeners) {
            l.onPanel(target);
            // Here the old size is always zero and portrait is always true, and the height is the
            // fixed keyboard share, unlike the library, which reports measured sizes.
            l.onPanelSizeChange(target, true, 0, 0, width, height);
        }
    }

    private void showPanel(PanelView shown) {
        for (PanelView panel : panels) {
            panel.setVisibility(panel == shown ? View.VISIBLE : View.GONE);
        }
        if (panelContainer != null) {
            panelContainer.setVisibility(shown == null ? View.GONE : View.VISIBLE);
        }
    }

    private EditText focusedInput() {
        for (EditText input : inputs) {
            if (input.hasFocus()) {
                return input;
            }
        }
        return inputs.isEmpty() ? null : inputs.get(0);
    }

    private void hideKeyboard() {
        boolean wasOpen = state == STATE_KEYBOARD;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        if (wasOpen) {
            for (OnKeyboardStateListener l : builder.keyboardStateListeners) {
                l.onKeyboardChange(false, 0);
            }
        }
    }

    public static final class Builder {
        final Activity activity;
        final List<OnKeyboardStateListener> keyboardStateListeners = new ArrayList<>();
        final List<OnPanelChangeListener> panelChangeListeners = new ArrayList<>();
        final List<OnViewClickListener> viewClickListeners = new ArrayList<>();
        final List<ContentScrollMeasurer> contentScrollMeasurers = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Measurers are kept but never read here, so no content scrolls when the keyboard or a
         * panel opens, unlike the library.
         */
        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            contentScrollMeasurers.add(measurer);
            return this;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardStateListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelChangeListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            viewClickListeners.add(listener);
            return this;
        }

        /**
         * The flag is ignored here; the library uses it to switch its debug logging on.
         */
        public Builder logTrack(boolean enable) {
            return this;
        }

        /** Binds the panels and inputs of the activity's current layout. */
        public PanelSwitchHelper build(boolean showKeyboard) {
            PanelSwitchHelper helper = new PanelSwitchHelper(this);
            if (showKeyboard) {
                helper.toKeyboardState(false);
            }
            return helper;
        }
    }
}
