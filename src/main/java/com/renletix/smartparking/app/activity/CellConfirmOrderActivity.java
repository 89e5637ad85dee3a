/*
 * Builds the screen that confirms and pays either a pending order reopened from the order list or
 * a fresh booking of time slots. initData reads the shared MyApplication.appOrder and builds
 * orderTimeList: one row for a pending order, or the passed slot rows for a new booking. It shows
 * those rows through OrderTimeAdapter and sums the total. A coupon is chosen in CouponsActivity
 * and comes back through onActivityResult, which lowers the amount due. payOrder then passes a
 * query-style string to PayService.pay, opens the success or failure screen by its boolean result,
 * and finishes this screen.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.OrderTimeAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.custom.MyOrderMapList;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import payservice.PayService;

/**
 * 确认订单并支付：列出预订时段和合计，可选优惠券，支付结果转到支付成功/失败页面
 */
public class CellConfirmOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for CouponsActivity; onActivityResult takes a coupon only when this code and
	 * the result code RESULT_COUPON both match.
	 */
	private static final int REQUEST_COUPON = 13;
	private static final int RESULT_COUPON = 14;
	// 新预订的时段，CellPayFailActivity 返回时不带列表，沿用上次的
	private static List<Map<String, Object>> bookMapList;

	private ImageButton ibBack;
	private TextView tvTitle, tvParkName, tvPlate, tvTotal, tvCoupon, tvPayMoney;
	private ListView lvOrderTime;
	private Button btnPay;

	private Order order;
	private boolean isFromOrderList;
	private String comeFrom;
	/**
	 * In the new-booking case this field is replaced by bookMapList itself, so the key copies made
	 * below are written into those shared row maps.
	 */
	private List<Map<String, Object>> orderTimeList = new ArrayList<Map<String, Object>>();
	private double totalMoney;
	/**
	 * Starts at 0 with an empty couponId, so paying without choosing a coupon sends the full total
	 * and an empty couponId.
	 */
	private double couponMoney;
	private String couponId = "";
	/**
	 * Every amount is shown and sent with two decimals, e.g. 7.5 becomes "7.50".
	 */
	private DecimalFormat moneyFormat = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cell_confirm_order);
		initView();
		initData();
	}

	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvParkName = (TextView) findViewById(R.id.tv_cell_confirm_order_park_name);
		tvPlate = (TextView) findViewById(R.id.tv_cell_confirm_order_plate);
		lvOrderTime = (ListView) findViewById(R.id.lv_cell_confirm_order);
		tvTotal = (TextView) findViewById(R.id.tv_cell_confirm_order_total);
		tvCoupon = (TextView) findViewById(R.id.tv_cell_confirm_order_coupon);
		tvPayMoney = (TextView) findViewById(R.id.tv_cell_confirm_order_pay_money);
		btnPay = (Button) findViewById(R.id.btn_cell_confirm_order_pay);
		tvTitle.setText("确认订单");

		ibBack.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		findViewById(R.id.rl_cell_confirm_order_coupon).setOnClickListener(this);
	}

	/**
	 * 订单列表来的待支付订单取 MyApplication.appOrder，新预订取 CellParkCarActivity 传来的时段
	 */
	private void initData() {
		// The order object is application-wide, so the plate, phone and rentalId set below are
		// seen by every other screen that reads MyApplication.appOrder.
		order = MyApplication.appOrder;
		Intent intent = getIntent();
		isFromOrderList = intent.getBooleanExtra("isFromOrderList", false);
		comeFrom = intent.getStringExtra("isMyOrderListActivity");
		String startKey, endKey, priceKey;
		if (isFromOrderList) {
			// A pending order becomes a single row whose toPay* keys match the startKey, endKey
			// and priceKey chosen at the end of this branch.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("toPayOrderDate", order.getParkDate());
			map.put("toPayOrderStartTime", order.getStartTime());
			map.put("toPayOrderEndTime", order.getEndTime());
			map.put("toPayPricePerHour", order.getPrice());
			map.put("toPayParkingNum", order.getParkingNum());
			orderTimeList.add(map);
			startKey = "toPayOrderStartTime";
			endKey = "toPayOrderEndTime";
			priceKey = "toPayPricePerHour";
		} else {
			MyOrderMapList myOrderMapList = (MyOrderMapList) intent
					.getSerializableExtra("myOrderMapList");
			// Plate and phone are taken from the extras only when a slot list arrives; otherwise
			// the values already on the order stay.
			if (myOrderMapList != null) {
				bookMapList = myOrderMapList.getOrderMapList();
				order.setParkCar(intent.getStringExtra("plateNum"));
				order.setPhone(intent.getStringExtra("phone"));
			}
			if (bookMapList != null) {
				orderTimeList = bookMapList;
			}
			// OrderTimeAdapter 读 order_* 键
			String rentalIds = "";
			for (Map<String, Object> map : orderTimeList) {
				copyKey(map, "date", "order_date");
				copyKey(map, "startTime", "order_start_time");
				copyKey(map, "endTime", "order_end_time");
				copyKey(map, "pricePerHour", "order_price_per_hour");
				copyKey(map, "parkingNum", "order_parkingNum");
				// Joins the rows' rental ids with commas, e.g. rows with rentalId 7 and 9 give
				// "7,9"; rows without the key add nothing.
				if (map.containsKey("rentalId")) {
					rentalIds += (rentalIds.length() > 0 ? "," : "") + map.get("rentalId");
				}
			}
			order.setRentalId(rentalIds);
			startKey = "order_start_time";
			endKey = "order_end_time";
			priceKey = "order_price_per_hour";
		}
		tvParkName.setText(order.getParkName());
		tvPlate.setText(order.getParkCar());
		lvOrderTime.setAdapter(new OrderTimeAdapter(this, orderTimeList, isFromOrderList));

		// 合计：每个时段 时长×单价×2，与 OrderTimeAdapter 显示一致
		for (Map<String, Object> map : orderTimeList) {
			// A row missing or blank in start, end or price is still listed but adds nothing to
			// the total; the values must be Strings or the cast throws.
			if (StringUtils.isNotBlank((String) map.get(startKey))
					&& StringUtils.isNotBlank((String) map.get(endKey))
					&& StringUtils.isNotBlank((String) map.get(priceKey))) {
				// Only the last space-separated part reaches DateUtil.getTwoHour, so "<day> 08:00"
				// and "08:00" both give "08:00".
				String[] start = map.get(startKey).toString().split(" ");
				String[] end = map.get(endKey).toString().split(" ");
				// Worked case: if getTwoHour returns "1.5" and the price is "4", the row adds 1.5
				// × 4 × 2 = 12.
				totalMoney += Double.parseDouble(DateUtil.getTwoHour(
						start[start.length - 1], end[end.length - 1]))
						* Double.parseDouble(map.get(priceKey).toString()) * 2;
			}
		}
		tvTotal.setText(moneyFormat.format(totalMoney) + "元");
		showPayMoney();
		// With no rows the pay button is disabled.
		ButtonUtil.setButtonEnable(btnPay, !orderTimeList.isEmpty());
	}

	/**
	 * Copies only when the source key exists; the source key stays, and an existing target is left
	 * as it is when the source is absent.
	 */
	private void copyKey(Map<String, Object> map, String from, String to) {
		if (map.containsKey(from)) {
			map.put(to, map.get(from));
		}
	}

	private double getPayMoney() {
		// Clamps at zero, e.g. a coupon of 10 on a total of 6 gives 0, not -4.
		return Math.max(0, totalMoney - couponMoney);
	}

	private void showPayMoney() {
		tvPayMoney.setText(moneyFormat.format(getPayMoney()) + "元");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_title_back:
			goBack();
			break;
		case R.id.rl_cell_confirm_order_coupon:
			Intent couponIntent = new Intent(this, CouponsActivity.class);
			// Passes the full total, not the amount after a coupon, as String.valueOf text such as
			// "12.0".
			couponIntent.putExtra("shouldPay", String.valueOf(totalMoney));
			startActivityForResult(couponIntent, REQUEST_COUPON);
			break;
		case R.id.btn_cell_confirm_order_pay:
			payOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COUPON && resultCode == RESULT_COUPON) {
			// A newly chosen coupon replaces the earlier one rather than adding to it; couponMoney
			// must be numeric text or parsing throws.
			couponId = data.getStringExtra("couponId");
			couponMoney = Double.parseDouble(data.getStringExtra("couponMoney"));
			tvCoupon.setText("-" + moneyFormat.format(couponMoney) + "元");
			showPayMoney();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key shares goBack with the title button; returning true consumes the key so the
		// default handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从订单来的回到订单列表，新预订回到填写车牌页面
	 */
	private void goBack() {
		// Only an order-list visit restarts MyOrderListActivity; a new booking just finishes,
		// which reveals the screen below.
		if (isFromOrderList) {
			startActivity(new Intent(this, MyOrderListActivity.class));
		}
		finish();
	}

	/**
	 * 支付：把订单（新预订按 rentalId，待支付订单按 orderId）、优惠券和实付金额交给支付服务
	 */
	private void payOrder() {
		// Sends the amount after the coupon, e.g. "rentalId=7,9&userId=…&couponId=&money=12.00",
		// or orderId=<id> for a pending order.
		String orderInfo = (isFromOrderList ? "orderId=" + order.getId() : "rentalId=" + order.getRentalId())
				+ "&userId=" + MyApplication.L_USERID + "&couponId=" + couponId
				+ "&money=" + moneyFormat.format(getPayMoney());
		Intent intent = new Intent();
		// The failure screen also gets isFromOrderList and comeFrom so it can route back; this
		// screen finishes in either case.
		if (PayService.pay(this, orderInfo)) {
			intent.setClass(this, CellPaySuccessActivity.class);
		} else {
			intent.setClass(this, CellPayFailActivity.class);
			intent.putExtra("isFromOrderList", isFromOrderList);
			intent.putExtra("comeFrom", comeFrom);
		}
		startActivity(intent);
		finish();
	}
}
