package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.DateUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 订单时间 Adapter
 */
public class OrderTimeAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context mContext;
	List<Map<String, Object>> orderTimeList;
	boolean isFromOrderList;

	/**
	 * isFromOrderList picks the key set: true reads the toPay* keys of a pending-payment order,
	 * false reads the order_* keys of a confirm-order list.
	 */
	public OrderTimeAdapter(Context context,
			List<Map<String, Object>> orderTimeList, boolean isFromOrderList) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.orderTimeList = orderTimeList;
		this.isFromOrderList = isFromOrderList;
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives.
		return (orderTimeList == null ? 0 : orderTimeList.size());
	}

	/**
	 * Get the data item associated with the specified position in the data
	 * set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return orderTimeList.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return Always 0.
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_confirm_order_time_item,
					null);
			holder.tvOrderDateTime = (TextView) convertView.findViewById(
					R.id.tv_cell_confirm_order_date_time);
			holder.tvOrderPrice = (TextView) convertView
					.findViewById(R.id.tv_cell_confirm_order_price);
			holder.tvOrderParkingNum = (TextView) convertView
					.findViewById(R.id.tv_cell_confirm_order_parking_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = orderTimeList.get(position);
		//取出订单日期
		String orderDate = null;
		//取出订单时段
		String timePeriod = null;
		//计算时段时长总和
		String totalHour;

		String orderPrice;

		//先在此说明一下其中一个判断条件：
		//如果isFromOrderList为真，则 表示 用此OrderTimeAdapter数据来自于待支付订单列表；
		//否则，表示  用此OrderTimeAdapter数据来自于确认订单列表；
		if (!isFromOrderList) {
			if (map.containsKey("order_date")
					&& StringUtils.isNotBlank(map.get("order_date").toString()))
				orderDate = map.get("order_date").toString();
			// isNotBlank calls toString on both values, so it must come after isContain through
			// the short-circuit &&.
			if (isContain(map) && isNotBlank(map)) {

				String timePeriodStartTime = map.get("order_start_time").toString();
				//进行一次分割 例如：2014-04-09 08:00:00.0,利用空格分割后的两个数据：2014-04-09，  08:00:00.0
				String[] timeStartPeriodArray = timePeriodStartTime.split(" ");
				String timePeriodEndTime = map.get("order_end_time").toString();

				String[] timePeriodEndArray = timePeriodEndTime.split(" ");
				// Two parts means "date time", e.g. "2014-04-09 08:00:00.0", and the time is the
				// second part.
				if (timeStartPeriodArray.length == 2
						&& timePeriodEndArray.length == 2) {
					if (timeStartPeriodArray[1].length() > 5
							&& timePeriodEndArray[1].length() > 5) {
						//截取时间08:00:00.0 中的 08:00 部分
						timePeriod = timeStartPeriodArray[1].substring(0, 5)
								+ "-"
								+ timePeriodEndArray[1].substring(0, 5);
						//得到两个时间之间的小时数
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					} else {
						// A time of five characters or fewer, e.g. "08:00", is used whole.
						timePeriod = timeStartPeriodArray[1] + "-"
								+ timePeriodEndArray[1];
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					}
					//不含日期部分时，直接使用时间字符串
				} else {
					// No single space, so the value is taken as a bare time, e.g. "08:00:00"
					// becomes "08:00".
					if (timePeriodStartTime.length() > 5
							&& timePeriodEndTime.length() > 5) {
						//截取时间的前5位，例如 08:00
						timePeriod = timePeriodStartTime.substring(0, 5) + "-"
								+ timePeriodEndTime.substring(0, 5);
						//得到两个时间之间的小时数
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					} else {
						timePeriod = timePeriodStartTime + "-"
								+ timePeriodEndTime;
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					}
				}
				// Date, period and price are set only when a price is present, so a row without
				// one leaves those two views unchanged.
				if (map.containsKey("order_price_per_hour")
						&& StringUtils.isNotBlank(map.get("order_price_per_hour")
						.toString())) {
					orderPrice = map.get("order_price_per_hour").toString();
					// For example, an hours value of "1.5" and a price of "3" give 1.5 * 3 * 2 =
					// 9.0.
					double toPayPrice = Double.parseDouble(totalHour)
							* Double.parseDouble(orderPrice) * 2; //时长与单价之积的两倍

					String resultTimeDate = orderDate + " " + timePeriod;

					holder.tvOrderDateTime.setText(resultTimeDate);
					holder.tvOrderPrice.setText(String.valueOf(toPayPrice));
				}
			}

			// The parking number is set on its own, whether or not the period and price were set.
			if (map.containsKey("order_parkingNum")
					&& StringUtils.isNotBlank(map.get("order_parkingNum").toString())) {
				String orderParkingNum = map.get("order_parkingNum").toString();
				holder.tvOrderParkingNum.setText(orderParkingNum);
			}
		} else {
			//对应的是待支付
			//如果列表中存在订单日期，则取出
			if (map.containsKey("toPayOrderDate")
					&& StringUtils.isNotBlank(map.get("toPayOrderDate").toString()))
				orderDate = map.get("toPayOrderDate").toString();
			// Same parsing as the order_* branch, which likewise needs both values non-blank.
			if (map.containsKey("toPayOrderStartTime")
					&& map.containsKey("toPayOrderEndTime")
					&& StringUtils.isNotBlank(map.get("toPayOrderStartTime").toString())
					&& StringUtils.isNotBlank(map.get("toPayOrderEndTime").toString())) {
				String timePeriodStartTime = map.get("toPayOrderStartTime")
						.toString();
				//进行一次分割 例如：2014-04-09 08:00:00.0,利用空格分割后的两个数据：2014-04-09，  08:00:00.0
				String[] timeStartPeriodArray = timePeriodStartTime.split(" ");
				String timePeriodEndTime = map.get("toPayOrderEndTime").toString();

				String[] timePeriodEndArray = timePeriodEndTime.split(" ");
				if (timeStartPeriodArray.length == 2
						&& timePeriodEndArray.length == 2) {
					if (timeStartPeriodArray[1].length() > 5
							&& timePeriodEndArray[1].length() > 5) {
						//截取时间08:00:00.0 中的 08:00 部分
						timePeriod = timeStartPeriodArray[1].substring(0, 5)
								+ "-"
								+ timePeriodEndArray[1].substring(0, 5);
						//得到两个时间之间的小时数
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					} else {
						timePeriod = timeStartPeriodArray[1] + "-"
								+ timePeriodEndArray[1];
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					}
					//不含日期部分时，直接使用时间字符串
				} else {
					if (timePeriodStartTime.length() > 5
							&& timePeriodEndTime.length() > 5) {
						//截取时间的前5位，例如 08:00
						timePeriod = timePeriodStartTime.substring(0, 5) + "-"
								+ timePeriodEndTime.substring(0, 5);
						//得到两个时间之间的小时数
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					} else {
						timePeriod = timePeriodStartTime + "-"
								+ timePeriodEndTime;
						totalHour = DateUtil.getTwoHour(
								timePeriod.split("-")[0],
								timePeriod.split("-")[1]);
					}
				}
				if (map.containsKey("toPayPricePerHour")
						&& StringUtils.isNotBlank(map.get("toPayPricePerHour")
						.toString())) {
					orderPrice = map.get("toPayPricePerHour").toString();
					double toPayPrice = Double.parseDouble(totalHour)
							* Double.parseDouble(orderPrice) * 2; //时长与单价之积的两倍

					String resultTimeDate = orderDate + " " + timePeriod;
					holder.tvOrderDateTime.setText(resultTimeDate);
					holder.tvOrderPrice.setText(String.valueOf(toPayPrice));
				}
			}

			//获取订单中的车位号代码
			if (map.containsKey("toPayParkingNum")
					&& StringUtils.isNotBlank(
					map.get("toPayParkingNum").toString())) {
				String orderParkingNum = map.get("toPayParkingNum").toString();
				holder.tvOrderParkingNum.setText(orderParkingNum);
			}
		}

		return convertView;
	}

	/**
	 * Both order_start_time and order_end_time must be present before isNotBlank may read them.
	 */
	private boolean isContain(Map<String, Object> map) {
		return map.containsKey("order_start_time")
				&& map.containsKey("order_end_time");
	}

	private boolean isNotBlank(Map<String, Object> map) {
		return StringUtils.isNotBlank(map.get("order_start_time").toString())
				&& StringUtils.isNotBlank(map.get("order_end_time").toString());
	}

	static  class ViewHolder {
		TextView tvOrderDateTime;
		TextView tvOrderPrice;
		TextView tvOrderParkingNum;
	}
}
