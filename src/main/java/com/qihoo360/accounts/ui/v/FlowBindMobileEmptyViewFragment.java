/*
 * Shows a page bound to FlowBindMobilePresenter that only inflates its layout once and reuses it,
 * reading nothing from the bundle and wiring no widgets or listeners of its own.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.LayoutIds;

import com.qihoo360.accounts.ui.base.p.FlowBindMobilePresenter;

@PresenterBinding(FlowBindMobilePresenter.class)
public class FlowBindMobileEmptyViewFragment extends AccountPageHost {

    private View mRootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.flow_bind_mobile_empty_view, container, false);
        } else {
            // The reused root is detached from its old parent because a View cannot be added to a
            // second parent.
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

}
