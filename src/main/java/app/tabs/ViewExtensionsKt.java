/*
 * Static helpers for view visibility, RecyclerView setup, custom fonts and emoji images inside
 * text. The varargs visibility helpers skip null entries, while applyToTextViews hands every entry
 * to AppUtils.applyCustomFont. bindLayoutAndAdapter returns the same RecyclerView so calls can be
 * chained. appendEmojiSpan changes the given SpannableString in place and returns it.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiSpan;

import org.jetbrains.annotations.NotNull;

import app.route.AppUtils;

public final class ViewExtensionsKt {
    
    public static final void setGone(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // GONE removes the view from layout, while setInvisible hides it and keeps its space.
        view.setVisibility(View.GONE);
    }
    
    public static final void setVisible(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.VISIBLE);
    }
    
    public static final void setInvisible(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.INVISIBLE);
    }
    
    public static final void setGoneAll(@NotNull View... views) {
        Intrinsics.checkNotNullParameter(views, "views");
        for (View view : views) {
            // Null entries are skipped, so callers can pass views that may not exist in the
            // current layout.
            if (view != null) {
                setGone(view);
            }
        }
    }
    
    public static final void setVisibleAll(@NotNull View... views) {
        Intrinsics.checkNotNullParameter(views, "views");
        for (View view : views) {
            if (view != null) {
                setVisible(view);
            }
        }
    }
    
    @NotNull
    public static final RecyclerView bindLayoutAndAdapter(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.LayoutManager layoutManger, @NotNull RecyclerView.Adapter<?> bindAdapter) {
        Intrinsics.checkNotNullParameter(recyclerView, "<this>");
        Intrinsics.checkNotNullParameter(layoutManger, "layoutManger");
        Intrinsics.checkNotNullParameter(bindAdapter, "bindAdapter");
        // The layout manager is set before the adapter, and both replace any earlier ones on this
        // RecyclerView.
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(bindAdapter);
        return recyclerView;
    }
    
    public static final void applyToTextViews(@NotNull TextView... views) {
        Intrinsics.checkNotNullParameter(views, "views");
        for (TextView view : views) {
            // Unlike the visibility helpers, this has no null check, so each element goes to
            // applyCustomFont as given.
            AppUtils.applyCustomFont(view);
        }
    }
    
    @NotNull
    public static final SpannableString appendEmojiSpan(@NotNull Context context, @NotNull SpannableString spannableString, @NotNull Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(spannableString, "spannableString");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // The string must be non-empty: with length 0 the span start would be -1 and setSpan
        // throws. For example, length 5 gives the span 4..5.
        int index = spannableString.length();
        // Replaces the last character with the emoji image.
        spannableString.setSpan(new EmojiSpan(context, bitmap, 0, 0), index - 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The same object is returned, so the caller's original reference already carries the
        // span.
        return spannableString;
    }
}
