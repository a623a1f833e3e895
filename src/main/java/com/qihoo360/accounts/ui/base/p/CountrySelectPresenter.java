/*
 * Shows a sectioned, selectable country list and returns the chosen country to the previous page.
 * On restore it fills the lists from a saved JSON copy or, when none exists, from a
 * language-specific asset, then asks the server for a fresh list. parseCountries clears and
 * refills the same list instances that onStart2 hands to the view, then notifies it. A successful
 * server reply is parsed the same way and saved for next time.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.model.Country;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import app.country.CountryList;

import account.ui.AssetUtil;
import account.ui.CountryStore;
import account.ui.DialogUtil;
import account.ui.ErrorMessages;
import account.ui.ToastManager;

import account.ui2.CountryListView;

import core.presenter.BasePresenter;

import account.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountrySelectPresenter extends BasePresenter<CountryListView>
        implements IQucRpcListener {
    /**
     * Both lists are created in onRestoreState and must exist before parseCountries runs.
     * countries mixes one header Country per group key with that group's entries.
     */
    public List<String> sectionTitles;
    public List<Country> countries;
    public LoadingDialog loadingDialog;

    /**
     * Ignores null, header rows and a missing callback or view. Otherwise it returns the country
     * under "data" with result code -1, the platform's OK value.
     */
    public final void returnCountry(Country country) {
        if (country == null) {
            return;
        }

        if (country.isSectionHeader()) {
            return;
        }

        if (callback == null) {
            return;
        }

        if (view == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("data", country);
        callback.popPageWithResult(-1, intent);
    }

    /**
     * "zh-rCN" reads the cn asset, any other language containing "zh" reads the tw asset, and
     * everything else reads the us asset. A JSON error is swallowed and the lists stay empty.
     */
    public final void loadCountryInfo() {
        try {
            String json = CountryStore.loadCountryJson(callback);
            if (TextUtils.isEmpty(json)) {
                String lang = ResourceUtils.getString(callback, StringIds.language);
                if (lang.equals("zh-rCN")) {
                    json = AssetUtil.readAsset(callback, "countryinfo_cn");
                } else if (lang.contains("zh")) {
                    json = AssetUtil.readAsset(callback, "countryinfo_tw");
                } else {
                    json = AssetUtil.readAsset(callback, "countryinfo_us");
                }
            }
            parseCountries(json);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Each array element is one group. The first group's key is dropped from the sidebar titles,
     * but the group is still listed: keys "K0","A","B" give sidebar "A","B" and rows header K0,
     * its countries, header A, and so on.
     */
    public final void parseCountries(String json) throws JSONException {
        JSONArray lists = new JSONArray(json);
        List<CountryList> countryLists = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lists.length(); i++) {
            JSONObject node = lists.getJSONObject(i);
            CountryList countryList = new CountryList();
            countryList.parse(node);
            titles.add(countryList.getKey());
            countryLists.add(countryList);
        }

        titles.remove(0);
        sectionTitles.clear();
        sectionTitles.addAll(titles);

        countries.clear();
        Country pinnedChunk;
        for (CountryList l : countryLists) {
            pinnedChunk = new Country(l.getKey());
            countries.add(pinnedChunk);
            countries.addAll(l.getCountries());
        }

        view.notifyCountryList();
        view.notifySidebarSections();
    }

    public void requestCountryList() {
        // 国家列表数据为空，则显示loadingDialog
        if (null == countries || countries.size() <= 0) {
            loadingDialog = account.ui.LoadingDialog.getInstance().showTimedDialog(callback, 8, null);
            loadingDialog.show();
        }

        QucRpc rpc = new QucRpc(callback, ClientAuthKey.getInstance(), this);
        HashMap<String, String> params = new HashMap<>();
        rpc.request(ApiMethodConstant.SORT_STATE_LIST, params, null, null, CoreConstant.ResponseDataType.RESPONSE_STRING, "data");
    }

    @Override
    public void onRpcError(int mode, int errno, String errmsg, RpcResponseInfo data) {
        DialogUtil.dismissDialog(callback, loadingDialog);
        ToastManager.getInstance().show(callback,
                ErrorMessages.formatErrorMessage(callback, mode, errno, errmsg));
    }

    /**
     * The reply is saved only after it parses, since saving follows parsing in the same try; any
     * exception leaves the old lists and cache as they were.
     */
    @Override
    public void onRpcSuccess(RpcResponseInfo data) {
        DialogUtil.dismissDialog(callback, loadingDialog);
        String result = data.getString();
        try {
            parseCountries(result);
            CountryStore.saveCountryJson(callback, result);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // The lists are made before loading so that parseCountries can fill them, and the local
        // data is read before the server request.
        sectionTitles = new ArrayList<>();
        countries = new ArrayList<>();
        loadCountryInfo();
        requestCountryList();
    }

    @Override
    public void clearReferences() {
        DialogUtil.dismissDialog(callback, loadingDialog);
        super.clearReferences();
    }

    /**
     * The view receives the same list objects that later parses refill; a selection is routed
     * through returnCountry.
     */
    @Override
    public void onStart2() {
        super.onStart2();
        view.setSidebarSections(sectionTitles);
        view.setAdapterCountries(countries);
        view.setOnCountrySelectListener(new CountryListView.CountrySelectListener() {
            @Override
            public void onCountrySelected(Country country) {
                returnCountry(country);
            }
        });
    }
}
