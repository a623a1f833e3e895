/*
 * Base contract for building one view type during inflation: createView makes the view from the
 * tag's attributes, and applyAttributes then applies extra resources to it. The helpers read
 * resource references from a TypedArray and return -1 or null when an attribute is absent.
 * applyCommonAttributes handles the shared view-resource attribute for builders that call it.
 */
package app.ui.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.host.ConfirmDialogFactory;

public abstract class ViewBuilder {

    public String resolveResourceName(Context context, TypedArray ta, int resId){
        String name = null;
        // The parameter is reused: it arrives as an attribute index into ta and leaves as the
        // referenced resource id, or -1 when absent.
        resId = ta.getResourceId(resId, -1);
        if(resId != -1)
            name = context.getResources().getResourceName(resId);
        return  name;
    }

    public int getResourceId(Context context, TypedArray ta, int resId){
        return ta.getResourceId(resId, -1);
    }

    public void applyCommonAttributes(View view, Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, ConfirmDialogFactory.VIEW_ATTRS);
        String name = resolveResourceName(context, ta, ConfirmDialogFactory.VIEW_RESOURCE);
        // Recycled before handing on the name, which is a plain String and no longer needs the
        // array.
        ta.recycle();
        ResourceUtils.applyViewResource(context, view, name);
    }

    public abstract View createView(Context context, AttributeSet attrs);

    public abstract void applyAttributes(View view, Context context, AttributeSet attrs);
}
