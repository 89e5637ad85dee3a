/*
 * Static helpers for the "cell" table, all going through the shared database from DbUtil.getDb.
 * The list-returning queries read columns 0 to 3 of SELECT * by position and put them in maps
 * keyed cellId, cellName, cellStatus and cellNum, with null values turned into empty strings. The
 * Cursor-returning queries hand back an open cursor only when it has rows, and null otherwise, so
 * callers must close what they get. saveCellValue uses keyExist to choose between an update and an
 * insert on cellId.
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

public class CellUtil {

	public static final String CELL_TABLE = "cell";
	private static String TAG = "CellUtil";
	
	/**
	 * Returns how many rows were removed. The table has no key, so every row sharing the cellId
	 * goes.
	 */
	public static int delete(Context context, String cellId) {
		SQLiteDatabase wd = DbUtil.getDb(context);
		return wd.delete(CELL_TABLE, "cellId=?", new String[] { cellId });

	}
	
	/**
	 * True when at least one row has this cellId. A failing query is logged and reported as false,
	 * the same as no match.
	 */
	public static boolean keyExist(Context context, String cellId) {
		SQLiteDatabase mDb = DbUtil.getDb(context);
		boolean b = false;
		Cursor cur = null;
		try {
			cur = mDb.rawQuery("SELECT * FROM " + CELL_TABLE + " where cellId=?",
					new String[] { cellId });
			if (cur.getCount() != 0) {
				b = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return b;
	}
	
	/**
	 * Returns every row as a map, in the table's natural order; an empty table gives an empty
	 * list, never null.
	 */
	public static List<Map<String, Object>> queryAll(Context context) {
		SQLiteDatabase DB = DbUtil.getDb(context);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Cursor c = null;
		try {
			c = DB.rawQuery("SELECT * FROM " + CELL_TABLE, null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					Map<String, Object> m = new HashMap<String, Object>();
					// Each field defaults to the empty string, so a NULL column reads as "" in the
					// map rather than as null.
					String cellId = "", cellName = "", cellStatus = "", cellNum = "";
					if (c.getString(0) != null) {
						cellId = c.getString(0);
					}
					m.put("cellId", cellId);
					if (c.getString(1) != null) {
						cellName = c.getString(1);
					}
					m.put("cellName", cellName);
					if (c.getString(2) != null) {
						cellStatus = c.getString(2);
					}
					m.put("cellStatus", cellStatus);
					if (c.getString(3) != null) {
						cellNum = c.getString(3);
					}
					m.put("cellNum", cellNum);
					//加完后，再赋值给另一个结果list
					result.add(m);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// If rawQuery threw, c is still null; the isClosed call then throws, and the inner
			// catch logs it, so the list built so far is still returned.
			try {
				if (!c.isClosed()) {
					c.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * 
	 * @param context
	 * @param parkCode 停车场code，按 like 匹配 cellId
	 * @return
	 */
	public static List<Map<String, Object>> queryAll(Context context, String parkCode) {
		// parkCode is used as the LIKE pattern unchanged, with no wildcards added. So "P01"
		// matches only that exact cellId, while "P01%" matches every cellId starting with P01.
		// Rows come back sorted by cellName descending.
		SQLiteDatabase DB = DbUtil.getDb(context);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Cursor c = null;
		try {
			c = DB.rawQuery("SELECT * FROM " + CELL_TABLE + " WHERE cellId like ? order by cellName DESC", new String[]{parkCode});
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					Map<String, Object> m = new HashMap<String, Object>();
					String cellId = "", cellName = "", cellStatus = "", cellNum = "";
					if (c.getString(0) != null) {
						cellId = c.getString(0);
					}
					m.put("cellId", cellId);
					if (c.getString(1) != null) {
						cellName = c.getString(1);
					}
					m.put("cellName", cellName);
					if (c.getString(2) != null) {
						cellStatus = c.getString(2);
					}
					m.put("cellStatus", cellStatus);
					if (c.getString(3) != null) {
						cellNum = c.getString(3);
					}
					m.put("cellNum", cellNum);
					//加完后，再赋值给另一个结果list
					result.add(m);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (!c.isClosed()) {
					c.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 查询全部停车场
	 * @param context
	 * @param cityCodeStr 城市code
	 * @return
	 */
	public static Cursor queryCell( Context context, String cityCodeStr) {
		try {
			// The returned cursor holds every column of the matching rows, ordered by cellKey. A
			// city with no rows, or a failed query, gives null.
			String sql = "SELECT * FROM " + CELL_TABLE + " WHERE cityCode = ? order by cellKey";
			Cursor cursor = null;
			LogUtil.i(TAG, "sql: " + sql);
			SQLiteDatabase mDb = DbUtil.getDb(context);
			cursor = mDb.rawQuery(sql, new String[] { cityCodeStr });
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
	 * 查询某个停车场
	 * @param context 
	 * @param parmCellId 停车场id
	 * @return 停车场对象
	 */
	public static List<Map<String, Object>> queryOne(Context context,
			String parmCellId) {
		// The list holds at most one map, because the loop breaks after the first row. If
		// duplicate cellIds exist, only the first row the cursor yields is used.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> m = new HashMap<String, Object>();

		String qrySql = "SELECT * FROM " + CELL_TABLE;
		Cursor cur = null;
		try {
			qrySql += " where cellId =?";
			SQLiteDatabase mDb = DbUtil.getDb(context);
			cur = mDb.rawQuery(qrySql, new String[] { parmCellId });
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String cellId = "", cellName = "";
					String cellStatus = "", cellNum = "";
					if (cur.getString(0) != null) {
						cellId = cur.getString(0);
					}
					m.put("cellId", cellId);
					if (cur.getString(1) != null) {
						cellName = cur.getString(1);
					}
					m.put("cellName", cellName);
					if (cur.getString(2) != null) {
						cellStatus = cur.getString(2);
					}
					m.put("cellStatus", cellStatus);
					if (cur.getString(3) != null) {
						cellNum = cur.getString(3);
					}
					m.put("cellNum", cellNum);
					if (m.size() > 0) {
						result.add(m);
					}
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (!cur.isClosed()) {
					cur.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * 保存停车场
	 * @param context
	 * @param cellId 停车场id
	 * @param cellKeyArray 字段数组
	 * @param cellValueArray 值数组
	 * @param timeStamp 时间戳
	 * @return
	 */
	public static long saveCellValue(Context context, String cellId, String[] cellKeyArray, String[] cellValueArray, long timeStamp) {
		// Keys and values are paired by index. cellValueArray must be at least as long as
		// cellKeyArray, or the loop throws ArrayIndexOutOfBoundsException.
		SQLiteDatabase DB = DbUtil.getDb(context);
		
		ContentValues cv = new ContentValues();
		for (int i = 0; i < cellKeyArray.length; i++) {
			cv.put(cellKeyArray[i], cellValueArray[i]);
		}
		long rs = -1;
		// 如果已存在，则执行更新操作
		if (keyExist(context, cellId)) {
			// An update refreshes only te and keeps the original ts. For example, saving an
			// existing cell with timeStamp 2000 leaves ts at its insert value and sets te to 2000.
			// The result is then the number of rows updated.
			cv.put("te", timeStamp);
			rs = DB.update(CELL_TABLE, cv, "cellId=?", new String[] { cellId });
		} else {
			// A new row gets ts and te both set to the same timeStamp, and cellId is written from
			// the parameter even if it is not among the keys. The result is the new row id, or -1
			// if the insert failed.
			cv.put("ts", timeStamp);
			cv.put("te", timeStamp);
			cv.put("cellId", cellId);
			rs = DB.insert(CELL_TABLE, null, cv);
		}
		return rs;
	}
	
	/**
	 * 模糊搜索一个或多个停车场
	 * @param context
	 * @param cityCodeStr 城市code
	 * @param inputStr 车场名称
	 * @return
	 */
	public static Cursor searchCell(Context context, final String cityCodeStr, String inputStr) {
		try {
			String sql = "SELECT * FROM " + CELL_TABLE + " WHERE cityCode = ? AND cellName like ? order by cellKey";
			Cursor cursor = null;
			LogUtil.i(TAG, "sql: " + sql);
			SQLiteDatabase mDb = DbUtil.getDb(context);
			// The input is wrapped in % on both sides, so "abc" becomes "%abc%" and matches any
			// cellName containing abc; a % or _ typed by the user also acts as a wildcard.
			cursor = mDb.rawQuery(sql, new String[] { cityCodeStr, "%" + inputStr + "%" });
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
	
	
	

}
