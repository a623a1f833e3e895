package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.res.AccountNavigator;
import app.res.ViewIds;

/**
 * Job 19: the phone + password login page, opened with the intent AccountNavigator builds.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginPageTest {

    @Test
    public void loginGoesToTheAccountServiceAndShowsItsAnswer() {
        Bundle configs = new Bundle();
        configs.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), configs, null,
                "qihoo_account_phone_pwd_login_view");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();

        EditText phone = activity.findViewById(ViewIds.phoneInputId);
        EditText password = activity.findViewById(ViewIds.passwordInputId);
        assertNotNull(phone);
        phone.setText("13800000000");
        password.setText("secret123");
        activity.findViewById(ViewIds.submitButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("The account service is not available", ShadowToast.getTextOfLatestToast());
    }
}
