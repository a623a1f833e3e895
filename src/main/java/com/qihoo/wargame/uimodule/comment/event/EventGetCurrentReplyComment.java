/*
 * Carries a comment item and the list adapter it belongs to as one immutable value, and either may
 * be null. Instances come straight from the constructors or from the shared Companion factory,
 * whose create passes both arguments through. Neither field can change after construction.
 */
package com.qihoo.wargame.uimodule.comment.event;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class EventGetCurrentReplyComment {

    /**
     * One shared factory; the constructor argument it is given is ignored.
     */
    @NotNull
    public static final EventFactory Companion = new EventFactory(null);

    @Nullable
    private final CommentItemBean itemBean;

    @Nullable
    private final RecyclerView.Adapter<?> adapter;

    @Nullable
    public final RecyclerView.Adapter<?> getAdapter() {
        return this.adapter;
    }

    @Nullable
    public final CommentItemBean getItemBean() {
        return this.itemBean;
    }

    /**
     * Every other way of building this event ends in this constructor.
     */
    public EventGetCurrentReplyComment(@Nullable CommentItemBean commentItemBean, @Nullable RecyclerView.Adapter<?> adapter) {
        this.itemBean = commentItemBean;
        this.adapter = adapter;
    }

    // Bit 2 of the mask leaves the adapter at its default of null
    public EventGetCurrentReplyComment(CommentItemBean commentItemBean, RecyclerView.Adapter adapter, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 2 is tested, so a mask of 3 still keeps commentItemBean and drops the adapter,
        // and a mask of 1 keeps both.
        this(commentItemBean, (i & 2) != 0 ? (RecyclerView.Adapter) null : adapter);
    }

    public static final class EventFactory {
        public EventFactory() {
        }

        public EventFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final EventGetCurrentReplyComment create(@Nullable CommentItemBean itemBean, @Nullable RecyclerView.Adapter<?> adapter) {
            return new EventGetCurrentReplyComment(itemBean, adapter);
        }
    }

}
