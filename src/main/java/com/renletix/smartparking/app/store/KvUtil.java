/*
 * Stores string values under string keys in the kvs table, with columns k and v, through the
 * database handle from DbUtil.getDb. saveKeyValue calls keyExist and then inserts a new row or
 * updates the v column of the existing one. The read and write methods first poll until the
 * database reports no lock. queryKeyValue reads the value by column position and returns an empty
 * string when nothing is found.
 */
package com.renletix.smartparking.app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class KvUtil {
	public final static String KV_TABLE = "kvs";

	/**
	 * 删除key
	 * @param activity
	 * @param key
	 */
	public static void deleteDKValue(Context activity, String key) {
		SQLiteDatabase db = DbUtil.getDb(activity);
		// Removes every row whose k matches; a key that is not stored changes nothing.
		db.delete(KV_TABLE, " k= ?", new String[] { key });
	}

	/**
	 * 判断是否有这个key值
	 * @param db
	 * @param key
	 */
	public static boolean keyExist(SQLiteDatabase db, String key) {
		// Any exception during the query is swallowed, so the method then reports false.
		boolean have = false;
		try {
			Cursor c = db.rawQuery("SELECT * FROM " + KV_TABLE + " where  k= ?",
					new String[] { String.valueOf(key) });
			if (c.getCount() != 0) {
				have = true;
			}
			if (!c.isClosed())
				c.close();
		} catch (Exception e) {
		}

		return have;
	}

	/**
	 * 获取key值
	 * @param activity
	 * @param key
	 */
	public static String queryKeyValue(final Context activity, final String key) {
		// An empty string comes back both for a missing key and for a failed query, so callers
		// cannot tell those apart from a stored empty value.
		String value = "";
		Cursor c = null;
		// Polls every 10 ms until neither another thread nor this one holds the database lock;
		// there is no timeout.
		while (DbUtil.getDb(activity).isDbLockedByOtherThreads()
				|| DbUtil.getDb(activity).isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			String qry = "SELECT * FROM " + KV_TABLE + " where k =?";
			c = DbUtil.getDb(activity).rawQuery(
					qry, new String[] { String.valueOf(key) });
			if (c.getCount() != 0) {
				c.moveToFirst();
				// Index 2 is the third column of SELECT *, so this depends on the table's column
				// order.
				value = c.getString(2);
			}
			if (!c.isClosed())
				c.close();
		} catch (Exception e) {
			try {
				if (c != null && !c.isClosed())
					c.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 保存Key值
	 * @param activity
	 * @param key
	 * @param value
	 */
	public static void saveKeyValue(final Context activity, final String key,
			final String value) {
		SQLiteDatabase db = DbUtil.getDb(activity);
		while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		try {

			// The existence check and the write are separate statements, so a row is inserted only
			// when no row with this k is found first.
			if (!keyExist(db, key)) {
				String sql = "insert into kvs " + "(k,v) "
						+ "values(?,?)" + ";";

				// String.valueOf turns a null key or value into the text "null" rather than SQL
				// NULL.
				db.execSQL(sql, new Object[] { String.valueOf(key), String.valueOf(value) });
			} else {
				updateDKTable(db, key, value);
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no signal that nothing was saved.
			e.printStackTrace();
		}

	}

	/**
	 * Sets v on every row whose k matches the key.
	 */
	private static void updateDKTable(SQLiteDatabase executorDB, String key,
			String value) {
		ContentValues v = new ContentValues();
		v.put("v", value);
		executorDB.update(KV_TABLE, v, "k=?", new String[] { String.valueOf(key) });
	}

}
