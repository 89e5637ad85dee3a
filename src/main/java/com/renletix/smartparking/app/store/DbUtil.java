/*
 * Holds the app's single writable SQLite database and the CREATE statements that define its
 * tables. getDb opens the database through StoreHelper with a fixed name and version 10, caches
 * it, and reopens it if it has been closed. Static lists group the statements by schema version:
 * dbColumn holds every table, and each dbColumn_vN holds only the statements for tables added
 * after version N. Because every CREATE uses IF NOT EXISTS, running a list against a database that
 * already has some of those tables leaves them untouched.
 */
package com.renletix.smartparking.app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renletix.smartparking.app.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DbUtil {

	/**
	 * The version number handed to StoreHelper along with the file name whenever the database has
	 * to be opened.
	 */
	private static final int DBVersion = 10;
	
	private static final String DB_MAIN = "com_renletix.db";

	/**
	 * Read from MyApplication.db when the class loads, so it may start as null; getDb fills it on
	 * first use.
	 */
	public static SQLiteDatabase wMainDb = MyApplication.db;

	/**
	 * The full schema: the V5, V6, V7, V9 and V11 statements in that order, giving the tables kvs,
	 * fav, sh, city, park, level, area, code, book, cell, orders, cityList and timePeriod.
	 */
	public static List<String> dbColumn = new ArrayList<String>();
	static {
		newTableV5(dbColumn);
		newTableV6(dbColumn);
		newTableV7(dbColumn);
		newTableV9(dbColumn);
		newTableV11(dbColumn);
		
	}

	/**
	 * Statements from V6 onward, that is, the tables that a version-5 database does not yet have.
	 */
	public static List<String> dbColumn_v5 = new ArrayList<String>();
	static {
		newTableV6(dbColumn_v5);
		newTableV7(dbColumn_v5);
		newTableV9(dbColumn_v5);
		
		
	}

	public static List<String> dbColumn_v6 = new ArrayList<String>();
	static {
		newTableV7(dbColumn_v6);
		newTableV9(dbColumn_v6);
	
	}
	
	public static List<String> dbColumn_v7 = new ArrayList<String>();
	static {
		newTableV9(dbColumn_v7);
	}
	
	/**
	 * Holds the same single cityList statement as dbColumn_v7.
	 */
	public static List<String> dbColumn_v8 = new ArrayList<String>();
	static {
		newTableV9(dbColumn_v8);
	}
	
	/**
	 * Left empty: a version-9 database needs no CREATE statements from these lists.
	 */
	public static List<String> dbColumn_v9 = new ArrayList<String>();
	
	/**
	 * Being synchronized means that threads calling at the same time open the database only once.
	 * MyApplication.db is filled only while it is still null, so a database reopened here is not
	 * written back to it.
	 */
	public static synchronized SQLiteDatabase getDb(Context ctx) {
		if ((wMainDb == null) || (!(wMainDb.isOpen()))) {
			wMainDb = StoreHelper.getStoreHelper(ctx, DB_MAIN, DBVersion).getWritableDatabase();
			if (MyApplication.db == null) {
				MyApplication.db = wMainDb;
			}
		}

		return wMainDb;
	}
	
	private static void newTableV11(List<String> parmColumnList) {
		String parkTime_Sql = "CREATE TABLE IF NOT EXISTS timePeriod(id Integer primary key autoincrement,isChecked varchar(5),selectedDate varchar(20))";
		parmColumnList.add(parkTime_Sql);
	}
	
	private static void newTableV5(List<String> parmColumnList) {
		String keyvalue_Sql = "CREATE TABLE IF NOT EXISTS kvs(id integer primary key autoincrement,k varchar(60), v varchar(60))";
		parmColumnList.add(keyvalue_Sql);
		// fav has no primary key or id column, so identical rows can exist side by side.
		String favr_Sql = "CREATE TABLE IF NOT EXISTS fav(n varchar(60), c varchar(60),p varchar(20),a varchar(60),ts varchar(20),te varchar(20),pp varchar(100),ptype varchar(5))";
		parmColumnList.add(favr_Sql);
		String sh_Sql = "CREATE TABLE IF NOT EXISTS sh(id integer primary key autoincrement,hname varchar(60),haddress varchar(60),hcity varchar(60),latitude real,lontitude real)";
		parmColumnList.add(sh_Sql);
	}

	private static void newTableV6(List<String> parmColumnList) {
		String city_Sql = "CREATE TABLE IF NOT EXISTS city(id integer primary key autoincrement,code varchar(60),name varchar(60))";
		parmColumnList.add(city_Sql);
		String park_Sql = "CREATE TABLE IF NOT EXISTS park(id integer primary key autoincrement,code varchar(60),name varchar(60))";
		parmColumnList.add(park_Sql);
		String level_Sql = "CREATE TABLE IF NOT EXISTS level(id integer primary key autoincrement,code varchar(60),name varchar(60))";
		parmColumnList.add(level_Sql);
		String area_Sql = "CREATE TABLE IF NOT EXISTS area(id integer primary key autoincrement,code varchar(60),name varchar(60))";
		parmColumnList.add(area_Sql);
		String code_Sql = "CREATE TABLE IF NOT EXISTS code(id integer primary key autoincrement,code varchar(60),name varchar(60),park varchar(60),level varchar(60))";
		parmColumnList.add(code_Sql);
	}

	private static void newTableV7(List<String> parmColumnList) {
		String book_Sql = "CREATE TABLE IF NOT EXISTS book(id integer primary key autoincrement, parkId varchar(40) NULL," +
				"parkName varchar(60) NULL,parkAddr varchar(60) NULL,mapbaidux varchar(30) NULL," +
				"mapbaiduy varchar(30) NULL, ppay varchar(30) NULL,ptype varchar(20) NULL," +
				"parkTime varchar(60) NULL,parkCar varchar(10) NULL,phone varchar(20) NULL, " +
				"parkRule varchar(60) NULL,tradeId varchar(60) NULL,userId varchar(60) NULL," +
				"parkDays varchar(60) NULL,myRemain varchar(60) NULL, thisPay varchar(60) NULL, " +
				"tradeDate varchar(60) NULL,payStatus varchar(10) NULL, money varchar(60) NULL, " +
				"dingjin varchar(30) NULL, rule varchar(30) NULL, payType varchar(10) NULL, orderType varchar(10) NULL, " +
				"verifyCode varchar(20) NULL, rentalId varchar(40) NULL, " +
				"disInOrder varchar(5) NULL DEFAULT 0, disInAccount varchar(5) NULL DEFAULT 0, " +
				"dealType varchar(5) NULL DEFAULT 0, balance varchar(60) NULL DEFAULT 0, " +
				"ts varchar(40),te varchar(40),serverCharge varchar(20) NULL DEFAULT 0," +
				"parkingNum  varchar(30) NULL DEFAULT 0," +
				"orderStatus varchar(30) NULL,orderTime varchar(30) NULL," +
				"startTime varchar(60) NULL,endTime varchar(60) NULL)";
		parmColumnList.add(book_Sql);
		
		// The first four columns (cellId, cellName, cellStatus, cellNum) must stay in this order,
		// because CellUtil reads them by position 0 to 3 from SELECT *. There is no key on cellId;
		// a single row per cellId depends on saveCellValue checking keyExist before it inserts.
		String cell_Sql = "CREATE TABLE IF NOT EXISTS cell(cellId varchar(60), cellName varchar(60), cellStatus varchar(20), cellNum varchar(40), cellPinyin varchar(60),cellKey varchar(5), ts varchar(40),te varchar(40),cityCode varchar(20) NULL DEFAULT 0,price varchar(20) NULL DEFAULT 0,isshort varchar(20) NULL DEFAULT 0)";
		parmColumnList.add(cell_Sql);

		String orders_Sql = "CREATE TABLE IF NOT EXISTS orders(id integer primary key autoincrement," +
				"orderId varchar(60) NULL,userId varchar(20) NULL,ppid varchar(20) NULL,parkId varchar(60) NULL,"+
				"rentalId varchar(60) NULL,parkName varchar(30) NULL,parkAddr varchar(60) NULL,payId varchar(60) NULL," +
				"parkDate varchar(30) NULL,startTime varchar(60) NULL,endTime varchar(60) NULL,plateNum varchar(30) NULL,customTel varchar(60) NULL," +
				"lessorTel varchar(60) NULL,payType varchar(30) NULL,dealType varchar(10) NULL,money varchar(20) NULL,orderStatus " +
				"varchar(20) NULL,orderTime varchar(60) NULL,orderType varchar(10) NULL,balance varchar(60) NULL," +
				"parkFee varchar(30) NULL,parkingNum varchar(30) NULL,price varchar(10) NULL,serverCharge varchar(10) NULL, verifyCode varchar(20) NULL, deposit varchar(20) NULL," +
				"remark varchar(10) NULL,baidux varchar(60) NULL,baiduy varchar(60) NULL)";
		parmColumnList.add(orders_Sql);
	}

	private static void newTableV9(List<String> parmColumnList) {
		// Already includes baiduCity, the column that CityDbUtil.queryCityCode and
		// saveBaiduCityValue use.
		String cityList_Sql = "CREATE TABLE IF NOT EXISTS cityList(cityCode text(20), cityName text(60), pinyin text(60), initials text(20)," +
				"baiduCity text(20) NULL DEFAULT 0)";
		parmColumnList.add(cityList_Sql);
	}

	private static void newTableV10(List<String> parmColumnList) {
		// Unlike the CREATE statements, this ALTER has no IF NOT EXISTS guard; it adds baiduCity
		// with default 0 to a cityList table that lacks it.
		String cityList_Sql = "ALTER TABLE cityList ADD baiduCity text(20) NULL DEFAULT 0";
		parmColumnList.add(cityList_Sql);
	}
}
