/*
 * Parses sample bodies through the legacy ApiResponse string constructor and through Gson into
 * BaseResponse and BaseNewResponse, checking which success flag each one reports. It also calls
 * checkByErrorCode to see which codes clear a stored account. That test writes to KvStore.instance
 * and reads back from it, and listens on the default EventBus.
 */
package com.qihoo.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.http.ApiResponse;
import app.prefs.KvStore;
import app.user.model.EmptyUser;
import community.account.CommunityAccount;
import java.util.ArrayList;
import java.util.List;
import json.GsonProvider;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer envelopes the app reads, and the codes that end the session. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

    @Test
    public void legacyEnvelopeKeepsDataAsTextAndMarksBadBodies() {
        // errMsg lands in errmsg and the data object is kept as raw JSON text. Success needs data:
        // errno 0 with no data fails. An empty body gives errno 10000, and a non-JSON HTML body
        // gives 10002.
        ApiResponse ok = new ApiResponse("{\"errno\":0,\"errMsg\":\"fine\",\"data\":{\"id\":7}}");
        assertEquals("fine", ok.errmsg);
        assertEquals("{\"id\":7}", ok.data);
        assertTrue(ok.isSuccess());
        assertFalse(new ApiResponse("{\"errno\":0}").isSuccess());
        assertEquals(10000, new ApiResponse("").errno);
        assertEquals(10002, new ApiResponse("<html>busy</html>").errno);
    }

    @Test
    public void retrofitEnvelopesFailUntilTheServerSetsTheirCode() {
        // Here errno 0 without data makes isRequestSuccess true but isSuccess false, while a body
        // without errno fails isRequestSuccess. BaseNewResponse reads a capitalised Code: Code 0
        // with null Data succeeds, and a missing Code fails.
        BaseResponse<?> noData = GsonProvider.getGson().fromJson("{\"errno\":0,\"msg\":\"\"}", BaseResponse.class);
        assertTrue(noData.isRequestSuccess());
        assertFalse(noData.isSuccess());
        assertFalse(GsonProvider.getGson().fromJson("{\"data\":{}}", BaseResponse.class).isRequestSuccess());
        assertTrue(GsonProvider.getGson().fromJson("{\"Code\":0,\"Data\":null}", BaseNewResponse.class).isSuccess());
        assertFalse(GsonProvider.getGson().fromJson("{\"Message\":\"x\"}", BaseNewResponse.class).isSuccess());
    }

    public static class EmptyUserCatcher {
        final List<EmptyUser> got = new ArrayList<>();

        @Subscribe
        public void on(EmptyUser user) {
            got.add(user);
        }
    }

    @Test
    public void codesThatLogTheUserOut() {
        // Code 7004 returns false yet removes the stored user_center_data entry.
        KvStore.instance.put("user_center_data", "{\"qid\":\"7\"}");
        assertFalse(new BaseNewResponse<Object>().checkByErrorCode(7004));
        assertNull(KvStore.instance.getString("user_center_data", null));

        // Code -4011 returns true, empties the community access token and posts exactly one
        // EmptyUser.
        KvStore.instance.put("key_community_user", "{\"accessToken\":\"t1\",\"userId\":5}");
        EmptyUserCatcher catcher = new EmptyUserCatcher();
        EventBus.getDefault().register(catcher);
        assertTrue(new BaseNewResponse<Object>().checkByErrorCode(-4011));
        // Unregistering before the assertions keeps this catcher from collecting events posted by
        // later tests.
        EventBus.getDefault().unregister(catcher);
        assertEquals("", CommunityAccount.INSTANCE.getAccessToken());
        assertEquals(1, catcher.got.size());

        // On BaseResponse, 2000 is reported as a logout code and 401 is not.
        assertTrue(new BaseResponse<Object>().checkByErrorCode(2000));
        assertFalse(new BaseResponse<Object>().checkByErrorCode(401));
    }
}
