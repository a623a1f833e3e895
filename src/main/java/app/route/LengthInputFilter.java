/*
 * An input filter that caps text by weighted length: a character with a code above 255 counts as
 * two units, any other character as one, and the total is held to max.
 */
package app.route;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入字数的过滤器
 */
public class LengthInputFilter implements InputFilter {
    public int max;

    public LengthInputFilter(int max) {
        this.max = max;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // 已存入的字符数
        int doneLength = 0;
        int i;
        // Measures the text already in the field, stopping once the total passes max; if it
        // already exceeds max, returning "" rejects the whole insertion.
        for (i = 0; doneLength <= max && i < dest.length(); i++) {
            char temp = dest.charAt(i);
            if ((int) temp > 255) {
                doneLength += 2;
            } else {
                doneLength++;
            }
        }
        if (doneLength > max) {
            return "";
        }
        // 待存入的字符数
        int length = 0;
        for (i = 0; doneLength + length <= max && i < source.length(); i++) {
            char temp = source.charAt(i);
            if ((int) temp > 255) {
                length += 2;
            } else {
                length++;
            }
        }
        // Example: with max 4, dest "ab" (2 units) and source "cde", counting stops after "e"
        // brings the total to 5, i is 3, and "cd" is kept. Returning null accepts the source as
        // typed.
        if (doneLength + length > max) {
            return source.subSequence(0, i - 1);
        }
        return null;

    }
}
