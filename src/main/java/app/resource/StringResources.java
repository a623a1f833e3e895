package app.resource;

/**
 * The account pages' texts in the page language; loadLocale makes the next reads follow a changed
 * language.
 */
public class StringResources {
    private static final StringResources INSTANCE = new StringResources();

    public static StringResources getInstance() {
        return INSTANCE;
    }

    public void loadLocale() {
        AssetsReader.getInstance().notifyLanguageChanged();
    }
}
