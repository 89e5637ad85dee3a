/*
 * Shows the signed-in user's orders in five swipeable tabs. onCreate binds the tab strip and
 * pager, then initData sends one encrypted GET for the order list. The decrypted reply is parsed
 * into one string map per order, sorted newest first, and stored in the MyOrderMapList that every
 * tab fragment is built from. initFragment runs on success, on an empty or unsuccessful reply, on
 * a parse error, on a network error and when offline, so the pager gets its pages whatever the
 * outcome. The back key and the back button both record "personInfo" under ComeFrom in the
 * LoginFrom preferences and return to MenuActivity.
 */
package com.renletix.smartparking.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.MyOrderIndexAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.custom.MyOrderMapList;
import com.renletix.smartparking.app.custom.PagerSlidingTabStrip;
import com.renletix.smartparking.app.fragment.AllOrdersFragment;
import com.renletix.smartparking.app.fragment.IncomeFragment;
import com.renletix.smartparking.app.fragment.RefundOrdersFragment;
import com.renletix.smartparking.app.fragment.ToConsumeOrdersFragment;
import com.renletix.smartparking.app.fragment.ToPayOrdersFragment;
import com.renletix.smartparking.app.listener.VolleyErrorListener;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.NetUtil;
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

public class MyOrderListActivity extends FragmentActivity implements View.OnClickListener{

	private static final String TAG = "MyOrderListActivity";

	/**
	 * Preferences file read by the menu screen; edit writes ComeFrom before leaving.
	 */
	private SharedPreferences loginFrom;
	private SharedPreferences.Editor edit;

	private MyOrderIndexAdapter myOrderIndexAdapter;
	private List<Fragment> fragmentList;
	private ViewPager pager;
	private AllOrdersFragment allOrdersFragment;
	private IncomeFragment incomeFragment;
	private ToPayOrdersFragment toPayOrdersFragment;
	private ToConsumeOrdersFragment toConsumeOrdersFragment;
	private RefundOrdersFragment refundOrdersFragment;
	private PagerSlidingTabStrip tabs;


	private Drawable oldBackground = null;

	/**
	 * Orders from the last reply, one map per order, with every value stored as a String.
	 */
	private List<Map<String, Object>> myOrderList;
	/**
	 * Shared source for all five fragments; replaced at the start of initData and given a list
	 * only when the server returns at least one order.
	 */
	private MyOrderMapList myOrderMapList;
	private ImageButton orderBack;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

		initView();
		initData(0);
	}

	/**
	 * Must run before initData, because initFragment, which the request callbacks call, uses pager
	 * and tabs.
	 */
	private void initView() {

		loginFrom = getSharedPreferences("LoginFrom", MODE_PRIVATE);
		edit = loginFrom.edit();

		orderBack = (ImageButton) findViewById(R.id.id_my_order_list_back);
		orderBack.setOnClickListener(this);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);

		// set the line heights
		tabs.setUnderlineHeight((int) getResources().getDimension(R.dimen.under_line_size));//设置底部线条的高度
		tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.indicator_line_size));//设置indicator的高度
	}

	/**
	 * Every fragment receives the same order list. The order of fragmentList, not the order of
	 * creation, sets the tab order: all, to pay, to consume, income, refund. The tab strip is
	 * bound only after the adapter is set, and the pager then opens on the first tab.
	 */
	private void initFragment() {
		fragmentList = new ArrayList<Fragment>();
		allOrdersFragment = AllOrdersFragment.newInstance(myOrderMapList.getOrderMapList());
		incomeFragment = IncomeFragment.newInstance(myOrderMapList.getOrderMapList());
		toPayOrdersFragment = ToPayOrdersFragment.newInstance(myOrderMapList.getOrderMapList());
		toConsumeOrdersFragment = ToConsumeOrdersFragment.newInstance(myOrderMapList.getOrderMapList());
		refundOrdersFragment = RefundOrdersFragment.newInstance(myOrderMapList.getOrderMapList());
		fragmentList.add(allOrdersFragment);
		fragmentList.add(toPayOrdersFragment);
		fragmentList.add(toConsumeOrdersFragment);
		fragmentList.add(incomeFragment);
		fragmentList.add(refundOrdersFragment);

		myOrderIndexAdapter = new MyOrderIndexAdapter(getSupportFragmentManager(), fragmentList);
		pager.setAdapter(myOrderIndexAdapter);

		// Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px between
		// pages.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		pager.setCurrentItem(0);
	}

	/**
	 * row is sent to the server as a query parameter, and onCreate passes 0. The plain query holds
	 * device id, user id, tid, a millisecond timestamp t, the app version and row. It is encrypted
	 * with MySecurity.forp and sent as p, together with f=0.
	 */
	private void initData(int row) {

		myOrderMapList = new MyOrderMapList();

		progressDialog = CustomProgressDialog.createDialog(this);
		TipUtil.showCustomDialog(progressDialog);

		long t = System.currentTimeMillis();
		String params = "pid=" + UUIDUtil.getUUID(this) + "&userId=" + MyApplication.L_USERID
				+ "&tid=" + MyApplication.L_TID + "&t=" + t + "&v=" + MyApplication.LOCAL_VERSION 
				+"&row="+row;

		LogUtil.i(TAG, "+++params+++"+params);
		String encryptParam = MySecurity.encryptBaseUrl(params, MySecurity.forp);

		String url = URLConst.URL_YUDING_GET_ORDERLIST + "?f=0"+"&p="+encryptParam;

		// Volley delivers this callback on the main thread, so the fragments and the pager can be
		// changed here.
		StringRequest jsonObjectReq = new StringRequest(url, new Response.Listener() {
			@SuppressWarnings("static-access")
			@Override
			public void onResponse(Object response) {
				TipUtil.disCustomDialog(progressDialog);

				// handle json
				try {
					// The body arrives encrypted with the same key as the request. A failed
					// decode, unreadable JSON or a missing isSuccess all land in the catch, which
					// still builds the fragments.
					String res = MySecurity.decode((String) response, MySecurity.forp);
					JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(res
							, JsonObject.class);
					LogUtil.i(TAG, "jsonObject: " + jsonObject);

					myOrderList = new ArrayList<Map<String, Object>>();
					//判断是否成功
					boolean isSuccess = jsonObject.getAsJsonPrimitive("isSuccess")
							.getAsBoolean();
					if (isSuccess) {
					
						JsonArray jsonArray = jsonObject.getAsJsonArray("orders");
						LogUtil.i(TAG, "jsonArray.size()"+jsonArray.size());
						
						if (jsonArray!=null && jsonArray.size()>0) {

							for (JsonElement jsonElement : jsonArray) {
								JsonObject asJsonObject = jsonElement.getAsJsonObject();
								Map<String, Object> map = new HashMap<String, Object>();

								// Each field must be present and non-null. A missing key makes get
								// return null, and a JSON null makes getAsString throw, so one bad
								// order sends the whole reply to the catch with no orders kept.
								map.put("id", asJsonObject.get("id").getAsString());
								map.put("parkId", asJsonObject.get("parkId").getAsString());
								map.put("parkName", asJsonObject.get("parkName").getAsString());
								map.put("dealType", asJsonObject.get("dealType").getAsString());
								map.put("orderTime", asJsonObject.get("orderTime").getAsString());
								map.put("money", asJsonObject.get("money").getAsString());
								map.put("deposit", asJsonObject.get("deposit").getAsString());
								map.put("orderStatus", asJsonObject.get("orderStatus").getAsString());
								map.put("orderType", asJsonObject.get("orderType").getAsString());
								map.put("ppid", asJsonObject.get("ppid").getAsString());
								map.put("payType", asJsonObject.get("payType").getAsString());
								map.put("plateNum", asJsonObject.get("plateNum").getAsString());
								map.put("parkingNum", asJsonObject.get("parkingNum").getAsString());
								map.put("baidux", asJsonObject.get("baidux").getAsString());
								map.put("baiduy", asJsonObject.get("baiduy").getAsString());
								map.put("verifyCode", asJsonObject.get("verifyCode").getAsString());
								map.put("price", asJsonObject.get("price").getAsString());
								map.put("startTime", asJsonObject.get("startTime").getAsString());
								map.put("endTime", asJsonObject.get("endTime").getAsString());
								map.put("parkFee", asJsonObject.get("parkFee").getAsString());
								map.put("parkDate", asJsonObject.get("parkDate").getAsString());
								map.put("customTel", asJsonObject.get("customTel").getAsString());
								map.put("lessorTel", asJsonObject.get("lessorTel").getAsString());
								map.put("parkAddress", asJsonObject.get("parkAddress").getAsString());

								myOrderList.add(map);
							}
							// Sorting before storing means every tab sees the orders newest first.
							sortOrderList(myOrderList);
							myOrderMapList.setOrderMapList(myOrderList);
							initFragment();
		
							LogUtil.i(TAG, "myOrderMapList.size(): "+myOrderMapList.getOrderMapList().size());
						}else {
							// Zero orders: the fragments are built from a holder that was never
							// given a list.
							initFragment();
						}
					} else {
						// isSuccess false: the tabs are still built, and a request-failed tip is
						// shown.
						initFragment();
						TipUtil.disCustomDialog(progressDialog);
						TipUtil.tipMsg(MyOrderListActivity.this, getResources().getString(R.string.request_fail));
					}

				} catch (Exception e) {
					initFragment();
					TipUtil.disCustomDialog(progressDialog);
					e.printStackTrace();
				}
			}

		}, new VolleyErrorListener(this, progressDialog) {
			// After the base listener handles the error with the dialog it was given, the pager is
			// still filled.
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				super.onErrorResponse(error);
				initFragment();
			}
		});

		// 5000 ms timeout; with a retry count of -1 and a multiplier of 0, the request is tried
		// once and never retried.
		jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
		MyApplication.mQueue.add(jsonObjectReq);

		// 判断网络是否可用
		if (!NetUtil.hasInternet(MyOrderListActivity.this)) {
			// Offline: the tabs are built at once instead of waiting for the queued request to
			// fail.
			initFragment();
		}

	}

	/**
	 * Sorts in place in descending orderTime order by comparing rhs to lhs. For times "20" and
	 * "19", lhs "20" against rhs "19" gives a negative value, so "20" comes first. The comparison
	 * is by characters, so it matches time order only when every value has the same fixed-width
	 * format.
	 */
	private void sortOrderList(List orderList) {
		// newest order time first
		Collections.sort(orderList, new Comparator<Map<String, Object>>() {

			@Override
			public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
				int i = rhs.get("orderTime").toString().compareTo(lhs.get("orderTime").toString());     
				return i;
			}
		});
	}
	
	/**
	 * Stores nothing beyond the default state; on recreation onCreate fetches the orders again.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
 
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

	/**
	 * The back key leaves for the menu with ComeFrom set to personInfo. Every key, including back,
	 * still reaches the default handling afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			edit.putString("ComeFrom", "personInfo");
	        edit.commit();
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Registered only on the back button, so every click here means leave for the menu.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MenuActivity.class);
		edit.putString("ComeFrom", "personInfo");
        edit.commit();
		startActivity(intent);
		finish();
	}
}
