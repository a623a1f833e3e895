/*
 * Stores authorization records as one JSON array in a file under the directory from
 * ServiceFileUtils.getPath. loadRecords first moves a file with the old name to the current name.
 * It then parses the array into a map the caller owns, keyed by package name. saveRecords rebuilds
 * the whole array from a list of service entries and overwrites the file, so a later load returns
 * only package names and their hash-based ids.
 */
package app.auth;

import android.content.Context;

import app.service.PackageDesc;
import app.service.ServiceCache;

import com.qihoo360.accounts.base.utils.IoStreamUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthFileStore {
    private static final String FILE_SILENT_AUTH = "/E5236AA052F398D139F7A9BFE4457259.dat";

    private static final String FILE_OLD_SILENT_AUTH = "/qihoo360_accounts_cs_auth.dat";

    /**
     * Errors are swallowed. An unreadable file or malformed JSON leaves the map holding only the
     * records added before the failure, and a package that appears twice keeps its last record.
     */
    public static final void loadRecords(Context ctx, Map<String, AuthRecord> caches) {
        File fnew = new File(ServiceFileUtils.getPath(ctx) + FILE_OLD_SILENT_AUTH);
        File file = new File(ServiceFileUtils.getPath(ctx) + FILE_SILENT_AUTH);

        // move the file from its old name to the current one
        try {
            // The rename happens only when no current file exists, so an existing current file
            // wins; the old file is then deleted either way.
            if (fnew.exists() && !file.exists()) {
                fnew.renameTo(file);
            }

            fnew.delete();
        } catch (Exception ignored) { }

        if (!file.exists()) {
            return;
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] buf;
            try {
                buf = new byte[fis.available()];
                fis.read(buf);
                fis.close();
            } finally {
                IoStreamUtils.closeSilently(fis);
            }
            String json = new String(buf);
            JSONArray arr = new JSONArray(json);
            for (int k = 0; k < arr.length(); k++) {
                JSONObject obj = arr.optJSONObject(k);
                AuthRecord temp = AuthRecord.fromJson(obj);
                caches.put(temp.packageName, temp);
            }
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
    }

    /**
     * A null list leaves the file untouched, and an empty list writes an empty array.
     */
    public static final void saveRecords(Context ctx, ArrayList<ServiceCache.ServiceEntry<PackageDesc>> caches) {
        if (caches == null) {
            return;
        }
        List<AuthRecord> lists = new ArrayList<AuthRecord>();
        for (int i = 0; i < caches.size(); i++) {
            ServiceCache.ServiceEntry<PackageDesc> e = caches.get(i);
            AuthRecord r = new AuthRecord();
            r.packageName = e.value.packageName;
            // For example, package "ab" gets id 97 * 31 + 98 = 3105. Signature and version stay
            // null, and JSONObject.put drops null values, so only id and pkg are written.
            r.id = e.value.packageName.hashCode();
            lists.add(r);
        }
        JSONArray arr = new JSONArray();
        for (AuthRecord r : lists) {
            arr.put(r.toJson());
        }
        String path = ServiceFileUtils.getPath(ctx) + FILE_SILENT_AUTH;
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(arr.toString().getBytes());
            fos.flush();
        } catch (IOException ignored) {
        } finally {
            IoStreamUtils.closeSilently(fos);
        }
    }
}
