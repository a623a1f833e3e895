/*
 * Attaches the shared click-logging listener to the fragment's banner. After one second it looks
 * the banner up again and reads its item count, without using the result.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;
import android.view.View;

import com.youth.banner.Banner;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wows.R;


import org.jetbrains.annotations.Nullable;

public final class TestFragment extends BaseFragment {

  private int positionInList = -1;

  @Override
  public int getContentLayout() {
    return 0;
  }


  @Override
  public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
    Banner banner = (Banner)getView().findViewById(R.id.banner);
    if (banner != null) {
      banner.setOnBannerListener(BannerClickListener.INSTANCE);
    }

    Banner view1 = (Banner)getView().findViewById(R.id.banner);
    if (view1 != null) {
      view1.postDelayed(() -> {
        View root = this.getView();
        // The view is fetched again inside the delayed task because the fragment's view may be
        // gone by then, and in that case nothing is done.
        Banner banner1 = root != null ? (Banner)root.findViewById(R.id.banner) : null;
        if (banner1 != null) {
          banner1.getItemCount();
        }
      },1000);
    }

  }
}
