package com.raizlabs.android.dbflow.structure.database;

/** Stand-in for DBFlow's DatabaseHelperListener (open, create and upgrade hooks). */
public interface DatabaseHelperListener {
    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
