package com.qihoo.wargame.uimodule.main.me.message.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.wargame.widget.RingCounterImageView;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


import app.router.AppRouter;

import stats.EventReporter;

/**
 * Header of the message center list with three counters. Tapping a counter opens its own list.
 */
public final class MessageCenterListHeadView extends LinearLayout {

    // Views already looked up by id
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    @Nullable
    public Context context;

    public MessageCenterListHeadView() {
        // Chains to the full constructor, which always inflates the layout.
        this(null, null, 0);
    }

    public MessageCenterListHeadView(@Nullable Context context) {
        this(context, null);
    }

    public MessageCenterListHeadView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCenterListHeadView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before inflating because inflateLayout reads this field.
        this.context = context;

        inflateLayout();

    }

    public final void inflateLayout() {
        inflate(context, R.layout.layout_message_tab_list_head, this);
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    /**
     * Counts above 99 show as "99+". Anything else, including 0 and negatives, shows as the
     * number: 100 shows "99+", 99 shows "99".
     */
    public final void updateCounts(int replyCount, int likeCount, int giftCount) {
        RingCounterImageView replyView = (RingCounterImageView) findCachedView(R.id.replyCounter);
        RingCounterImageView likeView = (RingCounterImageView) findCachedView(R.id.likeCounter);
        RingCounterImageView giftView = (RingCounterImageView) findCachedView(R.id.giftCounter);

        if (replyCount > 99) {
            if (replyView != null) {
                replyView.setCounterText("99+");
            }
        } else {
            if (replyView != null) {
                replyView.setCounterText(String.valueOf(replyCount));
            }
        }

        if (likeCount > 99) {
            if (likeView != null) {
                likeView.setCounterText("99+");
            }
        } else {
            if (likeView != null) {
                likeView.setCounterText(String.valueOf(likeCount));
            }
        }

        if (giftCount > 99) {
            if (giftView != null) {
                giftView.setCounterText("99+");
            }
        } else {
            if (giftView != null) {
                giftView.setCounterText(String.valueOf(giftCount));
            }
        }

        // Listeners are set again on every call and replace the previous ones. Each tap reports an
        // event name before it opens its list.
        if (replyView != null) {
            replyView.setOnClickListener(v -> {
                EventReporter.report("mynotifclick");
                AppRouter.openCommentList(context, "list_type_message_reply");
            });
        }

        if (likeView != null) {
            likeView.setOnClickListener(v -> {
                EventReporter.report("mylikeclcik");
                AppRouter.openCommentList(context, "list_message_type_zan");
            });
        }

        if (giftView != null) {
            giftView.setOnClickListener(v -> {
                EventReporter.report("mycodeclcik");
                AppRouter.openGiftPack(context);
            });
        }
    }
}
