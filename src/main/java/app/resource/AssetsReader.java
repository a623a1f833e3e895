package app.resource;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the account pages' assets. A file under a folder named after the page language
 * (e.g. "zh_CN/name") wins over the plain file.
 */
public class AssetsReader {
    private static final AssetsReader INSTANCE = new AssetsReader();
    public Context context;
    public String language;

    public static AssetsReader getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    /**
     * The language is read again on the next open.
     */
    public void notifyLanguageChanged() {
        language = null;
    }

    public InputStream open(String name) throws IOException {
        if (language == null) {
            language = ClientAuthKey.AppLanguage;
        }
        try {
            return context.getAssets().open(language + "/" + name);
        } catch (IOException e) {
            return context.getAssets().open(name);
        }
    }
}
