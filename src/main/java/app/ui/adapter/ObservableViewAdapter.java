/*
 * Abstract base for a paged view adapter: subclasses create and destroy pages and report page
 * width and count, while notifyDataChanged tells every observer registered on the shared
 * DataSetObservable that the data changed.
 */
package app.ui.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;

/**
 * @description: 可被观察的view - Adapter
 */
public abstract class ObservableViewAdapter {

    public final DataSetObservable observable = new DataSetObservable();

    public abstract Object instantiatePage(int position);

    public abstract void destroyPage(View view, int position);

    public abstract int getPageWidth();

    public abstract int getCount();

    public void notifyDataChanged() {
        observable.notifyChanged();
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Rect getItemRect(View itemView) {
        return null;
    }

    public void registerDataObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

}
