/*
 * Defines the SQLite helper for the local cache of ad entries. On first creation it makes an Ads
 * table with an autoincrement ID, a name column and an ad_id text column. On upgrade it logs the
 * version change, drops a table named TEMPLATE and then runs the creation step again.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    Context context;
    DataBaseAdapter dataBaseAdapter;


    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS lets onUpgrade call this again without failing when the Ads table is
        // already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS Ads( ID integer primary key autoincrement,"
                + "name text,"


                + "ad_id text); ");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS TEMPLATE");
        onCreate(db);

    }

}
