package app.host;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the account flow. PageFlowActivity creates it by class, hands it the activity and the
 * navigator, and puts the view from onCreateView into its container.
 */
public abstract class AccountPageHost {
    public PageFlowActivity mActivity;
    public PageNavigator mJump;
    public String mKey;
    public int mIndex;
    public boolean mFirstPage;
    public boolean mFullScreen;
    public boolean mBackPressState = true;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args);

    public void setJump(PageNavigator jump) {
        mJump = jump;
    }

    public void setActivity(PageFlowActivity activity) {
        mActivity = activity;
    }

    public PageFlowActivity getAppViewActivity() {
        return mActivity;
    }

    public String getKey() {
        return mKey;
    }

    public String generateCurrentKey() {
        return mKey + mIndex;
    }

    public void setFirstPage(boolean firstPage) {
        mFirstPage = firstPage;
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public boolean getBackPressState() {
        return mBackPressState;
    }

    public void setBackPressState(boolean state) {
        mBackPressState = state;
    }

    public void onBackPressed() {
    }

    /**
     * The first page of a flow has nothing to go back to.
     */
    public boolean isNotShowBack() {
        return mFirstPage;
    }

    public void backView() {
        mActivity.goBack();
    }

    public int[] getProtocolCheckboxPos() {
        return null;
    }

    public void showView(String key, Bundle args) {
        mJump.navigateTo(key, args, Integer.MIN_VALUE);
    }

    public void showView(String key, Bundle args, int requestCode) {
        mJump.navigateTo(key, args, requestCode);
    }

    public void showView(String key, Bundle args, boolean reset) {
        mJump.resetPagesTo(key, args, reset);
    }

    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    public LayoutInflater getLayoutInflater() {
        return mActivity.getLayoutInflater();
    }

    public View findViewById(int id) {
        return mActivity.findViewById(id);
    }
}
