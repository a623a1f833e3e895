/*
 * Re-indents a JSON object or array string with four spaces per level; text that starts with
 * neither bracket, or that fails to parse, is returned unchanged.
 */
package app.route;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * json格式化器
 * */
public class JsonFormatter {
    public static String prettyPrint(String jsonStr) {
        try {
            // Only the first character decides the type, so input with leading whitespace is
            // returned unformatted.
            if (jsonStr.startsWith("{")) {
                JSONObject json = new JSONObject(jsonStr);
                return json.toString(INDENT_SPACES);
            } else {
                if (jsonStr.startsWith("[")) {
                    JSONArray json = new JSONArray(jsonStr);
                    return json.toString(INDENT_SPACES);
                }
            }
        } catch (Exception e) {
            return jsonStr;
        }
        return jsonStr;
    }

    private final static int INDENT_SPACES = 4;
}
