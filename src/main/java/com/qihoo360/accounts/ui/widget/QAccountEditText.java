package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.List;

import app.ui.inflate.ResourceUtils;

/**
 * The account name field of the login pages: the saved accounts (most recent first) drop down
 * under it, the last one can be filled in, and on a login-page success the typed name joins the list.
 */
public class QAccountEditText extends AutoCompleteTextView {
    private final List<String> mSavedNames = new ArrayList<>();
    private boolean mLoginStat;

    public QAccountEditText(Context context) {
        super(context);
    }

    public QAccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintText(int resId) {
        setHint(ResourceUtils.getString(getContext(), resId));
    }

    /** True on the login pages: only there does a success keep the typed account. */
    public void setLoginStatBoolean(boolean loginStat) {
        mLoginStat = loginStat;
    }

    public void setSavedAccounts(QihooAccount[] accounts) {
        mSavedNames.clear();
        if (accounts != null) {
            for (QihooAccount account : accounts) {
                if (account != null && !TextUtils.isEmpty(account.a) && !mSavedNames.contains(account.a)) {
                    mSavedNames.add(account.a);
                }
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(mSavedNames)));
    }

    public void updateSavedAccounts(QihooAccount[] accounts) {
        setSavedAccounts(accounts);
    }

    /** Fills in the most recent saved account when show is true. */
    public void showLastAccount(boolean show) {
        if (show && !mSavedNames.isEmpty()) {
            setText(mSavedNames.get(0), false);
            setSelection(getText().length());
        }
    }

    public void showLastLoggedAccount(boolean show) {
        showLastAccount(show);
    }

    public void onLoginSuccess() {
        String name = getText().toString().trim();
        if (!mLoginStat || TextUtils.isEmpty(name)) {
            return;
        }
        mSavedNames.remove(name);
        mSavedNames.add(0, name);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(mSavedNames)));
    }
}
