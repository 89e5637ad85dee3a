/*
 * Fetches the signed-in user's coupons from the server and lists them. Tapping one returns its id
 * and amount to the caller with result code 14. onCreate wires the views, then getCoupon reads an
 * optional "shouldPay" amount from the intent and sends an encrypted GET through the shared Volley
 * queue. The reply is decoded with the same MySecurity.forp value used to encrypt, and each coupon
 * becomes a map of seven string fields. The adapter is created only after a successful reply, on
 * the couponsList that onItemClick also indexes.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.CouponsAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.URLConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CouponsActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private static final String TAG = "CouponsActivity";
    private static final String SECURITY_KEY = "<ENCRYPTION_KEY>";
    private ListView lvCoupons;
    private CouponsAdapter couponsAdapter;
    private List<Map<String,Object>> couponsList;
    private TextView tvTitleOk;
    private TextView tvTitle;
    private ImageButton ibTitleBack;
    /**
     * Stays null when the intent has no "shouldPay" extra or it is blank; it is handed to
     * CouponsAdapter as is.
     */
    private String shouldPayMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        initView();
        getCoupon();
    }

    private void initView() {

        lvCoupons = (ListView)findViewById(R.id.lv_coupons);
        tvTitleOk = (TextView)findViewById(R.id.tv_title_ok);
        tvTitle = (TextView)findViewById(R.id.tv_title_text);
        ibTitleBack = (ImageButton)findViewById(R.id.ib_title_back);
        tvTitle.setText("我的优惠券");
        ibTitleBack.setOnClickListener(this);
        tvTitleOk.setOnClickListener(this);

        lvCoupons.setOnItemClickListener(this);
    }

    /**
     * 获取优惠券
     */
    private void getCoupon(){

        // isNotBlank means a whitespace-only amount is ignored like a missing one.
        if(getIntent()!= null && StringUtils.isNotBlank(getIntent().getStringExtra("shouldPay"))){
            shouldPayMoney = getIntent().getStringExtra("shouldPay");
        }
        // The list starts empty and is filled only inside the response callback.
        couponsList = new ArrayList<>();
        // The user id is the only parameter; it is encrypted into p, while f=0 is appended in
        // clear.
        String params =  "userId="+MyApplication.L_USERID;
        String encryptParam = MySecurity.encryptBaseUrl(params, MySecurity.forp);
        String url = URLConst.URL_GET_COUPON + "?p=" + encryptParam+"&f=0";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try{

                    String decodeStr = MySecurity.decode(s, MySecurity.forp);
                    JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(decodeStr, JsonObject.class);
                    LogUtil.i(TAG,"jsonObject:"+jsonObject);

                    // Only the exact string "true" counts as success. A missing isSuccess or
                    // coupon field makes getAsJsonPrimitive return null; the exception this causes
                    // is caught below, and no adapter is set.
                    String isSuccess  = jsonObject.getAsJsonPrimitive("isSuccess").getAsString();
                    if("true".equals(isSuccess)){
                        JsonArray jsonArray = jsonObject.getAsJsonArray("coupons");
                        for(int i=0;i<jsonArray.size();i++){
                            JsonObject tempObject = jsonArray.get(i).getAsJsonObject();
                            String couponId = tempObject.getAsJsonPrimitive("couponId").getAsString();
                            String title = tempObject.getAsJsonPrimitive("title").getAsString();
                            String money = tempObject.getAsJsonPrimitive("money").getAsString();
                            String limitMoney = tempObject.getAsJsonPrimitive("limitMoney").getAsString();
                            String endTime = tempObject.getAsJsonPrimitive("endTime").getAsString();
                            String status = tempObject.getAsJsonPrimitive("status").getAsString();
                            String msg = tempObject.getAsJsonPrimitive("msg").getAsString();
                            Map<String,Object> map = new HashMap<>();
                            map.put("couponId",couponId);
                            map.put("title",title);
                            map.put("money",money);
                            map.put("limitMoney",limitMoney);
                            map.put("endTime",endTime);
                            map.put("status",status);
                            map.put("msg",msg);
                            couponsList.add(map);
                        }
                        // A new adapter is created on each successful reply, bound to couponsList
                        // and the amount due.
                        couponsAdapter = new CouponsAdapter(CouponsActivity.this,couponsList,shouldPayMoney);
                        lvCoupons.setAdapter(couponsAdapter);
                        couponsAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e(TAG,volleyError.getMessage());
            }
        });

        // 5000 ms timeout, the given retry count, and a backoff multiplier of 0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
        MyApplication.mQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes couponsList, the list the adapter was built on, so the tapped row and
        // the map match.
        String couponId = couponsList.get(position).get("couponId").toString();
        String money = couponsList.get(position).get("money").toString();
        Intent useCouponIntent = new Intent();
        // The class set here never starts an activity; the intent only carries couponId and
        // couponMoney back through setResult.
        useCouponIntent.setClass(CouponsActivity.this, CellConfirmOrderActivity.class);
        useCouponIntent.putExtra("couponId", couponId);
        useCouponIntent.putExtra("couponMoney", money);
        setResult(14, useCouponIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps on tv_title_ok also reach this method but match no case, so they do nothing.
        switch (v.getId()){
            case R.id.ib_title_back:
                // RESULT_OK is sent with no data, so callers tell a coupon choice
                // apart by code 14.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
