/*
 * Builds storage key strings scoped to the signed-in account by appending the account id from the
 * login manager singleton to a fixed prefix for each kind of data.
 */
package app.runtime;

import org.jetbrains.annotations.NotNull;

import app.session.LoginManager;

public final class ChatKeys {

    @NotNull
    public static final ChatKeys INSTANCE = new ChatKeys();
    @NotNull
    public static final String appId = "YOUR_APP_ID";

    @NotNull
    public final String conversationIdKey() {
        // The key is rebuilt on each call, so it follows whichever account is currently signed in.
        return "CHAT_CONVERSATION_ID_" + LoginManager.getInstance().getAccountId();
    }

    @NotNull
    public final String chatMessagesKey() {
        return "chat_messages_" + LoginManager.getInstance().getAccountId();
    }

    @NotNull
    public final String finishPageTimeKey() {
        return "FINSH_WOWO_PAGE_TIME_" + LoginManager.getInstance().getAccountId();
    }
}
