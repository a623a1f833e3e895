/*
 * Text watcher whose subclasses put their logic in handleText, which runs after each change; they
 * must still supply beforeTextChanged. The changing flag stops handleText from running again for
 * edits it makes itself.
 */
package textwatch;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.NotNull;

public abstract class SimpleTextWatcher implements TextWatcher {
    public boolean changing;

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(@NotNull Editable s) {
        // Ignore the changes that handleText makes to the text itself
        if (!changing) {
            changing = true;
            handleText(s);
            changing = false;
        }
    }

    public abstract void handleText(@NotNull Editable text);
}
