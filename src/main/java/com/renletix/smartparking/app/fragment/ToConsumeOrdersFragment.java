/*
 * Shows the entries of a caller-supplied order list whose orderStatus is "1", or an empty-state
 * layout when none match. newInstance wraps the full list in a MyOrderMapList and stores it as a
 * Serializable argument. onCreateView then looks up the views, filters that argument into
 * toConsumeOrderList and attaches a MyOrderListAdapter. A row click hands the filtered list and
 * position to OrderDetailUtil before opening MyOrderDetailActivity. The myOrderMapList field is
 * static, so every instance of this class reads and writes the same reference.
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
 * @类名 ToConsumeOrdersFragment
 * 
 */
public class ToConsumeOrdersFragment extends Fragment {

	private static final String TAG = "ToConsumeOrdersFragment";
	private Activity activity;
	private ListView toConsumeOrderListView;
	private List<Map<String, Object>> toConsumeOrderList;
	private static MyOrderMapList myOrderMapList;
	private MyOrderListAdapter myOrderListAdapter;
	private Order order;
	private LinearLayout noOrderDataLayout;

	/**
	 * Arguments are set only for a non-null, non-empty list; otherwise the fragment has none, and
	 * initData goes straight to the empty-state layout.
	 */
	public static ToConsumeOrdersFragment newInstance(
			List<Map<String, Object>> allOrdersList) {
		ToConsumeOrdersFragment fragment = new ToConsumeOrdersFragment();
		if (allOrdersList != null && allOrdersList.size() > 0) {
			Bundle args = new Bundle();
			myOrderMapList = new MyOrderMapList();
			myOrderMapList.setOrderMapList(allOrdersList);
			// Stored under "myOrderList", the same key initData reads back with getSerializable.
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
		View view = inflater.inflate(R.layout.fragment_to_consume, null);
		// initView must run first, because initData changes the visibility of the views it looks
		// up, and listItemHandler needs the ListView it finds.
		initView(view);
		initData();
		listItemHandler();
		return view;
	}

	private void initView(View view) {
		order = MyApplication.appOrder;

		toConsumeOrderListView = (ListView) view
				.findViewById(R.id.lv_to_consume_orders);
		noOrderDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_order);
	}

	private void initData() {
		if (getArguments() != null) {
			toConsumeOrderList = new ArrayList<Map<String, Object>>();

			myOrderMapList = (MyOrderMapList) getArguments().getSerializable(
					"myOrderList");

			if (myOrderMapList != null
					&& myOrderMapList.getOrderMapList().size() > 0) {
				// Each map must hold non-null dealType, orderType and orderStatus values, since
				// toString is called on all three and a missing key throws NullPointerException.
				// Only orderStatus decides membership: a map with orderStatus "1" is kept, while
				// one with "0" is skipped.
				for (int i = 0; i < myOrderMapList.getOrderMapList().size(); i++) {
					String dealType = myOrderMapList.getOrderMapList().get(i)
							.get("dealType").toString();
					String orderType = myOrderMapList.getOrderMapList().get(i)
							.get("orderType").toString();
					String orderStatus = myOrderMapList.getOrderMapList()
							.get(i).get("orderStatus").toString();

					if ("1".equals(orderStatus)) {
						toConsumeOrderList.add(myOrderMapList.getOrderMapList()
								.get(i));
					}
				}
			} else {
				noOrderDataLayout.setVisibility(View.VISIBLE);
				toConsumeOrderListView.setVisibility(View.GONE);
			}

			// This check also runs after the branch above, so an argument list in which no order
			// matches still ends on the no-order layout rather than on an empty list.
			if (toConsumeOrderList != null && toConsumeOrderList.size() > 0) {
				myOrderListAdapter = new MyOrderListAdapter(activity,
						toConsumeOrderList);

				toConsumeOrderListView.setAdapter(myOrderListAdapter);

				myOrderListAdapter.notifyDataSetChanged();
			} else {
				noOrderDataLayout.setVisibility(View.VISIBLE);
				toConsumeOrderListView.setVisibility(View.GONE);
			}

		} else {
			noOrderDataLayout.setVisibility(View.VISIBLE);
			toConsumeOrderListView.setVisibility(View.GONE);
		}
	}

	private void listItemHandler() {
		toConsumeOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderItemClick(position);
			}
		});
	}

	private void orderItemClick(int position) {
		// position indexes the filtered list, which is the list the adapter was built from, so
		// each row stays paired with its order.
		if (toConsumeOrderList != null && !toConsumeOrderList.isEmpty()) {
			OrderDetailUtil.goToOrderDetail(toConsumeOrderList, position);

			// The intent carries no extras; the selected order is passed on only by the
			// goToOrderDetail call before it.
			Intent intent = new Intent();

			intent.setClass(activity, MyOrderDetailActivity.class);
			this.startActivity(intent);
		}
	}
}
