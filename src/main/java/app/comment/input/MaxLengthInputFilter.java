/*
 * Caps an input field's content at maxLength characters. Text that fits is accepted, overlong
 * input is cut to the space left without splitting a surrogate pair, and a toast is shown when
 * nothing more fits.
 */
package app.comment.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import app.widget.ToastUtils;

//最大长度限制
public class MaxLengthInputFilter implements InputFilter {
    public final int maxLength;

    public MaxLengthInputFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend
    ) {
        // Space left counts the text being replaced as freed. With max 10, 8 characters present
        // and 2 selected for replacement, 10 - (8 - 2) = 4 remain. Returning null accepts the
        // input unchanged.
        int remainingSpace = maxLength - (dest.length() - (dend - dstart));
        if (remainingSpace <= 0) {
            // 超过最大长度，不允许输入
            ToastUtils.showToast("字数超出限制");
            return "";
        } else if (remainingSpace < end - start) {
            // 如果输入的内容超过最大长度，截断
            int newEnd = start + remainingSpace;
            // If the cut would end on a high surrogate, that character is dropped too, so an emoji
            // is never split in half. With 1 character of space and input starting with a
            // surrogate pair, nothing is inserted.
            if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
                // 避免截断Emoji，特别是高代理项
                newEnd--;
                if (newEnd == start) {
                    return "";
                }
            }
            return source.subSequence(start, newEnd);
        }
        // 不超过最大长度，允许输入
        return null;
    }
}
