/*
 * Helpers for timing a car search: two remove stored start and tip times from the key-value store
 * by their KvEnum names, and others compare elapsed time since a start time against fixed limits.
 * The search limit is twelve hours and the tip limit half an hour.
 */
package com.renletix.smartparking.app.thread;

import android.app.Service;
import android.content.Context;

import com.renletix.smartparking.app.store.KvEnum;
import com.renletix.smartparking.app.store.KvUtil;
import com.renletix.smartparking.app.util.LogUtil;

public class FoundThread extends Thread{

    private static final String TAG="FoundThread";
    private Service service;

    //12小时
    private final static int TWELF_HOUR=43200000;
    //半小时
    private final static int HALF_HOUR=1800000;

    public FoundThread(Service service){
        this.service=service;
    }

    /**
     * 删除寻车提醒数据
     */
    public static void delParkTip(Context context){
        KvUtil.deleteDKValue(context,KvEnum.PARK_TIP_TIME.name());
    }

    public static void delStartFound(Context context){
        KvUtil.deleteDKValue(context,KvEnum.PARK_START_FOUND_TIME.name());
    }

    /**
     * 是否寻车超时(12个小时)
     * @param startTime
     * @return
     */
    public static boolean isFoundTimeOut(long startTime){
        long currentTime=System.currentTimeMillis();
        long foundTime=currentTime-startTime;
        // Exactly twelve hours counts as timed out; a future startTime gives a negative difference
        // and false.
        if(foundTime>=TWELF_HOUR){
            return true;
        }
        return false;
    }

    /**
     * 开始寻车并通知
     * @param startTime
     * @return
     */
    public static boolean isTip(long startTime){
        if(startTime==0){
            LogUtil.i(TAG, "通知时间为0");
        }
        // Logs and loops until the current time is no earlier than startTime, so a future
        // startTime blocks the caller until then; the method returns true in every case.
        do{
            LogUtil.i(TAG,"时间差="+String.valueOf(System.currentTimeMillis() - startTime));
        }while(System.currentTimeMillis() - startTime<0);
        return true;
    }

    /**
     * 是否寻车提醒超时
     * @param startTime
     * @return
     */
    public static boolean isTipTimeOut(long startTime){
        long currentTime=System.currentTimeMillis();
        long tipTime=currentTime-startTime;
        // Exactly half an hour counts as timed out; with startTime 0 any current time gives true.
        if(tipTime>=HALF_HOUR){
            return true;
        }
        return false;
    }


}
