/*
 * Creates a ListView and passes the full name of its list-view resource reference to
 * ResourceUtils.applyListViewResource. It does not call applyCommonAttributes, and a missing
 * reference passes null.
 */
package app.ui.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import app.host.ConfirmDialogFactory;

public class ListViewBuilder extends ViewBuilder {

	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, ConfirmDialogFactory.LIST_VIEW_ATTRS);

		String name = resolveResourceName(context, ta, ConfirmDialogFactory.LIST_VIEW_RESOURCE);
		ta.recycle();
		ResourceUtils.applyListViewResource(context, (ListView) view, name);
	}
}
