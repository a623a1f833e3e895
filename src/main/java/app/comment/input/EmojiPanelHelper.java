/*
 * Fills a RecyclerView with a five-column emoji grid and routes each tap either into a bound
 * TIMMentionEditText at its cursor or to a static listener. setupLayout pulls the emoji list from
 * EmojiTextHelper, sizes the cells from the screen width, binds the adapter and installs an
 * EmojiItemClickHandler holding the edit text. The handler picks the route on every tap: with an
 * edit text it inserts the emoji's filter text and re-renders the content, and without one it
 * calls whichever listener is in the static field at that moment. The emoji list and the listener
 * are static, so all panels share them.
 */
package app.comment.input;

import android.content.Context;
import android.text.Editable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.route.AppUtils;
import app.route.Logger;
import app.tabs.ViewExtensionsKt;

import base.BaseListAdapter;

import com.qihoo.wargame.uimodule.comment.input.emoji.Emoji;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//`EmojiPanelHelper` 是一个工具类，主要用于管理表情面板的布局和交互逻辑。
//- 提供了 `EmojiSelectListener` 接口和相关的事件处理逻辑，专注于表情的选择。
//- 处理 `RecyclerView` 布局的设置和数据绑定，管理表情的展示逻辑和交互。
public final class EmojiPanelHelper {
    /**
     * Shared instance through which setListener and setupLayout are called.
     */
    @NotNull
    public static final EmojiPanelHelper INSTANCE = new EmojiPanelHelper();

    // 表情数据列表
    @Nullable
    public static ArrayList<Emoji> emojiList;
    // 表情选择监听器
    @Nullable
    public static EmojiSelectListener listener;

    // 表情点击监听器接口
    public interface EmojiSelectListener {
        void onEmojiSelected(@NotNull Emoji emoji);
    }

    public static final EmojiSelectListener getListener() {
        return listener;
    }

    // 设置监听器（公开接口）
    public final void setListener(@Nullable EmojiSelectListener listener) {
        EmojiPanelHelper.listener = listener;
    }

    /**
     * Supplies defaults for omitted arguments through the bit mask. Bit 4 nulls the edit text and
     * bit 8 sets the position to 0, so mask 12 defaults both. The obj argument is not read.
     */
    public static void setupLayout$default(
            EmojiPanelHelper emojiPanelHelper,
            Context context,
            RecyclerView recyclerView,
            TIMMentionEditText timMentionEditText,
            Integer num,
            int mask,
            Object obj)
    {
        if ((mask & 4) != 0) {
            timMentionEditText = null;
        }
        if ((mask & 8) != 0) {
            num = 0;
        }
        emojiPanelHelper.setupLayout(context, recyclerView, timMentionEditText, num);
    }


    /**
     * 设置emoji表情布局
     */
    public final void setupLayout(
            @Nullable Context context,
            @Nullable RecyclerView recyclerView,
            @Nullable TIMMentionEditText mentionEditText,
            @Nullable Integer selectedPosition) {
        // Only a null context or RecyclerView stops setup; a null edit text just sends taps to the
        // listener.
        if (context == null || recyclerView == null) {
            return;
        }

        Logger.logDebug("CommentEditDialog", "setLayout: 设置emoji表情的内容");
        EmojiAdapter emojiAdapter = new EmojiAdapter(context);
        emojiList = EmojiTextHelper.getEmojiList();
        // initEmojis is called only when the fetched list exists but is empty. A null list is
        // passed to the adapter as it is.
        if (emojiList != null && emojiList.isEmpty()) {
            EmojiTextHelper.initEmojis();
        }

        // Cell size is the screen width minus 136dp, split across five columns. A 1080-pixel
        // screen at density 3 gives (1080 - 408) / 5 = 134 pixels.
        emojiAdapter.setItemSize((int) ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(136f)) / 5f));
        ViewExtensionsKt.bindLayoutAndAdapter(recyclerView, new GridLayoutManager(context, 5), emojiAdapter);
        emojiAdapter.replaceItems(emojiList);

        // 设置点击监听
        emojiAdapter.setOnItemClickListener(new EmojiItemClickHandler(mentionEditText));
    }

    // 内部静态类，表情点击事件处理器
    public static final class EmojiItemClickHandler implements BaseListAdapter.OnItemClickListener<Emoji> {
        /**
         * Fixed at construction, so the tap route chosen in onItemClick cannot change for this
         * adapter.
         */
        public final TIMMentionEditText mentionEditText;

        public EmojiItemClickHandler(TIMMentionEditText mentionEditText) {
            this.mentionEditText = mentionEditText;
        }

        @Override
        public void onItemClick(int position, @NotNull Emoji item) {
            Intrinsics.checkNotNullParameter(item, "item");

            // With no edit text bound, the tap goes to the current static listener, or nowhere if
            // none is set.
            if (mentionEditText == null) {
                // 没有绑定输入框时交给监听器处理
                EmojiSelectListener currentListener = getListener();
                if (currentListener != null) {
                    currentListener.onEmojiSelected(item);
                }
            } else {
                Logger.logDebug("EmojiLayoutHelper", "onItemClick: 当前的内容是：" + item);
                String editContent = mentionEditText.getText().toString();
                // 获取游标位置
                int selectionStart = mentionEditText.getSelectionStart();
                Editable editable = mentionEditText.getText();
                if (editable != null) {
                    // 在游标处插入表情
                    editable.insert(selectionStart, item.getFilter());
                }
                // After the insert, the whole content is passed back through EmojiTextHelper so
                // the inserted filter text is displayed as an emoji.
                EmojiTextHelper.setEmojiText(mentionEditText, String.valueOf(editable), true);
            }
        }
    }

}
