/*
 * Logs banner clicks through one shared listener, which builds a message ending in the clicked
 * position and writes it at info level under the "banner" tag.
 */
package com.qihoo.wargame.uimodule.market.test;

import app.tabs.LogExtensionsKt;

import com.youth.banner.listener.OnBannerListener;

public final class BannerClickListener<T> implements OnBannerListener  {

  public static final BannerClickListener INSTANCE = new BannerClickListener();

  @Override
  public final void OnBannerClick(Object data, int position) {
    StringBuilder sb = new StringBuilder();
    sb.append("点击事件：");
    sb.append(",");
    sb.append(position);
    LogExtensionsKt.logInfo(sb.toString(), "banner");
  }
}
