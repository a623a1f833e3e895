/*
 * Implements a content provider that stores nothing: query, getType and insert return null, and
 * delete and update return 0. Its only effect is filling in the shared authority string when it is
 * created.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The empty content provider behind the sync-adapter keep-alive; its authority is
 * "<package>.cx.accounts.syncprovider" (set by PushService).
 */
public class SyncProvider extends ContentProvider {
    /**
     * Shared and static. onCreate sets it only while it is still null, so a value assigned earlier
     * by other code is kept.
     */
    public static String authority;

    @Override
    public boolean onCreate() {
        if (authority == null && getContext() != null) {
            authority = getContext().getPackageName() + ".cx.accounts.syncprovider";
        }
        // Returning true reports that the provider loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
