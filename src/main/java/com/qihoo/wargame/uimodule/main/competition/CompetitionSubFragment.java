/*
 * A web-view fragment that shows the loading indicator, with an empty message, before handing view
 * setup to the base class. Its companion object has only constructors, and the private tag is a
 * fixed string.
 */
package com.qihoo.wargame.uimodule.main.competition;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.simplewebview.BaseWebViewFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompetitionSubFragment extends BaseWebViewFragment {
    @NotNull
    private static final String TAG = "CompetitionSubFragment";
    @NotNull
    public static final Companion Companion = new Companion(null);

    public CompetitionSubFragment() {
        super();
    }

    @Override // com.qihoo.wargame.simplewebview.BaseWebViewFragment
    public void onViewCreated(@Nullable Bundle bundle, @Nullable View view) {
        // Called before super.onViewCreated, so the loading state is already set when the base
        // class starts its own setup.
        showWebLoading("");
        super.onViewCreated(bundle, view);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
