/*
 * Shows the details of the order stored in MyApplication.appOrder. onCreate copies the order's id,
 * status and park name, then getData sends an encoded detail request through the shared Volley
 * queue. A successful reply is parsed into an OrderDetail and signalled to the handler, which
 * binds the views with initView and then fills them with loadingData. That order matters, because
 * loadingData dereferences both the views and the order and detail fields. Tapping the expand icon
 * switches the price-standard text between one line and several lines.
 */
package com.renletix.smartparking.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.bo.OrderDetail;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.DateUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;

public class TradeDetailsActivity extends GestureActivity implements
		View.OnClickListener {

	protected static final int NET_OK = 0x190;

	private static String TAG = "TradeDetailsActivity";

	TextView tv_parkName, tradeDate, tradeDays,
			tradeParkDate, tradeStandard, tradeAlipay, tradeRemain,
			tv_tradeId, tvParking, parkingCar,tradeTime,
			tradeMoney, tvVerifyCode;
	ImageView expand,ivPayStyle,ivStandard;
	ImageButton tradeBack;
	private RelativeLayout rlTradeOff,rlVerifyCode,rlPayStyle,rlStandard;
	private LinearLayout llTrade;
	private String orderId;
	private String payType;
	private String orderType;
	private Order order;
	private OrderDetail detail;
	private String status,parkName,money;
	private Float hour;
	
	
	

	private boolean expandflag = true;

	/**
	 * Built with the looper of the thread that constructs the activity. Any message runs initView
	 * then loadingData, so it may only be sent once detail has been set.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			initView();

			loadingData();

		}

	};

	// 获取预订信息
	private void getData() {

		// The query carries the device id, user, tid, current time, version and order id; it is
		// passed through MySecurity.encryptBaseUrl with MySecurity.forp and appended as the p
		// parameter.
		final String param = "pid=" + UUIDUtil.getUUID(this) + "&userId="
				+ MyApplication.L_USERID + "&tid=" + MyApplication.L_TID + "&t="
				+ System.currentTimeMillis() + "&v="
				+ MyApplication.LOCAL_VERSION + "&id=" + orderId;
		LogUtil.i(TAG, "+++params+++" + param);
		String encryptParam = MySecurity.encryptBaseUrl(param,
				MySecurity.forp);
		String url = URLConst.URL_YUDING_GET_ORDERDETAIL + "?f=0&p=" + encryptParam;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						// The reply is run through MySecurity.decode with the same forp value
						// before it is parsed as JSON.
						json = MySecurity.decode(json, MySecurity.forp);
						LogUtil.i(TAG, json);
						JsonObject jsonObject = CommonUtil.getGsonObject()
								.fromJson(json, JsonObject.class);
						// Without a true isSuccess, a toast is shown and the views stay unbound.
						if (jsonObject != null && jsonObject.getAsJsonPrimitive("isSuccess") != null
								&& jsonObject.getAsJsonPrimitive("isSuccess").getAsBoolean()) {

							// The whole reply object is re-parsed as an OrderDetail and must be
							// stored before the message below is sent.
							detail = CommonUtil.getGsonObject()
									.fromJson(jsonObject.toString(),
											OrderDetail.class);
							handler.sendEmptyMessage(NET_OK);

						}

						else {
							Toast.makeText(TradeDetailsActivity.this,
									"网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}

				}, new VolleyErrorListner());
		// A transport failure goes to VolleyErrorListner instead of the toast above.
		MyApplication.mQueue.add(stringRequest);

	}

	private void initView() {
		tradeMoney = (TextView) findViewById(R.id.id_trade_money);
		tradeDate = (TextView) findViewById(R.id.id_trade_date);
		tv_parkName = (TextView) findViewById(R.id.id_trade_park_addr);
		tradeDays = (TextView) findViewById(R.id.id_trade_park_days);
		tradeStandard = (TextView) findViewById(R.id.id_trade_standard);
		tradeParkDate = (TextView) findViewById(R.id.id_trade_park_date);
		tradeRemain = (TextView) findViewById(R.id.id_trade_remain);
		tradeAlipay = (TextView) findViewById(R.id.id_trade_alipay);
		tv_tradeId = (TextView) findViewById(R.id.id_tradeid);
		parkingCar = (TextView) findViewById(R.id.id_park_car);
		tvParking = (TextView) findViewById(R.id.tv_trade_details_parking);
		expand = (ImageView) findViewById(R.id.id_trade_expand);
		tradeBack = (ImageButton) findViewById(R.id.id_trade_back);
		
		rlVerifyCode = (RelativeLayout) findViewById(R.id.rl_trade_details_card);
		tvVerifyCode = (TextView) findViewById(R.id.tv_trade_details_num);
		rlTradeOff = (RelativeLayout) findViewById(R.id.rl_trade_off);
		ivPayStyle = (ImageView) findViewById(R.id.iv_trade_details_style);
		ivStandard = (ImageView) findViewById(R.id.iv_trade_details_standard);
		rlPayStyle = (RelativeLayout) findViewById(R.id.rl_trade_details_style);
		rlStandard = (RelativeLayout) findViewById(R.id.rl_trade_details_standard);
		llTrade = (LinearLayout) findViewById(R.id.ll_trade_details);

		expand.setOnClickListener(this);
		tradeBack.setOnClickListener(this);
	
	}

	/**
	 * 加载数据
	 */
	private void loadingData() {

		// Every text set here relies on initView having already run; order and detail must both be
		// non-null.
		money = order.getPrice();
		orderType=detail.getOrderType();
		payType = detail.getPayType();
				
		if("4".equals(status)){
			rlTradeOff.setVisibility(View.VISIBLE);
			if(!"1".equals(status)){
				tradeMoney.setText(money + "元");
			} else
			tradeMoney.setText(order.getDeposit() + "元");
			tradeDate.setText(detail.getParkDate());
			if(!"2".equals(status)){
			if(!"4".equals(status)){
				hour=Float.parseFloat(money)/Float.parseFloat(detail.getPrice().split(",")[0]);
				tv_parkName.setText(	"上次"+parkName+"停车提早进场"+hour+"小时，" +
							"补缴"+hour+"小时租金");
				}
			if("5".equals(status)){
				tv_parkName.setText(	"上次"+parkName+"停车延迟离场"+hour+"小时，" +
						"超时部分租金加倍");
			}
			// For orderType "1" the park date must contain a "-", because the first two parts go
			// to DateUtil.getTwoDay as a day count; other types hide the day count.
			if("1".equals(orderType)){
				String parkdate=detail.getParkDate();
				String [] parkdates=parkdate.split("-");
				String days=DateUtil.getTwoDay(parkdates[1],parkdates[0]);
				tradeDays.setText("共"+days+"天");
				} else
		    tradeDays.setVisibility(View.GONE);
		}
		}
		// Runs after the status branch, so this label always replaces any park-name text set
		// above: dealType "2" gives the rental label, and every other value gives the booking
		// label.
		if("2".equals(order.getDealType()))
		tv_parkName.setText("出租:"+parkName+"车位");
		else
		tv_parkName.setText("预定:"+parkName+"车位");
		tradeParkDate.setText(detail.getParkDate());
		// The price string is split on commas and its first part is read as the hourly rate, so
		// "10,20" shows 10 per hour plus the service charge.
		if(!"1".equals(orderType)){
		tradeStandard.setText(
				detail.getPrice().split(",")[0]+"元/小时，预订服务费"
						+detail.getServerCharge()+"元");
		} else
		tradeStandard.setText("暂时空");
		parkingCar.setText(detail.getPlateNum());
		//支付方式
		if(payType.contains(":")){

			// A single "type:amount" pair collapses the second payment line to zero height; for
			// example, "3:12" gives i=1 and prefix "3", so it shows the WeChat label with 12 yuan.
			// A prefix other than 1, 2 or 3 leaves the line unset.
			if(!payType.contains(",")){
				tradeAlipay.setHeight(0);
				int i=payType.indexOf(":");
				if("1".equals(payType.substring(0, i))){
					tradeRemain.setText("账户余额"+payType.substring(i+1)+"元");
				}
				else if("2".equals(payType.substring(0, i))){
					tradeRemain.setText("支付宝"+payType.substring(i+1)+"元");
				}
				else if("3".equals(payType.substring(0, i))){
					tradeRemain.setText("微信支付"+payType.substring(i+1)+"元");
				}
			}
			else{
			// 余额+支付宝或微信支付
			int j=payType.indexOf(":");
			int k=payType.indexOf(",");
			int l=payType.lastIndexOf(":");
			tradeRemain.setText("账户余额"+payType.substring(j+1,k));
			if(!"2".equals(payType.substring(k+1,l))){
				tradeAlipay.setText("微信支付"+payType.substring(l+1));
			} else
			tradeAlipay.setText("支付宝"+payType.substring(l+1));
			}
		}

	
		tv_tradeId.setText(detail.getOrderId());
		
		// 验证码
		if("1".equals(orderType)||"4".equals(orderType)||"5".equals(orderType)){
			rlVerifyCode.setVisibility(View.GONE);
			
		} else {
		rlVerifyCode.setVisibility(View.VISIBLE);
		tvVerifyCode.setText(detail.getVerifyCode().subSequence(0, 1)+"  "
				+detail.getVerifyCode().substring(1, 2)+"  "
				+detail.getVerifyCode().substring(2, 3));
		}
		tvParking.setText("车位编号："+detail.getParkingNum());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.id_trade_back:
			finish();
			break;

		// 点击展开
		default:
			if (expandflag) {
				expand.setBackgroundResource(R.drawable.trade_expand_up);
				tradeStandard.setSingleLine(false);
			} else {
				expand.setBackgroundResource(R.drawable.trade_expand_down);
				tradeStandard.setSingleLine(true);
			}
			expandflag = !expandflag;
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_details);
		
		LogUtil.i(TAG, "onCreate()");

		// The order must already be in MyApplication.appOrder, because getData depends on its id.
		order=MyApplication.appOrder;
		orderId=order.getId();
		status =order.getStatus() ;
		parkName=order.getParkName();
		getData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The activity finishes, yet the key event still passes to super.
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/*** 自定义异常监听 **/
	private class VolleyErrorListner implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			TipUtil.tipMsgCenter(TradeDetailsActivity.this,
					VolleyErrorHelper.getMessage(error,
							TradeDetailsActivity.this));

		}

	}
}
