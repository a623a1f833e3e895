package push.model;

/**
 * Plain holder; all fields are public and mutable, and only name has a getter.
 */
public class TagInfo extends BaseRecord {

    public String name;
    public String value;
    public String type;


    public String getName() {
        return name;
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
