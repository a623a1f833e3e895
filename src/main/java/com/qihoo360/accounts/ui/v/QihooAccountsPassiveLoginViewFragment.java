/*
 * Shows a passive login page. On the first onCreateView it inflates the layout, copies the title,
 * subtitle and item string from the argument bundle, and builds a title bar and a tag bar that
 * shows those items. Later calls reuse the cached root after removing it from any old parent.
 * Clicks routed to onClick open the regular login page with no arguments, and the presenter's auth
 * callback is handed to the tag bar.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.host.AccountPageHost;
import app.host.PresenterBinding;

import account.ui2.AuthClickHost;

import account.ui4.BaseTitleBar;
import account.ui4.TagSuggestionBar;

import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;

@PresenterBinding(AuthLoginByAutoCompleteInfoPresenter.class)
public class QihooAccountsPassiveLoginViewFragment extends AccountPageHost implements
        AuthClickHost, View.OnClickListener {

    private View mRootView;
    private TagSuggestionBar mPassiveInputView;
    private String mTitle;
    private String mSubTitle;
    private String mShowItems;

    /**
     * args must be non-null; missing keys leave the fields null.
     */
    private void initParams(Bundle args) {
        mTitle = args.getString("qihoo_accounts_passive_login_title");
        mSubTitle = args.getString("qihoo_accounts_passive_login_sub_title");
        mShowItems = args.getString("qihoo_accounts_passive_login_items");
    }

    private void initView(Bundle args) {
        // 设置标题栏
        BaseTitleBar titleBar = new BaseTitleBar(this, mRootView, args);
        titleBar.setTitleText(mTitle);
        titleBar.boldTitle();

        TextView subTitle = (TextView) mRootView.findViewById(ViewIds.sub_title);
        subTitle.setText(mSubTitle);
        // The subtitle is hidden when it is null or empty.
        if (TextUtils.isEmpty(mSubTitle)) {
            subTitle.setVisibility(View.GONE);
        }

        mPassiveInputView = new TagSuggestionBar(this, mRootView);
        mPassiveInputView.showTags(mShowItems);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parameters and views are set up only on first creation, so a new bundle passed to a
        // later call is ignored.
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.passive_login_view, container, false);
            initParams(savedInstanceState);
            initView(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Every click opens the regular login page, whichever view was clicked.
        showView("qihoo_account_login_view", null);
    }

    @Override
    public void setAuthClickListener(AuthCallback authClickListener) {
        mPassiveInputView.setListener(authClickListener);
    }
}
