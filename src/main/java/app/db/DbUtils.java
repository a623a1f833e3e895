/*
 * Static helpers for DBFlow work: hex-encoding bytes, building dbflow-scheme notification URIs for
 * a table, and running a single-value count query. The two URI builders produce the same shape and
 * differ only in taking an Iterable or an array of conditions.
 */
package app.db;

import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import com.raizlabs.android.dbflow.structure.BaseModel;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class DbUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[(bytes.length * 2)];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 255 turns the signed byte into 0..255 before it is split into two
            // nibbles.
            int v = bytes[j] & 255;
            // For byte -1, v is 255, so 255 >>> 4 gives 15 and 255 & 15 gives 15, producing "FF";
            // the output is always twice the input length.
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[(j * 2) + 1] = HEX_DIGITS[v & 15];
        }
        return new String(hexChars);
    }

    public static Uri buildUri(String authority, Class<?> table, BaseModel.Action action, Iterable<SQLOperator> conditions) {
        // The URI has the dbflow scheme, the given authority and a tableName parameter; the action
        // name, if any, becomes the fragment, and each condition adds its column name and
        // stringified value as another query parameter.
        Uri.Builder uriBuilder = new Uri.Builder().scheme("dbflow").authority(authority).appendQueryParameter("tableName", FlowManager.getTableName(table));
        if (action != null) {
            uriBuilder.fragment(action.name());
        }
        if (conditions != null) {
            for (SQLOperator cond : conditions) {
                uriBuilder.appendQueryParameter(Uri.encode(cond.columnName()), Uri.encode(String.valueOf(cond.value())));
            }
        }
        return uriBuilder.build();
    }

    public static Uri buildUriFromArray(String authority, Class<?> table, BaseModel.Action action, SQLOperator[] conditions) {
        Uri.Builder uriBuilder = new Uri.Builder().scheme("dbflow").authority(authority).appendQueryParameter("tableName", FlowManager.getTableName(table));
        if (action != null) {
            uriBuilder.fragment(action.name());
        }
        // Unlike buildUri, a null array, an empty array and null elements are all skipped here.
        if (conditions != null && conditions.length > 0) {
            for (SQLOperator cond : conditions) {
                if (cond != null) {
                    uriBuilder.appendQueryParameter(Uri.encode(cond.columnName()), Uri.encode(String.valueOf(cond.value())));
                }
            }
        }
        return uriBuilder.build();
    }

    public static long executeCount(DatabaseWrapper sqliteDatabase, String sql) {
        DatabaseStatement supportSQLiteStatement = sqliteDatabase.compileStatement(sql);
        try {
            return supportSQLiteStatement.simpleQueryForLong();
        } finally {
            supportSQLiteStatement.close();
        }
    }
}
