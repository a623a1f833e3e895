/*
 * Supplies a MaxHeightListView, built from the given context and XML attributes, wherever this
 * ListViewBuilder is asked to create its view.
 */
package app.sso;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.accounts.sso.widget.MaxHeightListView;

import app.ui.inflate.ListViewBuilder;

public class MaxHeightListViewCreator extends ListViewBuilder {

    @Override
    public View createView(Context context, AttributeSet attrs) {
        MaxHeightListView listView = new MaxHeightListView(context, attrs);
        return listView;
    }

}
