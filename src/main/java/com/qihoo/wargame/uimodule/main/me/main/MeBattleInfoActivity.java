/*
 * Opens the battle-info screen by hosting a single MeBattleInfoFragment in a PagerHelper at index
 * 0. It forwards the launching intent's extras with isMyself forced to false, and leaves the title
 * empty.
 */
package com.qihoo.wargame.uimodule.main.me.main;

import android.os.Bundle;

import app.pager.PagerHelper;
import app.ui.BaseActivity;

import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wg.wows.R;

public class MeBattleInfoActivity extends BaseActivity {
    public final Class[] fragments = new Class[]{
            MeBattleInfoFragment.class
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.me_battle_info_act_layout);
        getTitleHelper().init();

        PagerHelper pagerHelper = new PagerHelper(getSupportFragmentManager(), fragments);
        Bundle bundle = getIntent().getExtras();
        // Overwrites any isMyself value the caller put in the extras, so the fragment always
        // receives false.
        bundle.putBoolean("isMyself", false);
        pagerHelper.open(bundle, 0);
        getTitleHelper().setTitle("");
    }
}
