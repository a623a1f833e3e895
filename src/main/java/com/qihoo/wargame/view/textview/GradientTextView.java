/*
 * Adds nothing to AppCompatTextView: both constructors pass straight through, so text is drawn
 * exactly as that view draws it.
 */
package com.qihoo.wargame.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the comment input's titles.
 */
public class GradientTextView extends AppCompatTextView {
    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
