/*
 * A plain AppCompatTextView; the one-argument constructor delegates to the two-argument one with
 * null attributes.
 */
package com.qihoo.wargame.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the comment input's function buttons.
 */
public class FunctionTextView extends AppCompatTextView {
    public FunctionTextView(Context context) {
        this(context, null);
    }

    public FunctionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
