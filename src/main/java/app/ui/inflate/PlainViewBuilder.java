package app.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Builds the plain View tag and applies the common skin attributes.
 */
public class PlainViewBuilder extends ViewBuilder {
    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new View(context, attrs);
    }

    @Override
    public void applyAttributes(View view, Context context, AttributeSet attrs) {
        applyCommonAttributes(view, context, attrs);
    }
}
