/*
 * A chat message list view built on a RecyclerView and a ChatMessageAdapter. The adapter's items
 * list is the single store that every query and mutation here reads. Adding or updating a message
 * changes that list, scrolls to the last row and saves the whole list through ChatMessageUtils.
 * Messages of type 3 get special handling: updateOrAddMessage overwrites the latest one in place,
 * addMessage neither saves nor scrolls at once for them, and getWowoIsWaiting reports whether one
 * sits at the end. Child views are looked up through the lazy id cache in findCachedView.
 */
package com.qihoo.wargame.speech.page.chat.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.ui.ChatMessageAdapter;
import base.BaseListAdapter;
import app.audio.ChatMessageUtils;
import app.route.ListUtils;

import com.qihoo.wargame.speech.bean.ChatMessage;
import com.qihoo.wargame.widget.recyclerview.AutoHidePanelRecyclerView;
import com.qihoo.wg.wows.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 聊天内容list view
 */
public final class ChatListLayout extends RelativeLayout {
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Created once in the constructor. Every method checks it for null and treats a missing
     * adapter as an empty list.
     */
    @Nullable
    public ChatMessageAdapter adapter;
    @Nullable
    public ChatListener listener;
    @NotNull
    public Map<Integer, View> viewCache;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ChatListLayout(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // The cache is assigned before any lookup, because findCachedView reads it without a null
        // check.
        this.viewCache = new LinkedHashMap();
        // Passing true attaches the inflated layout to this view, so chatRecyclerView becomes a
        // child that findViewById can reach.
        LayoutInflater.from(context).inflate(R.layout.view_chat_list_layout, this, true);
        // A null context is replaced with the view's own context, which is then used for the
        // layout manager and the adapter.
        if (context == null) {
            context = getContext();
        }

        RecyclerView layoutTarget = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
        if (layoutTarget != null) {
            // A default LinearLayoutManager lays rows out vertically from top to bottom, so the
            // last index is the bottom row.
            layoutTarget.setLayoutManager(new LinearLayoutManager(context));
        }
        this.adapter = new ChatMessageAdapter(context);
        Color.parseColor("#80222222");
        RecyclerView adapterTarget = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
        if (adapterTarget != null) {
            adapterTarget.setAdapter(this.adapter);
        }
    }

    public final void scrollToBottom() {
        RecyclerView recyclerView = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
        if (recyclerView != null) {
            BaseListAdapter baseListAdapter = this.adapter;
            // Jumps with no animation to the index count minus 1; with 5 items that is 4. With no
            // adapter the target becomes -1.
            recyclerView.scrollToPosition((baseListAdapter != null ? baseListAdapter.getItemCount() : 0) - 1);
        }
    }

    public final void addMessage(@NotNull ChatMessage chatMessage) {
        BaseListAdapter baseListAdapter = this.adapter;
        if (baseListAdapter != null) {
            // The message is appended at the end, so the index count minus 1 computed next points
            // at it.
            baseListAdapter.addItem(chatMessage);
        }
        RecyclerView recyclerView = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
        if (recyclerView != null) {
            BaseListAdapter baseListAdapter2 = this.adapter;
            recyclerView.smoothScrollToPosition((baseListAdapter2 != null ? baseListAdapter2.getItemCount() : 0) - 1);
        }
        Integer messageType = chatMessage.getMessageType();
        // A message that is not type 3 scrolls again at once. A type 3 message instead scrolls 100
        // ms later through smoothScrollToBottom.
        if (messageType == null || messageType.intValue() != 3) {
            RecyclerView recyclerView2 = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
            if (recyclerView2 != null) {
                BaseListAdapter baseListAdapter3 = this.adapter;
                recyclerView2.smoothScrollToPosition((baseListAdapter3 != null ? baseListAdapter3.getItemCount() : 0) - 1);
            }
        } else {
            RecyclerView recyclerView3 = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
            if (recyclerView3 != null) {
                // Runs on the UI thread after 100 ms and reads the item count only then, so rows
                // added in the meantime are scrolled to as well.
                recyclerView3.postDelayed(() -> smoothScrollToBottom(this), 100L);
            }
        }
        Integer messageType2 = chatMessage.getMessageType();
        // A type 3 message skips the save here. The saved list is the whole adapter list, so type
        // 3 items that are already in it are still written by later saves.
        if (messageType2 == null || messageType2.intValue() != 3) {
            ChatMessageUtils.INSTANCE.saveChatMessages(getAllMessage());
        }
    }

    // 等待中的消息延迟滚动到底部
    public static final void smoothScrollToBottom(ChatListLayout chatListLayout) {
        // Takes the layout as a parameter and reads its adapter at call time, then scrolls
        // smoothly to the index count minus 1.
        RecyclerView recyclerView = (AutoHidePanelRecyclerView) chatListLayout.findCachedView(R.id.chatRecyclerView);
        if (recyclerView != null) {
            BaseListAdapter baseListAdapter = chatListLayout.adapter;
            recyclerView.smoothScrollToPosition((baseListAdapter != null ? baseListAdapter.getItemCount() : 0) - 1);
        }
    }

    public final void updateOrAddMessage(@NotNull ChatMessage chatMessage) {
        // If a type 3 message exists, the new message replaces the latest one at its index;
        // otherwise it is appended. For example, with [A(0), W(3), B(0)], W at index 1 is
        // overwritten and the size stays 3.
        int lastMessageTypeWaiting = getLastMessageTypeWaiting();
        if (lastMessageTypeWaiting == -1) {
            BaseListAdapter baseListAdapter = this.adapter;
            if (baseListAdapter != null) {
                baseListAdapter.addItem(chatMessage);
            }
        } else {
            BaseListAdapter baseListAdapter2 = this.adapter;
            if (baseListAdapter2 != null) {
                baseListAdapter2.setItem(lastMessageTypeWaiting, chatMessage);
            }
        }
        RecyclerView recyclerView = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
        if (recyclerView != null) {
            BaseListAdapter baseListAdapter3 = this.adapter;
            recyclerView.smoothScrollToPosition((baseListAdapter3 != null ? baseListAdapter3.getItemCount() : 0) - 1);
        }
        // Saves on every call, even when the new message is itself type 3, unlike addMessage.
        ChatMessageUtils.INSTANCE.saveChatMessages(getAllMessage());
    }

    public final void setMessageList(@Nullable ArrayList<ChatMessage> arrayList) {
        BaseListAdapter baseListAdapter = this.adapter;
        if (baseListAdapter != null) {
            // Replaces the adapter's contents but does not save them, unlike the add and update
            // methods.
            baseListAdapter.replaceItems(arrayList);
        }
        RecyclerView recyclerView = (AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView);
        if (recyclerView != null) {
            BaseListAdapter baseListAdapter2 = this.adapter;
            // Jumps with no animation to the new last row, as when a stored history is first
            // loaded.
            recyclerView.scrollToPosition((baseListAdapter2 != null ? baseListAdapter2.getItemCount() : 0) - 1);
        }
    }

    public final int getLastMessageTypeWaiting() {
        ArrayList messageList;
        BaseListAdapter baseListAdapter = this.adapter;
        if (baseListAdapter == null || (messageList = baseListAdapter.items) == null) {
            messageList = new ArrayList();
        }
        // Scans from the end so the latest type 3 message wins. For [W(3), A(0), W2(3)] it returns
        // 2. It returns -1 when there is none or when the adapter is missing.
        for (int size = messageList.size() - 1; -1 < size; size--) {
            ChatMessage chatMessage = (ChatMessage) messageList.get(size);
            Integer messageType = chatMessage.getMessageType();
            if (messageType != null) {
                Integer messageType2 = chatMessage.getMessageType();
                if (messageType2 != null && messageType2.intValue() == 3) {
                    return size;
                }
            }
        }
        return -1;
    }

    /**
     * Decided only by the message lastOrNull picks from the list. An empty list, a null pick or a null
     * type all count as not waiting.
     */
    public final boolean getWowoIsWaiting() {
        ArrayList messageList;
        boolean waiting;
        BaseListAdapter baseListAdapter = this.adapter;
        if (baseListAdapter != null) {
            messageList = baseListAdapter.items;
        } else {
            messageList = null;
        }
        if (!ListUtils.isEmpty(messageList)) {
            Boolean isWaiting = null;
            if (messageList != null) {
                ChatMessage chatMessage = (ChatMessage) CollectionsKt.lastOrNull(messageList);
                if (chatMessage != null) {
                    Integer messageType = chatMessage.getMessageType();
                    if (messageType != null) {
                        isWaiting = Boolean.valueOf(messageType.intValue() == 3);
                    }
                }
            }
            if (isWaiting == null) {
                waiting = false;
            } else {
                waiting = isWaiting.booleanValue();
            }
            if (waiting) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Nullable
    public final String getWowoLastReplyText() {
        ArrayList messageList;
        ChatMessage lastReply;
        BaseListAdapter baseListAdapter = this.adapter;
        if (baseListAdapter != null) {
            messageList = baseListAdapter.items;
        } else {
            messageList = null;
        }
        // Returns the empty string when ListUtils reports no messages, but null when there are
        // messages and none of them is type 0.
        if (ListUtils.isEmpty(messageList)) {
            return "";
        }
        // Collects the type 0 messages in list order, and lastOrNull then picks the latest. For
        // [Q(1), R1(0), R2(0), W(3)] it returns R2's text_answer, which may itself be null.
        ArrayList replyList = messageList != null ? new ArrayList() : null;
        if (messageList != null) {
            for (Object item : messageList) {
                Integer messageType = ((ChatMessage) item).getMessageType();
                boolean isReply = false;
                if (messageType != null && messageType.intValue() == 0) {
                    isReply = true;
                }
                if (isReply) {
                    replyList.add(item);
                }
            }
        }
        if (replyList != null) {
            lastReply = (ChatMessage) CollectionsKt.lastOrNull(replyList);
        } else {
            lastReply = null;
        }
        return lastReply != null ? lastReply.getText_answer() : null;
    }

    @NotNull
    public final ArrayList<ChatMessage> getAllMessage() {
        ArrayList<ChatMessage> arrayList;
        BaseListAdapter baseListAdapter = this.adapter;
        if (baseListAdapter == null || (arrayList = baseListAdapter.items) == null) {
            return new ArrayList<>();
        }
        // Returns the adapter's own items list rather than a new one, so changes to the result
        // reach the adapter's data directly. The save calls above pass this live list.
        return arrayList;
    }

    public final void setListener(@Nullable ChatListener listener) {
        this.listener = listener;
    }

    /**
     * The cast requires chatRecyclerView to be an AutoHidePanelRecyclerView, which receives the
     * helper as-is, null included.
     */
    public final void setPanelSwitchHelper(@Nullable com.effective.android.panel.PanelSwitchHelper panelSwitchHelper) {
        ((AutoHidePanelRecyclerView) findCachedView(R.id.chatRecyclerView)).setPanelSwitchHelper(panelSwitchHelper);
    }

    public interface ChatListener {
    }

    /**
     * Bit 1 of mask drops the context and bit 2 drops the attribute set, e.g. 3 passes null for both.
     */
    public ChatListLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : attributeSet);
    }

    @Nullable
    public View findCachedView(int id) {
        Map viewCache2 = this.viewCache;
        View view = (View) viewCache2.get(Integer.valueOf(id));
        // On the first request for an id, the view tree is searched and a found view is stored. A
        // miss is not stored, so a later call searches again. Stored views stay cached even if
        // they are later removed from the tree.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache2.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public ChatListLayout() {
        // Mask 3 forwards null for both the context and the attribute set.
        this((Context) null, (AttributeSet) null, 3, (DefaultConstructorMarker) null);
    }

    public ChatListLayout(@Nullable Context context) {
        // Mask 2 keeps the given context and drops only the attribute set.
        this(context, (AttributeSet) null, 2, (DefaultConstructorMarker) null);
    }
}
