/*
 * Medal list page; onCreate only defers to BaseActivity and adds nothing of its own.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.os.Bundle;

import app.ui.BaseActivity;

/**
 * 我-勋章列表
 *
 */

public class MedalListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
