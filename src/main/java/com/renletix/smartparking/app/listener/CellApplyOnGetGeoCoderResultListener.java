/*
 * Turns a reverse-geocode result into state on the cell-apply activity. It stores the city name
 * without "市", looks up that city's code in the local city database, and posts the full address
 * string to the activity's handler as message 100. The handler is taken from the activity in the
 * constructor, so it must exist by then. Forward geocode results are ignored.
 */
package com.renletix.smartparking.app.listener;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renletix.smartparking.app.activity.CellApplyOpenActivity;
import com.renletix.smartparking.app.store.CityDbUtil;
import com.renletix.smartparking.app.util.LogUtil;

public class CellApplyOnGetGeoCoderResultListener implements
        OnGetGeoCoderResultListener {

    private CellApplyOpenActivity activity;
    private Handler handler;
    private final static int ADDRESS = 100;
    private static String TAG = "CellApplyOnGetGeoCoderResultListener";
    private ReverseGeoCodeResult.AddressComponent addressComponent;

    public CellApplyOnGetGeoCoderResultListener(CellApplyOpenActivity activity){
        this.activity = activity;
        this.handler = activity.getHandler();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code ends with a long toast and posts nothing, so the handler
        // never receives an address for that lookup.
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(activity, "网络异常，请稍后再试或联系我们", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        addressComponent = reverseGeoCodeResult.getAddressDetail();
        //缓存当前城市名称
        activity.setCityName(addressComponent.city.replace("市",""));
        String strAddr = reverseGeoCodeResult.getAddress();
        Message msg = new Message();
        msg.obj = strAddr;
        msg.what = ADDRESS;
        LogUtil.i(TAG,"strAddr=="+strAddr);
        Cursor myCursor = CityDbUtil.queryCityCode(activity,activity.getCityName());
        // Only the first column of the first matching row is used. With no match, the activity
        // keeps whatever city code it had before.
        if (myCursor != null && myCursor.moveToFirst()) {
            activity.setCityCode(myCursor.getString(0));
        }

        // Sent last, so when the handler runs, the activity's city name and city code are already
        // updated.
        handler.sendMessage(msg);

    }
}
