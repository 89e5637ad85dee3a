/*
 * Opens the app's SQLite database through a single shared SQLiteOpenHelper instance and, when the
 * database is first created, runs each statement in DbUtil.dbColumn to build the tables.
 */
package com.renletix.smartparking.app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renletix.smartparking.app.util.LogUtil;

public class StoreHelper extends SQLiteOpenHelper {

    private static String TAG="StoreHelper";

    private static StoreHelper storeHelper=null;

    private StoreHelper(Context context, String dbName, int version){
        super(context, dbName, null, version);
    }

    /**
     * The first caller's name and version create the instance; later arguments are ignored and the
     * same helper is returned.
     */
    public static StoreHelper getStoreHelper(Context context, String dbName, int version){
        if(storeHelper == null){
            synchronized(StoreHelper.class){
                if(storeHelper == null)
                    storeHelper = new StoreHelper(context, dbName, version);
            }
        }
        return storeHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for(String sql:DbUtil.dbColumn){
            LogUtil.i(TAG, "onCreate=exeSQL:" + sql);
            // Statements run in the order of DbUtil.dbColumn, each in its own transaction marked
            // successful before it ends.
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * A version change does nothing, so an existing database keeps its current tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
