/*
 * Keeps a search history in table sh, whose rows hold an integer id at column 0 and then name,
 * address, city, latitude and longitude. Saves skip a name already present, reads return the ten
 * rows with the highest ids, and queryAll also deletes every row older than the tenth so the table
 * is trimmed to ten. Deletes and queries catch and print exceptions, while the inserts let them
 * reach the caller.
 */
package com.renletix.smartparking.app.store;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.renletix.smartparking.app.bo.MyPoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtil {

    public static final String TAG = "SearchHistoryUtil";
    public static final String SEARCH_HISTORY_TABLE = "sh";

    /**
     * The int id is joined straight into the SQL; an id with no row deletes nothing.
     */
    public static void deleteOne(Context context, int id) {
        try {
            DbUtil.getDb(context).execSQL("delete FROM sh where id="
                    + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only rows strictly below firstId, so that row itself stays; for example firstId 15
     * keeps ids 15 and up.
     */
    public static void deleteRange(Context context, int firstId) {
        try {
            DbUtil.getDb(context).execSQL("delete FROM sh where id<"
                    + firstId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll(Context context) {
        try {
            DbUtil.getDb(context).execSQL("delete FROM sh");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索历史记录
     * @param context
     * @return
     */
    public static List<MyPoiInfo> queryList(Context context) {
        // An exception partway through returns the rows read so far instead of failing.
        List<MyPoiInfo> myPoiInfoList = new ArrayList<MyPoiInfo>();
        Cursor cursor = null;
        try {
            // At most ten rows, highest id first; columns 1 to 5 are read by position as name,
            // address, city, latitude and longitude.
            cursor = DbUtil.getDb(context).rawQuery("SELECT * FROM sh order by id desc LIMIT 10", null);
            MyPoiInfo myPoiInfo = null;
            while (cursor.moveToNext()) {
                myPoiInfo = new MyPoiInfo();
                myPoiInfo.setName(cursor.getString(1));
                myPoiInfo.setAddress(cursor.getString(2));
                myPoiInfo.setCity(cursor.getString(3));
                myPoiInfo.setLatitude(cursor.getDouble(4));
                myPoiInfo.setLontitude(cursor.getDouble(5));
                myPoiInfoList.add(myPoiInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return myPoiInfoList;
    }

    /**
     * 查询最近10条搜索历史记录
     *
     * @param context
     * @return
     */
    public static SparseArray<String> queryAll(Context context) {
        Cursor cursor = null;
        SparseArray<String> sparseArray = new SparseArray<String>();
        // Overwritten by each row's id; it only matters as the key put into the array.
        int id = Integer.MAX_VALUE;
        try {
            cursor = DbUtil.getDb(context).rawQuery("SELECT * FROM sh order by id desc LIMIT 10", null);
            if (cursor.getCount() > 0) {
                boolean isMove = cursor.moveToNext();
                while (isMove) {
                    id = cursor.getInt(0);
                    // SparseArray keeps its keys sorted ascending, so iterating the result goes
                    // oldest first although the query returns newest first.
                    sparseArray.put(id, cursor.getString(1));
                    // The tenth row has the lowest id kept; every older row goes.
                    if (sparseArray.size() >= 10) {
                        // With LIMIT 10 the size reaches 10 only on the tenth row, so this runs at
                        // most once; for ids 30 down to 21 it deletes every id below 21.
                        deleteRange(context, id);
                    }
                    isMove = cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sparseArray;
    }

    /**
     * Stores only the name and skips the duplicate check that saveSearchHistory does.
     */
    public static void saveFavHistory(Context context, String hname){
        DbUtil.getDb(context).execSQL("insert into sh (hname)"+" values(?);", new Object[]{hname});
    }
    /**
     * 保存历史记录
     *
     * @param context
     * @param title
     */
    public static void saveSearchHistory(Context context, String title, String address, String city, double latitude, double lontitude) {
        // A name already present is not inserted again, so the existing row keeps its old id and
        // its place in the order.
        if (!searchPointExist(context, title)) {
            DbUtil.getDb(context).execSQL("insert into sh"
                    + "(hname,haddress,hcity,latitude,lontitude)"
                    + " values(?,?,?,?,?);", new Object[]{title, address, city, latitude, lontitude});
        }
    }

    /**
     * 根据名称，查找此搜索地址是否存在
     *
     * @param context
     * @param hname
     * @return
     */
    public static boolean searchPointExist(Context context, String hname) {
        Cursor cursor = null;
        boolean isExists = false;
        try {
            cursor = DbUtil.getDb(context).rawQuery("SELECT * FROM sh where  hname= ?", new String[]{String.valueOf(hname)});
            // Matches hname exactly; a failed query is reported as false, which lets
            // saveSearchHistory insert.
            int count = cursor.getCount();
            if (count != 0) {
                isExists = true;
            }
        } catch (Exception e) {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExists;
    }
}
