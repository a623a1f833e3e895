/*
 * Supplies TextView instances for inflation through the ViewBuilder hooks: createView builds the
 * view from the tag's attributes, and applyAttributes adds only the shared attribute handling.
 */
package app.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the TextView tag and applies the common skin attributes.
 */
public class TextViewBuilder extends ViewBuilder {
    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new TextView(context, attrs);
    }

    @Override
    public void applyAttributes(View view, Context context, AttributeSet attrs) {
        applyCommonAttributes(view, context, attrs);
    }
}
