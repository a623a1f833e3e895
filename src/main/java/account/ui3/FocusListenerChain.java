package account.ui3;

import android.view.View;

import java.util.HashSet;

/**
 * Compound OnFocusChangeListener that delegates method calls to any number
 * of sub-listeners.
 */
public class FocusListenerChain implements View.OnFocusChangeListener {

    /**
     * A HashSet holds each listener once, so adding the same one twice has no effect. Call order
     * across listeners is not defined.
     */
    public HashSet<View.OnFocusChangeListener> listeners;

    public FocusListenerChain() {
        listeners = new HashSet<>();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        for (View.OnFocusChangeListener listener : listeners) {
            listener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Compose a new listener into this chain
     * @param listener - the new listener
     */
    public void addListener(View.OnFocusChangeListener listener) {
        listeners.add(listener);
    }
}
