/*
 * Unlike the AndroidX library, which looks the layout id up in its generated mapper, every path
 * here ends in bind. A root without a string tag throws IllegalArgumentException, and a class that
 * cannot be loaded or built throws IllegalStateException.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime, not served). Without the
 * generated mapper, a layout names its binding class in its root view's android:tag (for example
 * android:tag="app.binding.ProgressItemBinding"); the class is built with its
 * (DataBindingComponent, View) constructor.
 */
public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent component) {
        sDefaultComponent = component;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, false);
        T binding = bind(component, view, layoutId);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return binding;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(sDefaultComponent, content.getChildAt(0), layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("layout " + root.getResources().getResourceName(layoutId)
                    + " names no binding class in its root tag");
        }
        try {
            Constructor<?> ctor = Class.forName((String) tag).getConstructor(DataBindingComponent.class, View.class);
            return (T) ctor.newInstance(component, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind " + tag, e);
        }
    }
}
