/*
 * Shows the user's wallet balance and opens screens for payment details, withdrawal and coupons.
 * Each onResume fetches the balance again through an encrypted GET while a progress dialog is
 * shown. A successful reply writes the balance followed by 元 into tvBalance; an unsuccessful reply
 * or a network error closes the dialog and shows a centered tip. The title back button and the
 * back key both empty the LoginFrom preferences, store ComeFrom as personInfo and open
 * MenuActivity.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

/*
 * 我的钱包
 */
public class MyWalletActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "MyWalletActivity";

	private TextView tvTitle;
	private ImageButton ibBack;
	private RelativeLayout rlRemain;
	private RelativeLayout rlWithdraw;
	private RelativeLayout rlMyCoupons;
	private TextView tvBalance;

	private SharedPreferences loginFrom;
	private SharedPreferences.Editor edit;
	/**
	 * Last balance read from the server, kept as a float.
	 */
	private float balance;
	/**
	 * A new dialog is created on each getBalance call; both callbacks dismiss the current one.
	 */
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		LogUtil.i(TAG, "onCreate()");

		init();
	}

	/**
	 * Binds the views and makes this activity the click handler for all four clickable views.
	 */
	private void init(){
		loginFrom = getSharedPreferences("LoginFrom", MODE_PRIVATE);
		edit = loginFrom.edit();

		rlRemain = (RelativeLayout) findViewById(R.id.rl_my_wallet_remain);
		rlWithdraw = (RelativeLayout) findViewById(R.id.rl_my_wallet_withdraw); 
		tvBalance = (TextView) findViewById(R.id.tv_my_wallet_money);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		rlMyCoupons = (RelativeLayout) findViewById(R.id.rl_my_wallet_coupon);

		rlRemain.setOnClickListener(this);
		rlWithdraw.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		rlMyCoupons.setOnClickListener(this);
		
		tvTitle.setText("我的钱包");
	}


	/**
	 * Fetching here rather than in onCreate refreshes the balance when the user comes back from
	 * the details or withdrawal screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume()");
		//获取用户余额
		getBalance();
	}

	/**
	 * The query adds more=0 to the usual device, user, tid, timestamp and version fields. It is
	 * encrypted with MySecurity.forp and sent as p, together with f=0.
	 */
	private void getBalance() {
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("更新余额...");
		TipUtil.showCustomDialog(progressDialog);

		long t = System.currentTimeMillis();
		String params = "pid=" + UUIDUtil.getUUID(this) + "&userId=" + MyApplication.L_USERID
				+ "&more=0&tid=" + MyApplication.L_TID + "&t=" + t + "&v=" + MyApplication.LOCAL_VERSION;
		String encryptParam = MySecurity.encryptBaseUrl(params, MySecurity.forp);

		String url = URLConst.URL_GET_ACC_BALANCE + "?p=" + encryptParam + "&f=0";

		LogUtil.i(TAG, "orderPark-params: " + params + "url: " + url);

		StringRequest jsonObjectReq = new StringRequest(url, new Response.Listener() {
			@SuppressWarnings("static-access")
			@Override
			public void onResponse(Object response) {

				TipUtil.disCustomDialog(progressDialog);

				String res = MySecurity.decode((String) response, MySecurity.forp);
				LogUtil.i(TAG, "login volley-response: " + res);

				JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(res
						, JsonObject.class);
				LogUtil.i(TAG, "parkMoney-json:" +jsonObject);

				//判断是否成功
				boolean isSuccess = jsonObject.getAsJsonPrimitive("isSuccess")
						.getAsBoolean();
				if (isSuccess) {

					// A balance of 12.5 is displayed as "12.5元", using float-to-string formatting.
					balance = jsonObject.getAsJsonPrimitive("balance").getAsFloat();

					tvBalance.setText(balance+"元");

				} else {
					TipUtil.disCustomDialog(progressDialog);

					TipUtil.tipMsgCenter(MyWalletActivity.this, "网络异常，请稍后再试");

				}
			}

		}, new VolleyErrorListener());

		// One attempt with a 5000 ms timeout; a retry count of -1 means no retry.
		jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
		MyApplication.mQueue.add(jsonObjectReq);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_back:
			if(edit!=null){
				// clear removes every key in LoginFrom on commit, before the put is applied, so
				// ComeFrom is left as the only entry.
				edit.clear();
			}
			edit.putString("ComeFrom","personInfo");
			edit.commit();
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			break;

		case R.id.rl_my_wallet_remain:
			// The wallet stays open, so returning from here runs onResume and refreshes the
			// balance.
			startActivity(new Intent(this,PaymentsDetailActivity.class));
			break;

		case R.id.rl_my_wallet_withdraw:
			startActivity(new Intent(this,WithdrawActivity.class));
			break;

		case R.id.rl_my_wallet_coupon:
			// Unlike the details and withdrawal entries, opening coupons closes the wallet.
			startActivity(new Intent(this,CouponsActivity.class));
			finish();
			break;
		}
	}


	/**
	 * Same exit as the title back button; every key still reaches the default handling afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MenuActivity.class);
			if(edit!=null){
				edit.clear();
			}
			edit.putString("ComeFrom","personInfo");
			edit.commit();
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles network and HTTP failures by closing the current dialog and showing the message that
	 * VolleyErrorHelper derives from the error.
	 */
	private class VolleyErrorListener implements com.android.volley.Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			TipUtil.disCustomDialog(progressDialog);
			TipUtil.tipMsgCenter(MyWalletActivity.this, VolleyErrorHelper.getMessage(error, MyWalletActivity.this));
		}
	}
}
