/*
 * Keeps a local history of orders in the orders table, where a row is identified by userId,
 * orderId and orderType. queryData turns matching rows into maps of 30 fixed keys by reading
 * columns by position. saveOrderValue calls keyExist and payExist to choose between inserting a
 * new row, a full update, or a narrower update of balance, dealType and money. updateOrderData and
 * updatePayStatus instead write to the book table, matched by tradeId.
 */
package com.renletix.smartparking.app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 历史订单数据库
 */

public class OrderUtil {
	public static final String ORDER_TABLE = "orders";
	private static String TAG = "OrderUtil";

	/**
	 * The tradeId argument is compared with the orderId column; all three values must match for a
	 * row to be removed.
	 */
	public static void delete(Context mContext, String userId, String tradeId,
			String orderType) {
		SQLiteDatabase db = DbUtil.getDb(mContext);
		String sql = "delete from orders where userId = ?"
				+ " and orderId = ? and orderType = ?";
		db.execSQL(sql, new Object[] { String.valueOf(userId),
				String.valueOf(tradeId), String.valueOf(orderType) });
	}

	/**
	 * 判断userId是否存在
	 * 
	 * @param userId
	 *          用户id
	 */
	public static boolean keyExist(Context mContext, String userId) {
		// Returns true when the user has at least one row in orders; query errors are logged and
		// leave the result false.
		SQLiteDatabase db = DbUtil.getDb(mContext);

		Cursor c = null;
		boolean have = false;
		try {
			String sql = "SELECT tradeId FROM " + ORDER_TABLE
					+ " where userId =?";
			c = db.rawQuery(sql, new String[] { String.valueOf(userId) });
			int count = c.getCount();
			if (count != 0) {
				have = true;
			}
			c.close();
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			if (c != null) {
				try {
					if (!c.isClosed())
						c.close();
				} catch (Exception e1) {
					e1.printStackTrace();
					have = false;
				}
			}
		}
		return have;
	}

	/**
	 * A row matches only when orderId, userId and orderType all match.
	 */
	public static boolean keyExist(Context mContext, String userId,
			String orderId, String orderType) {
		SQLiteDatabase db = DbUtil.getDb(mContext);
		Cursor c = null;
		boolean have = false;
		try {
			String sql = "SELECT orderId FROM " + ORDER_TABLE
					+ " where orderId =? and userId =? and orderType =?";
			c = db.rawQuery(sql, new String[] { String.valueOf(orderId),
					String.valueOf(userId), String.valueOf(orderType) });
			int count = c.getCount();
			if (count != 0) {
				have = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return have;
		} finally {
			// The finally block also runs after the early return in the catch block.
			if (!c.isClosed())
				c.close();
		}
		return have;
	}

	/**
	 * Runs the same query as the four-argument keyExist, so inside saveOrderValue it is true
	 * whenever that check was true.
	 */
	public static boolean payExist(Context mContext, String userId,
			String orderId, String orderType) {
		SQLiteDatabase db = DbUtil.getDb(mContext);
		Cursor c = null;
		boolean have = false;
		try {
			String sql = "SELECT orderId FROM " + ORDER_TABLE
					+ " where orderId =? and userId =? and orderType =?";
			c = db.rawQuery(sql, new String[] { String.valueOf(orderId),
					String.valueOf(userId), String.valueOf(orderType) });
			int count = c.getCount();
			if (count != 0) {
				have = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return have;
		} finally {
			if (!c.isClosed())
				c.close();
		}
		return have;
	}

	public static List<Map<String, Object>> queryData(Context mContext,
			String user, String tradeId, String disInOrder) {
		// Stays empty when no row matches.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = DbUtil.getDb(mContext);

		List<String> args = new ArrayList<String>();
		// The WHERE clause grows one filter at a time, and a blank disInOrder or tradeId drops
		// that filter. For example, user "u1", tradeId "T9" and a blank disInOrder give "... where
		// userId =? and orderId =?" with args [u1, T9].
		String sql = "SELECT * FROM " + ORDER_TABLE + " where userId =?";
		args.add(String.valueOf(user));
		if (StringUtils.isNotBlank(disInOrder)) {
			sql += " and disInOrder = ?";
			args.add(disInOrder);
		}
		if (StringUtils.isNotBlank(tradeId)) {
			sql += " and orderId =?";
			args.add(tradeId);
		}
		LogUtil.i(TAG, "sql=" + sql);
		// The bind values are in the same order as the placeholders they were appended with.
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		int count = c.getCount();
		// 没数据库记录数据未null
		if (count > 0) {
			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Every field starts as "", so a NULL column ends up as an empty string in the
				// map.
				String orderId = "", userId = "", ppid = "", parkId = "", rentalId = "", parkName = "", parkAddr = "", payId = "", parkDate = "", startTime = "", endTime = "", plateNum = "", customTel = "", lessorTel = "", payType = "", dealType = "", money = "", orderStatus = "", orderTime = "", orderType = "",balance = "", parkFee = "", parkingNum = "", price = "", serverCharge = "", verifyCode = "", deposit = "", remark = "", baidux = "", baiduy = "";
				// Column 0 is skipped, and indexes 1 to 30 feed the keys in the order below;
				// adding or reordering table columns shifts every one of them.
				if(c.getString(1) != null){
					orderId = c.getString(1);
				}
				if(c.getString(2) != null){
					userId = c.getString(2);
				}
				if(c.getString(3) != null){
					ppid = c.getString(3);
				}
				if(c.getString(4) != null){
					parkId = c.getString(4);
				}
				if(c.getString(5) != null){
					rentalId = c.getString(5);
				}
				if(c.getString(6) != null){
					parkName = c.getString(6);
				}
				if(c.getString(7) != null){
					parkAddr = c.getString(7);
				}
				if(c.getString(8) != null){
					payId = c.getString(8);
				}
				if(c.getString(9) != null){
					parkDate = c.getString(9);
				}
				if(c.getString(10) != null){
					startTime = c.getString(10);
				}
				if(c.getString(11) != null){
					endTime = c.getString(11);
				}
				if(c.getString(12) != null){
					plateNum = c.getString(12);
				}
				if(c.getString(13) != null){
					customTel = c.getString(13);
				}
				if(c.getString(14) != null){
					lessorTel = c.getString(14);
				}
				if(c.getString(15) != null){
					payType = c.getString(15);
				}
				if(c.getString(16) != null){
					dealType = c.getString(16);
				}
				if(c.getString(17) != null){
					money = c.getString(17);
				}
				if(c.getString(18) != null){
					orderStatus = c.getString(18);
				}
				if(c.getString(19) != null){
					orderTime = c.getString(19);
				}
				if(c.getString(20) != null){
					orderType = c.getString(20);
				}
				if(c.getString(21) != null){
					balance = c.getString(21);
				}
				if(c.getString(22) != null){
					parkFee = c.getString(22);
				}
				if(c.getString(23) != null){
					parkingNum = c.getString(23);
				}
				if(c.getString(24) != null){
					price = c.getString(24);
				}
				if(c.getString(25) != null){
					serverCharge = c.getString(25);
				}
				if(c.getString(26) != null){
					verifyCode = c.getString(26);
				}
				if(c.getString(27) != null){
					deposit = c.getString(27);
				}
				if(c.getString(28) != null){
					remark = c.getString(28);
				}
				if(c.getString(29) != null){
					baidux = c.getString(29);
				}
				if(c.getString(30) != null){
					baiduy = c.getString(30);
				}
				// Every map holds all 30 keys, so callers can read any of them without a null
				// check.
				map.put("orderId", orderId);
				map.put("userId", userId);
				map.put("ppid", ppid);
				map.put("parkId", parkId);
				map.put("rentalId", rentalId);
				map.put("parkName", parkName);
				map.put("parkAddr", parkAddr);
				map.put("payId", payId);
				map.put("parkDate", parkDate);
				map.put("startTime", startTime);
				map.put("endTime", endTime);
				map.put("plateNum", plateNum);
				map.put("customTel", customTel);
				map.put("lessorTel", lessorTel);
				map.put("payType", payType);
				map.put("dealType", dealType);
				map.put("money", money);
				map.put("orderStatus", orderStatus);
				map.put("orderTime", orderTime);
				map.put("orderType", orderType);
				map.put("balance", balance);
				map.put("parkFee", parkFee);
				map.put("parkingNum", parkingNum);
				map.put("price", price);
				map.put("serverCharge", serverCharge);
				map.put("verifyCode", verifyCode);
				map.put("deposit", deposit);
				map.put("remark", remark);
				map.put("baidux", baidux);
				map.put("baiduy", baiduy);

				data.add(map);
			}

		}
		c.close();
		return data;
	}

	/**
	 * key and value are parallel arrays: value[i] is stored under column key[i], so value needs at
	 * least as many entries as key.
	 */
	public static long saveOrderValue(Context mContext, String userId,
			String orderId, String[] key, String[] value, String orderType) {
		SQLiteDatabase db = DbUtil.getDb(mContext);
		ContentValues v = new ContentValues();
		for (int i = 0; i < key.length; i++) {
			v.put(key[i], value[i]);
		}
		LogUtil.i(TAG, "orderType-----" + orderType);
		// Stays 0 when the balance branch runs, because execSQL returns nothing. Otherwise it is
		// the updated row count, or the new rowid (-1 if the insert fails).
		long result = 0;
		if (keyExist(mContext, userId, orderId, orderType)) {
			// Runs only for a non-empty balance. dealType, money and payType must then be
			// present, or toString throws NullPointerException. Other values take the update below.
			if (payExist(mContext, userId, orderId, orderType)
					&& v.get("balance") != null && !"".equals(v.get("balance").toString())){
				// A dealType of "1" skips this update, and only the payType update below may
				// write.
				if (!"1".equals(v.get("dealType").toString())){
					db.execSQL("UPDATE " + ORDER_TABLE
							+ " SET balance = ?, dealType = ?, money = ?"
							+ " WHERE orderId = ? and orderType=?",
							new Object[] { v.get("balance").toString(),
									v.get("dealType").toString(),
									v.get("money").toString(),
									String.valueOf(orderId),
									String.valueOf(orderType) });
				}
				// Only the first comma-separated entry is used. For "1:20,2:5" the entry is
				// "1:20"; it contains ":", so substring(2) drops the first two characters and
				// stores "20" as money.
				String[] payType = v.get("payType").toString()
						.split(",");
				// When this also runs after the update above, the row is written twice and money
				// ends up as the value parsed from payType.
				if (payType[0] != null && !"".equals(payType[0])
						&& payType[0].contains(":")) {
					db.execSQL("UPDATE " + ORDER_TABLE
							+ " SET balance = ?, dealType = ?, money = ?"
							+ " WHERE orderId = ? and orderType=?",
							new Object[] { v.get("balance").toString(),
									v.get("dealType").toString(),
									payType[0].substring(2),
									String.valueOf(orderId),
									String.valueOf(orderType) });
				}
			}
			else {
				// Unlike the existence check, this update matches only orderId and orderType, not
				// userId.
				result = db.update(ORDER_TABLE, v, "orderId=? and orderType=?",
						new String[] { String.valueOf(orderId), String.valueOf(orderType) });
			}
		} else {
			// The new row holds only the supplied key columns, so userId, orderId and orderType
			// are stored only if they are among them.
			result = db.insert(ORDER_TABLE, null, v);
		}
		return result;
	}

	/**
	 * Writes to the book table keyed by tradeId, not to orders. parkingNum is set only together
	 * with a non-empty verifyCode; without one nothing is written.
	 */
	public static void updateOrderData(Context mContext, Order order) {
		SQLiteDatabase db = DbUtil.getDb(mContext);
		StringBuffer sb = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		sb.append("UPDATE book SET");
		// With both values present the statement becomes "UPDATE book SET verifyCode = ?,
		// parkingNum = ? WHERE tradeId = ?".
		if (order.getVerifyCode() != null && !"".equals(order.getVerifyCode())) {
			sb.append(" verifyCode = ?");
			args.add(order.getVerifyCode());
			if (order.getParkingNum() != null
					&& !"".equals(order.getParkingNum())) {
				sb.append(", parkingNum = ?");
				args.add(order.getParkingNum());
			}
		}
		sb.append(" WHERE tradeId = ?");
		args.add(String.valueOf(order.getTradeId()));
		// args always holds the tradeId, so a size above 1 means at least verifyCode was added to
		// the SET list.
		if (args.size() > 1)
			db.execSQL(sb.toString(), args.toArray());
		sb.append(", parkingNum = '"
				+ order.getGarage() + " "
				+ order.getParkingNum() + "'");

	}

	/**
	 * A null payStatus or tradeId becomes the text "null" through String.valueOf.
	 */
	public static void updatePayStatus(Context mContext, String tradeId, String payStatus) {
		SQLiteDatabase db = DbUtil.getDb(mContext);
		db.execSQL("UPDATE book SET payStatus = ? WHERE tradeId = ?",
				new Object[] { String.valueOf(payStatus), String.valueOf(tradeId) });
	}
}
