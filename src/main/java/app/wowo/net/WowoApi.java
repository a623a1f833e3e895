/*
 * Declares the HTTP endpoints the app calls, as Retrofit suspend functions: each takes a Kotlin
 * Continuation and returns Object, which is either the result or a suspension marker. The calls
 * cover appeal checks, competition and wiki listings, ship details, cloud-game tokens, AI chat and
 * voice sessions, and community posts, threads, topics and reports. Most endpoints unwrap into
 * BaseResponse, while the api/v3 and plugin paths use BaseNewResponse. Two create calls return a
 * raw ResponseBody for the caller to parse. The nested DefaultImpls builds missing chat and voice
 * arguments from the stored conversation id, the logged-in account id and fixed literals, then
 * forwards to the matching endpoint.
 */
package app.wowo.net;

import com.qihoo.api.response.BaseNewResponse;
import com.qihoo.api.response.BaseResponse;
import com.qihoo.wargame.bean.BeanCloudGame;
import com.qihoo.wargame.speech.bean.BeanAiReward;
import com.qihoo.wargame.speech.bean.BeanAiStatus;
import com.qihoo.wargame.speech.bean.BeanQuestionsReview;
import com.qihoo.wargame.speech.bean.ChatMessage;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.main.community.bean.BeanAvatarInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityAccount;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList;
import com.qihoo.wargame.uimodule.main.community.bean.BeanLatestAiReply;
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPostInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicList;
import com.qihoo.wargame.uimodule.main.community.bean.BeanUserSearch;
import com.qihoo.wargame.uimodule.main.competition.bean.BeanCompetitionSet;
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShipDetail;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanUploadAvatarInfo;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import app.prefs.KvStore;
import app.runtime.ChatKeys;
import app.session.LoginManager;

/**
 * Retrofit builds the implementation from these annotations, so a changed path, query name or
 * parameter order changes the request sent. Java callers must supply the Continuation themselves.
 */
public interface WowoApi {
    @GET("/complaint/route/Complaint/appealCheckl?")
    Object checkAppeal(
            @Query("complaint_id") @Nullable String complaintId,
            @NotNull Continuation<? super BaseResponse<BeanPushMessage>> continuation);

    @GET("/cms/appmatch")
    Object getCompetitionSets(
            @NotNull Continuation<? super BaseResponse<ArrayList<BeanCompetitionSet>>> continuation);

    @GET("/cms/getcommentpreimg")
    Object getCommentPreImages(
            @NotNull Continuation<? super BaseResponse<ArrayList<BeanImage>>> continuation);

    @GET("/act/up")
    Object getActUp(
            @NotNull Continuation<? super BaseResponse<Object>> continuation);

    /**
     * Every map entry becomes its own query parameter. The caller decides which filters are sent
     * by which keys it puts in the map.
     */
    @GET("/secure/role/mode")
    Object getSieveList(
            @QueryMap @Nullable Map<String, String> map,
            @NotNull Continuation<? super BaseResponse<ArrayList<SieveInfo>>> continuation);

    /**
     * accountId is the only query value marked non-null. The other four may be null, and Retrofit
     * then leaves them out of the URL.
     */
    @GET("/secure/home/ship")
    Object getShipDetail(
            @Query("ship_id") @Nullable String shipId,
            @Query("accountId") @NotNull String accountId,
            @Query("look") @Nullable String look,
            @Query("mode") @Nullable String mode,
            @Query("tmode") @Nullable String tmode,
            @NotNull Continuation<? super BaseResponse<BeanCommonShipDetail>> continuation);

    /**
     * The result wraps a BeanCloudGame built from whatever redirect value the caller passes.
     */
    @GET("/quick/token")
    Object getQuickToken(
            @Query("redirect") @NotNull String redirect,
            @NotNull Continuation<? super BaseResponse<BeanCloudGame>> continuation);

    /**
     * The chat, index, suggestion and touch calls share the same conversationId, userId, client
     * and orgId parameters. DefaultImpls fills them the same way for all four, so the server sees
     * one consistent identity per conversation.
     */
    @GET("ai/wowo/chat")
    Object getAiResponse(
            @Query("query") @Nullable String query,
            @Query("userId") @Nullable String userId,
            @Query("conversationId") @Nullable String conversationId,
            @Query("client") @Nullable String client,
            @Query("orgId") @Nullable String orgId,
            @NotNull Continuation<? super BaseResponse<ChatMessage>> continuation);

    @GET("user/avatarList")
    Object getAvatarList(
            @NotNull Continuation<? super BaseResponse<BeanAvatarInfo>> continuation);

    @GET("user/setavatar")
    Object uploadAvatar(
            @Query("avatar_url") @Nullable String url,
            @NotNull Continuation<? super BaseResponse<BeanUploadAvatarInfo>> continuation);

    /**
     * Returns the newer BaseNewResponse envelope, like the other plugin and api/v3 endpoints, so
     * callers unwrap it differently from BaseResponse calls.
     */
    @GET("plugin/battle/api/battle/30day")
    Object getBattle30DayInfo(
            @NotNull Continuation<? super BaseNewResponse<BeanBattleInfo>> continuation);

    @GET
    Object fetchQuestionsReview(
            @Url @NotNull String url,
            @NotNull Continuation<? super BaseResponse<BeanQuestionsReview>> continuation);

    @GET("api/v3/categories")
    Object listCategories(
            @NotNull Continuation<? super BaseNewResponse<ArrayList<BeanCirCleInfo>>> continuation);

    @GET("plugin/clan/api/clan/info")
    Object getClanInfo(
            @NotNull Continuation<? super BaseNewResponse<BeanClanInfo>> continuation);

    @GET("api/v3/tom.permissions")
    Object getPermissions(
            @NotNull Continuation<? super BaseNewResponse<BeanOperatePermission>> continuation);

    /**
     * The search criteria come only from the map's entries. An empty map sends the path with no
     * query string.
     */
    @GET("secure/role/search")
    Object searchUser(
            @QueryMap @NotNull Map<String, String> map,
            @NotNull Continuation<? super BaseResponse<BeanUserSearch>> continuation);

    /**
     * The sort parameter in the path is always sent. Map entries are appended after it, so a map
     * key "sort" would add a second sort parameter rather than replace it.
     */
    @GET("api/v3/posts.my?sort=-createdAt")
    Object listMyPosts(
            @QueryMap @NotNull Map<String, String> map,
            @NotNull Continuation<? super BaseNewResponse<BeanCommunityMessageList>> continuation);

    @GET("/app-api/helen/gift/wowsAIDraw")
    Object getAiReward(
            @NotNull Continuation<? super BaseResponse<BeanAiReward>> continuation);

    @GET("api/v3/thread.list")
    Object listThreads(
            @QueryMap @NotNull Map<String, String> map,
            @NotNull Continuation<? super BaseNewResponse<BeanPostInfo>> continuation);

    /**
     * The index, suggestion and touch calls also return ChatMessage, so one parser serves all AI
     * chat replies.
     */
    @GET("ai/wowo/index")
    Object aiIndex(
            @Query("conversationId") @Nullable String conversationId,
            @Query("userId") @Nullable String userId,
            @Query("client") @Nullable String client,
            @Query("orgId") @Nullable String orgId,
            @NotNull Continuation<? super BaseResponse<ChatMessage>> continuation);

    /**
     * A leading slash makes Retrofit resolve the path from the host root and drop any path in the
     * base URL. Paths without one, like ai/wowo/chat, are appended to the base URL's path.
     */
    @GET("/ai/wowo/status")
    Object getAiStatus(
            @NotNull Continuation<? super BaseResponse<BeanAiStatus>> continuation);

    @GET("/ai/wowo/telStatus")
    Object getTelStatus(
            @NotNull Continuation<? super BaseResponse<BeanAiStatus>> continuation);

    /**
     * Takes the same parameters as getAiResponse, and DefaultImpls fills its defaults by the same
     * bit layout.
     */
    @GET("ai/wowo/suggestion")
    Object getSuggestion(
            @Query("query") @Nullable String query,
            @Query("userId") @Nullable String userId,
            @Query("conversationId") @Nullable String conversationId,
            @Query("client") @Nullable String client,
            @Query("orgId") @Nullable String orgId,
            @NotNull Continuation<? super BaseResponse<ChatMessage>> continuation);

    /**
     * Unlike chat and suggestion, this call sends no query text, only the conversation identity.
     */
    @GET("ai/wowo/touch")
    Object touch(
            @Query("conversationId") @Nullable String conversationId,
            @Query("userId") @Nullable String userId,
            @Query("client") @Nullable String client,
            @Query("orgId") @Nullable String orgId,
            @NotNull Continuation<? super BaseResponse<ChatMessage>> continuation);

    /**
     * The start, update and stop voice calls and getRTCToken all key on roomId and userId. When
     * both are left to default, every one of them targets room "room10" for the logged-in account.
     */
    @GET("/ai/wowo/startVoiceChat")
    Object startVoiceChat(
            @Query("roomId") @Nullable String roomId,
            @Query("userId") @Nullable String userId,
            @NotNull Continuation<? super BaseResponse<Object>> continuation);

    /**
     * The Java method name differs from the path: calling interruptVoiceChat requests
     * updateVoiceChat.
     */
    @GET("/ai/wowo/updateVoiceChat")
    Object interruptVoiceChat(
            @Query("roomId") @Nullable String roomId,
            @Query("userId") @Nullable String userId,
            @NotNull Continuation<? super BaseResponse<Object>> continuation);

    @GET("/ai/wowo/stopVoiceChat")
    Object stopVoiceChat(
            @Query("roomId") @Nullable String roomId,
            @Query("userId") @Nullable String userId,
            @NotNull Continuation<? super BaseResponse<Object>> continuation);

    /**
     * The body is a plain String inside BaseResponse, so any token structure is left to the
     * caller.
     */
    @GET("/ai/wowo/token")
    Object getRTCToken(
            @Query("roomId") @Nullable String roomId,
            @Query("userId") @Nullable String userId,
            @NotNull Continuation<? super BaseResponse<String>> continuation);

    @GET("api/v3/notification.getLatestAIReply")
    Object getLatestAiReply(
            @NotNull Continuation<? super BaseNewResponse<BeanLatestAiReply>> continuation);

    @GET("api/v3/topics.list")
    Object listTopics(
            @QueryMap @NotNull Map<String, String> map,
            @NotNull Continuation<? super BaseNewResponse<BeanTopicList>> continuation);

    /**
     * The header map is sent as request headers on this call only. The raw ResponseBody is not
     * unwrapped, so the caller must read and close it.
     */
    @POST("api/v3/posts.create")
    Object createPost(
            @HeaderMap @NotNull Map<String, String> map,
            @Body @NotNull RequestBody requestBody,
            @NotNull Continuation<? super ResponseBody> continuation);

    /**
     * Unlike createPost, this call parses its response into BaseNewResponse, so the caller gets a
     * decoded status.
     */
    @POST("api/v3/reports")
    Object submitReport(
            @HeaderMap @NotNull Map<String, String> map,
            @Body @NotNull RequestBody requestBody,
            @NotNull Continuation<? super BaseNewResponse<Object>> continuation);

    /**
     * This POST has no body or parameters. Any identity has to reach the server some other way
     * than these arguments.
     */
    @POST("api/v3/users/quser/username.autobind")
    Object autoBindUsername(
            @NotNull Continuation<? super BaseNewResponse<BeanCommunityAccount>> continuation);

    /**
     * Returns a raw ResponseBody like createPost, and callers handle it the same way.
     */
    @POST("api/v3/thread.create")
    Object createThread(
            @HeaderMap @NotNull Map<String, String> map,
            @Body @NotNull RequestBody requestBody,
            @NotNull Continuation<? super ResponseBody> continuation);

    // Fills in default arguments; each bit of mask marks a parameter left to its default.
    final class DefaultImpls {
        /**
         * A non-null superCall is always rejected, so this helper only supports direct calls with
         * defaults.
         */
        public static Object aiIndex(WowoApi wowoApi, String conversationId, String userId, String client, String orgId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: aiIndex");
            }
            // Each bit selects one argument: 1 conversationId, 2 userId, 4 client, 8 orgId. For
            // example, mask 12 keeps the caller's conversationId and userId but sends client
            // "wows" and orgId "1". The stored id and account id are read at call time, so they
            // reflect the current store and login.
            return wowoApi.aiIndex((mask & 1) != 0 ? KvStore.ConfigStore.getString(ChatKeys.INSTANCE.conversationIdKey(), "") : conversationId, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, (mask & 4) != 0 ? "wows" : client, (mask & 8) != 0 ? "1" : orgId, continuation);
        }

        /**
         * Bit 1 would stand for query, but it is never tested, so the query argument always passes
         * through unchanged.
         */
        public static Object getAiResponse(WowoApi wowoApi, String query, String userId, String conversationId, String client, String orgId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAiResponse");
            }
            // The bits are shifted by one against aiIndex: 2 userId, 4 conversationId, 8 client,
            // 16 orgId. For example, mask 6 takes the account id from LoginManager and the
            // conversation id from KvStore, with "" if nothing is stored.
            return wowoApi.getAiResponse(query, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, (mask & 4) != 0 ? KvStore.ConfigStore.getString(ChatKeys.INSTANCE.conversationIdKey(), "") : conversationId, (mask & 8) != 0 ? "wows" : client, (mask & 16) != 0 ? "1" : orgId, continuation);
        }

        public static Object getRTCToken(WowoApi wowoApi, String roomId, String userId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRTCToken");
            }
            // Bit 1 swaps roomId for the literal "room10", and bit 2 swaps userId for the current
            // account id. Mask 3 therefore requests a token for "room10" as the logged-in user.
            return wowoApi.getRTCToken((mask & 1) != 0 ? "room10" : roomId, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, continuation);
        }

        public static Object getSuggestion(WowoApi wowoApi, String query, String userId, String conversationId, String client, String orgId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSuggestion");
            }
            // Uses the same bit layout and sources as getAiResponse, so both send an identical
            // identity for a given mask.
            return wowoApi.getSuggestion(query, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, (mask & 4) != 0 ? KvStore.ConfigStore.getString(ChatKeys.INSTANCE.conversationIdKey(), "") : conversationId, (mask & 8) != 0 ? "wows" : client, (mask & 16) != 0 ? "1" : orgId, continuation);
        }

        public static Object interruptVoiceChat(WowoApi wowoApi, String roomId, String userId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: interruptVoiceChat");
            }
            // The room and user defaults match startVoiceChat and stopVoiceChat, so a session
            // started with defaults is updated in the same room.
            return wowoApi.interruptVoiceChat((mask & 1) != 0 ? "room10" : roomId, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, continuation);
        }

        public static Object startVoiceChat(WowoApi wowoApi, String roomId, String userId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startVoiceChat");
            }
            return wowoApi.startVoiceChat((mask & 1) != 0 ? "room10" : roomId, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, continuation);
        }

        public static Object stopVoiceChat(WowoApi wowoApi, String roomId, String userId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stopVoiceChat");
            }
            // With defaults, this stops the same "room10" session that startVoiceChat opened for
            // the current account.
            return wowoApi.stopVoiceChat((mask & 1) != 0 ? "room10" : roomId, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, continuation);
        }

        public static Object touch(WowoApi wowoApi, String conversationId, String userId, String client, String orgId, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: touch");
            }
            // Same bit layout as aiIndex: 1 conversationId from KvStore, 2 userId from
            // LoginManager, 4 client "wows", 8 orgId "1".
            return wowoApi.touch((mask & 1) != 0 ? KvStore.ConfigStore.getString(ChatKeys.INSTANCE.conversationIdKey(), "") : conversationId, (mask & 2) != 0 ? LoginManager.getInstance().getAccountId() : userId, (mask & 4) != 0 ? "wows" : client, (mask & 8) != 0 ? "1" : orgId, continuation);
        }
    }
}
