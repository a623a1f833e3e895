/*
 * Adds nothing to AppCompatImageView: both constructors pass straight through, so it draws and
 * scales images exactly as that view does.
 */
package com.qihoo.wargame.view.round;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the comment rows' avatars.
 */
public class RoundedImageView extends AppCompatImageView {
    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
