/*
 * Supplies the account pages' header: an inflated header layout, its title text view, and a title
 * bar height that it takes from DialogWidth.dialogWidth.
 */
package app.res;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import account.ui.DialogWidth;

public class HeaderView implements account.ui2.HeaderView {

    public View rootView;

    @Override
    public int getTitleBarHeight(Context context) {
        return DialogWidth.dialogWidth(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(LayoutIds.headerView, null, false);
        return rootView;
    }

    @Override
    public TextView getTitleView() {
        // Looked up on each call inside the view that createView inflated, so createView must come
        // first.
        return (TextView) rootView.findViewById(ViewIds.contentId);
    }
}
