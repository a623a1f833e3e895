/*
 * Helpers that spot qucmsec-targeted links and split a URL's query string into a key-value map.
 */
package account.ui;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * UrlUtils Class
 */
public class UrlUtils {


    /**
     * 是否为可识别链接
     * 
     * @param url 入参
     * @return boolean
     */
    public static boolean isQucLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A plain substring test, so the marker counts anywhere in the URL.
        return url.contains("target=qucmsec");
    }

    /**
     * 取出url参数
     * 
     * @param url 链接
     * @return Map
     */
    public static HashMap<String, String> parseQuery(String url) {
        // With no '?', indexOf gives -1 and the whole URL is parsed as the query.
        int queryStart = url.indexOf("?");
        String query = url.substring(queryStart + 1);
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        HashMap<String, String> rs = new HashMap<String, String>();
        String[] kvs = query.split("[&]");
        for (int i = 0; i < kvs.length; i++) {
            // Example: "p?x=1&y&a=b=c" gives x=1, y="" and a=b; text after a second '=' is
            // dropped, values aren't decoded, and a repeated key keeps its last value.
            String[] kv = kvs[i].split("[=]");
            if (kv.length > 1) {
                rs.put(kv[0], kv[1]);
            } else if (!kv[0].isEmpty()) {
                rs.put(kv[0], "");
            }
        }
        return rs;
    }
}
