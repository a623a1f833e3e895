/*
 * Lets a LayoutInflater build layout tags through ViewBuilder objects keyed by tag name. For each
 * tag, the wrapped parentFactory is asked first, and the matching builder creates the view only
 * when the parent returned null. The builder then applies its attributes to the view, whichever
 * side created it. Tags with no builder pass through with the parent's result, which may be null,
 * so the inflater falls back to its own creation.
 */
package app.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewInflaterFactory implements LayoutInflater.Factory {

	public Map<String, ViewBuilder> factories;

	public LayoutInflater.Factory parentFactory;

	{
		// The instance initializer runs before the constructor body, so the table is filled by the
		// time parentFactory is set; each factory instance holds its own builders.
		factories = new HashMap<String, ViewBuilder>();
		factories.put("RelativeLayout", new RelativeLayoutBuilder());
		factories.put("LinearLayout", new IcsLinearLayoutBuilder());
		factories.put("TextView", new TextViewBuilder());
		factories.put("Button", new ButtonBuilder());
		factories.put("View", new PlainViewBuilder());
		factories.put("CheckBox", new CheckBoxBuilder());
		factories.put("ImageView", new ImageViewBuilder());
		factories.put("ProgressBar", new ProgressBarBuilder());
		factories.put("EditText", new EditTextBuilder());
		factories.put("AutoCompleteTextView", new AutoCompleteTextViewBuilder());
		factories.put("ListView", new ListViewBuilder());
	}

	public ViewInflaterFactory(LayoutInflater.Factory factory) {
		this.parentFactory = factory;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = null;
		ViewBuilder builder = null;

		if (parentFactory != null) {
			view = parentFactory.onCreateView(name, context, attrs);
		}

		// Keys are plain tag names, so a fully qualified tag such as android.widget.Button finds
		// no builder.
		builder = factories.get(name);

		if (view == null && builder != null) {
			view = builder.createView(context, attrs);
		}

		if (builder != null) {
			try {
				// Any exception from attribute handling is dropped and the view is still returned,
				// including a cast failure when the parent created a view of another type.
				builder.applyAttributes(view, context, attrs);
			} catch (Exception e) {
				// skip
			}
		}

		return view;
	}

	public void registerViewBuilder(String name, ViewBuilder builder) {
		// A name already present is replaced, so this can override a built-in builder.
		factories.put(name, builder);
	}
}
