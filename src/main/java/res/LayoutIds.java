package res;

/**
 * This is a generated resource id and must stay in step with the app's R class.
 */
public final class LayoutIds {

    // Resource id from the app's generated R class
    public final static int LAYOUT_ID = 2131558594;

}
