package account.ui;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {
    public static String readAsset(Context context, String path) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(assetManager.open(path)))) {
            String string = null;
            while ((string = r.readLine()) != null) {
                sb.append(string);
            }
        } catch (IOException ignored) {
        }
        return sb.toString();
    }
}
