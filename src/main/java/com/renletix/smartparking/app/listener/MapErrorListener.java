/*
 * Reports any Volley request failure to the main fragment's MapHandler as a NET_WORK_ERROR
 * message, with "isZhuDong" set to the string "true" in its data. The handler is fetched from the
 * fragment once, when the listener is built.
 */
package com.renletix.smartparking.app.listener;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.handler.MapHandler;

public class MapErrorListener implements Response.ErrorListener {

    private MainFragment mFragment;
    private MapHandler mHandler;
    public MapErrorListener(MainFragment fragment){
        this.mFragment=fragment;
        this.mHandler=mFragment.getmHandler();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Message msg = new Message();
        msg.what = MyApplication.NET_WORK_ERROR;
        // Stored as a string rather than a boolean, the same way MapResponseListener puts this key
        // into its message data.
        msg.getData().putString("isZhuDong", "true");
        mHandler.sendMessage(msg);
    }
}
