/*
 * Notice record pairing a mutable body with its source, tag and timestamp. tagInfo is derived from
 * the tag once, in the constructor, through the inherited parseTagInfo.
 */
package push.model;

public class PushNotice extends BaseRecord {

    public final String tag;
    public final String source;
    public final long timestamp;
    public final TagInfo tagInfo;
    public String body;


    public PushNotice(String source, String tag, long timestamp, String body) {
        this.tag = tag;
        this.source = source;
        this.timestamp = timestamp;
        this.tagInfo = parseTagInfo(tag);
        this.body = body;
    }


    public String getBody() {
        return body;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public String getTag() {
        return tag;
    }


    public String getSource() {
        return source;
    }


    public TagInfo getTagInfo() {
        return tagInfo;
    }

}
