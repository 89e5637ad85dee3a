/*
 * Keeps a local SQLite copy of parking orders in the book table, one row per userId, tradeId and
 * orderType, with static helpers to test for rows, read them as maps and write them. saveBookValue
 * runs keyExist and payExist before each write to choose between an insert, a full update or a
 * narrow balance and money update. Each method gets its database from DbUtil.getDb and binds
 * values through ? placeholders.
 */
package com.renletix.smartparking.app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.store.DbUtil;
import com.renletix.smartparking.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BookUtil {
	
	/**
	 * The UPDATE statements in saveBookValue and updateOrderData spell out book literally, so
	 * renaming this constant would not reach them.
	 */
	public static final String BOOK_TABLE = "book";

	private static String TAG = "BookUtil";
	
	/**
	 * String.valueOf turns a null argument into the text "null", so null keys match only rows
	 * storing that text, not SQL NULL.
	 */
	public static void delete(Context context,String userId, String tradeId,String orderType) {
		SQLiteDatabase db = DbUtil.getDb(context);
		db.execSQL("delete from " + BOOK_TABLE + " where userId = ? and tradeId = ? and orderType = ?",
				new Object[] { String.valueOf(userId), String.valueOf(tradeId), String.valueOf(orderType) });

	}

	/**
	 * True when the user has any stored row, judged only by the row count; a query that throws is
	 * logged and gives false.
	 */
	public static boolean keyExist(Context context,String userId) {
		boolean flag = false;
		SQLiteDatabase db = DbUtil.getDb(context);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT tradeId FROM " + BOOK_TABLE
					+ " where userId = ?", new String[] { String.valueOf(userId) });

			int count = cursor.getCount();
			if (count != 0)
				flag = true;
			cursor.close();
		} catch (Exception e) {
			LogUtil.e(TAG,e.getMessage());
			if (cursor != null) {
				try {
					if (!cursor.isClosed())
						cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
					flag = false;
				}
			}
		}

		return flag;

	}
	
	
	/**
	 * Tests for a row with this exact trade, user and order type; saveBookValue uses it to pick
	 * insert versus update. The arguments follow the WHERE clause order, tradeId first.
	 */
	public static boolean keyExist(Context context,String userId, String tradeId,String orderType) {
		SQLiteDatabase db = DbUtil.getDb(context);
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT tradeId FROM " + BOOK_TABLE
					+ " where tradeId = ? and userId = ? and orderType = ?",
					new String[] { String.valueOf(tradeId), String.valueOf(userId), String.valueOf(orderType) });
			int count = cursor.getCount();
			if (count != 0) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e2) {
				LogUtil.e(TAG,e2.getMessage());
			}
		}

		return flag;

	}
	
	/**
	 * Like the three-key keyExist plus an equal payStatus; saveBookValue takes a match as the sign
	 * not to rewrite the whole row.
	 */
	public static boolean payExist(Context context,String userId, String tradeId,String orderType,String payStatus) {
		SQLiteDatabase db = DbUtil.getDb(context);
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT tradeId FROM " + BOOK_TABLE
					+ " where tradeId = ? and userId = ? and orderType = ?  and payStatus = ?",
					new String[] { String.valueOf(tradeId), String.valueOf(userId), String.valueOf(orderType),
							String.valueOf(payStatus) });
			int count = cursor.getCount();
			if (count != 0) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e2) {
				LogUtil.e(TAG,e2.getMessage());
			}
		}

		return flag;

	}


	/**
	 * Returns one map per row, with each null column stored as an empty string. Blank filters
	 * (null, empty or whitespace, per StringUtils.isNotBlank) are left out of the WHERE clause.
	 */
	public static List<Map<String, Object>> queryData(Context context,String userId, String tradeId,String disInOrder) {
		List<Map<String, Object>> bookList = new ArrayList<Map<String, Object>>();
		List<String> args = new ArrayList<String>();
		String sql = "SELECT * FROM " + BOOK_TABLE + " where userId = ?";
		args.add(String.valueOf(userId));
		// Each clause is added together with its argument so placeholders and values stay aligned;
		// for tradeId "T1" and disInOrder "" the SQL ends "where userId = ? and tradeId = ?" with
		// arguments [userId, "T1"].
		if (StringUtils.isNotBlank(disInOrder)) {
			sql += " and " + "disInOrder = ?";
			args.add(disInOrder);
		}
		if (StringUtils.isNotBlank(tradeId)) {
			sql += " and " + "tradeId = ?";
			args.add(tradeId);
		}
		LogUtil.i(TAG,"sql="+sql);
		SQLiteDatabase db = DbUtil.getDb(context);
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		Map<String, Object> map = null;
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				map = new HashMap<String, Object>();
				String parkId = "";
				String parkName = "";
				String parkAddr = "";
				String mapbaidux = "";
				String mapbaiduy = "";
				String ppay = "";
				String ptype = "";
				String parkTime = "";
				String parkCar = "";
				String phone = "";
				String parkRule = "";
				String rowTradeId = "";
				String rowUserId = "";
				String parkDays = "";
				String myRemain = "";
				String thisPay = "";
				String tradeDate = "";
				String payStatus = "";
				String money = "";
				String dingjin = "";
				String rule = "";
				String payType = "";
				String orderType = "";
				String verifyCode = "";
				String rentalId = "";
				String rowDisInOrder = "";
				String disInAccount = "";
				String dealType = "";
				String balance = "";
				String serverCharge = "";
				String parkingNum = "";

				String orderStatus = "";
				String orderTime = "";
				String startTime = "";
				String endTime = "";
				
				// Columns are read by position from SELECT *, so these indexes depend on the
				// table's column order; indexes 0, 30 and 31 are not read, and reordering the
				// schema shifts every value.
				if (cursor.getString(1) != null)
					parkId = cursor.getString(1);
				if (cursor.getString(2) != null)
					parkName = cursor.getString(2);
				if (cursor.getString(3) != null)
					parkAddr = cursor.getString(3);
				if (cursor.getString(4) != null)
					mapbaidux = cursor.getString(4);
				if (cursor.getString(5) != null)
					mapbaiduy = cursor.getString(5);
				if (cursor.getString(6) != null)
					ppay = cursor.getString(6);
				if (cursor.getString(7) != null)
					ptype = cursor.getString(7);
				if (cursor.getString(8) != null)
					parkTime = cursor.getString(8);
				if (cursor.getString(9) != null)
					parkCar = cursor.getString(9);
				if (cursor.getString(10) != null)
					phone = cursor.getString(10);
				if (cursor.getString(11) != null)
					parkRule = cursor.getString(11);
				if (cursor.getString(12) != null)
					rowTradeId = cursor.getString(12);
				if (cursor.getString(13) != null)
					rowUserId = cursor.getString(13);
				if (cursor.getString(14) != null)
					parkDays = cursor.getString(14);
				if (cursor.getString(15) != null)
					myRemain = cursor.getString(15);
				if (cursor.getString(16) != null)
					thisPay = cursor.getString(16);
				if (cursor.getString(17) != null)
					tradeDate = cursor.getString(17);
				if (cursor.getString(18) != null)
					payStatus = cursor.getString(18);
				if (cursor.getString(19) != null)
					money = cursor.getString(19);
				if (cursor.getString(20) != null)
					dingjin = cursor.getString(20);
				if (cursor.getString(21) != null)
					rule = cursor.getString(21);

				if (cursor.getString(22) != null)
					payType = cursor.getString(22);
				if (cursor.getString(23) != null)
					orderType = cursor.getString(23);
				if (cursor.getString(24) != null)
					verifyCode = cursor.getString(24);

				if (cursor.getString(25) != null)
					rentalId = cursor.getString(25);

				if (cursor.getString(26) != null)
					rowDisInOrder = cursor.getString(26);
				if (cursor.getString(27) != null)
					disInAccount = cursor.getString(27);
				if (cursor.getString(28) != null)
					dealType = cursor.getString(28);

				if (cursor.getString(29) != null)
					balance = cursor.getString(29);
				if (cursor.getString(32) != null)
					serverCharge = cursor.getString(32);
				if (cursor.getString(33) != null)
					parkingNum = cursor.getString(33);
				if (cursor.getString(34) != null)
					orderStatus = cursor.getString(34);
				
				if (cursor.getString(35) != null)
					orderTime = cursor.getString(35);
				
				if (cursor.getString(36) != null)
					startTime = cursor.getString(36);
				
				if (cursor.getString(37) != null)
					endTime = cursor.getString(37);

				map.put("parkId", parkId);
				map.put("parkName", parkName);
				map.put("parkAddr", parkAddr);
				map.put("mapbaidux", mapbaidux);
				map.put("mapbaiduy", mapbaiduy);
				map.put("ppay", ppay);
				map.put("ptype", ptype);
				map.put("parkTime", parkTime);
				map.put("parkCar", parkCar);
				map.put("phone", phone);
				map.put("parkRule", parkRule);
				// tradeId, userId and disInOrder come from the row itself, so they are filled even
				// when a filter was blank.
				map.put("tradeId", rowTradeId);
				map.put("userId", rowUserId);
				map.put("parkDays", parkDays);
				map.put("myRemain", myRemain);
				map.put("thisPay", thisPay);
				map.put("tradeDate", tradeDate);
				map.put("payStatus", payStatus);
				map.put("money", money);
				map.put("dingjin", dingjin);
				map.put("rule", rule);
				map.put("payType", payType);
				map.put("orderType", orderType);
				map.put("verifyCode", verifyCode);
				map.put("rentalId", rentalId);
				map.put("disInOrder", rowDisInOrder);
				map.put("disInAccount", disInAccount);
				map.put("dealType", dealType);
				map.put("balance", balance);
				map.put("serverCharge", serverCharge);
				map.put("parkingNum", parkingNum);
				map.put("orderStatus", orderStatus);
				map.put("orderTime", orderTime);
				map.put("startTime", startTime);
				map.put("endTime", endTime);

				bookList.add(map);
			}
		}
		cursor.close();
		return bookList;

	}

	
	/**
	 * keys and values are parallel arrays; values must be at least as long as keys, and a repeated
	 * key keeps its last value. Returns the row id on insert (-1 if it fails), the count of
	 * changed rows on a full update, and 0 on the balance path.
	 */
	public static long saveBookValue(Context context,String userId,String tradeId,String[] keys,String[] values,long currentTime){
		long result = 0;
		SQLiteDatabase db = DbUtil.getDb(context);
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < keys.length; i++) {
			contentValues.put(keys[i], values[i]);
		}
		if ("".equals(contentValues.get("orderType")) || contentValues.get("orderType")==null)
			LogUtil.e(TAG,"+++----+++++");
		// A missing orderType or payStatus becomes the text "null" and is matched as such.
		String orderType = String.valueOf(contentValues.get("orderType"));
		String payStatus = String.valueOf(contentValues.get("payStatus"));
		if (BookUtil.keyExist(context,userId,tradeId,orderType)) {
			// An existing row is not rewritten when it already holds this payStatus or the
			// incoming status is "0" or "100"; then only balance, dealType and money may change,
			// and only if balance is non-empty.
			if (payExist(context,userId,tradeId, orderType, payStatus) || "0".equals(payStatus) || "100".equals(payStatus)) {
				if (contentValues.get("balance") != null
						&& !"".equals(contentValues.get("balance").toString())) {
					// ==========可能是退款，或者是分帐，分账时，从payType里面的第一个值取money的值，把付款时在payType里面表示所占比例的数删除=======
					if (!"1".equals(contentValues.get("dealType").toString())) {
						// Runs when dealType is not "1". These updates filter on tradeId and
						// orderType only, so they reach every user's rows for that trade.
						String updatebalancesql = "UPDATE book SET balance = ?, dealType = ?, money = ?"
								+ " WHERE tradeId = ? and orderType = ?";
						db.execSQL(updatebalancesql, new Object[] {
								contentValues.get("balance").toString(),
								contentValues.get("dealType").toString(),
								contentValues.get("money").toString(),
								String.valueOf(tradeId),
								orderType });
					}

					// If the first comma-separated payType entry contains a colon, money is taken
					// from its third character on: for "1:20,2:80" money becomes "20". This runs
					// after the update above, so its money value is the one kept.
					String[] payType = contentValues.get("payType").toString()
							.split(",");
					if (payType[0] != null && !"".equals(payType[0])
							&& payType[0].contains(":")) {
						String updatesql = "UPDATE book SET balance = ?, dealType = ?, money = ?"
								+ " WHERE tradeId = ? and orderType = ?";
						db.execSQL(updatesql, new Object[] {
								contentValues.get("balance").toString(),
								contentValues.get("dealType").toString(),
								payType[0].substring(2),
								String.valueOf(tradeId),
								orderType });
					}
				}

			} else {
				// Full update with every supplied column; every key must name a column of book.
				result = db.update(BOOK_TABLE, contentValues, "tradeId = ? and orderType = ?",
						new String[] { String.valueOf(tradeId), orderType });
			}
		} else {
			// userId and tradeId only drive the lookup, so they reach the new row only if keys
			// carries them too.
			result = db.insert(BOOK_TABLE, null, contentValues);
		}
		return result;
	}
	
	/**
	 * Sets verifyCode on the rows with the order's tradeId, adding parkingNum only when it is
	 * non-empty; parkingNum is never written without verifyCode.
	 */
	public static void updateOrderData(Context context,Order order){
		SQLiteDatabase db = DbUtil.getDb(context);
		StringBuffer sqlBuffer = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		sqlBuffer.append("UPDATE book SET");
		if(order.getVerifyCode() != null && !"".equals(order.getVerifyCode())){
			sqlBuffer.append(" verifyCode = ?");
			args.add(order.getVerifyCode());
			if(order.getParkingNum() != null && !"".equals(order.getParkingNum())){
				sqlBuffer.append(", parkingNum = ?");
				args.add(order.getParkingNum());
			}
		}
		sqlBuffer.append(" WHERE tradeId = ?");
		args.add(String.valueOf(order.getTradeId()));
		// args always holds tradeId, so a size above 1 means verifyCode was added; without it the
		// SET clause would be empty and no statement runs.
		if (args.size() > 1)
			db.execSQL(sqlBuffer.toString(), args.toArray());
		sqlBuffer.append(", parkingNum = '").append(order.getGarage()).append(" ").append(order.getParkingNum()).append("'");
	}

	/**
	 * Changes payStatus on every row with this tradeId, whatever its user or orderType.
	 */
	public static void updatePayStatus(Context ctx,String tradeId,String payStatus){
		SQLiteDatabase db = DbUtil.getDb(ctx);
		db.execSQL("UPDATE "+BOOK_TABLE+" SET " +
				"payStatus = ? WHERE tradeId = ?",
				new Object[] { String.valueOf(payStatus), String.valueOf(tradeId) });
	}
	
}
