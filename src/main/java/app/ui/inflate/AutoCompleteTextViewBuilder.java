/*
 * Supplies an AutoCompleteTextView for inflation and keeps EditTextBuilder's attribute handling
 * unchanged.
 */
package app.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewBuilder extends EditTextBuilder {
	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new AutoCompleteTextView(context, attrs);
	}
}
