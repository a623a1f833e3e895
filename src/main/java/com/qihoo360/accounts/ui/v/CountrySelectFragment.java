/*
 * Shows a list of countries with a sidebar of sections next to it, and reports the tapped country
 * to the bound presenter through a CountrySelectListener. The presenter fills the adapter and the
 * sidebar sections, then calls the notify methods to redraw them. Those methods check for null, so
 * calls that arrive before the views exist do nothing instead of failing.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.host.PresenterBinding;
import app.res.CountryListAdapter;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import account.ui2.CountryListView;
import account.ui4.BaseTitleBar;

import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.CountrySelectPresenter;
import com.qihoo360.accounts.ui.widget.Sidebar;

import java.util.List;

@PresenterBinding(CountrySelectPresenter.class)
public class CountrySelectFragment extends AccountPageHost implements CountryListView {

    private View mRootView;
    private ListView mSelectCountryListView;
    private Sidebar mSidebar;
    private CountryListAdapter mAdapter;

    private void initViews(Bundle args) {
        // The title bar is set up here and not stored.
        new BaseTitleBar(this, mRootView, args).setTitleRes(StringRes.SELECT_COUNTRY_TITLE);

        mSelectCountryListView = mRootView.findViewById(ViewIds.COUNTRY_LIST);
        mSidebar = mRootView.findViewById(ViewIds.SIDEBAR);
        // The sidebar is given the list and the header view; its sections start as null until
        // setSidebarSections supplies them.
        mSidebar.setListView(mSelectCountryListView);
        mSidebar.setHeader((TextView) mRootView.findViewById(ViewIds.SIDEBAR_HEADER));
        mSidebar.setSections(null);
        // Starts with no countries; setAdapterCountries fills it and notifyCountryList redraws the
        // list.
        mAdapter = new CountryListAdapter(mActivity, null);
        mSelectCountryListView.setAdapter(mAdapter);
    }

    @Override
    public void notifySidebarSections() {
        if (mSidebar != null) {
            mSidebar.refresh();
        }
    }

    @Override
    public void setOnCountrySelectListener(final CountrySelectListener listener) {
        mSelectCountryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Maps the tapped position straight to the adapter's item; with a null
                    // listener, taps do nothing.
                    listener.onCountrySelected(mAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void setAdapterCountries(List<Country> countries) {
        if (mAdapter != null) {
            mAdapter.setCountries(countries);
        }
    }

    @Override
    public void notifyCountryList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(LayoutIds.COUNTRY_SELECT, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // initViews runs on every call, also for a reused root, so each call sets the title again,
        // clears the sidebar sections and installs a new empty adapter; countries set earlier are
        // not carried into it.
        initViews(savedInstanceState);

        return mRootView;
    }

    @Override
    public void setSidebarSections(List<String> sections) {
        if (mSidebar != null) {
            mSidebar.setSections(sections);
        }
    }
}
