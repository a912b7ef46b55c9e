/*
 * Opens the app's SQLite database at a fixed absolute path, version 1, and on first open creates
 * the rad_member table: an autoincrement memid plus four required text columns. onUpgrade does
 * nothing, so raising DB_VERSION leaves the schema unchanged.
 */
package com.welderex.rad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalDatabase extends SQLiteOpenHelper {

    public static final String DB_NAME = "//data/data/com.welderex.rad/database/rad.db";
    public static final int DB_VERSION = 1;

    public LocalDatabase(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String MemTable="create table if not exists rad_member (memid integer primary key autoincrement," +
                "mobno text not null," +
                "email text not null," +
                "identity text not null," +
                "ownnumber text not null);";
        db.execSQL(MemTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
