/*
 * Creates a ProgressBar and passes the full name of its progress-bar resource reference to
 * ResourceUtils.applyProgressBarResource. It skips applyCommonAttributes, and a missing reference
 * passes null.
 */
package app.ui.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import app.host.ConfirmDialogFactory;

public class ProgressBarBuilder extends ViewBuilder {

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new ProgressBar(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, ConfirmDialogFactory.PROGRESS_BAR_ATTRS);

		String name = resolveResourceName(context, ta, ConfirmDialogFactory.PROGRESS_BAR_RESOURCE);
		ta.recycle();
		ResourceUtils.applyProgressBarResource(context, (ProgressBar)view, name);
	}
}
