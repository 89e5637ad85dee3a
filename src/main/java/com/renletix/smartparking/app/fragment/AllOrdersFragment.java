/*
 * Shows the full order list passed to the factory method and opens the detail screen for a tapped
 * order. newInstance wraps the list in a MyOrderMapList and stores it in the arguments Bundle
 * under "myOrderList". onCreateView then inflates the layout, and initData reads that Bundle back
 * and either binds the list to a MyOrderListAdapter or shows the no-data layer. The MyOrderMapList
 * field is static, so each newInstance call replaces it for every instance of this class. A tapped
 * row's position is passed, together with the same list, to OrderDetailUtil before the detail
 * activity starts.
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
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *所有订单Fragment
 */
public class AllOrdersFragment extends Fragment {
    //日志标记
    private static String TAG = "AllOrdersFragment";
    //当前setArguments接收的MyOrderMapList【装载所有信息】
    private static MyOrderMapList myOrderMapList;
    //订单主体
    private Order order;
    //当前Activity
    private Activity activity;
    //所有订单数据集合
    private List<Map<String, Object>> allOrdersList;
    //所有订单列表View【用于存放所有订单数据项】
    private ListView allOrdersListView;
    //数据列表适配器
    private MyOrderListAdapter myOrderListAdapter;
    //无数据提示层
    private LinearLayout noOrderDataLayout;
    //进度条
    private CustomProgressDialog progressDialog;

    //获取AllOrdersFragment对象
    public static AllOrdersFragment newInstance(List<Map<String,Object>> ordersList) {

        //创建fragment
        AllOrdersFragment allOrdersFragment = new AllOrdersFragment();
        //实例化myOrderMapList变量
        myOrderMapList = new MyOrderMapList();

        //判断数据分组集合是否为空
        if (ordersList != null && ordersList.size() > 0) {
            //创建Bundle【Bundle主要用于传递数据；它保存的数据，是以key-value(键值对)的形式存在的】
            Bundle bundle = new Bundle();
            //给MyOrderMapList对象赋值
            myOrderMapList.setOrderMapList(ordersList);
            //存储参数
            bundle.putSerializable("myOrderList", myOrderMapList);
            //设置Arguments以传递数据
            allOrdersFragment.setArguments(bundle);
        }
        // When the list is null or empty no arguments are set, so getArguments() later returns
        // null and initData shows the no-data layer.
        return allOrdersFragment;
    }

    /**
     * onCreate runs after the fragment is attached, so getActivity() already returns the host
     * here; the saved activity is later the adapter context and the Intent source.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //实例化当前Activity
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not applied against
        // container and the view is not attached here; returning it lets the fragment attach it.
        View view = inflater.inflate(R.layout.fragment_all_orders, null);
        // Order matters: init must fill the view fields before initData and listItemHandler use
        // them.
        init(view);                 //初始化
        initData();                 //初始化数据
        // Registered after initData, so the listener is set even when the list is hidden;
        // orderItemClick still rechecks allOrdersList for null or empty.
        listItemHandler();          //列表项处理
        return view;
    }

    /**
     * 初始化
     * 1、初始化Order对象、订单列表View、无数据提示层；
     *
     * @param view 所有订单视图
     */
    private void init(View view) {
        //获取订单参数
        order = MyApplication.appOrder;

        //获取所有订单布局中的数据列表View
        allOrdersListView = (ListView) view.findViewById(R.id.lv_all_orders);

        //获取无订单数据提示View
        noOrderDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_order);
    }

    /**
     * 初始化数据
     * 1、获取以及判空setArguments接收的数据；
     * 2、初始化数据集合；
     * 3、初始化适配器以并传递列表数据集合；
     */
    private void initData() {
        //获取setArguments接收的数据
        if (getArguments() != null) {
            //实例化所有订单数据集合
            allOrdersList = new ArrayList<>();

            //获取所有订单数据
            myOrderMapList = (MyOrderMapList) getArguments().getSerializable("myOrderList");

            //给所有订单集合赋值
            allOrdersList = myOrderMapList.getOrderMapList();

            //判断数据列表集合是否为空
            if (allOrdersList != null && allOrdersList.size() > 0) {
                //初始化数据列表适配器
                myOrderListAdapter = new MyOrderListAdapter(activity, allOrdersList);

                //为列表绑定适配器
                allOrdersListView.setAdapter(myOrderListAdapter);

                //通知数据适配器进行更新数据操作
                myOrderListAdapter.notifyDataSetChanged();
            } else {
                //无列表数据则显示无数据提示层
                noOrderDataLayout.setVisibility(View.VISIBLE);
                // Hiding the list leaves only the prompt visible; this branch covers arguments
                // whose stored list is null or empty.
                allOrdersListView.setVisibility(View.GONE);
            }
        } else {
            //无列表数据则显示无数据提示层
            noOrderDataLayout.setVisibility(View.VISIBLE);
            // Reached when newInstance got a null or empty list and therefore set no arguments.
            allOrdersListView.setVisibility(View.GONE);
        }
    }

    /**
     * 列表项处理
     * 1、为列表View的项设置点击事件，以跳转到订单详情页面，查看一个订单的详情信息；
     */
    private void listItemHandler() {
        //为allOrdersListView设置项点击事件
        allOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes allOrdersList directly, because the adapter was built from that
            // same list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //处理列表中单个订单的点击事件
                orderItemClick(position);
            }
        });
    }

    /**
     * 列表中订单项的单次点击事件
     * 1、保存当前点击订单信息，并跳转到单个订单的详情界面；
     * 2、给当前点击的订单信息中相应字段赋值【基于列表信息中的相关字段】；
     *
     * @param position 被点击的列表项位置
     */
    private void orderItemClick(int position) {
        //验证所有订单数据数据集合是否为空
        if (allOrdersList != null && !allOrdersList.isEmpty()) {
            //调用订单详情工具类中的方法，给当前点击的订单信息中相应字段赋值
            OrderDetailUtil.goToOrderDetail(allOrdersList, position);

            //跳转到订单详情
            Intent intent = new Intent();
            // The Intent carries no extras; the clicked order is handled by goToOrderDetail, which
            // runs before this start.
            intent.setClass(activity, MyOrderDetailActivity.class);
            startActivity(intent);
        }
    }

}
