/*
 * A fragment with a simple layout. Its view setup stops early when it has no host activity and
 * otherwise only reads its arguments. The lazy-load and resume hooks just defer to the base class.
 * TAG and EXTRA_TEXT are public constants for callers.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestFragment3 extends BaseFragment {


  @NotNull
  public static final Companion Companion = new Companion();
  @NotNull
  public static final String TAG = "TestFragment3";
  @NotNull
  public static final String EXTRA_TEXT = "extra_text";

  @Override
  public int getContentLayout() {
    return R.layout.simple_fragment_layout;
  }

  @Override
  public void onViewCreated(@Nullable Bundle bundle, @Nullable View view) {
    if(getActivity()==null){return;}
    getArguments();
  }

  @Override
  public void lazyLoadData() {
    super.lazyLoadData();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public static final class Companion {
    public Companion() {
    }
  }


}
