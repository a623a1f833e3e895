/*
 * Reads a text file from the app's assets into one string, line by line, giving empty text when
 * the file cannot be opened.
 */
package app.route;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    /**
     * 读取assets内文件
     */
    public String readAssetText(Context context, String fileName) {
        StringBuilder Result = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Every line gets a '\n' appended, so non-empty output always ends with a newline;
                // a read error midway keeps the lines read so far.
                Result.append(line).append('\n');
            }
        } catch (IOException ignored) {
        }
        return Result.toString();
    }
}
