package app.ui;

import android.content.BroadcastReceiver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.qihoo.wg.wows.R;

import app.livedata.StickyEventRegistry;
import app.widget.LoadingDialogManager;
import titlebar.TitleBarHelper;

/**
 * Base of the app's screens: a title bar over a content frame (setContentLayout), the loading,
 * empty and no-network states over the content, a wait dialog, and the app's in-process
 * broadcasts (onBroadcastReceiver). Once the start-up config turns on gray mode (the sticky
 * ACTION_ACTIVITY_GRAY), each page, open or opened later, is drawn without colour.
 */
public class BaseActivity extends AppCompatActivity implements ProgressView, BroadcastHelper.Receiver {

    public static final Gson gson = new Gson();

    public final String TAG = getClass().getSimpleName();

    private TitleBarHelper titleHelper;
    private FrameLayout contentLayout;
    private StateViewHelper stateHelper;
    private BroadcastReceiver broadcastReceiver;
    private boolean uiExists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity);
        contentLayout = findViewById(R.id.base_content_layout);
        titleHelper = new TitleBarHelper(this, findViewById(R.id.base_title_bar));
        stateHelper = new StateViewHelper(this, (ViewGroup) findViewById(R.id.base_place_view));
        broadcastReceiver = BroadcastHelper.register(this, this);
        StickyEventRegistry.INSTANCE.<String>getOrCreateEvent("ACTION_ACTIVITY_GRAY")
                .observeIgnoringVersion(this, value -> grayPage());
    }

    /** Lays the window's decor on a layer painted with saturation 0. */
    private void grayPage() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Puts the layout into the content frame under the title bar.
     */
    public void setContentLayout(int layoutId) {
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, contentLayout, true);
        uiExists = true;
    }

    public void setContentLayout(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        uiExists = true;
    }

    /**
     * True once the screen's own layout is set.
     */
    public boolean isUIExists() {
        return uiExists && !isFinishing();
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public TitleBarHelper getTitleHelper() {
        return titleHelper;
    }

    public BaseActivity getContext() {
        return this;
    }

    @Override
    public void showProgress(String text) {
        stateHelper.showLoading(text);
    }

    @Override
    public void hideProgress() {
        stateHelper.hide(StateViewHelper.LOADING);
    }

    @Override
    public void showEmptyView(String text, View.OnClickListener retryListener) {
        stateHelper.showEmpty(text, 0, retryListener);
    }

    /**
     * Called when a list's data arrives (ListLoadHelper): the empty view and the loading layer that
     * showProgress put over the list both go.
     */
    public void hideEmptyView() {
        stateHelper.hide(StateViewHelper.EMPTY);
        stateHelper.hide(StateViewHelper.LOADING);
    }

    @Override
    public void showNoNetView(View.OnClickListener retryListener) {
        stateHelper.showNoNet(retryListener);
    }

    @Override
    public void hideNoNetView() {
        stateHelper.hide(StateViewHelper.NO_NET);
    }

    /**
     * Moves the state views down by px, below a header drawn by the page itself.
     */
    public void addLoadingMargin(int px) {
        stateHelper.setMarginTop(px);
    }

    public void setPlaceViewBg(int color) {
        stateHelper.setBackgroundColor(color);
    }

    public void showWaitDialog() {
        LoadingDialogManager.showLoading(this, true);
    }

    public void dismissWaitDialog() {
        LoadingDialogManager.dismissLoading(this);
    }

    /**
     * Receives every in-process broadcast (BroadcastHelper). finishAllActivities closes every
     * screen but the task's root.
     */
    @Override
    public void onBroadcastReceiver(String action, Bundle extras) {
        if (BroadcastHelper.ACTION_FINISH_ALL.equals(action) && !isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregister(this, broadcastReceiver);
        broadcastReceiver = null;
        super.onDestroy();
    }
}
