/*
 * Watches the post content field. Before each edit it snapshots the old text into a shared holder.
 * After the edit it enables or disables an optional target view by comparing the text length with
 * the controller's minTextLength. It then re-renders emoji through EmojiTextHelper when the
 * field's text differs from the snapshot.
 */
package app.publish;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class ContentMentionWatcher implements TextWatcher {
    /**
     * Mutable holder shared with initTextWatchers, which seeds it with an empty string. It carries
     * the text from beforeTextChanged to afterTextChanged.
     */
    public final Ref.ObjectRef<String> beforeText;
    public final TextView targetView;
    public final PublishPostController controller;

    public ContentMentionWatcher(Ref.ObjectRef<String> beforeText, TextView targetView, PublishPostController controller) {
        this.beforeText = beforeText;
        this.targetView = targetView;
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
        // Only this callback writes the snapshot. afterTextChanged reads it once the edit is done.
        beforeText.element = s.toString();
    }

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(@NotNull Editable s) {
        // Blank text counts as empty for enabling the target view
        int trimmedLength = StringsKt.trim((CharSequence) s.toString()).toString().length();
        // Non-blank text counts by its full, untrimmed length. With minTextLength 1, "   " gives 0
        // and disables the view, while "a " gives 2 and enables it.
        int textLength = trimmedLength == 0 ? 0 : s.length();
        TextView view = targetView;
        // The target view may be null, in which case only the emoji step runs.
        if (view != null) {
            view.setEnabled(textLength >= controller.minTextLength);
        }
        CharSequence previous = beforeText.element;
        EditText contentText = controller.contentEditText;
        // Compares the snapshot with the current text of the controller's content field rather
        // than with s. The emoji pass is skipped when the two are equal. A null content field is
        // compared as the string "null".
        if (!TextUtils.equals(previous, String.valueOf(contentText != null ? contentText.getText() : null))) {
            TIMMentionEditText editText = controller.contentEditText;
            EditText currentText = controller.contentEditText;
            // The whole current content is passed as a string with the flag true.
            EmojiTextHelper.setEmojiText(editText, String.valueOf(currentText != null ? currentText.getText() : null), true);
        }
    }
}
