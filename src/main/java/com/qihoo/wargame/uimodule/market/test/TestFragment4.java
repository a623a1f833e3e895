/*
 * A fragment built on a bottom-sheet base class that reports a fixed height of 1000 and inflates
 * the shared list layout as its view. It also gives a bare TextView, built on the host activity,
 * through the setLayout hook. Which of the two views is shown depends on that base class. The
 * remaining overrides only defer to the superclass.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.market.MarketListAdapter;

import com.qihoo.wargame.widget.BaseFullBottomSheetFragment;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestFragment4 extends BaseFullBottomSheetFragment {
  @NotNull
  public static final Companion Companion = new Companion();

  @NotNull
  public static final String TAG = "TestFragment2";

  @Nullable
  private MarketListAdapter mAdapter;

  @NotNull
  public static final String EXTRA_TEXT = "extra_text";

  @Override
  public int getHeight() {
    return 1000;
  }

  @Override
  @Nullable
  public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated with attachToRoot false so that the container adds the view itself, rather than the
    // inflater attaching it.
    return inflater.inflate(R.layout.common_recycle_refresh_layout,container,false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }


  @Override
  @NotNull
  public View setLayout(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    TextView textView = new TextView(getActivity());

    return textView;
  }


  public static final class Companion {
    public Companion() {
    }
  }
}
