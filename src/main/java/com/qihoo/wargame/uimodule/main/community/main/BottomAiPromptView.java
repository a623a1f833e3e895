package com.qihoo.wargame.uimodule.main.community.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BottomAiPromptView extends LinearLayout {

    @NotNull
    public Map<Integer, View> messageViews = new LinkedHashMap<>();
    @Nullable
    public Context context;

    public BottomAiPromptView(@Nullable Context context) {
        this(context, null, 0);
    }

    public BottomAiPromptView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every other constructor funnels here, so each instance inflates its layout exactly once.
     */
    public BottomAiPromptView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before inflateContent runs, because the inflater is taken from this field.
        this.context = context;
        this.inflateContent();
    }

    public BottomAiPromptView() {
        this(null, null, 0);
    }


    /**
     * attachToRoot is true, so the layout's children are added directly under this LinearLayout
     * and nothing is returned to keep.
     */
    public final void inflateContent() {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_ai_prompt, this, true);

    }
}
