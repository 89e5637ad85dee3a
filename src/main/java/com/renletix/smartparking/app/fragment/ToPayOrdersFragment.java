/*
 * Filters a caller-supplied order list down to entries with dealType "1" and orderStatus "0". It
 * shows them through MyOrderListAdapter, or shows an empty-state layout when none match. The full
 * list travels as a Serializable MyOrderMapList argument set by newInstance and is read back when
 * the view is created. Tapping a row passes the filtered list and the row's position to
 * OrderDetailUtil, then opens MyOrderDetailActivity. myOrderMapList is static and is shared by
 * every instance of this class.
 */
package com.renletix.smartparking.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.activity.MyOrderDetailActivity;
import com.renletix.smartparking.app.adapter.MyOrderListAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.custom.MyOrderMapList;
import com.renletix.smartparking.app.util.OrderDetailUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @类名 ToPayOrdersFragment
 * @功能 未支付订单界面
 * 
 */
public class ToPayOrdersFragment extends Fragment {

	private static final String TAG = "ToPayOrdersFragment";
	private Activity activity;
	private ListView toPayOrderListView;
	private List<Map<String, Object>> toPayOrderList;
	private static MyOrderMapList myOrderMapList;
	private MyOrderListAdapter myOrderListAdapter;
	private Order order;
	private LinearLayout noOrderDataLayout;

	/**
	 * A null or empty list leaves the fragment without arguments, which initData treats as having
	 * no orders.
	 */
	public static ToPayOrdersFragment newInstance(
			List<Map<String, Object>> allOrdersList) {
		ToPayOrdersFragment fragment = new ToPayOrdersFragment();
		if (allOrdersList != null && allOrdersList.size() > 0) {
			Bundle args = new Bundle();
			myOrderMapList = new MyOrderMapList();
			myOrderMapList.setOrderMapList(allOrdersList);
			// The key "myOrderList" must match the one read in initData.
			args.putSerializable("myOrderList", myOrderMapList);
			fragment.setArguments(args);
		}

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_to_pay, null);
		// Views are looked up before initData runs, because initData toggles them between the list
		// and the no-order layout.
		initView(view);
		initData();
		listItemHandler();
		return view;
	}

	private void initView(View view) {
		order = MyApplication.appOrder;

		toPayOrderListView = (ListView) view
				.findViewById(R.id.lv_to_pay_orders);
		noOrderDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_order);
	}

	private void initData() {
		if (getArguments() != null) {
			toPayOrderList = new ArrayList<Map<String, Object>>();

			myOrderMapList = (MyOrderMapList) getArguments().getSerializable(
					"myOrderList");

			if (myOrderMapList != null
					&& myOrderMapList.getOrderMapList().size() > 0) {
				// Every map must have non-null dealType, orderType and orderStatus values, or
				// toString throws NullPointerException. Both conditions must hold: dealType "1"
				// with orderStatus "0" is kept, while dealType "0" with orderStatus "0", or
				// dealType "1" with orderStatus "1", is skipped.
				for (int i = 0; i < myOrderMapList.getOrderMapList().size(); i++) {
					String dealType = myOrderMapList.getOrderMapList().get(i)
							.get("dealType").toString();
					String orderType = myOrderMapList.getOrderMapList().get(i)
							.get("orderType").toString();
					String orderStatus = myOrderMapList.getOrderMapList()
							.get(i).get("orderStatus").toString();

					if ("1".equals(dealType) && "0".equals(orderStatus)) {
						toPayOrderList.add(myOrderMapList.getOrderMapList()
								.get(i));

					}
				}
			} else {
				noOrderDataLayout.setVisibility(View.VISIBLE);
				toPayOrderListView.setVisibility(View.GONE);
			}

			// Evaluated even after the empty branch above, so arguments with no matching order
			// also end on the no-order layout.
			if (toPayOrderList != null && toPayOrderList.size() > 0) {
				
				myOrderListAdapter = new MyOrderListAdapter(activity, toPayOrderList);  

				toPayOrderListView.setAdapter(myOrderListAdapter);

				myOrderListAdapter.notifyDataSetChanged();
			} else {
				noOrderDataLayout.setVisibility(View.VISIBLE);
				toPayOrderListView.setVisibility(View.GONE);
			}

		} else {
			noOrderDataLayout.setVisibility(View.VISIBLE);
			toPayOrderListView.setVisibility(View.GONE);
		}
	}

	private void listItemHandler() {
		toPayOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderItemClick(position);
			}
		});
	}

	private void orderItemClick(int position) {
		// The position refers to toPayOrderList, the same list the adapter shows, so it selects
		// the tapped order.
		if (toPayOrderList != null && !toPayOrderList.isEmpty()) {
			OrderDetailUtil.goToOrderDetail(toPayOrderList, position);

			// No extras are put on the intent; the order is handed over only through
			// goToOrderDetail.
			Intent intent = new Intent();

			intent.setClass(activity, MyOrderDetailActivity.class);
			this.startActivity(intent);
		}
	}
}
