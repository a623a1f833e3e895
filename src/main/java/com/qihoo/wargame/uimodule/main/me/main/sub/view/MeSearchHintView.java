/*
 * Shows a one-time search hint banner and remembers its dismissal in KvStore under searchHintKey.
 * The constructor inflates the hint layout into this LinearLayout. The host then calls
 * showHintIfNeeded, which reads the stored flag, calls setVisible and sets up both a 3000 ms
 * auto-dismiss and the close icon's click handler. Both paths write false to the key, so every
 * later call goes straight to setGone.
 */
package com.qihoo.wargame.uimodule.main.me.main.sub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.prefs.KvStore;
import app.tabs.ViewExtensionsKt;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeSearchHintView extends LinearLayout {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @NotNull
    public Context context;

    @NotNull
    public final String searchHintKey = "key_me_search_hint";


    public MeSearchHintView(Context mContext) {
        this(mContext, null);
    }

    public MeSearchHintView(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public MeSearchHintView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        context = mContext;
        LayoutInflater.from(context).inflate(R.layout.view_search_hint_layout,this,true);
    }

    /**
     * Shows the hint once; it hides itself after 3 seconds or when closed.
     **/
    public final void showHintIfNeeded() {
        // Defaults to true, so the hint appears when nothing has been stored yet.
        boolean mShowHint = KvStore.INSTANCE.getBoolean(searchHintKey, true);
        if (mShowHint) {
            ViewExtensionsKt.setVisible(this);
            // The flag is written only when this runnable runs or close is clicked, not at the
            // moment the hint is shown.
            postDelayed(() -> {
                KvStore.INSTANCE.put(searchHintKey, false);
                ViewExtensionsKt.setGone(this);
            }, 3000);
            ImageView imgCloseIcon = (ImageView) findViewCached(R.id.searchHintClose);
            if (imgCloseIcon != null) {
                imgCloseIcon.setOnClickListener(view -> onCloseClick(view));
            }
        } else {
            ViewExtensionsKt.setGone(this);
        }
    }


    private void onCloseClick(View view) {
        KvStore.INSTANCE.put(searchHintKey, false);
        ViewExtensionsKt.setGone(this);
    }

    @Nullable
    public View findViewCached(int id) {
        // Only successful lookups are stored, so an id missing from the layout is looked up again
        // on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
