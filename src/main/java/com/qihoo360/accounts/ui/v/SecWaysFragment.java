/*
 * Lists the account's login email and security email as clickable items in a container filled
 * through showLoginEmailView and showSecEmailView. onCreateView empties that container on every
 * call, so the items must be added again after each display. Each item view is created once and
 * rebound with the new label, email and callback on later calls.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

import account.ui2.EmailChoiceView;
import account.ui4.ActionItemView;
import account.ui4.BaseTitleBar;

import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;

import core.presenter.Action;

@PresenterBinding(SecWaysPresenter.class)
public class SecWaysFragment extends AccountPageHost implements EmailChoiceView {
    private View mRootView;
    private LinearLayout mSecWaysContainer;
    private ActionItemView mLoginEmailView;
    private ActionItemView mSecEmailView;

    private TextView mSecWaysTips;

    private void initViews(Bundle args) {
        BaseTitleBar titleBar = new BaseTitleBar(this, mRootView, args);
        titleBar.setTitleRes(StringRes.sec_ways_title);
        mSecWaysContainer = (LinearLayout)mRootView.findViewById(ViewIds.sec_ways_container);
        mSecWaysTips = (TextView) mRootView.findViewById(ViewIds.sec_ways_tips);
        mSecWaysTips.setText(ResourceUtils.getString(mActivity, StringRes.sec_ways_tips));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.view_sec_ways, container, false);
            initViews(args);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup)p).removeView(mRootView);
            }
        }
        // Runs for both fresh and reused roots, so items added during an earlier display do not
        // remain in the container.
        mSecWaysContainer.removeAllViews();
        return mRootView;
    }

    @Override
    public void showLoginEmailView(String email, final Action callback) {
        // An empty or null email adds nothing, so that way is simply absent from the list.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // The item is built lazily and then reused; bind replaces its icon, label, email and
        // callback each time.
        if (mLoginEmailView == null) {
            mLoginEmailView = new ActionItemView(mActivity, mSecWaysContainer);
        }
        mLoginEmailView.bind(DrawableRes.sec_way_item_icon,
                ResourceUtils.getString(mActivity, StringRes.login_email_label),
                email, callback);
        addView(mLoginEmailView);
    }

    @Override
    public void showSecEmailView(String email, final Action callback) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        if (mSecEmailView == null) {
            mSecEmailView = new ActionItemView(mActivity, mSecWaysContainer);
        }
        mSecEmailView.bind(DrawableRes.sec_way_item_icon,
                ResourceUtils.getString(mActivity, StringRes.sec_email_label),
                email, callback);
        addView(mSecEmailView);
    }

    /**
     * Appends to the end, so the list order follows the order in which the show methods are
     * called, e.g. login email before security email.
     */
    private void addView(ActionItemView v) {
        mSecWaysContainer.addView(v.getView());
    }
}
