/*
 * Invisible entry point for incoming links: it shows an empty layout, passes the launching intent
 * to DeepLinkParser.handleDeepLink, and finishes in the same onCreate call.
 */
package com.qihoo.wargame.uimodule.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.wg.wows.R;

import app.navigation.DeepLinkParser;

public class DeepLinkHandlerActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty);// 空布局

        Intent intent = getIntent();
        // Parsing runs before finish, because the parser receives this activity and its intent.
        DeepLinkParser.handleDeepLink(this, intent);

        finish(); // 处理完成后关闭
    }
}
