/*
 * An empty activity whose only member is a map from integer keys to views, kept in insertion
 * order.
 */
package com.qihoo.wargame.uimodule.main.tiktok;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ShortVideoActivity extends AppCompatActivity {
    @NotNull
    public Map<Integer, View> views = new LinkedHashMap<>();

}
