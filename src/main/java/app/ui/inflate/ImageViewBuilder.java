/*
 * Creates an ImageView, applies the shared view resource, then reads an optional image reference
 * and sets it as the drawable through ResourceUtils.getDrawable.
 */
package app.ui.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.host.ConfirmDialogFactory;

public class ImageViewBuilder extends ViewBuilder {
	@Override
	public View createView(Context context, AttributeSet attrs) {
		return new ImageView(context, attrs);
	}

	@Override
	public void applyAttributes(View view, Context context, AttributeSet attrs) {
		applyCommonAttributes(view, context, attrs);

		ImageView imageView = (ImageView) view;
		TypedArray ta = context.obtainStyledAttributes(attrs, ConfirmDialogFactory.IMAGE_VIEW_ATTRS);
		int src = getResourceId(context, ta, ConfirmDialogFactory.IMAGE_VIEW_SRC);
		ta.recycle();
		// An absent reference yields -1, so whatever image the ImageView constructor took from
		// attrs is left in place.
		if (src > 0) {
			imageView.setImageDrawable(ResourceUtils.getDrawable(context, src));
		}
	}
}
