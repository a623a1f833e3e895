/*
 * Stores a chat history as one JSON string under a single key in a key-value store, and reads it
 * back. Loading returns null when nothing non-empty is stored. Saving removes messages of type 2
 * or 3 before serializing, so a later load never returns those types from this save path.
 */
package app.audio;

import com.qihoo.wargame.speech.bean.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.prefs.KvStore;
import app.route.GsonUtil;
import app.route.ListUtils;
import app.route.Logger;
import app.runtime.ChatKeys;

public final class ChatMessageUtils {
   @NotNull
   public static final ChatMessageUtils INSTANCE = new ChatMessageUtils();

   @Nullable
   public final ArrayList<ChatMessage> loadChatMessages() {
      // With the "" default, a missing key and an empty stored value both reach the null return
      // below, so callers must treat null as meaning there is no history.
      String json = KvStore.INSTANCE.getString(ChatKeys.INSTANCE.chatMessagesKey(), "");
      boolean hasMessages;
      if (json != null) {
         hasMessages = json.length() > 0;
      } else {
         hasMessages = false;
      }

      if (hasMessages) {
         ArrayList list = GsonUtil.listFromJsonSafe(json, ChatMessage.class);
         StringBuilder message = new StringBuilder();
         Logger.logDebug("ChatMessageUtils", message.append("取出来的聊天记录是的类型是: ").append(list.getClass().getSimpleName()).toString());
         Logger.logDebug("ChatMessageUtils", "取出来的聊天记录是:" + list);
         return list;
      } else {
         return null;
      }
   }

   public final void saveChatMessages(@NotNull ArrayList<ChatMessage> chatMessages) {
      // When ListUtils.isEmpty reports the input as empty, nothing is written, so the previously
      // stored history is left in place rather than cleared.
      if (!ListUtils.isEmpty(chatMessages)) {
         ArrayList filterList = new ArrayList();
         Iterator<ChatMessage> iterator = chatMessages.iterator();

         // Drop messages of type 2 and 3 before saving
         while(iterator.hasNext()) {
            ChatMessage element = iterator.next();
            boolean keep;
            Integer messageType = element.getMessageType();
            // A message with a null type is kept. For example, types 1, 2, null, 3 leave a saved
            // list holding the messages of type 1 and null.
            if (messageType == null || messageType.intValue() != 2) {
               Integer nextType = element.getMessageType();
               keep = nextType == null || nextType.intValue() != 3;
            } else {
               keep = false;
            }

            if (keep) {
               filterList.add(element);
            }
         }

         StringBuilder message = new StringBuilder();
         Logger.logDebug("ChatMessageUtils", message.append("过滤完成的聊天记录是:").append(filterList).toString());
         String json = GsonUtil.toJsonString(filterList);
         Logger.logDebug("ChatMessageUtils", "重新保存的聊天记录是:" + json);
         // This replaces the whole stored value. If every message was filtered out, the stored
         // JSON is the empty filtered list and the old history is gone.
         KvStore.INSTANCE.put(ChatKeys.INSTANCE.chatMessagesKey(), json);
      }

   }
}
