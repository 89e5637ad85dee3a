/*
 * Maps a parking lot's reported status code to one of four display states, each with a label, a
 * color resource and a small and a large icon. The icons are taken by index 0 to 3 from lists on
 * the application class when the enum is first loaded, so those lists must already hold at least
 * four entries by then.
 */
package com.renletix.smartparking.app.store;

import android.graphics.drawable.Drawable;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;

public enum ParkStateEnum {

    UNKNOW("未知信息",R.color.colorUnknow,MyApplication.resParkSmallSources.get(3),MyApplication.resParkBiggerSources.get(3)),
    BUSY("中等车位",R.color.colorBusy,MyApplication.resParkSmallSources.get(2),MyApplication.resParkBiggerSources.get(2)),
    FULL("极少车位",R.color.colorFull,MyApplication.resParkSmallSources.get(1),MyApplication.resParkBiggerSources.get(1)),
    FREE("大量车位",R.color.colorFree,MyApplication.resParkSmallSources.get(0),MyApplication.resParkBiggerSources.get(0));

    private String statShow;
    private int statColor;
    private Drawable smallDrawable;
    private Drawable bigDrawable;

    ParkStateEnum(String statShow,int statColor,Drawable smallDrawable,Drawable bigDrawable) {
        this.statShow = statShow;
        this.smallDrawable = smallDrawable;
        this.bigDrawable = bigDrawable;
        this.statColor=statColor;
    }

    /**
     * Codes "0", "2" and "3" give BUSY, "1" gives FULL and "4" gives FREE; null or any other
     * string, such as "5" or "", gives UNKNOW.
     */
    public static ParkStateEnum getStat(String isValidStr, String statStr) {
        if(isValidStr==null){
            return UNKNOW;
        }else{
            if("0".equals(isValidStr) || "2".equals(isValidStr) || "3".equals(isValidStr)){
                return BUSY;
            }else if("1".equals(isValidStr)){
                return FULL;
            }else if("4".equals(isValidStr)){
                return FREE;
            }else{
                return UNKNOW;
            }
        }
    }

    public Drawable getBigDrawable() {
        return bigDrawable;
    }

    /**
     * Returns the first two characters of the label; every label here is four characters long, so
     * the substring cannot go out of range.
     */
    public String getShortStatShow() {
        return statShow.substring(0,2);
    }

    public Drawable getSmallDrawable() {
        return smallDrawable;
    }

    public int getStatColor() {
        return statColor;
    }

    public String getStatShow() {
        return statShow;
    }
}
