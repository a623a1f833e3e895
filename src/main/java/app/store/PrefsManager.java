/*
 * Persists typed key-value settings as one JSON file per store. openStore must be called first: it
 * names the store from a base name and a version and builds a FileStore, which loads the file's
 * JSON into an in-memory map. All reads come from that map. Every write updates the map,
 * serializes the whole map to JSON under its lock and posts the text with the file path to a
 * shared background handler, which overwrites the file. Typed getters fall back to their defaults
 * before openStore; the string and remove methods require it.
 */
package app.store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import app.cache.StringTable;
import policy.LogUtil;
import sdk.SdkConfig;

public class PrefsManager {
    public FileStore store;
    public Context context;

    public PrefsManager(Context context) {
        // Only the application context is kept; FileStore uses it to find the files directory.
        this.context = context.getApplicationContext();
    }

    public long getLong(String key, long def) {
        if (store != null) {
            return store.getLong(key, def);
        }
        return def;
    }

    public void openStore(String name, int ver) {
        // The version becomes part of the file name, so name "prefs" and ver 2 give "prefs_2";
        // another version opens a separate file with its own contents.
        name = name + "_" + ver;
        store = new FileStore(context, name);
    }

    /**
     * The boxed value is unboxed on its way to FileStore, so a null Boolean throws
     * NullPointerException once a store is open; putInteger and putLongValue behave the same way.
     */
    public void putBoolean(String key, Boolean value) {
        if (store != null) {
            store.putBoolean(key, value);
        }
    }

    public void putInteger(String key, Integer value) {
        if (store != null) {
            store.putInt(key, value);
        }
    }

    public void putLongValue(String key, Long value) {
        if (store != null) {
            store.putLong(key, value);
        }
    }

    /**
     * Writes val with Java object serialization, so it must be Serializable, and stores the bytes
     * as single-line Base64 text through putString. Null values are skipped. Any failure,
     * including having no open store, is swallowed and nothing is written.
     */
    public void putObject(String key, Object val) {
        if (val == null) {
            return;
        }
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(arrayOutputStream);
            oos.writeObject(val);
            oos.flush();
            oos.close();
            byte[] before_Byte = arrayOutputStream.toByteArray();
            String object_Str = Base64.encodeToString(before_Byte, Base64.NO_WRAP);
            putString(key, object_Str);
        } catch (Throwable ignored) {
        }
    }

    public boolean getBoolean(String key, boolean value) {
        if (store != null) {
            return store.getBoolean(key, value);
        }
        return value;
    }

    public int getInt(String key, int value) {
        if (store != null) {
            return store.getInt(key, value);
        }
        return value;
    }

    public boolean getBooleanOrFalse(String key) {
        if (store != null) {
            return store.getBoolean(key, false);
        }
        return false;
    }

    public int getIntOrZero(String key) {
        if (store != null) {
            return store.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Reverses putObject. Empty or missing text yields null, and so does any decoding or
     * deserialization failure, including having no open store; the caller casts the result.
     */
    public Object getObject(String key) {
        try {
            String object_Str = getString(key);
            if (TextUtils.isEmpty(object_Str)) {
                return null;
            }
            byte[] object_Byte = Base64.decode(object_Str, Base64.NO_WRAP);
            ByteArrayInputStream bais = new ByteArrayInputStream(object_Byte);
            ObjectInputStream bis = new ObjectInputStream(bais);
            Object obj = bis.readObject();
            bis.close();
            return obj;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * This method and the next three dereference store directly, so they need openStore first;
     * here a missing key reads as the empty string.
     */
    public String getString(String key) {
        return store.getString(key, "");
    }

    public void putString(String key, String val) {
        store.putString(key, val);
    }

    public String getStringOrDefault(String key, String value) {
        return store.getString(key, value);
    }

    public void remove(String key) {
        store.remove(key);
    }


    public interface ErrorCallback {
        void onError(Throwable t);
    }

    /**
     * Holds one store's entries in memory and mirrors them to a JSON file; cache is the only
     * source for reads, and its monitor guards every access to it in this class.
     */
    public static final class FileStore {

        public final HashMap<String, Object> cache = new HashMap<String, Object>();
        public File file;
        public ErrorCallback callback;

        public FileStore(Context context, String name) {
            try {
                // The file sits in a subdirectory of the app's files directory named by
                // StringTable.get(8); missing directories and an empty file are created here.
                File path = new File(context.getFilesDir(), StringTable.get(8));
                file = new File(path, name);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Throwable ex) {
                // Setup errors are only logged. load still runs and finds nothing to read if the
                // file could not be created.
                LogUtil.logException(ex);
            }
            load();
        }

        public int getInt(String key, int def) {
            Object value = get(key);
            if (value != null) {
                // Values can come back as any Number, so a stored Long is narrowed with intValue;
                // a non-number under the key throws ClassCastException to the caller.
                return ((Number) value).intValue();
            }

            return def;
        }

        public long getLong(String key, long def) {
            Object value = get(key);
            if (value != null) {
                return ((Number) value).longValue();
            }
            return def;

        }

        public boolean getBoolean(String field_name, boolean def) {
            Object value = get(field_name);
            if (value != null) {
                // putBoolean stores true as the byte 1 and false as 0. Only a number whose low
                // byte is 1 reads as true: 1 gives true, 0 gives false, and 257 also gives true.
                return ((Number) value).byteValue() == (byte) 1;
            }

            return def;
        }

        public String getString(String field_name, String def) {
            Object value = get(field_name);
            if (value != null) {
                return (String) value;
            }
            return def;

        }

        public final void load() {
            synchronized (cache) {
                // A missing or empty file is skipped, so a new store starts with an empty cache.
                if (file.exists() && file.length() > 0) {
                    FileInputStream fis = null;
                    InputStreamReader isr = null;
                    BufferedReader bfr = null;
                    try {
                        fis = new FileInputStream(file);
                        isr = new InputStreamReader(fis, "utf-8");
                        bfr = new BufferedReader(isr);

                        String line;
                        StringBuilder sb = new StringBuilder();
                        // Rejoins the lines with \n so the whole file is parsed as one JSON text;
                        // only a trailing line break is lost.
                        for (line = bfr.readLine(); line != null; line = bfr.readLine()) {
                            if (sb.length() > 0) {
                                sb.append("\n");
                            }
                            sb.append(line);
                        }

                        // Entries are merged into the cache rather than replacing it; a parse
                        // failure is swallowed and leaves the cache as it was.
                        cache.putAll(JsonUtils.parseMap(sb.toString()));
                    } catch (Throwable e) {
                    } finally {
                        SdkConfig.closeQuietly(bfr, isr, fis);
                    }
                }
            }
        }

        // Writes the serialized cache to its file off the caller's thread
        public static Handler handler = BaseActivity.createHandler("s", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // obj carries the store's ErrorCallback; if it holds anything else, the cast fails
                // and the write goes ahead without a callback.
                ErrorCallback callback = null;
                try {
                    callback = (ErrorCallback) message.obj;
                } catch (Throwable ignored) {
                }
                FileOutputStream fos = null;
                OutputStreamWriter osw = null;
                try {
                    Bundle msgb = message.getData();
                    String json = msgb.getString("json");
                    String file = msgb.getString("file");
                    // FileOutputStream without append truncates the file, so each message replaces
                    // the whole file with the snapshot it carries.
                    fos = new FileOutputStream(file);
                    osw = new OutputStreamWriter(fos, "utf-8");
                    osw.append(json);
                    osw.flush();
                    osw.close();
                    if (callback != null) {
                        // A null argument to onError signals a successful write; a failed write
                        // passes the Throwable instead.
                        callback.onError(null);
                    }
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                } finally {
                    // Also releases the streams when the write throws before the explicit close.
                    SdkConfig.closeQuietly(osw, fos);
                }
                return false;
            }
        });

        public final Object get(String name) {
            synchronized (cache) {
                return cache.get(name);
            }
        }

        public final void put(String name, Object value) {
            synchronized (cache) {
                cache.put(name, value);
                // With no handler, the change lives only in memory.
                if (handler != null) {
                    // The JSON is built and sent while the lock is held, so each message carries a
                    // complete, consistent snapshot. Because a Handler runs its messages one at a
                    // time in order, the file ends up holding the snapshot from the latest put.
                    String json = JsonUtils.toJson(cache);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("json", json);
                    bundle.putString("file", file.getAbsolutePath());
                    message.setData(bundle);
                    message.what = 1;
                    message.obj = callback;
                    handler.sendMessage(message);
                }
            }
        }

        public void remove(String name) {
            // The key stays in the map with a null value. get then returns null, so every typed
            // getter returns its default.
            put(name, null);
        }

        public void putByte(String field_name, byte b) {
            put(field_name, b);
        }

        public void putInt(String field_name, int i) {
            put(field_name, i);
        }

        public void putLong(String field_name, long l) {
            put(field_name, l);
        }

        public void putString(String field_name, String s) {
            put(field_name, s);
        }

        public void putBoolean(String field_name, boolean b) {
            putByte(field_name, b ? (byte) 1 : (byte) 0);
        }
    }
}
