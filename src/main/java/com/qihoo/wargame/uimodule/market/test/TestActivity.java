/*
 * Shows a shared list layout and writes a debug log entry with the current epoch time in
 * milliseconds when the activity pauses, stops and is destroyed. Each entry reads "<callback>:
 * <label> -> <millis>" under the "SpeechDemo" tag, so the order and timing of these lifecycle
 * calls can be read from the log.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.route.Logger;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestActivity extends AppCompatActivity {

  @NotNull
  public Map<Integer, View> viewCache = new LinkedHashMap();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_recycle_refresh_layout);
  }

  @Override
  public void onDestroy() {
    // The superclass call runs first, so the timestamp is taken after the base teardown.
    super.onDestroy();
    StringBuilder sb = new StringBuilder();
    sb.append("onDestroy");
    sb.append(": ");
    sb.append("时间戳 -> ");
    sb.append(System.currentTimeMillis());
    Logger.logDebug("SpeechDemo", sb.toString());
  }

  @Override
  public void onPause() {
    super.onPause();
    StringBuilder sb = new StringBuilder();
    sb.append("onPause");
    sb.append(": ");
    sb.append("时间戳 -> ");
    sb.append(System.currentTimeMillis());
    Logger.logDebug("SpeechDemo", sb.toString());
  }

  @Override
  public void onStop() {
    super.onStop();
    StringBuilder sb = new StringBuilder();
    sb.append("onStop");
    sb.append(": ");
    sb.append("时间戳 -> ");
    sb.append(System.currentTimeMillis());
    Logger.logDebug("SpeechDemo", sb.toString());
  }
}
