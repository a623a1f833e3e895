/*
 * Handles taps on circle list items by ignoring them; it only fills the adapter's click-listener
 * slot with a handler that has no effect.
 */
package com.qihoo.wargame.uimodule.main.me.setting.black;

import base.BaseListAdapter;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;

import org.jetbrains.annotations.NotNull;

public final class ItemClickListener implements BaseListAdapter.OnItemClickListener<BeanCirCleInfo> {
    @Override
    public void onItemClick(int position, @NotNull BeanCirCleInfo item) {
        // 点击条目不做处理
    }
}
