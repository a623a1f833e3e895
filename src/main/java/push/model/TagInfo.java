package push.model;

/**
 * Plain holder; all fields are public and mutable; name and value have getters.
 */
public class TagInfo extends BaseRecord {

    public String name;
    public String value;
    public String type;


    public String getName() {
        return name;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setType(String type) {
        this.type = type;
    }

}
