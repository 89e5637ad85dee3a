/*
 * Shows the subset of a user's orders whose orderType is "6" and orderStatus is "7" as a list, or
 * an empty-state layout when there are none. newInstance puts a non-empty order list into the
 * arguments wrapped in a MyOrderMapList. onCreateView then binds the views, filters that list in
 * initData and attaches the item click handler. Tapping a row passes the filtered list and
 * position to OrderDetailUtil, then opens MyOrderDetailActivity.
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
 * 退款的订单
 * 
 */
public class RefundOrdersFragment extends Fragment {
	private ListView refundListView;
	private Activity activity;
	private List<Map<String, Object>> refundOrderList;

	/**
	 * Static, so it is shared by every instance and replaced by each newInstance call with a
	 * non-empty list; initData reassigns it from the arguments.
	 */
	private static MyOrderMapList myOrderMapList;
	private static final String TAG = "RefundOrdersFragment";

	private MyOrderListAdapter myOrderListAdapter;
	private LinearLayout noOrderDataLayout;

	private Order order;

	/**
	 * A null or empty list sets no arguments, which makes initData take its empty-state branch.
	 */
	public static RefundOrdersFragment newInstance(
			List<Map<String, Object>> orderList) {
		RefundOrdersFragment f = new RefundOrdersFragment();
		if (orderList != null && orderList.size() > 0) {
			Bundle args = new Bundle();
			myOrderMapList = new MyOrderMapList();
			myOrderMapList.setOrderMapList(orderList);
			args.putSerializable("myOrderList", myOrderMapList);
			f.setArguments(args);
		}
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the layout's root layout params are not applied from a container.
		View view = inflater.inflate(R.layout.fragment_refund, null);

		initView(view);

		// Must follow initView, because initData toggles refundListView and noOrderDataLayout.
		initData();
		// list item事件处理
		listItemHandler();

		return view;
	}

	private void initView(View view) {
		order = MyApplication.appOrder;
		refundListView = (ListView) view.findViewById(R.id.lv_refund_orders);
		noOrderDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_order);
	}

	private void initData() {
		if (getArguments() != null) {
			refundOrderList = new ArrayList<Map<String, Object>>();
			myOrderMapList = (MyOrderMapList) getArguments().getSerializable(
					"myOrderList");

			if (myOrderMapList != null
					&& myOrderMapList.getOrderMapList().size() > 0) {
				// Each map must hold non-null dealType, orderType and orderStatus, or toString
				// throws. Only both values matching keeps a row: orderType "6" with orderStatus
				// "5" is skipped.
				for (int i = 0; i < myOrderMapList.getOrderMapList().size(); i++) {
					String dealType = myOrderMapList.getOrderMapList().get(i)
							.get("dealType").toString();
					String orderType = myOrderMapList.getOrderMapList().get(i)
							.get("orderType").toString();
					String orderStatus = myOrderMapList.getOrderMapList()
							.get(i).get("orderStatus").toString();

					if ("6".equals(orderType)
							&& "7".equals(orderStatus)) {
						refundOrderList.add(myOrderMapList.getOrderMapList()
								.get(i));
					}
				}
			} else {
				noOrderDataLayout.setVisibility(View.VISIBLE);
				refundListView.setVisibility(View.GONE);
			}
			// Catches both an empty source list and a source where no row passed the filter, such
			// as 3 orders with none of type "6" and status "7".
			if (refundOrderList == null || refundOrderList.size() <= 0) {
				noOrderDataLayout.setVisibility(View.VISIBLE);
				refundListView.setVisibility(View.GONE);
			} else {
				myOrderListAdapter = new MyOrderListAdapter(activity,
						refundOrderList);
				refundListView.setAdapter(myOrderListAdapter);
				myOrderListAdapter.notifyDataSetChanged();
			}
		} else {
			noOrderDataLayout.setVisibility(View.VISIBLE);
			refundListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定list item的事件
	 */
	private void listItemHandler() {
		refundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				orderItemClick(position);
			}
		});
	}

	/**
	 * 订单 Item 点击事件
	 */
	private void orderItemClick(int position) {
		// position indexes refundOrderList, the filtered list the adapter was built from, not the
		// full order list.
		if (refundOrderList != null && !refundOrderList.isEmpty()) {
			OrderDetailUtil.goToOrderDetail(refundOrderList, position);
			/**
			 * 调转页面，并显示订单详情
			 */
			Intent intent = new Intent();
			// The intent carries no extras; MyOrderDetailActivity gets the order through whatever
			// goToOrderDetail did beforehand.
			intent.setClass(activity, MyOrderDetailActivity.class);
			startActivity(intent);
		}
	}

}
