package community.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages from the app to the community web page through the JS bridge.
 */
public final class CommunityJSHelper {

    public static final CommunityJSHelper INSTANCE = new CommunityJSHelper();

    private CommunityJSHelper() {
    }

    /** Tells the page that a post was published: {"biz":"pushPostForum","data":post}. */
    public String buildPushPostForum(JSONObject post) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("biz", "pushPostForum");
        message.put("data", post == null ? new JSONObject() : post);
        return message.toString();
    }
}
