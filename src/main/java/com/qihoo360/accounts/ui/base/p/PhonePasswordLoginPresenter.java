/*
 * Phone-number-and-password login that also tracks the selected country. On restore it shows the
 * default country, or, when the last login was by phone and password, the last phone and its
 * country. The country action opens the picker with request code 17, and the picker's result
 * replaces country. After a token loads, the phone, country and login type are saved, and the next
 * restore reads them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.model.Country;

import account.ui.AccountHistory;
import account.ui.CountryStore;
import account.ui.LastLoginInfo;
import account.ui.LeakWarningDialog;
import account.ui.LoginTypeProvider;
import account.ui2.PhoneLoginView;
import core.presenter.Action;

/**
 * 手机号+密码登录Presenter。
 */
public class PhonePasswordLoginPresenter extends BasePasswordLoginPresenter<PhoneLoginView> {
    // 当前选择的国家
    public Country country;
    // 是否支持海外手机号
    public boolean supportOversea;

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // Defaults to false when the flag is absent.
        supportOversea = bundle.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);

        country = CountryStore.defaultCountry(callback);
        // The last phone is filled in only when the last login was a phone-password login.
        LastLoginInfo last = new LoginTypeProvider(callback).getLastLogin();
        if (last != null && "PhonePwd".equals(new LeakWarningDialog(callback).getLoginType())) {
            Country lastCountry = last.getCountry();
            // The last country replaces the default only if it has a code and, without overseas
            // support, only if that code is "+86"; a last "+1" with supportOversea false keeps the
            // default country.
            if (lastCountry != null && !TextUtils.isEmpty(lastCountry.getCountryCode())
                    && (supportOversea || "+86".equals(lastCountry.getCountryCode()))) {
                country = lastCountry;
            }
            // Runs even when the last country was refused, so the last phone then shows next to
            // the default country's code.
            view.setLastLoginPhone(country.getCountryCode(), country.getCountryName(), last.getPhone());
        } else {
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
        }
    }

    @Override
    public void onStart2() {
        super.onStart2();
        view.setCountryAction(new Action() {
            @Override
            public void call() {
                navigate("qihoo_account_select_country", null, 17);
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Request code 17 comes from the country action set in onStart2.
        if (reqCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            // A cancelled pick or a result without a country keeps the current one.
            Country picked = data.getParcelableExtra("data");
            if (picked != null) {
                country = picked;
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            }
        }
    }

    @Override
    public void onUserTokenLoaded(UserTokenInfo res) {
        if (res != null && view != null) {
            // The phone and country are kept, so the next visit fills them in.
            new LoginTypeProvider(callback).save(new LastLoginInfo(view.getPhoneNumber().trim(), country));
            // "PhonePwd" is the type onRestoreState compares against when deciding whether to fill
            // in the last phone.
            new LeakWarningDialog(callback).setLoginType("PhonePwd");
            new AccountHistory(callback).saveLoginType("PhonePwd");
        }
        // Runs for every token, null included, and only after the saving above.
        super.onUserTokenLoaded(res);
    }
}
