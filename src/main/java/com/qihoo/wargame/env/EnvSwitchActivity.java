/*
 * Screen for choosing between debug and release settings. onCreate preselects a radio button from
 * AppConfig.debugUrlEnabled and wires the confirm button. confirmEnvAndRestart stores the
 * key_debug_url flag in KvStore.ConfigStore, logs out and ends the process. All view lookups go
 * through findViewByIdCached, which memoizes views by id in viewCache.
 */
package com.qihoo.wargame.env;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.config.AppConfig;
import app.prefs.KvStore;
import app.session.LoginManager;
import app.ui.BaseActivity;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EnvSwitchActivity extends BaseActivity {

    /**
     * Filled lazily by findViewByIdCached. Only non-null views are ever stored.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Static, so it receives the activity explicitly. The clicked view argument is never read.
     */
    public static final void confirmEnvAndRestart(EnvSwitchActivity activity, View view) {
        RadioGroup group = (RadioGroup) activity.findViewByIdCached(R.id.radioGroup);
        Integer checkid = null;
        if (group != null) {
            checkid = group.getCheckedRadioButtonId();
        }

        // Only the two known ids write the flag: rb_debug stores true and rb_release stores false.
        // No selection (getCheckedRadioButtonId gives -1) leaves the stored value unchanged, yet
        // the logout and exit below still run.
        if (checkid == null || checkid != R.id.rb_debug) {
            if (checkid != null && checkid == R.id.rb_release) {
                KvStore.ConfigStore.put("key_debug_url", false);
            }
        } else {
            KvStore.ConfigStore.put("key_debug_url", true);
        }

        // Logout must come before System.exit(0), because nothing after exit runs. Exit ends the
        // whole process, not just this screen.
        LoginManager.getInstance().logout();
        System.exit(0);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_env_switch);

        // Both buttons are set explicitly in each branch, so exactly one is checked when the
        // layout holds both.
        if (AppConfig.debugUrlEnabled) {
            RadioButton radioButton = (RadioButton) findViewByIdCached(R.id.rb_debug);
            if (radioButton != null) {
                radioButton.setChecked(true); //debug
            }
            RadioButton radioButton2 = (RadioButton) findViewByIdCached(R.id.rb_release);
            if (radioButton2 != null) {
                radioButton2.setChecked(false);
            }
        } else {
            RadioButton radioButton = (RadioButton) findViewByIdCached(R.id.rb_debug);
            if (radioButton != null) {
                radioButton.setChecked(false); //debug
            }
            RadioButton radioButton2 = (RadioButton) findViewByIdCached(R.id.rb_release);
            if (radioButton2 != null) {
                radioButton2.setChecked(true);
            }
        }

        Button button = (Button) findViewByIdCached(R.id.confirm_env_restart);
        if (button != null) {
            button.setOnClickListener(view -> confirmEnvAndRestart(this, view));
        }
    }

    /**
     * Returns the cached view, or else calls findViewById and caches the result only when it is
     * non-null. A missing id is therefore searched again on every call.
     */
    @Nullable
    public View findViewByIdCached(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(i, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
