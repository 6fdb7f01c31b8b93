/*
 * Stores at most one cached ad picture in a single SQLite table. Each static call opens its own
 * helper, does one query or one replace, and closes the helper in finally, so no database stays
 * open between calls. save deletes every row and inserts the new one in one transaction, which is
 * why get can read just the first row.
 */
package com.norrefen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrefen.bean.BitmapCacheBean;

/**
 * Keeps the one ad picture last saved (URL, file path, language) in SQLite.
 */
public class BitmapCacheDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "bitmap_cache.db";
    private static final String TABLE = "bitmap_cache";

    /**
     * Private, so the database is reached only through get and save.
     */
    private BitmapCacheDB(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT, path TEXT, lang TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The cached picture, or null when none was saved.
     */
    public static BitmapCacheBean get(Context context) {
        BitmapCacheDB helper = new BitmapCacheDB(context);
        try {
            Cursor c = helper.getReadableDatabase().query(TABLE,
                    new String[]{"key", "path", "lang"}, null, null, null, null, null);
            try {
                // moveToFirst is false on an empty table, which is how null reaches the caller.
                return c.moveToFirst() ? new BitmapCacheBean(c.getString(0), c.getString(1), c.getString(2)) : null;
            } finally {
                c.close();
            }
        } finally {
            helper.close();
        }
    }

    /**
     * Replaces the cached picture with this one.
     */
    public static void save(Context context, BitmapCacheBean bean) {
        BitmapCacheDB helper = new BitmapCacheDB(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back this delete, so the old picture stays.
                db.delete(TABLE, null, null);
                ContentValues values = new ContentValues();
                values.put("key", bean.getKey());
                values.put("path", bean.getPath());
                values.put("lang", bean.getLang());
                db.insert(TABLE, null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            helper.close();
        }
    }
}
