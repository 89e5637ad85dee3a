/*
 * Fetches the user's transaction records from the server and shows them in a list, newest first.
 * onCreate binds the views and then calls getPaymentDetailData. That method encrypts a parameter
 * string, sends it through the shared Volley queue and shows a progress dialog while it waits. The
 * response callback decrypts and parses the reply and copies each entry of "deals" into a map in
 * paymentDetailList. It then calls sortDetailList and attaches a PaymentsDetailAdapter to the list
 * view. Request errors go to a VolleyErrorListener, which is handed the same dialog.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.PaymentsDetailAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.listener.VolleyErrorListener;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 交易明细界面
 */
public class PaymentsDetailActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PaymentsDetailActivity";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * Each map holds nine string values keyed by the JSON field names; the response callback
     * appends rows here and then passes the same list to the adapter.
     */
    private List<Map<String, Object>> paymentDetailList = new ArrayList<>();
    private ListView paymentDetailListView;
    private PaymentsDetailAdapter paymentsDetailAdapter;
    private CustomProgressDialog progressDialog;
    private TextView tvTitle;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments_details);
        LogUtil.i(TAG, "onCreate()");
        initView();
        // The request is sent only after initView, because the callback writes into
        // paymentDetailListView.
        getPaymentDetailData();
    }

    private void initView() {
        paymentDetailListView = (ListView) findViewById(R.id.lv_payments_detail);
        tvTitle = (TextView) findViewById(R.id.tv_title_text);
        ibBack = (ImageButton) findViewById(R.id.ib_title_back);
        ibBack.setOnClickListener(this);
        tvTitle.setText("收支明细");
    }


    private void getPaymentDetailData() {
        long currTime = System.currentTimeMillis();
        // The plain parameters carry the device id, user id, tid, current time and app version;
        // only their encrypted form leaves the device.
        String paramStr = "pid=" + UUIDUtil.getUUID(PaymentsDetailActivity.this)
                + "&userId=" + MyApplication.L_USERID
                + "&tid=" + MyApplication.L_TID
                + "&t=" + currTime + "&v=" + MyApplication.LOCAL_VERSION;
        String hashString = MySecurity.encryptBaseUrl(paramStr, MySecurity.forp);
        // The encrypted string goes out as p, and f is always 0 for this request.
        String con = URLConst.URL_GET_ACC_DETAIL
                + "?p=" + hashString + "&f=0";
        LogUtil.i(TAG, "params: " + paramStr);
        LogUtil.i(TAG, "url: " + con);
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage("加载数据...");
        TipUtil.showCustomDialog(progressDialog);
        // Volley runs onResponse on the main thread, so the callback can touch views directly.
        StringRequest jsObjRequest = new StringRequest(con, new Response.Listener<String>() {
            @Override
            public void onResponse(String resMsg) {
                TipUtil.disCustomDialog(progressDialog);
                // The reply body is decoded with the same key, forp, that encrypted the request
                // before Gson parses it.
                String decodeStr = MySecurity.decode(resMsg, MySecurity.forp);
                JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(decodeStr, JsonObject.class);
                LogUtil.i(TAG, "payment-jsonObject: " + jsonObject);
                // Only an explicit isSuccess of true is a success; a null object, a missing flag
                // or false all lead to the network toast.
                if (jsonObject != null && jsonObject.getAsJsonPrimitive("isSuccess") != null
                        && jsonObject.getAsJsonPrimitive("isSuccess").getAsBoolean()) {
                    JsonArray paymentDetailsArr = jsonObject.getAsJsonArray("deals");
                    // String.valueOf of an empty JsonArray is "[]", which is not blank, so an
                    // empty deals array still sets an adapter with no rows.
                    if (paymentDetailsArr != null
                            && StringUtils.isNotBlank(String.valueOf(paymentDetailsArr))) {
                        for (int i = 0; i < paymentDetailsArr.size(); i++) {
                            Map<String, Object> tempMap = new HashMap<>();
                            JsonObject object = paymentDetailsArr.get(i).getAsJsonObject();
                            // Each deal must carry all nine fields: a missing one makes get return
                            // null, and getAsString then throws inside the callback.
                            tempMap.put("tradeDate", object.get("tradeDate").getAsString());
                            tempMap.put("orderType", object.get("orderType").getAsString());
                            tempMap.put("money", object.get("money").getAsString());
                            tempMap.put("tradeId", object.get("tradeId").getAsString());
                            tempMap.put("disInOrder", object.get("disInOrder").getAsString());
                            tempMap.put("disInAccount", object.get("disInAccount").getAsString());
                            tempMap.put("dealType", object.get("dealType").getAsString());
                            tempMap.put("balance", object.get("balance").getAsString());
                            tempMap.put("payType", object.get("payType").getAsString());
                            paymentDetailList.add(tempMap);
                        }
                        sortDetailList(paymentDetailList);
                        paymentsDetailAdapter = new PaymentsDetailAdapter(PaymentsDetailActivity.this,
                                paymentDetailList);
                        paymentDetailListView.setAdapter(paymentsDetailAdapter);
                    }
                } else {
                    TipUtil.disCustomDialog(progressDialog);
                    TipUtil.tipMsgCenter(PaymentsDetailActivity.this, "网络异常，请稍后再试");
                }
            }

        }, new VolleyErrorListener(this, progressDialog));

        // Timeout is 5000 ms with a retry count of -1 and a backoff multiplier of 0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
        MyApplication.mQueue.add(jsObjRequest);
    }

    /**
     * 按交易时间排序（从新到旧）
     */
    private void sortDetailList(List<Map<String, Object>> list) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                // rhs is compared with lhs, so the order is descending. The comparison is on text,
                // so it follows time order only for fixed-width dates; for example "9:00" sorts
                // above "10:00".
                return rhs.get("tradeDate").toString().compareTo(lhs.get("tradeDate").toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_back:
                finish();
                break;
        }
    }
}
