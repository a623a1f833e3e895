/*
 * Starts an activity that runs only BaseActivity's onCreate and sets no layout or views of its
 * own.
 */
package com.qihoo.wargame.uimodule.main.me.weeklyreports;

import android.os.Bundle;

import app.ui.BaseActivity;

/**
 * 周报
 */
public class WeeklyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
