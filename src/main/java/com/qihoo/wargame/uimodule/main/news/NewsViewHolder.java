/*
 * Holder for a news row whose bind sets no data for the given position.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.view.View;

import app.ui.BaseViewHolder;

public class NewsViewHolder extends BaseViewHolder {
    public NewsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int i) {

    }
}
