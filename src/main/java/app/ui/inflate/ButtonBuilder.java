/*
 * Creates a Button for inflation. applyAttributes only defers to TextViewBuilder, so a button gets
 * the same attribute handling as a text view.
 */
package app.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class ButtonBuilder extends TextViewBuilder {
	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new Button(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		super.applyAttributes(view, context, attrs);
	}
}
