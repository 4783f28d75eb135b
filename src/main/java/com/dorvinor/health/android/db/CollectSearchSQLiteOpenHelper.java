package com.dorvinor.health.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search history of the search screens, one table each: haha (store), goods (product
 * favourites), community, chufang (prescriptions) and neifu (skin diet, per user).
 */
public class CollectSearchSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "collect_search.db";
    private static final int DB_VERSION = 1;
    private static final String[] NAME_TABLES = {"haha", "goods", "community", "chufang"};

    public CollectSearchSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : NAME_TABLES) {
            db.execSQL("create table " + table + "(id integer primary key autoincrement, name varchar(200))");
        }
        db.execSQL("create table neifu(id integer primary key autoincrement, name varchar(200), username varchar(64))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
