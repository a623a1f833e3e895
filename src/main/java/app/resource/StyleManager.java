package app.resource;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import account.model.AuthField;

/**
 * Skin styles of the account pages, keyed by resource name. They are read once from the asset
 * "account_styles.json" (an array of {id, type, value}); without that file there is no skin.
 */
public class StyleManager {
    private static final StyleManager INSTANCE = new StyleManager();
    public Map<String, AuthField> styles;

    public static StyleManager getInstance() {
        return INSTANCE;
    }

    public synchronized AuthField getStyleByName(String name) {
        if (styles == null) {
            styles = new HashMap<String, AuthField>();
            try {
                InputStream in = AssetsReader.getInstance().open("account_styles.json");
                java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
                JSONArray array = new JSONArray(s.hasNext() ? s.next() : "[]");
                in.close();
                for (int i = 0; i < array.length(); i++) {
                    AuthField field = AuthField.fromJson(array.getJSONObject(i));
                    styles.put(field.getId(), field);
                }
            } catch (Exception e) {
                // no skin
            }
        }
        return styles.get(name);
    }
}
