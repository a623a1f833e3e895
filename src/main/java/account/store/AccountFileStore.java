/*
 * Persists the list of account entries in a single file. save turns the entries into a JSON array,
 * encrypts it through AESCrypt with CommonUtils.sKey, Base64-encodes the result and writes it, and
 * load reverses those steps. Writing goes to a .new file first and then replaces the .dat file,
 * and reading prefers .dat but falls back to .new. Each step catches its own failures, so a
 * missing or unreadable file leaves the target list unchanged instead of throwing. Installed
 * packages are queried on both paths because AccountEntry checks and records package uids.
 */
package account.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.AESCrypt;
import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.CommonUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFileStore {

    /**
     * Appends parsed entries to the given list without clearing it.
     */
    public static void load(Context context, ArrayList<AccountEntry> entries) {
        // Runs before CommonUtils.sKey is read, here and in save.
        CommonUtils.buildKey(context);
        String data = readStoredData(context);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            byte[] encrypted = Base64.decode(data, 3);
            data = AESCrypt.decrypt(CommonUtils.sKey, encrypted);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONArray ja = null;
        try {
            ja = new JSONArray(data);
        } catch (Throwable e) {}

        // An empty array skips the package query entirely.
        if (ja != null && ja.length() > 0) {
            List<PackageInfo> plist = BinderUtils.getInstalledPackages(context.getPackageManager(), 0);
            parseEntries(entries, plist, ja);
        }
    }

    /**
     * An empty list still serializes to the text [], so the file is overwritten with no accounts
     * rather than left as it was.
     */
    public static void save(Context context, ArrayList<AccountEntry> entries) {
        CommonUtils.buildKey(context);
        JSONArray ja = toJsonArray(context, entries);
        String data = ja.toString();
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            byte[] encrypted = AESCrypt.encrypt(CommonUtils.sKey, data);
            data = Base64.encodeToString(encrypted, 3);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }

        writeFile(context, data);
    }

    public static String readStoredData(Context context) {
        // The existence checks use the ServiceFileUtils path while the stream is opened by bare
        // name through openFileInput, so both must refer to the same directory.
        if (!new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.dat").exists() && !new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.new").exists()) {
            return null;
        }

        InputStream in = null;

        try {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            in = context.openFileInput(new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.dat").exists() ? "E1B4F6FFDAFAAB413A534D99632C27E4.dat" : "E1B4F6FFDAFAAB413A534D99632C27E4.new");
            Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } catch (Throwable e) {
            // ignore exception
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    // ignore exception
                }
            }
        }
    }

    /**
     * Writes the full text to the .new file, then deletes .dat and renames .new to .dat. If the
     * temporary file was never created it returns early, leaving the old .dat untouched.
     */
    public static void writeFile(Context context, String data) {
        File tmp = new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.new");
        if (tmp.exists()) {
            tmp.delete();
        }

        context.deleteFile("E1B4F6FFDAFAAB413A534D99632C27E4.new");
        OutputStream out = null;
        try {
            out = context.openFileOutput("E1B4F6FFDAFAAB413A534D99632C27E4.new", Context.MODE_PRIVATE);
            out.write(data.getBytes("UTF-8"));
        } catch (Throwable e) {
            // ignore exception
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                    // ignore exception
                }
            }
        }

        if (!tmp.exists()) {
            // failed to write to temporary file
            return;
        }

        // Between this delete and the rename only .new exists, and readStoredData reads that file
        // in this case.
        File dst = new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.dat");
        if (dst.exists()) {
            dst.delete();
        }

        tmp.renameTo(dst);
        tmp.delete();
    }

    /**
     * Keeps only entries with at least one verified package, as decided by AccountEntry's JSON
     * constructor.
     */
    public static void parseEntries(ArrayList<AccountEntry> list, List<PackageInfo> plist, JSONArray ja) {
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo == null) {
                continue;
            }

            AccountEntry ae = new AccountEntry(plist, jo);
            if (ae.getPackageCount() > 0) {
                list.add(ae);
            }
        }
    }

    /**
     * A null list gives an empty array; every entry is serialized against the same
     * installed-package list.
     */
    public static JSONArray toJsonArray(Context context, ArrayList<AccountEntry> entries) {
        JSONArray ja = new JSONArray();
        if (entries != null) {
            List<PackageInfo> plist = BinderUtils.getInstalledPackages(context.getPackageManager(), 0);
            for (int i = 0; i < entries.size(); i++) {
                AccountEntry ae = entries.get(i);
                ja.put(ae.toJson(plist));
            }
        }
        return ja;
    }

}
