/*
 * Creates a CheckBox and runs TextViewBuilder's attribute handling. It then reads the check-box
 * resource reference from the layout attributes and passes its full resource name to
 * ResourceUtils.applyCheckBoxResource.
 */
package app.ui.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import app.host.ConfirmDialogFactory;

public class CheckBoxBuilder extends TextViewBuilder {
	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new CheckBox(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		super.applyAttributes(view, context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, ConfirmDialogFactory.CHECK_BOX_ATTRS);
		String src =  resolveResourceName(context, ta, ConfirmDialogFactory.CHECK_BOX_RESOURCE);
		// The TypedArray can be recycled here because the name is already a String; when the
		// attribute is absent, null is passed on.
		ta.recycle();
		ResourceUtils.applyCheckBoxResource(context, (CheckBox) view, src);
	}
}
