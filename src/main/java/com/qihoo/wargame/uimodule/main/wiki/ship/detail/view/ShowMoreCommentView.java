package com.qihoo.wargame.uimodule.main.wiki.ship.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ResultCallback;

/**
 * The footer under a ship's first comments: a "查看全部 N" button that opens all of them.
 */
public class ShowMoreCommentView extends TextView {

    public ShowMoreCommentView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#FF1677FF"));
        int padding = (int) (14 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the comment total (a positive one) on the button; a click hands true to onClick.
     */
    public void setupMoreButton(int totalCount, final ResultCallback<Boolean> onClick) {
        setText(totalCount > 0 ? "查看全部 " + totalCount : "查看全部");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onResult(true);
                }
            }
        });
    }
}
