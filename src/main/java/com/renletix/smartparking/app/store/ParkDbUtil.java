/*
 * Keeps saved favourite parking spots in the fav table, one row per spot id held in column p.
 * saveFavValue calls keyExist to choose between inserting a full row and only refreshing the te
 * time on an existing row. queryPi reads the rows back as maps with renamed keys, and delete
 * removes a row by the same id.
 */
package com.renletix.smartparking.app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renletix.smartparking.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ParkDbUtil {

    public static final String FAV_TABLE = "fav";
    private static final String TAG = "ParkDbUtil";

    private static Cursor localCursor;

    /**
     * Returns the number of rows removed, which is 0 when the id was not saved.
     */
    public static int delete(Context context, String pid) {
	SQLiteDatabase db = DbUtil.getDb(context);
	return db.delete(FAV_TABLE, "p=?", new String[] { pid });
    }

    /**
     * 判断是否收藏该车位
     * 
     * @param p
     */
    public static boolean keyExist(Context context, String p) {
	// Returns true when at least one fav row has p equal to the given id.
	SQLiteDatabase db = DbUtil.getDb(context);
	boolean have = false;
	try {

	    String sql = "SELECT * FROM " + FAV_TABLE + " where p=?";
	    Cursor c = db.rawQuery(sql, new String[] { String.valueOf(p) });
	    int count = c.getCount();
	    if (count != 0) {
		have = true;
	    }
	} catch (Exception e) {
	    if (!localCursor.isClosed())
		localCursor.close();
	    have = false;
	}
	return have;
    }

    /**
     * 获取收藏车位列表
     * 
     * @param pid
     */
    public static List<Map<String, Object>> queryPi(Context context, String pid) {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	SQLiteDatabase db = DbUtil.getDb(context);
	// The order of this column list fixes the indexes 0 to 6 read below.
	String sql = "SELECT n,c,p,a,ts,pp,ptype FROM " + FAV_TABLE;
	String[] args = null;
	try {
	    // A blank pid leaves args null and returns every favourite; otherwise only rows with that
	    // id are returned.
	    if (StringUtils.isNotBlank(pid)) {
		sql += " where p =?";
		args = new String[] { pid };
	    }
	    Cursor c = db.rawQuery(sql, args);
	    LogUtil.i(sql + c.getCount(), "");
	    while (c.moveToNext()) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pname", c.getString(0));
		map.put("ppay", c.getString(1));
		map.put("pid", c.getString(2));
		map.put("paddress", c.getString(3));
		map.put("ts", c.getString(4));
		map.put("ppoint", c.getString(5));
		// Only ptype gets a default ("0"); any other NULL column stays null in the map.
		map.put("ptype", c.getString(6) == null ? "0" : c.getString(6));// 车位类型

		list.add(map);
	    }

	    LogUtil.d(TAG, "收藏列表大小 ParkDbUtil  " + list.size());

	} catch (Exception e) {
	    e.printStackTrace();
	}

	return list;
    }

    /**
     * pid is stored as p. A new row gets both ts and te set to time. An existing row only has
     * te refreshed, so ts keeps the first save time. Returns the rowid on insert, or the updated
     * row count.
     */
    public static long saveFavValue(Context context, String pid, String[] key, String[] value, long time) {
	SQLiteDatabase db = DbUtil.getDb(context);
	long result = 0;
	if (!keyExist(context, pid)) {
	    ContentValues v = new ContentValues();
	    // value[i] is stored under column key[i], so value needs at least as many entries as key.
	    for (int i = 0; i < key.length; i++) {
		v.put(key[i], value[i]);
	    }
	    // These puts come after the loop, so they overwrite any ts, te or p passed in key.
	    v.put("ts", time);
	    v.put("te", time);
	    v.put("p", pid);
	    result = db.insert(FAV_TABLE, null, v);
	} else {
	    ContentValues v = new ContentValues();
	    v.put("te", time);
	    result = db.update(FAV_TABLE, v, "p=?", new String[] { String.valueOf(pid) });
	}
	return result;
    }

}
