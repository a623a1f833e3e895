package com.qihoo.wargame.uimodule.comment.input.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

/**
 * Draws one emoji picture in place of its text code, at width x height pixels (the picture's own
 * size when either is 0).
 */
public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Context context, Bitmap bitmap, int width, int height) {
        super(sized(context, bitmap, width, height), ALIGN_BOTTOM);
    }

    private static BitmapDrawable sized(Context context, Bitmap bitmap, int width, int height) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        if (width > 0 && height > 0) {
            drawable.setBounds(0, 0, width, height);
        } else {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return drawable;
    }
}
