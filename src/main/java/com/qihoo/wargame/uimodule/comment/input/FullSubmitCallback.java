/*
 * Receives the boolean result of a submit from the full editor. It always dismisses the wait
 * dialog and finishes CommentEditFullActivity only on success, so after a failure the editor stays
 * open with its text. invoke unboxes the flag and returns Unit for Kotlin callers.
 */
package com.qihoo.wargame.uimodule.comment.input;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FullSubmitCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final CommentEditFullActivity activity;

    public FullSubmitCallback(CommentEditFullActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onSubmitResult(boolean success) {
        this.activity.dismissWaitDialog();
        if (success) {
            this.activity.finish();
        }
    }

    @Override
    public Unit invoke(Boolean success) {
        // Unboxing throws NullPointerException if the result is null.
        onSubmitResult(success.booleanValue());
        return Unit.INSTANCE;
    }
}
