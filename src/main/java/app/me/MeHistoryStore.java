/*
 * Keeps one JSON document in the file cache under a single key, reached through the application
 * context. saveMeData checks that the text parses into MeData before it clears the old entry and
 * stores the new text, and loadMeData reads the text back and parses it. The three storage helpers
 * catch any Throwable and turn failures into false or an empty string.
 */
package app.me;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wargame.usercenter.bean.MeData;

import app.route.FileCache;
import app.route.Logger;
import app.data.json.GsonModelParser;
import app.ui.BaseApplication;

import stats.EventReporter;

public class MeHistoryStore {
    private static final String KEY_BASE = "me_history";
    //boolean
    //true:成功
    //false:失败
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean clearHistory(){
        try {
            Context context = BaseApplication.getInstance().getApplicationContext();
            FileCache.get(context).remove(KEY_BASE);
            return true;
        } catch (Throwable e){
            return false;
        }
    }
    public static String loadHistoryJson(){
        Logger.logDebug("me_tag", "getBase start");
        try {
            Context context = BaseApplication.getInstance().getApplicationContext();
            String value = FileCache.get(context).getAsString(KEY_BASE);
            Logger.logDebug("me_tag", "getBase value:"+value);
            return value;
        } catch (Throwable e){
            Logger.logDebug("me_tag", "getBase e:"+e.toString());
            return "";
        }
    }
    public static MeData loadMeData(){
        // Stays null when nothing is stored, when the stored text is empty or when parsing throws.
        MeData meData = null;
        try {
            String historyJson = loadHistoryJson();
            if (!TextUtils.isEmpty(historyJson)){
                meData = GsonModelParser.parseMeData(historyJson);
            }
        } catch (Exception e){

        }
        return meData;
    }
    //boolean
    //true:成功
    //false:失败
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean saveHistoryJson(String jsonVersion){
        Logger.logDebug("me_tag", "saveBase start:"+jsonVersion);
        try {
            Context context = BaseApplication.getInstance().getApplicationContext();
            FileCache.get(context).put(KEY_BASE, jsonVersion);
            Logger.logDebug("me_tag", "saveBase success");
            return true;
        } catch (Throwable e){
            Logger.logDebug("me_tag", "saveBase e:"+e.toString());
            return false;
        }
    }
    public static void saveMeData(String json){
        if (TextUtils.isEmpty(json)){
            return;
        }
        try {
            // Parsing happens before anything is written, so invalid JSON leaves the previous
            // entry untouched.
            MeData meData = GsonModelParser.parseMeData(json);
            if (meData == null){
                return;
            }
            // The return values of clearHistory and saveHistoryJson are ignored, so a failed write
            // goes unnoticed here.
            clearHistory();
            saveHistoryJson(json);
        } catch (Exception e){

        }
        // Reached after a save and also after a caught exception, but skipped for empty input or a
        // null parse result, because both of those return early.
        EventReporter.report();
    }
}
