package push.prefs;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.qihoo.qdas.QDasManager;

public class ProviderPrefs {

    /**
     * Set by init. Every accessor dereferences it, so it must be non-null before use.
     */
    public static Context appContext;


    public static void init(Context ctx) {
        // Storing the application context instead of ctx keeps an Activity or Service from being
        // held by this static field.
        appContext = ctx.getApplicationContext();
    }


    public static String getString(String key, String defValue) {
        warmUp();

        ContentProviderClient contentProviderClient = null;

        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/string" + "/" + key);
            contentProviderClient = appContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            // A null client, meaning no provider resolves for the authority, yields defValue.
            if (contentProviderClient == null) {
                return defValue;
            }
            String type = contentProviderClient.getType(uri);
            // The literal text "null" counts as no value, so a stored string "null" reads back as
            // defValue.
            if (type == null || type.equals("null")) {
                return defValue;
            }
            return type;
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.release();
            }
        }
        // Reached only after a caught Throwable.
        return defValue;
    }


    /**
     * Has an empty body, so the call that opens each accessor has no effect.
     */
    public static void warmUp() {
    }


    public static int getInt(String key, int defValue) {
        warmUp();

        ContentProviderClient contentProviderClient = null;

        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/int" + "/" + key);
            contentProviderClient = appContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient == null) {
                return defValue;
            }
            String type = contentProviderClient.getType(uri);
            if (type == null || type.equals("null")) {
                return defValue;
            }
            // Non-numeric text makes parseInt throw, and the catch reports it and returns
            // defValue.
            return Integer.parseInt(type);
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            // Released whether the read returned early, succeeded or threw.
            if (contentProviderClient != null)
                contentProviderClient.release();
        }
        return defValue;
    }


    public static boolean getBoolean(String key, boolean defValue) {
        warmUp();
        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/boolean" + "/" + key);
            contentProviderClient = appContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient == null) {
                return defValue;
            }
            String type = contentProviderClient.getType(uri);
            if (type == null || type.equals("null")) {
                return defValue;
            }
            // Any text other than "true", ignoring case, yields false rather than defValue.
            return Boolean.parseBoolean(type);
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            if (contentProviderClient != null)
                contentProviderClient.release();
        }
        return defValue;
    }


    public static long getLong(String key, long defValue) {
        warmUp();
        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/long" + "/" + key);
            contentProviderClient = appContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient == null) {
                return defValue;
            }
            String type = contentProviderClient.getType(uri);
            if (type == null || type.equals("null")) {
                return defValue;
            }
            // As in getInt, unparseable text falls back to defValue through the catch.
            return Long.parseLong(type);
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            if (contentProviderClient != null)
                contentProviderClient.release();
        }
        return defValue;
    }


    /**
     * Writes are synchronized on the class, so puts from this process run one at a time. Reads are
     * not synchronized.
     */
    public static synchronized void putString(String key, String value) {
        warmUp();
        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/string" + "/" + key);
            ContentValues values = null;
            contentProviderClient = appContext.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            // Without a client the write is skipped silently.
            if (contentProviderClient != null) {
                values = new ContentValues();
                values.put("value", value);
                // Selection and its arguments are null, so the row is chosen only by the type and
                // key in the URI.
                contentProviderClient.update(uri, values, null, null);
            }
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            if (contentProviderClient != null)
                contentProviderClient.release();
        }
    }


    public static synchronized void putInt(String key, Integer value) {

        warmUp();

        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/int" + "/" + key);
            ContentValues values = null;
            contentProviderClient = appContext.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                values = new ContentValues();
                // A null Integer is stored as a null "value" column.
                values.put("value", value);
                contentProviderClient.update(uri, values, null, null);
            }
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            if (contentProviderClient != null)
                contentProviderClient.release();
        }

    }


    public static synchronized void putLong(String key, Long value) {
        warmUp();

        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/long" + "/" + key);
            ContentValues values = null;
            contentProviderClient = appContext.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                values = new ContentValues();
                values.put("value", value);
                contentProviderClient.update(uri, values, null, null);
            }
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            if (contentProviderClient != null)
                contentProviderClient.release();
        }
    }


    public static synchronized void putBoolean(String key, Boolean value) {
        warmUp();

        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse(("content://" + appContext.getPackageName()) + ".sdk.sp.helper/boolean" + "/" + key);
            ContentValues values = null;
            contentProviderClient = appContext.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                values = new ContentValues();
                values.put("value", value);
                contentProviderClient.update(uri, values, null, null);
            }
        } catch (Throwable t) {
            QDasManager.onError(appContext, t, "error_qihoo");
        } finally {
            if (contentProviderClient != null)
                contentProviderClient.release();
        }
    }
}
