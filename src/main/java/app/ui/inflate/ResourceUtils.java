/*
 * Resolves resources for the inflated account views in two ways: by id, through the context's
 * Resources and theme, and by name, where a string such as a skin attribute value is cut after its
 * last '/' and looked up with getIdentifier in the app's own package. The by-name setters look the
 * drawable up once and apply it only when one is found. Several public names (setBackground,
 * applyBackground, setViewBackground, applyViewResource, applyEditTextResource) only forward to
 * setBackgroundRes.
 */
package app.ui.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import account.model.AuthField;

/**
 * Reads the account pages' resources: texts, colours and drawables by id, and drawables named by
 * the skin attributes of the inflated views.
 */
public final class ResourceUtils {

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String getString(Context context, int id, Object... args) {
        return context.getResources().getString(id, args);
    }

    public static int getColor(Context context, int id) {
        // Passing the context's theme lets colours that refer to theme attributes resolve for that
        // screen.
        return context.getResources().getColor(id, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }

    public static Drawable loadIcon(Context context, int id) {
        return getDrawable(context, id);
    }

    public static String loadTitle(Context context, int id) {
        return getString(context, id);
    }

    /**
     * An attribute id (0x01../0x7f01..) is resolved through the theme; any other id is returned as it is.
     */
    public static int resolveResId(Context context, int id) {
        TypedValue value = new TypedValue();
        try {
            // Only ids whose resource type is attr go to the theme; getResourceTypeName throws for
            // an unknown id, and the empty catch then falls through to return the id unchanged.
            if ("attr".equals(context.getResources().getResourceTypeName(id))
                    && context.getTheme().resolveAttribute(id, value, true)) {
                // With references resolved, this is the id the attribute finally points to; if the
                // theme gives a literal value rather than a reference, resourceId is 0 and 0 is
                // returned.
                return value.resourceId;
            }
        } catch (Exception e) {
        }
        return id;
    }

    public static int resolveDrawableAttr(Context context, int id) {
        return resolveResId(context, id);
    }

    public static void setImageDrawable(Context context, ImageView view, int id) {
        view.setImageDrawable(getDrawable(context, id));
    }

    public static void setText(TextView view, int id) {
        view.setText(getString(view.getContext(), id));
    }

    /**
     * Applies the text appearance named by a style resource name; an unknown name changes nothing.
     */
    public static void applyTextStyle(Context context, TextView view, String styleName) {
        if (TextUtils.isEmpty(styleName)) {
            return;
        }
        // Example: "@style/TitleText" gives "TitleText"; a name with no '/' makes lastIndexOf
        // return -1, so the whole string is used.
        String entry = styleName.substring(styleName.lastIndexOf('/') + 1);
        int id = context.getResources().getIdentifier(entry, "style", context.getPackageName());
        if (id != 0) {
            view.setTextAppearance(id);
        }
    }

    /**
     * The language is held in a string resource named by key; the default is zh_CN.
     */
    public static String getLanguage(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 for a missing key, so the fallback is chosen instead of a failed
        // lookup.
        return id == 0 ? "zh_CN" : context.getString(id);
    }

    /**
     * Sets the drawable with the given resource name as the view's background; an unknown name
     * leaves the background as it is.
     */
    public static void setBackgroundRes(Context context, View view, String name) {
        Drawable d = getDrawableByName(context, name);
        if (d != null) {
            view.setBackground(d);
        }
    }

    public static void setBackground(Context context, View view, String name) {
        setBackgroundRes(context, view, name);
    }

    public static void applyBackground(Context context, View view, String name) {
        setBackgroundRes(context, view, name);
    }

    public static void setViewBackground(Context context, View view, String name) {
        setBackgroundRes(context, view, name);
    }

    /**
     * A skin field of type "color" gives a colour drawable, type "drawable" names a drawable.
     */
    public static Drawable getStyleDrawable(Context context, AuthField field) {
        // A null field, or one that reports itself incomplete, yields no drawable, so callers must
        // handle null.
        if (field == null || field.isIncomplete()) {
            return null;
        }
        if ("color".equals(field.getType())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for a value it cannot parse; nothing here catches it.
            return new ColorDrawable(Color.parseColor(field.getValue()));
        }
        // Any type other than "color" is read as a drawable name.
        return getDrawableByName(context, field.getValue());
    }

    public static void applyViewResource(Context context, View view, String name) {
        setBackgroundRes(context, view, name);
    }

    public static void applyEditTextResource(Context context, EditText view, String name) {
        setBackgroundRes(context, view, name);
    }

    public static void applyListViewResource(Context context, ListView view, String name) {
        // The list's row selector is replaced, not its background.
        Drawable d = getDrawableByName(context, name);
        if (d != null) {
            view.setSelector(d);
        }
    }

    public static void applyProgressBarResource(Context context, ProgressBar view, String name) {
        Drawable d = getDrawableByName(context, name);
        if (d != null) {
            // Only the indeterminate drawable is set, so the bar in determinate mode keeps its
            // progress drawable.
            view.setIndeterminateDrawable(d);
        }
    }

    public static void applyCheckBoxResource(Context context, CheckBox view, String name) {
        Drawable d = getDrawableByName(context, name);
        if (d != null) {
            view.setButtonDrawable(d);
        }
    }

    public static Drawable getDrawableByName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Example: "@drawable/bg_login" gives "bg_login", which is looked up as a drawable in the
        // app's package; an id of 0 means there is no such drawable, and null is returned.
        String entry = name.substring(name.lastIndexOf('/') + 1);
        int id = context.getResources().getIdentifier(entry, "drawable", context.getPackageName());
        return id == 0 ? null : getDrawable(context, id);
    }
}
