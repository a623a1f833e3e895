/*
 * Creates a RelativeLayout for inflation and applies only the shared view-resource attribute
 * through applyCommonAttributes.
 */
package app.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutBuilder extends ViewBuilder {
	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new RelativeLayout(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		applyCommonAttributes(view, context, attrs);
	}
}
