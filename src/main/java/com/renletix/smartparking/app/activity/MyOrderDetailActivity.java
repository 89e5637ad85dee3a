/*
 * Shows the details of one parking order taken from MyApplication.appOrder and lets the user pay,
 * cancel, save the car park as a favourite, navigate to it or phone the listed number. onCreate
 * picks a layout from the order status. initView and initCallDialog then bind the views, and
 * getData fills them and derives the time slot, the amount and the payment methods. cancelOrder
 * sends an encrypted GET through the shared Volley queue, and collectPark writes the favourite on
 * a worker thread and reports back through MyFavHandler. navigateToPark passes start and end nodes
 * to NavigationUtil, and the static activity field set in initView is the context used by clicks
 * and the handler.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.baidumap.NavigationUtil;
import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.store.ParkDbUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.DateUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.view.CommonDialog;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * One listener serves every clickable view on this screen, and onClick tells them apart by view
 * id.
 */
public class MyOrderDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MyOrderDetailActivity";
	/**
	 * This is the shared order object read in onCreate; every method here reads its fields and
	 * none of them replaces it.
	 */
	private Order order;
	private String tradingDateStr = "";
	private TextView tvOrderUser;
	private String parkNameStr = "";
	private String plateNumberStr = "";
	private String verifyCodeStr = "";
	private String orderNumberStr = "";
	private String priceStr = "";
	private String parkingNumberStr = "";
	private String startTime = "";
	private String endTime = "";
	private String payType = "";
	private String parkFee = "";

	private String overViewDateStr = "";
	private String tradingUserStr = "";
	private String orderType = "";
	private String telephone = "";
	private String dealType = ""; // 2：收钱，其他：付款
	/* view */
	private static Activity activity;
	private ImageButton myOrderDetailBack;
	private TextView verifyCode;
	private TextView parkingNumber;
	private TextView tvMoney;
	private TextView tradingDate;
	private TextView tradingOverview;
	private TextView tvScheduleDate; // 订单里的“日期”
	private TextView tvScheduleTimePeriod; // 订单里的“时段”
	private TextView tvPrice;
	private TextView plateNumber;
	private TextView payMethod;
	private TextView tradingNumber;
	private TextView tvOrderDetailTitle;
	private TextView tvTradingUser;
	private TextView tvPhone;
	private TextView tvCollect;
	private TextView tvNavigation;
	private TextView tvPriceTip; // 价格左边的提示
	private TextView tvOrderStatus; // 订单状态

	private LinearLayout llCollectNavi;
	public String locStreet;
	private Button btnPayOrder;
	private Button btnCancelOrder;

	private BNRoutePlanNode startPoint;
	private BNRoutePlanNode endPoint;
	private Button btnCallPhone; // 弹出对话框拨打电话按钮
	private Button btnNotCall; // 弹出对话框不拨打电话按钮
	private CommonDialog callDialog;
	private TextView tvCallContent;
	/**
	 * This handler carries the worker thread's favourite-save results back to the main thread,
	 * where toasts may be shown.
	 */
	private MyFavHandler myFavHandler;
	/* view */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order must already be set before this screen starts, since it is read before any
		// null check.
		order = MyApplication.appOrder;

		// A layout is only set when the status is non-blank, and initView depends on that layout.
		// Status "0" gets the pay and cancel buttons, "3" hides the favourite and navigation row,
		// and any other status wires favourite and navigation clicks.
		if (StringUtils.isNotBlank(order.getStatus())) {
			if ("0".equals(order.getStatus())) {
				setContentView(R.layout.activity_order_details_pay);
				btnPayOrder = (Button) findViewById(R.id.btn_pay_order);
				btnCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
				btnPayOrder.setOnClickListener(this);
				btnCancelOrder.setOnClickListener(this);
			} else if ("3".equals(order.getStatus())) {
				setContentView(R.layout.activity_order_details);
				llCollectNavi = (LinearLayout) findViewById(R.id.ll_collec_navi);
				llCollectNavi.setVisibility(View.GONE);
			} else {
				setContentView(R.layout.activity_order_details);
				tvCollect = (TextView) findViewById(R.id.tv_collect);
				tvNavigation = (TextView) findViewById(R.id.tv_navigation);
				tvNavigation.setOnClickListener(this);
				tvCollect.setOnClickListener(this);
			}
		}

		// The views must be bound before getData writes into them, and the dialog must exist
		// before the phone number click can show it.
		initView();
		initCallDialog();

		try {
			getData();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume()");
		// Closes the call dialog when the screen comes back, for example after returning from the
		// dialer.
		TipUtil.disCommonDialog(callDialog);
	}

	private void initView() {
		// The static reference is later used as the context for starting activities and for the
		// toasts shown by MyFavHandler.
		activity = this;

		verifyCode = (TextView) findViewById(R.id.tv_order_number);
		parkingNumber = (TextView) findViewById(R.id.tv_parking_number);
		tvMoney = (TextView) findViewById(R.id.tv_trading_money);
		tradingDate = (TextView) findViewById(R.id.tv_trading_date);
		tradingOverview = (TextView) findViewById(R.id.tv_trading_brief);
		tvScheduleDate = (TextView) findViewById(R.id.tv_trading_specific_date);
		tvScheduleTimePeriod = (TextView) findViewById(R.id.tv_trading_hour);
		tvPrice = (TextView) findViewById(R.id.tv_standard_charging);
		plateNumber = (TextView) findViewById(R.id.tv_plate_number);
		payMethod = (TextView) findViewById(R.id.tv_pay_method);
		tradingNumber = (TextView) findViewById(R.id.tv_trading_number);
		myOrderDetailBack = (ImageButton) findViewById(R.id.ib_title_back);
		tvOrderDetailTitle = (TextView) findViewById(R.id.tv_title_text);
		tvOrderDetailTitle.setText("订单详情");
		tvTradingUser = (TextView) findViewById(R.id.tv_trading_user);
		tvPhone = (TextView) findViewById(R.id.tv_trading_telephone);
		tvOrderUser = (TextView) findViewById(R.id.tv_order_user);
		tvPriceTip = (TextView) findViewById(R.id.tv_trading_money_tip);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);

		myOrderDetailBack.setOnClickListener(this);

		myFavHandler = new MyFavHandler(this);

		tvPhone.setOnClickListener(this);
	}

	private void initCallDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.call_dialog,
				null);
		btnCallPhone = (Button) view.findViewById(R.id.btn_call_phone);
		btnNotCall = (Button) view.findViewById(R.id.btn_not_call);
		tvCallContent = (TextView) view.findViewById(R.id.tv_call_content);
		// The dialog is built once and reused, and onClick shows or dismisses it.
		callDialog = CommonDialog.createCommonDialog(this, this, view);

		btnCallPhone.setOnClickListener(this);
		btnNotCall.setOnClickListener(this);

	}

	/**
	 * Each order field is checked as non-blank before it is copied into its string field and view,
	 * so blank fields keep the empty-string defaults.
	 */
	private void getData() throws ParseException {
		LogUtil.i(TAG, "tradingMoneyStr-->" + order.getPrice());
		LogUtil.i(TAG, "parkNameStr-->" + order.getParkName());
		LogUtil.i(TAG, "tradingDateStr-->" + order.getParkDate());
		LogUtil.i(TAG, "verifyCodeStr-->" + order.getVerifyCode());
		LogUtil.i(TAG, "plateNumberStr-->" + order.getParkingNum());
		LogUtil.i(TAG, "orderNumberStr-->" + order.getId());
		LogUtil.i(TAG, "parkId-->" + order.getParkId());
		LogUtil.i(TAG, "baidux-->" + order.getMapbaidux());
		LogUtil.i(TAG, "baiduy-->" + order.getMapbaiduy());
		LogUtil.i(TAG, "payType-->" + order.getType());
		LogUtil.i(TAG, "parkAddr-->" + order.getParkAddr());

		if (null != order) {
			if (StringUtils.isNotBlank(order.getStatus())) {
				// Status codes 0 to 3 and 7 to 9 are mapped to labels. Only "pending payment" uses
				// the yellow colour, and any other code leaves the status view unchanged.
				switch (Integer.parseInt(order.getStatus())) {
				case 0:
					tvOrderStatus.setText("待付款");
					tvOrderStatus.setTextColor(getResources().getColor(
							R.color.yi_yellow));
					break;
				case 1:
					tvOrderStatus.setText("待确认");
					tvOrderStatus.setTextColor(getResources().getColor(
							R.color.font_addition));
					break;
				case 2:
					tvOrderStatus.setText("交易成功");
					tvOrderStatus.setTextColor(getResources().getColor(
							R.color.font_addition));
					break;
				case 3:
					tvOrderStatus.setText("交易关闭");
					tvOrderStatus.setTextColor(getResources().getColor(
							R.color.font_addition));
					break;
				case 7:
					tvOrderStatus.setText("待退款");
					tvOrderStatus.setTextColor(getResources().getColor(
							R.color.font_addition));
					break;
				case 8:
					tvOrderStatus.setText("已退款");
					tvOrderStatus.setTextColor(getResources().getColor(
							R.color.font_addition));
					break;
				case 9:
					tvOrderStatus.setText("退款被拒绝");
					tvOrderStatus.setTextColor(getResources().getColor(
							R.color.font_addition));
					break;
				default:
					break;
				}
			}

			// The park name is kept in parkNameStr, and collectPark only proceeds when this string
			// is non-blank.
			if (StringUtils.isNotBlank(order.getParkName())) {
				parkNameStr = "预定" + order.getParkName() + "车位";
				tradingOverview.setText(parkNameStr);
			}

			if (StringUtils.isNotBlank(order.getOrderTime())) {
				tradingDateStr = order.getOrderTime();
				tradingDate.setText(tradingDateStr);
			}

			// Shows the first three characters of the verify code separated by spaces, so "123456"
			// becomes "1 2 3". The code must be at least three characters long.
			if (StringUtils.isNotBlank(order.getVerifyCode())) {
				verifyCodeStr = order.getVerifyCode().charAt(0) + " "
						+ order.getVerifyCode().charAt(1) + " "
						+ order.getVerifyCode().charAt(2);
				verifyCode.setText(verifyCodeStr);
			}

			if (StringUtils.isNotBlank(order.getParkingNum())) {
				parkingNumberStr = order.getParkingNum();
				parkingNumber.setText(parkingNumberStr);
			}

			// The rule is stored before the price, because StrUtil.getParkRule formats the two
			// together.
			if (StringUtils.isNotBlank(order.getRule())) {
				parkFee = order.getRule();
			}
			if (StringUtils.isNotBlank(order.getPrice())) {
				priceStr = order.getPrice();
				tvPrice.setText(StrUtil.getParkRule(priceStr, parkFee));
			}

			if (StringUtils.isNotBlank(order.getParkCar())) {
				plateNumberStr = order.getParkCar();
				plateNumber.setText(plateNumberStr);
			}

			if (StringUtils.isNotBlank(order.getStartTime())) {
				startTime = order.getStartTime();
			}
			if (StringUtils.isNotBlank(order.getEndTime())) {
				endTime = order.getEndTime();
			}

			// Start and end times are expected as a date, then a space, then a clock time. The
			// second token of each is passed to DateUtil.getTwoHour, and its result must be
			// parseable as a number.
			String startT[] = startTime.split(" ");
			String endT[] = endTime.split(" ");
			String timePeriod = DateUtil.getTwoHour(startT[1], endT[1]);
			double payMoney = 0;
			String money = "";
			// Only the first comma-separated segment of the price is used as the rate, so "5,3"
			// gives "5".
			if (priceStr.contains(",")) {
				money = priceStr.split(",")[0];
			} else {
				money = priceStr;
			}

			// The rate times the value from getTwoHour gives payMoney. With a rate of 5 and a
			// period of "2", payMoney is 10.0 and the shown amount is "+20.0元" or "-20.0元".
			payMoney = Double.parseDouble(timePeriod)
					* Double.parseDouble(money);
			// 注意，这里又乘以2
			if (StringUtils.isNotBlank(order.getDealType())) {
				dealType = order.getDealType();
				// Deal type "2" is shown as money received, in green with a plus sign. Any other
				// non-blank deal type is shown with a minus sign in the default colour.
				if ("2".equals(dealType)) {
					tvPriceTip.setText("收到金额");
					tvMoney.setText("+" + 2 * payMoney + "元");
					tvMoney.setTextColor(getResources().getColor(
							R.color.yi_green));
				} else {
					tvMoney.setText("-" + 2 * payMoney + "元");
				}
			}

			if (StringUtils.isNotBlank(order.getOrderType())) {
				orderType = order.getOrderType();
			}
			double allMoney = 0.0;
			if (StringUtils.isNotBlank(order.getType())) {
				// Parses entries like "1:10.5,2:3" into method code and amount. Codes 1, 2 and 3
				// add a label, and entries without exactly one colon or with an unknown code are
				// skipped.
				String payTypes[] = order.getType().split(",");
				for (String opt : payTypes) {
					String oneType[] = opt.split(":");
					if (oneType.length == 2) {
						if ("1".equals(oneType[0])) {
							allMoney += Double.parseDouble(oneType[1]);
							payType += "余额支付，";
						} else if ("2".equals(oneType[0])) {
							allMoney += Double.parseDouble(oneType[1]);
							payType += "支付宝支付，";
						} else if ("3".equals(oneType[0])) {
							allMoney += Double.parseDouble(oneType[1]);
							payType += "微信支付，";
						}
					}
				}
				// 去掉末尾的逗号
				if (payType.length() > 0) {
					// Drops the single trailing full-width comma left by the loop, so the example
					// gives "余额支付，支付宝支付".
					payType = payType.substring(0, payType.length() - 1);
				}
			}
			if (StringUtils.isNotBlank(order.getId())) {
				orderNumberStr = order.getId();
				tradingNumber.setText(orderNumberStr);
			}
			if (StringUtils.isNotBlank(order.getParkDate())) {
				overViewDateStr = order.getParkDate();
				tvScheduleDate.setText(overViewDateStr);
			}

			// The phone number is only taken for order types "1" and "2"; otherwise telephone
			// stays empty and the call dialog shows no number.
			if (StringUtils.isNotBlank(order.getPhone())) {
				if ("1".equals(orderType)) {
					telephone = order.getPhone();
				} else if ("2".equals(orderType)) {
					telephone = order.getPhone();
				}
			}
		}

		// llCollectNavi is only bound for status "3", which is the only status these branches
		// handle. Leasing customers keep the row hidden, and type "1" shows it again.
		if ("2".equals(orderType) && "3".equals(order.getStatus())) {
			tvOrderUser.setText("租赁客户");
			llCollectNavi.setVisibility(View.GONE);
		} else if ("1".equals(orderType) && "3".equals(order.getStatus())) {
			llCollectNavi.setVisibility(View.VISIBLE);
			tvOrderUser.setText("车位业主");
		}

		// Drops the first ten characters, the date part, keeping the leading space. A start time
		// of "yyyy-MM-dd 08:00" becomes " 08:00", giving " 08:00- 10:00". The start and end times
		// must therefore hold at least ten characters.
		String orderDetailTimePeriod = startTime.substring(10, startTime.length())
				+ "-" + endTime.substring(10, endTime.length());
		tvScheduleTimePeriod.setText(orderDetailTimePeriod);
		payMethod.setText(payType);
		if ("1".equals(orderType)) {
		} else if ("2".equals(orderType)) {
		}

		// The trading user shown is the logged-in name held in MyApplication, not a field of the
		// order.
		tvTradingUser.setText(MyApplication.L_NAME);
		tvPhone.setText(telephone);
	}

	/**
	 * 按订单类型设置交易金额的显示(=1支出，=2、6、7收入)
	 * 
	 * @param money
	 * @param orderType
	 */
	private void setMoneyByOrderType(String money, String orderType) {
		switch (Integer.parseInt(orderType)) {
		case 1:
			tvMoney.setText("-" + money);
			tvMoney.setVisibility(View.VISIBLE);
			tvMoney.setTextColor(getResources().getColor(R.color.yi_red));
			break;
		case 2:
			tvPriceTip.setText("收到金额");
			tvMoney.setText("+" + money);
			tvMoney.setVisibility(View.VISIBLE);
			tvMoney.setTextColor(getResources().getColor(R.color.yi_green));
			break;
		case 6:
			tvPriceTip.setText("收到金额");
			tvMoney.setText("+" + "元");
			tvMoney.setVisibility(View.VISIBLE);
			tvMoney.setTextColor(getResources().getColor(R.color.yi_green));
			break;
		case 7:
			tvPriceTip.setText("收到金额");
			tvMoney.setText("+" + "元");
			tvMoney.setVisibility(View.VISIBLE);
			tvMoney.setTextColor(getResources().getColor(R.color.yi_green));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Ids from both layouts and from the call dialog are handled here, because every one of
		// them registers this activity as its listener.
		switch (view.getId()) {
		case R.id.ib_title_back:
			finish();
			break;
		case R.id.tv_collect:
			collectPark();
			break;
		case R.id.tv_navigation:// 地图导航
			navigateToPark();
			break;
		// Opens the confirm-order screen with flags marking that it came from the order list, then
		// closes this screen.
		case R.id.btn_pay_order:
			Intent payIntent = new Intent();
			payIntent.putExtra("isFromOrderList", true);
			payIntent.putExtra("isMyOrderListActivity", "MyOrderListActivity");
			payIntent.setClass(activity, CellConfirmOrderActivity.class);
			startActivity(payIntent);
			finish();
			break;
		case R.id.btn_cancel_order:
			if (StringUtils.isNotBlank(order.getId())) {
				cancelOrder(order.getId());
			}
			break;
		case R.id.btn_call_phone:
			// ACTION_CALL dials at once without showing the dialer, so the app needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + telephone);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.btn_not_call:
			TipUtil.disCommonDialog(callDialog);
			break;
		case R.id.tv_trading_telephone:
			// The number is shown in the dialog first, and the call itself is only placed from
			// btn_call_phone.
			tvCallContent.setText("是否拨打该号码" + telephone);
			TipUtil.showCommonDialog(callDialog);
			break;
		default:
			break;
		}
	}

	private void cancelOrder(String orderId) {
		// The order id is encrypted with MySecurity.forp and sent as the p query parameter, with f
		// fixed at 0.
		String cancelParam = "orderId=" + orderId;
		String encryptParam = MySecurity.encryptBaseUrl(cancelParam,
				MySecurity.forp);
		String url = URLConst.URL_CANCEL_ORDER + "?f=0" + "&p=" + encryptParam;

		StringRequest cancelOrderRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response is decoded with the same key before being parsed as JSON
						// with a boolean-like isSuccess field.
						String jsonResultStr = MySecurity.decode(response,
								MySecurity.forp);
						JsonObject jsonObject = CommonUtil.getGsonObject()
								.fromJson(jsonResultStr, JsonObject.class);
						LogUtil.i(TAG, "cancel jsonObject: " + jsonObject);
						String isSuccess = jsonObject.getAsJsonPrimitive(
								"isSuccess").getAsString();

						// Only the string "true" counts as success; it reopens the order list,
						// closes this screen and shows a toast. Any other value, and any network
						// error, leaves the screen as it is.
						if ("true".equals(isSuccess)) {
							Intent intent = new Intent();
							intent.setClass(activity,
									MyOrderListActivity.class);
							startActivity(intent);
							finish();

							TipUtil.tipMsg(MyOrderDetailActivity.this, "订单取消成功");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The request runs on the app-wide Volley queue, and its callbacks are delivered on the
		// main thread.
		MyApplication.mQueue.add(cancelOrderRequest);
	}

	// 收藏车位操作
	private void collectPark() {
		// The keys and values arrays line up by index: name, price, address, coordinate string and
		// park type.
		String keys[] = { "n", "c", "a", "pp", "ptype" };
		String values[] = new String[5];
		String baidux_y = order.getMapbaidux() + "-" + order.getMapbaiduy();

		if (StringUtils.isNotBlank(parkNameStr)) {
			// A combined coordinate string longer than 80 characters is stored as empty instead.
			if (baidux_y.length() > 80) {
				baidux_y = "";
			}
			values[0] = order.getParkName();
			values[1] = order.getPrice().split(",")[0];
			values[2] = order.getParkAddr();
			values[3] = baidux_y;
			values[4] = order.getPtype();

			// The database lookup and insert run off the main thread; the results come back only
			// as message codes 7, 8 or 9.
			new Thread("park-fav") {
				@Override
				public void run() {
					List<Map<String, Object>> favList = ParkDbUtil.queryPi(
							MyOrderDetailActivity.activity,
							MyOrderDetailActivity.this.order.getParkId());
					// If a favourite with this park id already exists, code 9 is sent and nothing
					// new is written.
					if (!favList.isEmpty()) {
						myFavHandler.sendEmptyMessage(9);
					} else {
						// Saves using MainFragment's activity as the context and the current time
						// in milliseconds. A positive return counts as success (code 7), and
						// anything else counts as failure (code 8).
						long flag = ParkDbUtil.saveFavValue(
								MainFragment.activity,
								MyOrderDetailActivity.this.order.getParkId(),
								keys, values, new Date().getTime());
						if (flag > 0) {
							myFavHandler.sendEmptyMessage(7);
						} else {
							myFavHandler.sendEmptyMessage(8);
						}
					}
				}
			}.start();
		}
	}

	// 调用百度地图导航
	private void navigateToPark() {
		// The Baidu y value is the latitude and x is the longitude. Both must parse as doubles.
		double lat = Double.parseDouble(order.getMapbaiduy());
		double lon = Double.parseDouble(order.getMapbaidux());
		LatLng target = new LatLng(lat, lon);

		String targetName = order.getParkAddr();

		CustomProgressDialog progressDialog = CustomProgressDialog
				.createDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.route_planing));
		TipUtil.showCustomDialog(progressDialog);

		// Route planning needs a known current street from MainFragment and a non-blank park
		// address. Otherwise the progress dialog is closed and a failure toast is shown.
		if (StringUtils.isNotBlank(MainFragment.locStreet)
				&& StringUtils.isNotBlank(targetName)) {
			// The start node is MainFragment's last located position. Both nodes use Baidu BD09LL
			// coordinates, with longitude before latitude.
			BNRoutePlanNode startNode = new BNRoutePlanNode(
					MainFragment.start.longitude, MainFragment.start.latitude,
					MainFragment.locStreet, "起点",
					BNRoutePlanNode.CoordinateType.BD09LL);
			BNRoutePlanNode endNode = new BNRoutePlanNode(target.longitude,
					target.latitude, targetName, "终点",
					BNRoutePlanNode.CoordinateType.BD09LL);

			// The progress dialog is handed over together with the nodes, and this method does not
			// close it on this path.
			NavigationUtil.routePlanToNavi(this, this, startNode, endNode,
					progressDialog);

			LogUtil.i(TAG, "start location: " + lon + " " + lat);
			LogUtil.i(TAG, "start location name: " + MainFragment.locStreet);
			LogUtil.i(TAG, "target location: " + target.longitude + " "
					+ target.latitude);
			LogUtil.i(TAG, "target location name: " + targetName);
		} else {
			TipUtil.disCustomDialog(progressDialog);
			TipUtil.tipMsg(this, "路径规划失败");
		}
	}

	/**
	 * The class is static and holds the activity only weakly, so pending messages do not keep the
	 * screen alive.
	 */
	private static class MyFavHandler extends Handler {
		private WeakReference<MyOrderDetailActivity> mOuter;

		public MyFavHandler(MyOrderDetailActivity activity) {
			mOuter = new WeakReference<MyOrderDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 7 to 9 come from collectPark. Codes 10 and 11 are also handled, and any other
			// code shows the save-failed toast.
			switch (msg.what) {
			case 7:
				TipUtil.tipMsg(activity, "收藏成功!");
				break;
			case 8:
				TipUtil.tipMsg(activity, "收藏失败");
				break;
			case 9:
				TipUtil.tipMsg(activity, "已收藏该车位，不需要再收藏!");
				break;
			case 10:
				TipUtil.tipMsg(activity, "已取消收藏!");
				break;
			case 11:
				TipUtil.tipMsg(activity, "删除失败,请稍候再试!");
				break;
			default:
				TipUtil.tipMsg(activity, "收藏失败");
				break;
			}
		}
	}
}
