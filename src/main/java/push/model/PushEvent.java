/*
 * Event record holding a title, message text, optional extra payload and a tag. Both constructors
 * also derive tagInfo from the tag through the inherited parseTagInfo.
 */
package push.model;

public class PushEvent extends BaseRecord {

    public String message;
    public String tag;
    public String extra;

    public String title;
    public TagInfo tagInfo;


    public PushEvent(String title, String message, String tag) {
        this(title, message, null, tag);
    }


    public PushEvent(String title, String message, String extra, String tag) {
        this.title = title;
        this.message = message;
        this.extra = extra;
        this.tag = tag;
        // Runs after tag is assigned. tagInfo is not recomputed if the public tag field is changed
        // later.
        this.tagInfo = parseTagInfo(this.tag);
    }


    public String getMessage() {
        return message;
    }


    public String getTag() {
        return tag;
    }


    public String getExtra() {
        return extra;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }

}
