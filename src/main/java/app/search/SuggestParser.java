/*
 * Turns search suggestion JSON responses into lists of SuggestWordBean, with one static method per
 * response shape: words, clans, ships, tanks and users. Each method reads a fixed path to an
 * array, maps one id field and one name field onto the bean's id and title, and skips entries
 * whose name is empty. Every exception is swallowed, so malformed input returns whatever entries
 * were collected before the failure, often an empty list.
 */
package app.search;

import android.text.TextUtils;

import com.qihoo.wargame.uimodule.search.bean.SuggestWordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.route.JsonSafeUtil;

public class SuggestParser {
    public static List<SuggestWordBean> parseSuggestWords(String jsonData) {
        List<SuggestWordBean> words = new ArrayList<>();
        try {
            JSONObject data = JsonSafeUtil.optJSONObject(new JSONObject(jsonData), "data");
            // A count of 0 or less returns the empty list before list is read, even if list has
            // entries.
            if (JsonSafeUtil.optInt(data, "count") <= 0) {
                return words;
            }
            JSONArray jsonWords = JsonSafeUtil.optJSONArray(data, "list");
            // For titles "a", "" and "b", two beans are returned; the entry with the empty title
            // is skipped.
            for (int j = 0; j < jsonWords.length(); j++) {
                JSONObject tmpJson = JsonSafeUtil.optJSONObjectAt(jsonWords, j);
                String wordName = JsonSafeUtil.optString(tmpJson, "title");
                String appUrl = JsonSafeUtil.optString(tmpJson, "appurl");
                SuggestWordBean word = new SuggestWordBean();
                if (!TextUtils.isEmpty(wordName)) {
                    word.title = wordName;
                    // The appurl value becomes the bean's id in this shape.
                    word.id = appUrl;
                    words.add(word);
                }
            }
        } catch (Exception e) {
        }
        return words;
    }

    public static List<SuggestWordBean> parseClans(String jsonData) {
        List<SuggestWordBean> words = new ArrayList<>();
        try {
            JSONObject resultWords = new JSONObject(jsonData);
            // Here the top-level data field is the array itself, unlike the ships and tanks
            // shapes, which nest it as data.data.
            JSONArray array = JsonSafeUtil.optJSONArray(resultWords, "data");
            for (int j = 0; j < array.length(); j++) {
                JSONObject tmpJson = JsonSafeUtil.optJSONObjectAt(array, j);
                String clanId = JsonSafeUtil.optString(tmpJson, "clan_id");
                String clanName = JsonSafeUtil.optString(tmpJson, "clan_name");
                if (!TextUtils.isEmpty(clanName)) {
                    SuggestWordBean word = new SuggestWordBean();
                    word.id = clanId;
                    word.title = clanName;
                    words.add(word);
                }
            }
        } catch (Exception e) {
        }
        return words;
    }

    public static List<SuggestWordBean> parseShips(String jsonData) {
        List<SuggestWordBean> words = new ArrayList<>();
        try {
            // The path is data, then data again; the ship_id field fills id and name fills title.
            JSONArray jsonWords = JsonSafeUtil.optJSONArray(JsonSafeUtil.optJSONObject(new JSONObject(jsonData), "data"), "data");
            for (int j = 0; j < jsonWords.length(); j++) {
                JSONObject tmpJson = JsonSafeUtil.optJSONObjectAt(jsonWords, j);
                String shipId = JsonSafeUtil.optString(tmpJson, "ship_id");
                String name = JsonSafeUtil.optString(tmpJson, "name");
                if (!TextUtils.isEmpty(name)) {
                    SuggestWordBean word = new SuggestWordBean();
                    word.id = shipId;
                    word.title = name;
                    words.add(word);
                }
            }
        } catch (Exception e) {
        }
        return words;
    }

    /**
     * The same data.data path as ships, but with tank_id as the id; the declared return type is
     * ArrayList, not List.
     */
    public static ArrayList<SuggestWordBean> parseTanks(String jsonData) {
        ArrayList<SuggestWordBean> words = new ArrayList<>();
        try {
            JSONArray jsonWords = JsonSafeUtil.optJSONArray(JsonSafeUtil.optJSONObject(new JSONObject(jsonData), "data"), "data");
            for (int j = 0; j < jsonWords.length(); j++) {
                JSONObject tmpJson = JsonSafeUtil.optJSONObjectAt(jsonWords, j);
                String tankId = JsonSafeUtil.optString(tmpJson, "tank_id");
                String name = JsonSafeUtil.optString(tmpJson, "name");
                if (!TextUtils.isEmpty(name)) {
                    SuggestWordBean word = new SuggestWordBean();
                    word.id = tankId;
                    word.title = name;
                    words.add(word);
                }
            }
        } catch (Exception e) {
        }
        return words;
    }

    public static List<SuggestWordBean> parseUsers(String jsonData) {
        List<SuggestWordBean> words = new ArrayList<>();
        try {
            // Users come from data.userList, with accountId as id and accountName as title.
            JSONArray jsonWords = JsonSafeUtil.optJSONArray(JsonSafeUtil.optJSONObject(new JSONObject(jsonData), "data"), "userList");
            for (int j = 0; j < jsonWords.length(); j++) {
                JSONObject tmpJson = JsonSafeUtil.optJSONObjectAt(jsonWords, j);
                JsonSafeUtil.optString(tmpJson, "appurl");
                String accountId = JsonSafeUtil.optString(tmpJson, "accountId");
                String userName = JsonSafeUtil.optString(tmpJson, "accountName");
                if (!TextUtils.isEmpty(userName)) {
                    SuggestWordBean word = new SuggestWordBean();
                    word.id = accountId;
                    word.title = userName;
                    words.add(word);
                }
            }
        } catch (Exception e) {
        }
        return words;
    }
}
