/*
 * A recording overlay that inflates a layout with a hint text, a Lottie animation and a round
 * background behind the image. It switches between two looks: showHint sets the text with a
 * translucent white circle, and showReleaseToCancel sets a fixed cancel text with a red circle.
 * setRecordingAnimation separately shows and plays the animation, or hides and cancels it. Child
 * views are fetched through the same lazy id cache as the chat list layout, and the listener is
 * only stored.
 */
package com.qihoo.wargame.speech.page.chat.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tabs.ViewExtensionsKt;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 录音布局 包含动画 文字 以及背景色调
 */
public final class SendAudioLayout extends RelativeLayout {
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    @Nullable
    public Context context;
    @Nullable
    public SendAudioListener listener;
    @NotNull
    public Map<Integer, View> viewCache;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SendAudioLayout(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.viewCache = new LinkedHashMap();
        // Keeps the context exactly as passed, which may be null. getContext() below does not
        // replace it.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_ai_send_audio_layout, this, true);
        if (this.context == null) {
            getContext();
        }
    }

    private final void setImageBackGroundColor(String color) {
        // A new oval drawable is built on every call, so the whole circle takes the given colour.
        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for
        // any other format.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.parseColor(color));
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.audioImageLayout);
        if (frameLayout != null) {
            frameLayout.setBackground(gradientDrawable);
        }
    }

    public final void showReleaseToCancel() {
        ((TextView) findCachedView(R.id.audioHintText)).setText("松手取消");
        // "#FF4343" is an opaque red, set in contrast to the "#1AFFFFFF" white at alpha 0x1A that
        // showHint sets.
        setImageBackGroundColor("#FF4343");
    }

    public final void setRecordingAnimation(boolean recording) {
        // While recording, the animation view is made visible and played. Otherwise it is set gone
        // and its animation is cancelled.
        if (recording) {
            ViewExtensionsKt.setVisible((LottieAnimationView) findCachedView(R.id.audioLottieView));
            ((LottieAnimationView) findCachedView(R.id.audioLottieView)).playAnimation();
            return;
        }
        ViewExtensionsKt.setGone((LottieAnimationView) findCachedView(R.id.audioLottieView));
        ((LottieAnimationView) findCachedView(R.id.audioLottieView)).cancelAnimation();
    }

    public static void showHint$default(SendAudioLayout sendAudioLayout, String str, int i, Object obj) {
        // Bit 1 of i marks that no hint was passed and substitutes the default text. For example,
        // i = 1 ignores str, while i = 0 uses it. obj is not read.
        if ((i & 1) != 0) {
            str = "松开发送,上移取消";
        }
        sendAudioLayout.showHint(str);
    }

    public final void showHint(@Nullable String hint) {
        ((TextView) findCachedView(R.id.audioHintText)).setText(hint);
        // Sets the background back to the translucent white circle, which undoes the red of
        // showReleaseToCancel.
        setImageBackGroundColor("#1AFFFFFF");
    }

    public final void setListener(@Nullable SendAudioListener listener) {
        this.listener = listener;
    }

    public interface SendAudioListener {
    }

    /**
     * Bit 1 of mask drops the context and bit 2 the attribute set; 3 drops both.
     */
    public SendAudioLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : attributeSet);
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        // Same lazy cache as in ChatListLayout: found views are stored by id, and misses are
        // searched again on each call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public SendAudioLayout() {
        // Mask 3 forwards null for both the context and the attribute set.
        this((Context) null, (AttributeSet) null, 3, (DefaultConstructorMarker) null);
    }

    public SendAudioLayout(@Nullable Context context) {
        // Mask 2 keeps the given context and drops only the attribute set.
        this(context, (AttributeSet) null, 2, (DefaultConstructorMarker) null);
    }
}
