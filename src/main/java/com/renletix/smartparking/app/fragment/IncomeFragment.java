/*
 * Shows only the orders whose "dealType" value is "2" from the list given to newInstance, and
 * opens the detail screen for a tapped one. newInstance stores the list as a MyOrderMapList under
 * "myOrderList" in the arguments. initData reads it back, copies the matching maps into
 * incomeList, and either binds incomeList to a MyOrderListAdapter or shows the no-data layer. The
 * MyOrderMapList field is static and shared by all instances of this class. Click positions refer
 * to the filtered incomeList, which is also what OrderDetailUtil receives.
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
 * 车位出租收益订单Fragment
 */

public class IncomeFragment extends Fragment {

    //日志标记
    private static final String TAG = "IncomeFragment";
    //订单主体
    private Order order;
    //当前setArguments接收的MyOrderMapList【装载所有信息】
    private static MyOrderMapList myOrderMapList;
    //当前Activity
    private Activity activity;
    //订单列表
    private List<Map<String, Object>> incomeList;
    //订单列表项
    private ListView incomeListView;
    //数据列表适配器
    private MyOrderListAdapter myOrderListAdapter;
    //无数据提示层
    private LinearLayout noOrderDataLayout;


    //获取IncomeFragment对象
    public static IncomeFragment newInstance(List<Map<String,Object>> ordersList) {

        //创建fragment
        IncomeFragment fragment = new IncomeFragment();

        //判断数据分组集合是否为空
        if (ordersList != null && ordersList.size() > 0) {
            //创建Bundle【Bundle主要用于传递数据；它保存的数据，是以key-value(键值对)的形式存在的】
            Bundle bundle = new Bundle();

            // The static field is replaced only when the list is non-empty; for a null or empty
            // list it keeps whatever an earlier call stored, and no arguments are set.
            myOrderMapList = new MyOrderMapList();
            //给MyOrderMapList对象赋值
            myOrderMapList.setOrderMapList(ordersList);

            //存储参数
            bundle.putSerializable("myOrderList", myOrderMapList);
            //设置Arguments以传递数据
            fragment.setArguments(bundle);
        }
        // Without arguments, initData goes straight to the no-data layer.
        return fragment;
    }



    /**
     * getActivity() is valid here because onCreate runs after attach; the saved host becomes the
     * adapter context and the Intent source.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //实例化当前Activity
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means container's layout parameters are not applied and the view is not
        // attached here.
        View view = inflater.inflate(R.layout.fragment_income, null);
        // initView must run first because initData and listItemHandler dereference the views it
        // looks up.
        initView(view);                         //初始化
        initData();                             //初始化数据
        listItemHandler();                      //列表项处理
        return view;
    }

    /**
     * 初始化
     * 1、初始化Order对象、订单列表View、无数据提示层；
     *
     * @param view 车位出租收益订单的视图
     */
    private void initView(View view) {
        //获取订单参数
        order = MyApplication.appOrder;

        //获取订单列表布局中的数据列表View
        incomeListView = (ListView) view.findViewById(R.id.lv_all_income_orders);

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
            //实例化出租车位的订单数据集合
            incomeList = new ArrayList<>();

            //获取所有订单数据
            myOrderMapList = (MyOrderMapList) getArguments().getSerializable("myOrderList");

            //给订单列表集合赋值
            if (myOrderMapList != null && myOrderMapList.getOrderMapList().size() > 0) {

                //筛选dealType为"2"的订单
                for (int index = 0; index < myOrderMapList.getOrderMapList().size(); index++) {
                    // toString() throws NullPointerException if a map has no "dealType" entry, so
                    // every map must hold one; the same holds for "orderType" on the next line.
                    String dealType = myOrderMapList.getOrderMapList().get(index).get("dealType").toString();
                    String orderType = myOrderMapList.getOrderMapList().get(index).get("orderType").toString();
                    // The value is compared as a string, so any value whose toString() is "2"
                    // matches. Example: maps with dealType "1", "2", "2" give an incomeList of
                    // two, at positions 0 and 1.
                    if ("2".equals(dealType)) {
                        incomeList.add(myOrderMapList.getOrderMapList().get(index));
                    }
                }
            } else {
                //无停车数据则显示无数据提示层
                noOrderDataLayout.setVisibility(View.VISIBLE);
                // incomeList stays empty on this path, so the check below hides the list again
                // with the same result.
                incomeListView.setVisibility(View.GONE);
            }

            //判断数据列表集合是否为空
            if (incomeList != null & incomeList.size() > 0) {
                //初始化数据列表适配器
                myOrderListAdapter = new MyOrderListAdapter(activity, incomeList);
                //为列表绑定适配器
                incomeListView.setAdapter(myOrderListAdapter);
                //通知数据适配器进行更新数据操作
                myOrderListAdapter.notifyDataSetChanged();
            } else {
                //无列表数据则显示无数据提示层
                noOrderDataLayout.setVisibility(View.VISIBLE);
                // Also reached when arguments exist but no map has dealType "2".
                incomeListView.setVisibility(View.GONE);
            }
        } else {
            //无列表数据则显示无数据提示层
            noOrderDataLayout.setVisibility(View.VISIBLE);
            incomeListView.setVisibility(View.GONE);
        }
    }

    /**
     * 列表项处理
     * 1、为列表View的项设置点击事件，以跳转到订单详情页面，查看一个订单的详情信息；
     */
    private void listItemHandler() {
        //为incomeListView设置项点击事件
        incomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position counts rows of the filtered incomeList, not of the original list; in the
            // example above, position 0 is the second original map.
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
        if (incomeList != null && !incomeList.isEmpty()) {
            //调用订单详情工具类中的方法，给当前点击的订单信息中相应字段赋值
            OrderDetailUtil.goToOrderDetail(incomeList, position);

            //跳转到订单详情
            Intent intent = new Intent();
            // No extras are put on the Intent; goToOrderDetail has already been given the filtered
            // list and the position.
            intent.setClass(activity, MyOrderDetailActivity.class);
            startActivity(intent);
        }
    }

}
