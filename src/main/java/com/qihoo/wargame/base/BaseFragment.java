package com.qihoo.wargame.base;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qihoo.wg.wows.R;

import app.ui.BroadcastHelper;
import app.ui.ProgressView;
import app.ui.StateViewHelper;

/**
 * Base of the app's fragments. The subclass names its layout in getContentLayout() and sets it up
 * in onViewCreated(savedInstanceState, contentView). The loading, empty and no-network states show
 * over the content; the visibility hooks (onVisibleFirst / lazyLoadData, onVisibleExceptFirst /
 * lazyLoadDataRefresh, onVisible, onInvisible) follow resume, pause, hide and the pager's hint;
 * onBroadcastReceiver gets the app's in-process broadcasts.
 */
public abstract class BaseFragment extends Fragment implements ProgressView, BroadcastHelper.Receiver {

    public final String TAG = getClass().getSimpleName();

    private StateViewHelper stateHelper;
    private BroadcastReceiver broadcastReceiver;
    private boolean visibleToUser;
    private boolean shownOnce;

    public abstract int getContentLayout();

    /**
     * Called once the content layout is inflated.
     */
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = BroadcastHelper.register(requireContext(), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_fragment, container, false);
        ViewGroup contentFrame = root.findViewById(R.id.base_content_layout);
        inflater.inflate(getContentLayout(), contentFrame, true);
        stateHelper = new StateViewHelper(requireContext(), (ViewGroup) root.findViewById(R.id.base_place_view));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup contentFrame = view.findViewById(R.id.base_content_layout);
        onViewCreated(savedInstanceState, contentFrame.getChildCount() > 0 ? contentFrame.getChildAt(0) : view);
    }

    public boolean isUIExists() {
        return isAdded() && getView() != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(!hidden && isResumed() && getUserVisibleHint());
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser && !isHidden());
        }
    }

    private void dispatchVisible(boolean visible) {
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        if (visible) {
            if (!shownOnce) {
                shownOnce = true;
                onVisibleFirst();
                long delay = lazyLoadTime();
                if (delay > 0 && getView() != null) {
                    getView().postDelayed(this::lazyLoadData, delay);
                } else {
                    lazyLoadData();
                }
            } else {
                onVisibleExceptFirst();
                lazyLoadDataRefresh();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    public boolean isVisibleToUsers() {
        return visibleToUser;
    }

    /** The first time the page shows. */
    public void onVisibleFirst() {
    }

    /** Each later time the page shows again. */
    public void onVisibleExceptFirst() {
    }

    /** Each time the page shows. */
    public void onVisible() {
    }

    public void onInvisible() {
    }

    /** Milliseconds between the first show and lazyLoadData; 0 loads at once. */
    public long lazyLoadTime() {
        return 0;
    }

    /** Loads the page's data the first time it shows. */
    public void lazyLoadData() {
    }

    /** Reloads when the page shows again. */
    public void lazyLoadDataRefresh() {
    }

    @Override
    public void showProgress(String text) {
        if (stateHelper != null) stateHelper.showLoading(text);
    }

    @Override
    public void hideProgress() {
        if (stateHelper != null) stateHelper.hide(StateViewHelper.LOADING);
    }

    @Override
    public void showEmptyView(String text, View.OnClickListener retryListener) {
        showEmptyText(text, 0, retryListener);
    }

    public void showEmptyText(String text, int icon, View.OnClickListener retryListener) {
        if (stateHelper != null) stateHelper.showEmpty(text, icon, retryListener);
    }

    /** Also hides the loading layer: ListLoadHelper calls this when a list's data arrives. */
    public void hideEmptyView() {
        if (stateHelper != null) {
            stateHelper.hide(StateViewHelper.EMPTY);
            stateHelper.hide(StateViewHelper.LOADING);
        }
    }

    @Override
    public void showNoNetView(View.OnClickListener retryListener) {
        if (stateHelper != null) stateHelper.showNoNet(retryListener);
    }

    public void showNoNetView() {
        showNoNetView(null);
    }

    @Override
    public void hideNoNetView() {
        if (stateHelper != null) stateHelper.hide(StateViewHelper.NO_NET);
    }

    /** Removes whatever state view shows. */
    public void clearLoadingView() {
        if (stateHelper != null) stateHelper.clear();
    }

    /** 1 puts the state views at the top, anything else centres them. */
    public void setShowStyle(int mode) {
        if (stateHelper != null) stateHelper.layoutMode = mode;
    }

    /** Later state views go into parent instead of over the whole page. */
    public void setNestedParentLayout(ViewGroup parent) {
        if (stateHelper != null) stateHelper.setParent(parent);
    }

    public void addLoadingMargin(int px) {
        if (stateHelper != null) stateHelper.setMarginTop(px);
    }

    public void setPlaceViewBg(int color) {
        if (stateHelper != null) stateHelper.setBackgroundColor(color);
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle extras) {
    }

    @Override
    public void onDestroy() {
        if (getContext() != null) {
            BroadcastHelper.unregister(getContext(), broadcastReceiver);
        }
        broadcastReceiver = null;
        super.onDestroy();
    }
}
