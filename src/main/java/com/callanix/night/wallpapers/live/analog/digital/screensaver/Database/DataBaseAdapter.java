package com.callanix.night.wallpapers.live.analog.digital.screensaver.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the Ads table that DataBaseHelper creates: one name and ad_id row per ad
 * setting. open() before use, close() after.
 */
public class DataBaseAdapter {

    private static final String DATABASE_NAME = "ads.db";
    private static final int DATABASE_VERSION = 1;

    private final DataBaseHelper dataBaseHelper;
    private SQLiteDatabase db;

    public DataBaseAdapter(Context context) {
        dataBaseHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void open() {
        db = dataBaseHelper.getWritableDatabase();
    }

    public void close() {
        dataBaseHelper.close();
    }

    /**
     * The stored rows as a name to ad_id map; empty when there are none.
     */
    public Map<String, Object> get_Ads() {
        Map<String, Object> ads = new HashMap<>();
        Cursor cursor = db.query("Ads", new String[]{"name", "ad_id"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ads.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return ads;
    }

    /**
     * Replaces the rows with the map's entries in one transaction. Returns whether they were
     * written: false for a null map, as a missing document gives, or a failed insert.
     */
    public boolean insert_Ads(Map<String, Object> ads) {
        if (ads == null) {
            return false;
        }
        db.beginTransaction();
        try {
            db.delete("Ads", null, null);
            for (Map.Entry<String, Object> ad : ads.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("name", ad.getKey());
                values.put("ad_id", String.valueOf(ad.getValue()));
                if (db.insert("Ads", null, values) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
