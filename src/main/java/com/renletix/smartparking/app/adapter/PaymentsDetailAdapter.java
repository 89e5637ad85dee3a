/*
 * Turns a list of transaction maps into rows that show a type label, the date, a signed amount, an
 * icon and the remaining balance. Each row's map must hold tradeDate, balance, money and dealType.
 * Unless dealType is "3" (withdrawal), it must also hold orderType, which picks the label, the
 * sign put before the money and the icon. Rows use the usual convertView/ViewHolder reuse.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletix.smartparking.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易明细
 * 
 */
public class PaymentsDetailAdapter extends BaseAdapter {
	private static final String TAG = "PaymentsDetailAdapter";
	// 交易明细数据
	private List<Map<String, Object>> mPaymentDetailList = new ArrayList<Map<String, Object>>();
	// 上下文
	private Context mContext;
	/**
	 * Formatter for the balance text; it is created once in the constructor and reused by every
	 * getView call.
	 */
	private DecimalFormat decimalFormat;

	public PaymentsDetailAdapter(Context context,
			List<Map<String, Object>> paymentDetailList) {
		this.mContext = context;
		this.mPaymentDetailList = paymentDetailList;
		// "0.00" always prints two decimals, e.g. a balance of 12.5 shows as 12.50 and 0.5 as 0.50.
		decimalFormat = new DecimalFormat("0.00");
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mPaymentDetailList == null ? 0 : mPaymentDetailList.size());
	}

	/**
	 * Returns null for every position; getView reads row data straight from the list instead of
	 * through this method.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates payments_detail_item and caches its five child views in a ViewHolder
		// tag. A recycled row reuses those views, so the fields set below overwrite the previous
		// row's text and icon.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.payments_detail_item, null);
			// 账单类型
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_payments_detail_item_type);
			// 日期
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_payments_detail_item_date);
			// 金额
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_payments_detail_item_money);
			// 余额
			holder.remain = (TextView) convertView
					.findViewById(R.id.tv_payments_detail_item_remain);
			// 图片
			holder.ivPaymentItem = (ImageView) convertView
					.findViewById(R.id.iv_payments_detail_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = mPaymentDetailList.get(position);
		// 交易类型，3为提现
		String dealType = map.get("dealType").toString();
		if (mPaymentDetailList != null && !mPaymentDetailList.isEmpty()) {
			// 交易日期
			holder.date.setText(map.get("tradeDate").toString());
			// 余额
			String resultBalance = "余额"
					+ decimalFormat.format(Double.parseDouble(map.get("balance")
							.toString())) + "元";
			holder.remain.setText(resultBalance);
			// 提现
			if ("3".equals(dealType)) {
				// Withdrawal depends on dealType alone and is checked before orderType. A dealType
				// of "3" therefore always shows as a withdrawal with a minus sign, whatever
				// orderType holds.
				holder.ivPaymentItem.setImageResource(R.drawable.bill_type_withdraw);
				String withDrawMoney = "-" + map.get("money").toString();
				holder.money.setText(withDrawMoney);
				holder.type.setText("提现");
			} else {
				// 支付停车位租金
				if ("1".equals(map.get("orderType").toString())) {
					// Order types 1, 4 and 5 are payments and get a leading minus, e.g. money
					// "20.0" becomes "-20.0". Types 2, 6 and 7 are income and get a leading plus.
					// The money string is prefixed as it is, not reformatted.
					holder.type.setText("支付停车位租金");
					String payRentalMoney = "-" + map.get("money").toString();
					holder.money.setText(payRentalMoney);
					holder.ivPaymentItem.setImageResource(R.drawable.bill_type_pay);
				} else if ("2".equals(map.get("orderType").toString())) {
					// 出租停车位
					holder.type.setText("出租停车位");
					holder.ivPaymentItem.setImageResource(R.drawable.bill_type_income);
					String inMoney = "+" + map.get("money").toString();
					holder.money.setText(inMoney);
				} else if ("4".equals(map.get("orderType").toString())) {
					// 补缴停车费
					holder.type.setText("补缴停车费");
					String payParkingMoney = "-" + map.get("money").toString();
					holder.ivPaymentItem.setImageResource(R.drawable.bill_type_pay);
					holder.money.setText(payParkingMoney);
				} else if ("5".equals(map.get("orderType").toString())) {
					// 缴纳停车超时费
					String payOverTimeMoney = "-" + map.get("money").toString();
					holder.ivPaymentItem.setImageResource(R.drawable.bill_type_pay);
					holder.type.setText("缴纳停车超时费");
					holder.money.setText(payOverTimeMoney);
				} else if ("6".equals(map.get("orderType").toString())) {
					// 订单退款
					holder.type.setText("订单退款");
					holder.ivPaymentItem.setImageResource(R.drawable.bill_type_income);
					String refundMoney = "+" + map.get("money").toString();
					holder.money.setText(refundMoney);
				} else if ("7".equals(map.get("orderType").toString())) {
					// 车停天下赠送
					holder.ivPaymentItem.setImageResource(R.drawable.bill_type_send);
					String giveMoney = "+" + map.get("money").toString();
					holder.money.setText(giveMoney);
					holder.type.setText("车停天下赠送");
				}
			}
		}
		// An orderType other than 1, 2, 4, 5, 6 or 7 matches no branch, so type, money and icon
		// are not set for that row.
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		// 图片
		ImageView ivPaymentItem;
		// 日期
		TextView date;
		// 类型
		TextView type;
		// 金额
		TextView money;
		// 余额
		TextView remain;
	}
}
