/*
 * Creates an EditText and, after TextViewBuilder's handling, reads two references from the
 * edit-text attributes: a resource name for ResourceUtils.applyEditTextResource and an optional
 * hint string.
 */
package app.ui.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.host.ConfirmDialogFactory;

public class EditTextBuilder extends TextViewBuilder {
	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new EditText(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		super.applyAttributes(view, context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, ConfirmDialogFactory.EDIT_TEXT_ATTRS);

		String name = resolveResourceName(context, ta, ConfirmDialogFactory.EDIT_TEXT_RESOURCE);
		ResourceUtils.applyEditTextResource(context, (EditText) view, name);

		int hintResId = getResourceId(context, ta, ConfirmDialogFactory.EDIT_TEXT_HINT);
		// An absent hint yields -1, so the hint set by the EditText constructor is kept.
		if (hintResId > 0) {
			((EditText) view).setHint(ResourceUtils.getString(context, hintResId));
		}
		// Recycled only after both reads, since ta is used for the resource name and the hint.
		ta.recycle();
	}
}
