/*
 * Builds an IcsLinearLayout for inflation and applies only the shared view-resource attribute
 * through applyCommonAttributes.
 */
package app.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.accounts.ui.base.widget.IcsLinearLayout;

public class IcsLinearLayoutBuilder  extends ViewBuilder {

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new IcsLinearLayout(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		applyCommonAttributes(view, context, attrs);
	}
}
