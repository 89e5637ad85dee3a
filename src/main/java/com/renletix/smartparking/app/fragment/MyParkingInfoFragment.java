/*
 * Shows the signed-in user's parking spaces as a list, with an empty-state panel when there are
 * none. On first view creation it builds the views, wires listeners and sends an encrypted Volley
 * request; the decoded reply is parsed into two parallel lists, Park objects and display maps,
 * which the adapter renders. Pull-to-refresh reruns the same request after one second. Each row
 * can be edited, which passes its Park through application state and opens an edit screen, or
 * deleted, which sends a status-4 update and removes that index from both lists. The lists,
 * adapter, activity and progress dialog are static, and edit and delete rely on both lists staying
 * in the same order.
 */
package com.renletix.smartparking.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.activity.CellEditParkingActivity;
import com.renletix.smartparking.app.activity.CellSelectActivity;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Park;
import com.renletix.smartparking.app.bo.RentDateTime;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.store.KvEnum;
import com.renletix.smartparking.app.store.KvUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;
import com.renletix.smartparking.app.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车位页面
 */
public class MyParkingInfoFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag used by every LogUtil call in this fragment.
     */
    private static final String TAG = "MyParkingInfoFragment";

    /**
     * Static, so it is shared by all instances and reassigned on each onCreateView; the adapter,
     * dialogs and intents all read it.
     */
    private static Activity activity;
    private View view;
    private ListView rentalListView;
    /**
     * Replaced with a new instance on every successful load; deleteParkRequest notifies whichever
     * instance is current.
     */
    private static MyBaseAdapter adapter;
    
    private ImageButton ibAdd;//添加车位按钮
    private RelativeLayout rlNone,rlList,rlAdd;//无车位时的提示页面，车位列表

    /**
     * One map per parking space, in the same order as parks; each successful load replaces it
     * rather than appending to it.
     */
    private static List<Map<String, Object>> myParkingList;//请求返回的租车信息列表
    /**
     * Static and reassigned by both initData and deleteParkRequest, so response and error handlers
     * dismiss whichever dialog was created last.
     */
    private static CustomProgressDialog progressDialog = null;//进度条
    /**
     * Full Park objects, index-aligned with myParkingList so editParking and delete can use the
     * row position for both.
     */
    private static List<Park> parks = null;//租车信息列表
    /**
     * Reassigned for every rental inside parseJson so each Park receives its own list instead of a
     * shared one.
     */
    private List<RentDateTime> rentDateTimeList;//出租时间段
    private RefreshLayout swipeLayout;//自定义的刷新控件
    private Button btnCreatePark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView()");

        // Refreshed on every call, even when the cached view is reused.
        activity = getActivity();
        // The view is cached across calls, so setup and the first request run only once; on later
        // calls the cached view is detached from its old parent first, because a View can have
        // only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_parking_rent, container, false);
            initView();//初始化控件
            setListeners();//监听
            initData();//初始化数据
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return view;
    }

    /**
     * Finds the child views by id; it must run before setListeners, which attaches handlers to
     * these fields.
     */
    private void initView() {
        //标题
        TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title_text));
        tvTitle.setText("我的车位");
        // INVISIBLE hides the back button but keeps its space in the title bar.
        view.findViewById(R.id.ib_title_back).setVisibility(View.INVISIBLE);
        //添加车位按钮
        ibAdd = ((ImageButton) view.findViewById(R.id.ib_title_add));
        ibAdd.setBackgroundResource(R.drawable.myparking_title_add);
        //刷新控件
        swipeLayout = ((RefreshLayout) view.findViewById(R.id.swipe_container));
        // Four colours cycled by the refresh spinner.
        swipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        //车位列表
        rentalListView = ((ListView) view.findViewById(R.id.lv_my_parking_info_list));
        //车位为空的提示页面
        rlNone = ((RelativeLayout) view.findViewById(R.id.rl_my_parking_info_none));
        //车位列表页面
        rlList = ((RelativeLayout) view.findViewById(R.id.rl_my_parking_list));
        //无车位时添加页面
        rlAdd = ((RelativeLayout) view.findViewById(R.id.rl_myparking_add));
        //添加车位
        btnCreatePark = ((Button) view.findViewById(R.id.btn_create_park));
    }

    /**
     * The three add controls all route to onClick in this fragment; the swipe gesture routes to
     * onRefresh.
     */
    private void setListeners() {
        ibAdd.setOnClickListener(this);//右上角按钮
        rlAdd.setOnClickListener(this);//无车位时的“+”按钮
        btnCreatePark.setOnClickListener(this);//添加车位

        rentalListView.setHeaderDividersEnabled(false);//去掉顶部分割线
        swipeLayout.setOnRefreshListener(this);//刷新
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Called at startup and from onRefresh; each call creates and shows a fresh dialog in the
        // shared field.
        progressDialog = CustomProgressDialog.createDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        TipUtil.showCustomDialog(progressDialog);
        //请求参数
        String params = "pid=" + UUIDUtil.getUUID(activity) + "&userId=" + MyApplication.L_USERID + "&tid=" + MyApplication.L_TID + "&t=" + System.currentTimeMillis()+ "&v="+ MyApplication.LOCAL_VERSION;
        // The plain query string, which includes a millisecond timestamp t, is encrypted with
        // MySecurity.forp and sent as parameter p, with f=0.
        String encode = MySecurity.encryptBaseUrl(params,MySecurity.forp);
        String url = URLConst.URL_RENTAL_GETMYPARK+"?f=0&p="+encode;
        LogUtil.i(TAG, "params:" + params);
        LogUtil.i(TAG, "url:" + url);

        //网络请求
        StringRequest request = new StringRequest(url,new Response.Listener<String>() {

            @Override
            public void onResponse(String encodeJson) {
                // Clears the spinner for both the first load and a pull refresh; the progress
                // dialog is dismissed later in parseJson.
                swipeLayout.setRefreshing(false);//刷新成功提示取消
                // The body arrives encrypted and is decoded with the same key used for the
                // request.
                String decode = MySecurity.decode(encodeJson,MySecurity.forp);

                LogUtil.i(TAG, "json:" + decode);
                parseJson(decode);
            }
        },new VolleyErrorListener());
        // 设置超时信息：超时5s
        request.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));

        // The same retry policy as the delete request is applied just above: a 5000 ms timeout and
        // a maximum retry count of -1.
        MyApplication.mQueue.add(request);
    }

    /**
     *
     * 返回数据解析
     * @param json 返回的json串
     */
    private void parseJson(String json) {
        // A missing key, or a value of the wrong type, throws JSONException and jumps to the catch
        // below.
        try {
            JSONObject allRentalsJsonObj = new JSONObject(json);

            // Both keys are read before isSuccess is checked, so a reply without a rentals array
            // goes to the catch and leaves the panels as they were.
            JSONArray rentals = allRentalsJsonObj.getJSONArray("rentals");

            String isSuccess = allRentalsJsonObj.getString("isSuccess");

            // Dismissed as soon as the JSON parses, before the success branch runs.
            TipUtil.disCustomDialog(progressDialog);//取消进度条
            // Only the exact text "true" counts as success; getString turns a JSON boolean true
            // into "true".
            if ("true".equals(isSuccess)) {// 请求成功
                // New lists replace the old ones, so a refresh drops previous rows.
                myParkingList = new ArrayList<Map<String, Object>>();
                parks = new ArrayList<Park>();


                for (int i = 0; i < rentals.length(); i++) {
                    //每个车位使用各自的出租时间段列表
                    rentDateTimeList = new ArrayList<RentDateTime>();
                    //租车信息
                    JSONObject rentalsObject = rentals.getJSONObject(i);
                    //租车信息扩展：出租时间段
                    JSONObject rentalInfoJsonObject = rentalsObject.getJSONObject("rentalInfo");

                    //对租车信息的简单处理
                    Park park = new Park();
                    // String.valueOf turns numbers into text and JSON null into "null"; a missing
                    // key throws and aborts the whole parse.
                    park.setId(String.valueOf(rentalsObject.get("id")));//ID
                    park.setCity(String.valueOf(rentalsObject.get("city")));//城市
                    park.setGarage(String.valueOf(rentalsObject.get("garage")));//车位编号
                    park.setParkingNum(String.valueOf(rentalsObject.get("parkingNum")));//出租编号
                    park.setParkName(String.valueOf(rentalsObject.get("parkName")));//小区楼盘名称
                    park.setTel(String.valueOf(rentalsObject.get("tel")));//联系电话
                    park.setStatus(String.valueOf(rentalsObject.get("status")));//状态
                    park.setParkIsShort(String.valueOf(rentalsObject.get("parkIsShort")));
                    park.setPrice(String.valueOf(rentalsObject.get("price")));//价格
                    park.setIslong(String.valueOf(rentalsObject.get("islong")));
                    park.setIsshort(String.valueOf(rentalsObject.get("isshort")));
                    park.setBeginTime(String.valueOf(rentalsObject.get("beginTime")));
                    park.setEndTime(String.valueOf(rentalsObject.get("endTime")));
                    // Must be a number or a numeric string; anything else throws and no rows are
                    // shown from this reply.
                    park.setPricePerMonth(rentalsObject.getDouble("pricePerMonth"));

                    // A rental whose rentalInfo lacks rentalDatetimeList never has
                    // setRentDateTimeList called.
                    if(rentalInfoJsonObject!=null&&rentalInfoJsonObject.has("rentalDatetimeList")){
                        //出租时间段列表
                        JSONArray rentalDatetimeList = rentalInfoJsonObject.getJSONArray("rentalDatetimeList");
                        if(rentalDatetimeList!=null) {
                            for (int j = 0; j < rentalDatetimeList.length(); j++) {
                                JSONObject detail = rentalDatetimeList.getJSONObject(j);

                                // Logging only; get() still throws if any of these keys is absent,
                                // which aborts the parse.
                                LogUtil.i(TAG, "rentalYear:" + detail.get("rentalYear"));
                                LogUtil.i(TAG, "rentalMonth:" + detail.get("rentalMonth"));
                                LogUtil.i(TAG, "rentalDay:" + detail.get("rentalMonthDate"));
                                LogUtil.i(TAG, "rentalTime:" + detail.get("rentalTime"));

                                RentDateTime rentDateTime = new RentDateTime();
                                rentDateTime.setRentalId(String.valueOf(detail.get("rentalId")));//出租刊登订单ID
                                rentDateTime.setRentalYear(String.valueOf(detail.get("rentalYear")));//出租年份
                                rentDateTime.setRentalMonth(String.valueOf(detail.get("rentalMonth")));//出租月份
                                rentDateTime.setRentalMonthDate(String.valueOf(detail.get("rentalMonthDate")));//可用于出租的时间段名称
                                rentDateTime.setRentalTime(String.valueOf(detail.get("rentalTime")));//可用于出租的时间段
                                rentDateTimeList.add(rentDateTime);
                            }
                            // Each Park gets the list built in this iteration, because
                            // rentDateTimeList was reassigned at the top of the loop.
                            park.setRentDateTimeList(rentDateTimeList);
                        }
                    }

                    // Adding to parks and to myParkingList in the same iteration keeps the two
                    // lists index-aligned.
                    parks.add(park);

                    //信息封装到map中
                    Map<String, Object> item = new HashMap<String, Object>();
                    // The map holds the values read by getView for display and by
                    // deleteParkRequest for its parameters.
                    item.put("id", park.getId());
                    //小区楼盘名
                    item.put("parkName", park.getParkName());
                    //车位号
                    item.put("parkingNum", park.getParkingNum());
                    //电话
                    item.put("tel", park.getTel());
                    //出租出价金额
                    item.put("price", park.getPrice());
                    //状态
                    item.put("status", park.getStatus());
                    item.put("city", park.getCity());

                    //包年包月时间段
                    item.put("rentalYear", park.getRentalYear());
                    item.put("rentalMonth", park.getRentalMonth());
                    item.put("rentalMonthDate", park.getRentalMonthDate());
                    item.put("rentalTime", park.getRentalTime());
                    // deleteParkRequest refuses to send unless both isshort and islong are present
                    // and non-blank.
                    item.put("isshort", park.getIsshort());
                    item.put("islong", park.getIslong());

                    myParkingList.add(item);

                    LogUtil.i(TAG,"id: " + park.getId());
                }
            }
            // If isSuccess was not "true", the list from the previous load (if any) stays and is
            // redrawn; with no earlier load it is null and the empty panel is shown.
            if (myParkingList != null && myParkingList.size() > 0) {//如果查询到纪录，则显示
                LogUtil.i(TAG,"myParkingList.size()=="+myParkingList.size());

                // The adapter reads the static lists directly, so it is rebuilt and re-attached
                // after each load.
                adapter = new MyBaseAdapter();
                rentalListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                //展示列表
                rlList.setVisibility(View.VISIBLE);
                rlNone.setVisibility(View.GONE);
            } else {//没有纪录则显示提示信息
                //展示提示
                rlList.setVisibility(View.GONE);
                rlNone.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // On a parse failure only the dialog is closed; the list and empty panels keep their
            // previous visibility.
            TipUtil.disCustomDialog(progressDialog);

            e.printStackTrace();
        }
    }

    /**
     * 控件点击事件
     * @param view 按钮控件
     */
    @Override
    public void onClick(View view) {

        // All three add controls open CellSelectActivity with no extras.
        switch (view.getId()) {
            case R.id.ib_title_add://添加车位
                Intent intent = new Intent(activity, CellSelectActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.rl_myparking_add:
            case R.id.btn_create_park://添加车位
                Intent intent1 = new Intent(activity, CellSelectActivity.class);
                activity.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only logs; the data is reloaded by pull-to-refresh, not on resume.
        LogUtil.i(TAG, "onResume()");
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 1000 ms and then reruns the full request; the spinner keeps spinning until
        // onResponse or the error listener clears it.
        swipeLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                initData();
            }
        }, 1000);
    }

    /**
     * Holds a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {            //ViewHolder静态类
        TextView rentalParkingName;//小区名称
        TextView rentalParkingNum;//车位编号
        RelativeLayout myParkingEdit;//编辑
        RelativeLayout myParkingDelete;//删除
        Button myParkingStatus;//状态
    }

    /**
     * 我的车位页面列表适配器
     */
    public class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Sized from the static list, which parseJson creates before any adapter is set.
            return myParkingList.size();
        }

        @Override
        public Object getItem(int position) {
            return myParkingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position, not by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means a new row that must be inflated; otherwise the holder is
            // taken from the recycled row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.my_parking_info_item, null);
                holder.rentalParkingName = ((TextView) convertView.findViewById(R.id.tv_my_parking_info_name));
                holder.rentalParkingNum = ((TextView) convertView.findViewById(R.id.tv_my_parking_info_num));
                holder.myParkingStatus = ((Button) convertView.findViewById(R.id.iv_my_parking_info_status));
                holder.myParkingEdit = ((RelativeLayout) convertView.findViewById(R.id.rl_my_parking_edit));
                holder.myParkingDelete = ((RelativeLayout) convertView.findViewById(R.id.rl_my_parking_del));
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            // position and parkInfo are final so the click handlers below capture this row;
            // rebinding a recycled row replaces its earlier handlers.
            final Map parkInfo = myParkingList.get(position);
            String state = parkInfo.get("status").toString();

            //显示状态
            if(!"0".equals(state)) {
                if ("1".equals(state)) {
                    holder.myParkingStatus.setText("出租中");
                }
                if ("2".equals(state)) {
                    holder.myParkingStatus.setText("关闭");
                }
                if ("3".equals(state)) {
                    holder.myParkingStatus.setText("审核失败");
                }
                if ("4".equals(state)) {
                    holder.myParkingStatus.setText("删除");
                }
                if ("5".equals(state)) {
                    holder.myParkingStatus.setText("已锁定");
                }
                if ("6".equals(state)) {
                    holder.myParkingStatus.setText("已预定");
                }
            }else{
                holder.myParkingStatus.setText("审核中");
            }
            //车位编号
            holder.rentalParkingNum.setText(parkInfo.get("parkingNum").toString().replace("\"","").replace("\\",""));
            // The row's id is captured for delete, which strips double quotes from it before
            // sending.
            final String parkId = parkInfo.get("id").toString();

            // Only double quotes are stripped from the name, whereas the parking number above also
            // drops backslashes.
            holder.rentalParkingName.setText(parkInfo.get("parkName").toString().replace("\"",""));

            //编辑按钮点击事件
            View.OnClickListener myParkingEditOnClickListener = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // The tip is skipped once PARKING_EDIT is "used"; the positive button edits
                    // without saving that flag, so the tip appears again, while the negative
                    // button saves it and then edits.
                    if("used".equals(KvUtil.queryKeyValue(activity, KvEnum.PARKING_EDIT.name()))){
                        editParking(position);
                    }else {
                        AlertDialog.Builder tipAlertBuilder = new AlertDialog.Builder(activity);
                        tipAlertBuilder.setMessage(getResources().getString(R.string.modify_parking_tip));

                        tipAlertBuilder.setPositiveButton(getResources().getString(R.string.known), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editParking(position);
                            }
                        });
                        tipAlertBuilder.setNegativeButton(getResources().getString(R.string.no_notification), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KvUtil.saveKeyValue(activity,KvEnum.PARKING_EDIT.name(),"used");
                                editParking(position);
                            }
                        });
                        tipAlertBuilder.create().show();
                    }

                }
            };
            holder.myParkingEdit.setOnClickListener(myParkingEditOnClickListener);

            //删除按钮点击事件
            View.OnClickListener myParkingDeleteOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion runs only after the user confirms in this dialog.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getResources().getString(R.string.delete_parking_tip));

                    // 设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //调用接口删除该记录
                            deleteParkRequest(parkId,parkInfo,position);
                        }
                    });

                    // AlertDialog buttons close the dialog when pressed, so cancelling sends no
                    // request.
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消
                            builder.create().cancel();
                        }
                    });
                    builder.create().show();
                }
            };
            holder.myParkingDelete.setOnClickListener(myParkingDeleteOnClickListener);

            return convertView;
        }
    }

    /**
     * Hands the selected Park to the next screen through the static MyApplication.appPark, and its
     * id as the "rentalId" extra; both lookups use position, so parks and myParkingList must be in
     * the same order.
     */
    private void editParking(int position){
        Intent intent = new Intent(activity, CellEditParkingActivity.class);
        MyApplication.appPark = parks.get(position);

        String rentalId = myParkingList.get(position).get("id").toString();
        intent.putExtra("rentalId",rentalId);
        activity.startActivity(intent);

        // Logging only.
        for(int i=0;i<parks.size();i++){
            LogUtil.i(TAG,"PARK:"+parks.get(i)+"\n");
        }
        LogUtil.i(TAG,"one park:"+parks.get(position));
        LogUtil.i(TAG, "rentalId:" + rentalId);
    }

    /**
     * 删除该车位记录请求
     * @param parkId 车位ID
     * @param parkInfo 当前车位参数
     * @param position 当前点击的条目索引
     */
    private void deleteParkRequest(String parkId,Map parkInfo,final int position){
        //进度条
        progressDialog = CustomProgressDialog.createDialog(activity);
        // The dialog is shown before the parameter check below.
        progressDialog.setMessage(getResources().getString(R.string.deleting));
        TipUtil.showCustomDialog(progressDialog);

        // Keys absent from the map leave these null, which isNotNull rejects.
        String isShort = null;
        String isLong = null;
        if(parkInfo.containsKey("isshort")){
            isShort = parkInfo.get("isshort").toString();
        }
        if(parkInfo.containsKey("islong")){
            isLong = parkInfo.get("islong").toString();
        }

        // The request is sent only when isshort, islong and the id are all non-blank.
        if(!isNotNull(isShort,isLong)||!StringUtils.isNotBlank(parkId)){
            TipUtil.tipMsg(activity, "请求参数错误");
            return ;
        }

        //请求参数
        String params = "pid=" + UUIDUtil.getUUID(activity) + "&userId=" + MyApplication.L_USERID +
                "&tid=" + MyApplication.L_TID + "&id=" + parkId.replace("\"","") +
                "&status=4&t=" + System.currentTimeMillis()+ "&v="+ MyApplication.LOCAL_VERSION +
                "&isshort="+isShort+"&islong="+isLong;
        // status=4 is the code getView labels as deleted; the query is encrypted the same way as
        // in initData.
        String encode = MySecurity.encryptBaseUrl(params,MySecurity.forp);
        String url = URLConst.URL_RENTAL_UpdateParkStatus+"?f=0&p="+encode;
        LogUtil.i(TAG, "params:" + params);
        LogUtil.i(TAG, "url:" + url);

        //进行网络请求
        StringRequest request = new StringRequest(url,new Response.Listener<String>() {
            @Override
            public void onResponse(String encodeMsg) {
                // Dismissed before parsing so that it closes on both success and failure.
                TipUtil.disCustomDialog(progressDialog);
                try {
                    String json = MySecurity.decode(encodeMsg,MySecurity.forp);
                    // A reply without isSuccess makes getAsJsonPrimitive return null, and the
                    // resulting exception is caught below.
                    JsonObject jsonObj = CommonUtil.getGsonObject().fromJson(json, JsonObject.class);
                    LogUtil.i(TAG, "json:" + jsonObj);

                    if (jsonObj.getAsJsonPrimitive("isSuccess").getAsBoolean()) {

                        // position is the index captured when the row was bound, so both lists
                        // must be unchanged since then; removing from both keeps them aligned.
                        myParkingList.remove(position);
                        //与列表保持同步，避免编辑时取到已删除的车位
                        parks.remove(position);
                        // When the last row is deleted the empty panel replaces the list, so the
                        // adapter is not notified.
                        if(myParkingList.isEmpty()){
                            //展示提示
                            rlList.setVisibility(View.GONE);
                            rlNone.setVisibility(View.VISIBLE);
                        }else{
                            //展示列表
                            rlList.setVisibility(View.VISIBLE);
                            rlNone.setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        TipUtil.tipMsg(activity, "网络错误，请稍后重试！");
                    }
                } catch (Exception e) {
                    // Dismisses again in case the failure happened after the first dismissal
                    // attempt.
                    TipUtil.disCustomDialog(progressDialog);

                    e.printStackTrace();
                }
            }
        },new VolleyErrorListener());

        // 5000 ms timeout, a maximum retry count of -1 so a timed-out request is not retried, and
        // a 0 backoff multiplier that leaves the timeout unchanged.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));

        // The reply is handled by the listener above; failures go to VolleyErrorListener.
        MyApplication.mQueue.add(request);
    }

    /**
     * Volley请求错误监听
     */
    private class VolleyErrorListener implements Response.ErrorListener{
        /**
         * Shared by the load and delete requests: it stops the refresh spinner, closes the current
         * dialog and shows a message from VolleyErrorHelper.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            swipeLayout.setRefreshing(false);//网络出错停止刷新

            TipUtil.disCustomDialog(progressDialog);

            TipUtil.tipMsgCenter(activity, VolleyErrorHelper.getMessage(error, activity));
        }
    }

    /**
     * True only when both values are non-blank, e.g. "1" and "0" pass while null or "  " fail.
     */
    private boolean isNotNull(String isShort,String isLong){
        return StringUtils.isNotBlank(isShort)&&StringUtils.isNotBlank(isLong);
    }
}
