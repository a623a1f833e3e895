package placeholder;

import com.kingja.loadsir.callback.Callback;

/**
 * Base of the app's full-page state views (loading, no network) that a LoadSir LoadService shows
 * over a list. Subclasses give the layout and may start an animation on it.
 */
public abstract class BasePlaceholder extends Callback {
}
