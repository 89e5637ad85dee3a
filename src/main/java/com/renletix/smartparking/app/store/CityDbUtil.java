/*
 * Static helpers for the cityList table on the shared database from DbUtil.getDb. Both write
 * methods first wait in a 10 ms sleep loop until the database reports no lock held, then write
 * fields and values paired by index. Every query returns an open cursor when it found rows, and
 * null when it found none or failed, so callers must check for null and close the cursor.
 */
package com.renletix.smartparking.app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renletix.smartparking.app.util.LogUtil;

/**
 * 所有城市列表操作
 */
public class CityDbUtil {
	public static final String CITY_TABLE = "cityList";
	public static final String TAG = "TAG";

	/**
	 * 按城市code更新百度城市名称等字段
	 *
	 * @param context
	 * @param parmFieldArray 以下是对应字段，一一对应
	 * @param parmValueArray
	 * @param cityCode
	 */
	public static void saveBaiduCityValue(Context context,
			String[] parmFieldArray, String[] parmValueArray, String cityCode) {
		SQLiteDatabase wd = DbUtil.getDb(context);
		ContentValues cv = new ContentValues();
		// Polls every 10 ms until neither another thread nor the calling thread holds the database
		// lock; an interrupt is logged and the wait goes on.
		while ((wd.isDbLockedByOtherThreads()) || (wd.isDbLockedByCurrentThread())) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < parmFieldArray.length; i++) {
			cv.put(parmFieldArray[i], parmValueArray[i]);
			// The update runs once per field with the ContentValues growing each time. With three
			// fields that makes three updates, and the last one writes all three values to every
			// row with this cityCode.
			wd.update(CITY_TABLE, cv, "cityCode=?", new String[]{cityCode});
		}
	}
	
	/**
	 * 保存城市，
	 * @param context
	 * @param parmFieldArray 以下是对应字段，一一对应
	 * @param parmValueArray
	 * @return
	 */
	public static long saveCityValue(Context context,
			String[] parmFieldArray, String[] parmValueArray) {
		SQLiteDatabase wd = DbUtil.getDb(context);
		ContentValues cv = new ContentValues();
		while ((wd.isDbLockedByOtherThreads()) || (wd.isDbLockedByCurrentThread())) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < parmFieldArray.length; i++) {
			cv.put(parmFieldArray[i], parmValueArray[i]);
		}
		// Returns the new row id, or -1 if the insert failed. There is no check for an existing
		// cityCode, so calling twice stores two rows.
		return wd.insert(CITY_TABLE, null, cv);
	}

	/**
	 * 根据城市真实名字查询该城市code
	 * @param context
	 * @param parmStr
	 * @return
	 */
	public static Cursor queryCityCode(Context context, String parmStr) {
		try {
			// Exact, case-sensitive match on the baiduCity column, as opposed to the LIKE searches
			// below.
			String sql = "SELECT * FROM " + CITY_TABLE + " WHERE baiduCity = ?";
			Cursor cursor = null;
			LogUtil.i(TAG, "sql==" + sql);
			SQLiteDatabase mDb = DbUtil.getDb(context);
			cursor = mDb.rawQuery(sql, new String[] { parmStr });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return cursor;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 检索一个城市的code
	 * @param context
	 * @param parmStr
	 * @return
	 */
	public static Cursor queryOne(Context context, String parmStr) {
		try {
			// Exact match on cityCode. Exceptions are swallowed without logging here, so a failure
			// looks the same as no match.
			String sql = "SELECT * FROM " + CITY_TABLE + " WHERE cityCode = ?";
			Cursor cursor = null;
			LogUtil.i(TAG, "sql==" + sql);
			SQLiteDatabase mDb = DbUtil.getDb(context);
			cursor = mDb.rawQuery(sql, new String[] { parmStr });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return cursor;
				}
			}

		} catch (Exception ex) {
		}
		return null;
	}
	
	/**
	 * 查询所有城市
	 * @param context
	 * @return
	 */
	public static Cursor queryCityList(Context context) {
		try {
			// Returns every city sorted by the initials column, or null when the table is empty.
			String sql = "SELECT * FROM " + CITY_TABLE + " order by initials";
			Cursor cursor = null;
			SQLiteDatabase mDb = DbUtil.getDb(context);
			cursor = mDb.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return cursor;
				}
			}

		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * 按城市名称模糊查询城市列表
	 * @param context
	 * @return
	 */
	public static Cursor searchCity( Context context, String parmLetter) {
		try {
			String sql = "SELECT * FROM " + CITY_TABLE + " WHERE cityName like ? order by initials";
			Cursor cursor = null;
			LogUtil.i(TAG, "sql==" + sql);
			SQLiteDatabase mDb = DbUtil.getDb(context);
			// The letters are wrapped in % on both sides, so "an" matches any cityName containing
			// "an"; the results are ordered by initials.
			cursor = mDb.rawQuery(sql, new String[] { "%" + parmLetter + "%" });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return cursor;
				}
			}

		} catch (Exception ex) {
		}
		return null;
	}
	/**
	 * 按城市code模糊查询城市列表
	 * @param context
	 * @return
	 */
	public static Cursor searchCityByCode( Context context, String parmLetter) {
		try {
			String sql = "SELECT * FROM " + CITY_TABLE + " WHERE cityCode like ? order by initials";
			Cursor cursor = null;
			LogUtil.i(TAG, "sql==" + sql);
			SQLiteDatabase mDb = DbUtil.getDb(context);
			// Same substring match as searchCity, but on cityCode, so "01" matches every code
			// containing 01.
			cursor = mDb.rawQuery(sql, new String[] { "%" + parmLetter + "%" });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return cursor;
				}
			}

		} catch (Exception ex) {
		}
		return null;
	}

	
	
}
