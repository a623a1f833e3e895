package app.ui;

import android.view.View;

/**
 * A screen that can show the loading, empty and no-network states over its content.
 */
public interface ProgressView {
    void showProgress(String text);

    void hideProgress();

    void showEmptyView(String text, View.OnClickListener retryListener);

    void showNoNetView(View.OnClickListener retryListener);

    void hideNoNetView();
}
