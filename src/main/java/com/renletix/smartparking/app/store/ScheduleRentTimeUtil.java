/*
 * Reads and writes rows of the timePeriod and scheduleTime tables through the handle returned by
 * DbUtil.getDb. One query collects a value per row for a date, one insert stores a checked state
 * for a date, and one count tells whether a time is recorded for a park.
 */
package com.renletix.smartparking.app.store;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class ScheduleRentTimeUtil {
    private final static String TAG="ScheduleRentTimeUtil";
    /**
     * 查询某日所有的选中时间到arrayList中
     * @param context
     * @return isCheckedList
     */
    public static ArrayList<String> queryAllCheckedTimeList(Context context,String selectedDate){
        Cursor cursor=null;
        ArrayList<String> isCheckedList=new ArrayList<String>();
        try{
            cursor=DbUtil.getDb(context).rawQuery("select * from timePeriod where selectedDate=?",new String[]{String.valueOf(selectedDate)});
            while(cursor.moveToNext()){
                // Reads by column position 1 rather than by name, so this depends on the table's
                // column order.
                String isChecked=cursor.getString(1);
                isCheckedList.add(isChecked);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            // The handle is closed after every query, including failed ones, not just the cursor.
            DbUtil.getDb(context).close();
        }
        return isCheckedList;
    }

    /**
     * 保存选中状态到timePeriod表中
     * @param context
     * @param isChecked
     */
    public static void saveCheckState(Context context,String isChecked,String selectedDate){
        // Exceptions from the insert are not caught here and reach the caller.
        DbUtil.getDb(context).execSQL("insert into timePeriod(isChecked,selectedDate) values(?,?);",new Object[]{isChecked,selectedDate});
    }

    /**
     * 搜索某个时间段是否存在
     * @param context
     * @param time
     * @return 存在true 不存在false
     */
    public static boolean isExistTime(Context context, String time, String parkId){
        Cursor cursor=null;
        boolean isExist=false;
        try{
            cursor=DbUtil.getDb(context).rawQuery("select * from scheduleTime where selectedTime =? and parkId =?;",new String[]{String.valueOf(time),String.valueOf(parkId)});
            // Any row matching both the time and the park counts; any exception, such as a missing
            // table, gives false.
            if(cursor.getCount()!=0){
                isExist=true;
            }
            cursor.close();
        }catch (Exception e){
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
            isExist=false;
        }
        return isExist;
    }
}
