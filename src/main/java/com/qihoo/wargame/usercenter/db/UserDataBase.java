/*
 * Builds the USER_DB database definition at version 1, attaches the user table to it and passes it
 * to DBFlow's FlowManager, which the queries in UserDBInf depend on.
 */
package com.qihoo.wargame.usercenter.db;

import android.content.Context;

import androidx.annotation.Keep;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

import user.db.UserItemTable;

@Keep
public class UserDataBase {
    public static final String NAME = "USER_DB";
    public static final int VERSION = 1;

    /**
     * Registers the user table with the database layer; run once at start-up.
     */
    public static void init(Context context) {
        DatabaseDefinition definition = new DatabaseDefinition(NAME, VERSION);
        new UserItemTable(definition);
        FlowManager.init(context, definition);
    }
}
