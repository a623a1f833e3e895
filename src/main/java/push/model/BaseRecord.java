package push.model;

import org.json.JSONObject;

/**
 * Base of the pre-login result records: turns a record's tag into its TagInfo. A tag is either a
 * JSON object with name, value and type, or a plain name.
 */
public class BaseRecord {

    public TagInfo parseTagInfo(String tag) {
        TagInfo info = new TagInfo();
        info.setName(tag);
        if (tag != null && tag.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(tag);
                info.setName(json.optString("name"));
                info.setValue(json.optString("value"));
                info.setType(json.optString("type"));
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
