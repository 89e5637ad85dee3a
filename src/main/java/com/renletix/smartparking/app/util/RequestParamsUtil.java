/*
 * Builds request URLs for two park queries. Each method assembles a plain query string ending with
 * t, the current time in milliseconds, and v, the app version, encrypts it with
 * MySecurity.encryptBaseUrl using MySecurity.forp, and appends the result after the endpoint's
 * fixed "?f=0&p=" prefix.
 */
package com.renletix.smartparking.app.util;

import android.app.Activity;

import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.net.MySecurity;

public class RequestParamsUtil {

    private static final String TAG = "RequestParamsUtil";

    /**
     * points and range go into the query as given, with no escaping here, before encryption.
     */
    public static String getRangeParkUrl(String points, int range) {
        String url = URLConst.URL_SPARK_GET_RANGE_PARK + "?f=0&p=";
        StringBuilder sb = new StringBuilder();
        sb.append("points=");
        sb.append(points);
        sb.append("&prange=");
        sb.append(range);
        sb.append("&t=");
        sb.append(System.currentTimeMillis());
        sb.append("&v=");
        sb.append(MyApplication.LOCAL_VERSION);
        String queryStr = sb.toString();
        String params = MySecurity.encryptBaseUrl(queryStr, MySecurity.forp);
        url += params;
        return url;
    }

    /**
     * Identifies the caller by the device id from UUIDUtil plus the user id and tid held in
     * MyApplication; the plain query is logged before it is encrypted.
     */
    public static String getParkListUrl(Activity activity, String cityCode) {
        String url = URLConst.URL_SPARK_GET_PARK_LIST + "?f=0&p=";
        StringBuilder sb = new StringBuilder();
        sb.append("pid=");
        sb.append(UUIDUtil.getUUID(activity));
        sb.append("&userId=");
        sb.append(MyApplication.L_USERID);
        sb.append("&tid=");
        sb.append(MyApplication.L_TID);
        sb.append("&cityCode=");
        sb.append(cityCode);
        sb.append("&t=");
        sb.append(System.currentTimeMillis());
        sb.append("&v=");
        sb.append(MyApplication.LOCAL_VERSION);
        String queryStr = sb.toString();
        LogUtil.i(TAG, "getParkListUrl param: " + queryStr);
        String params = MySecurity.encryptBaseUrl(queryStr, MySecurity.forp);
        url += params;
        return url;
    }
}
