/*
 * Judges one piece of input text, with a Context available, and returns a boolean verdict.
 */
package account.ui2;

import android.content.Context;

public interface InputValidator {
    boolean validate(Context context, CharSequence input);
}
