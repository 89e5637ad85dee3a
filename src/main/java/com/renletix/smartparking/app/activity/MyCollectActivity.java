/*
 * Lists the user's saved parking lots from the local store and refreshes each lot's free-space
 * level from the server. getData loads rows with ParkDbUtil.queryPi, sends their ids in an
 * encrypted Volley request, and MyCollectionHandler merges the decoded reply into the same list of
 * maps. The adapter draws that list. The row checkbox, long press, select-all and delete controls
 * all read and write each map's "isselect" flag, and isShowSelect switches rows between selection
 * mode and the map button. Leaving through the title-bar back button, the back key or the map
 * button writes a "ComeFrom" value to the "LoginFrom" preferences first.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.net.ResultCode;
import com.renletix.smartparking.app.store.ParkDbUtil;
import com.renletix.smartparking.app.store.ParkStateEnum;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 我的收藏，列表显示
 */
public class MyCollectActivity extends Activity implements View.OnClickListener {

    // tag，用于日志记录
    private static String TAG="MyCollectActivity";
    /**
     * Created in init after the first getData; onResume and every listener call
     * notifyDataSetChanged on it, so it must exist before onResume runs.
     */
    private MyAdapter adapter=null;
    // 标识ListView的item是否显示到checkbox框
    private boolean isShowSelect=false;

    private ListView myCollectionListView=null;
    /**
     * One map per saved lot, read with keys such as pid, pname, ppay, paddress, ptype and ppoint.
     * This activity also stores "isselect" (a Boolean; absent means unselected) and
     * "berthFreeLevel" in the same maps. getData replaces the whole list, so both are lost on each
     * reload.
     */
    private List<Map<String, Object>> myCollectionList;

    /**
     * Comma-joined lot ids rebuilt on each getData, with a trailing comma; pids 5 and 9 give
     * "5,9,".
     */
    private StringBuilder parkIds;
    /**
     * Holds the "ComeFrom" value written through edit just before this screen opens MenuActivity
     * or finishes.
     */
    private SharedPreferences loginFrom;
    private SharedPreferences.Editor edit;

    private MainFragment mainFragment;
    // 是否是我的收藏
    public static boolean isMyFav=false;


    // 异步处理我的收藏请求的handler
    private MyCollectionHandler myCollectionHandler;

    public boolean controlStop(){

        return false;
    }

    /**
     * Builds the query "pcodes=<ids>&t=<millis>&f=0&v=<version>", encrypts it with
     * MySecurity.encryptBaseUrl under the forp key, and appends it as the single p parameter of
     * the URL. The reply is decoded with the same key and handed to myCollectionHandler as a
     * Message. Because the list is reassigned here, callers must follow this with
     * notifyDataSetChanged.
     */
    private void getData() {
        myCollectionList= ParkDbUtil.queryPi(this,null);

        parkIds=new StringBuilder();
        if(!myCollectionList.isEmpty()){
            for(Map<String,Object> map:myCollectionList){
                // Assumes every stored row carries a pid, since toString is called on it directly.
                String pid =map.get("pid").toString();
                parkIds.append(pid).append(",");
            }
        }
        String parkIdStr=parkIds.toString();
        String paramStr="pcodes=" + parkIdStr
                + "&t=" + System.currentTimeMillis() + "&f=0&v=" + MyApplication.LOCAL_VERSION;
        String encodeUrlStr=MySecurity.encryptBaseUrl(paramStr, MySecurity.forp);
        String newUrlStr=URLConst.URL_SPARK_GET_PARK + "?p="+encodeUrlStr;

        // With no saved lots the id string is empty, so no request is queued and the list simply
        // stays empty.
        if (StringUtils.isNotBlank(parkIdStr)) {
            // 异步获取车位信息
            StringRequest stringRequest=new StringRequest(Request.Method.POST,newUrlStr,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ResultCode rc=null;
                            // Any failure while decoding or parsing leaves rc null, which is then
                            // reported as a network error rather than thrown.
                            try {
                                String decodeJson=MySecurity.decode(s,MySecurity.forp);
                                rc=CommonUtil.getGsonObject().fromJson(decodeJson, ResultCode.class);
                            } catch (Exception e) {
                                LogUtil.e(TAG, e.getMessage());
                            }
                            // Replies are routed by what: PARK_FAV_RETURN_END carries the
                            // ResultCode under "rc", and NET_WORK_ERROR carries the tip text under
                            // "msg".
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            if (rc == null) {
                                msg.what=MyApplication.NET_WORK_ERROR;
                                data.putString("msg",MyApplication.NET_WORK);
                            } else {
                                msg.what= MyApplication.PARK_FAV_RETURN_END;
                                data.putSerializable("rc", rc);
                            }
                            msg.setData(data);
                            myCollectionHandler.sendMessage(msg);
                        }
                    },
                    new Response.ErrorListener() {


                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }
            );
            // Uses the application-wide Volley queue, so the request lives outside this activity's
            // lifecycle.
            MyApplication.mQueue.add(stringRequest);
        }
    }

    /**
     * Caches one row's child views on the recycled convertView through setTag, so findViewById
     * runs only when a row is first inflated.
     */
    public final class ViewHolder {
        public TextView pname;
        public TextView ppay;
        public TextView pshengyunum;
        public ImageButton parkcheck;
        public TextView paddress;
        public ImageButton favGotoMap;
        public  TextView ptypeId;
        public RelativeLayout parklistviewitem;
        public LinearLayout layoutCOntainer;
    }
    //封装成一个静态类
    private static class MyCollectionHandler extends Handler {
        // WeakReference to the outer class's instance.
        private WeakReference<MyCollectActivity> mOuter;

        /**
         * A weak reference lets a pending reply message exist without holding the activity in
         * memory.
         */
        public MyCollectionHandler(MyCollectActivity activity) {
            mOuter = new WeakReference<MyCollectActivity>(activity);
        }

        /**
         * On success, each result that has a ppid copies its berthFreeLevel onto every list entry
         * whose pid matches. The list is redrawn only if at least one entry matched. For example,
         * the result {ppid:"7", berthFreeLevel:"2"} updates the row whose pid is "7", and getView
         * then turns "2" into a state through ParkStateEnum.getStat.
         */
        @Override
        public void handleMessage(Message msg) {
            MyCollectActivity activity = mOuter.get();
            switch (msg.what){
                case MyApplication.PARK_FAV_RETURN_END:
                    ResultCode rc = (ResultCode) msg.getData().getSerializable("rc");
                    if (rc.isSuccess()) {
                        List<Map<String, Object>> results = rc.getResults();
                        //  本次刷新数据，看是否有数据更新
                        boolean needToRefresh = false;

                        // 更新内存中的车位信息
                        for(Map<String,Object> mapTemp:results) {

                            if (mapTemp.get("ppid") != null) {

                                String ppid = mapTemp.get("ppid").toString();
                                // Whenever ppid is present, berthFreeLevel is expected too,
                                // because toString is called on it.
                                String berthFreeLevel = mapTemp.get("berthFreeLevel").toString();

                                for (Map<String, Object> map : activity.myCollectionList) {
                                    if (map.get("pid") != null
                                            && ppid.equals(map.get("pid").toString())) {
                                        needToRefresh = true;
                                        // Stored as a String; getView calls toString on it again
                                        // before the lookup.
                                        map.put("berthFreeLevel", berthFreeLevel);
                                    }
                                }


                            }
                        }
                        // 如果可以刷新了，刷新一下
                        if(needToRefresh) {
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // The tip text is the MyApplication.NET_WORK string put in the message by
                // onResponse.
                case MyApplication.NET_WORK_ERROR:
                    TipUtil.tipMsg(activity,msg.getData().getString("msg"));
                    break;
                default:
                    break;

            }
        }
    }
    /**
     * Reads myCollectionList directly with no copy. Any change to the list (delete, reload, flag
     * changes) is shown only after notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter{

        private LayoutInflater mInflater;

        /** 条目长按不消费事件 */
        private View.OnLongClickListener longListener=new View.OnLongClickListener() {
            // Returning false leaves the long press unconsumed, so it reaches the ListView's
            // longSelectListener.
            @Override
            public boolean onLongClick(View v) {
                return false;
            }

        };

        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return myCollectionList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the lot name rather than the row map.
            return myCollectionList.get(position).get("pname");
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final so the click listeners created below can reuse this row's views.
            final ViewHolder holder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.parklist, null);
                holder = new ViewHolder();
                holder.parkcheck= (ImageButton) convertView.findViewById(R.id.parkcheck);
                holder.pname = (TextView) convertView.findViewById(R.id.pname);
                holder.ppay = (TextView) convertView.findViewById(R.id.ppay);
                holder.paddress = (TextView) convertView.findViewById(R.id.paddress);
                holder.favGotoMap= (ImageButton) convertView.findViewById(R.id.favGotoMap);
                holder.pshengyunum=(TextView) convertView.findViewById(R.id.pshengyunum);
                holder.parklistviewitem=(RelativeLayout) convertView.findViewById(R.id.parklistviewitem);
                holder.layoutCOntainer= (LinearLayout) convertView.findViewById(R.id.layoutCOntainer);
                holder.ptypeId= (TextView)convertView.findViewById(R.id.ptypeId);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String,Object> oneMap = myCollectionList.get(position);
            // Listeners are set again on every bind because rows are recycled; each one captures
            // the position and oneMap of this bind.
            holder.parklistviewitem.setOnLongClickListener(longListener);
            holder.layoutCOntainer.setLongClickable(false);
            // Only ptype "0" shows this label; a recycled row of another type clears it.
            if("0".equals(oneMap.get("ptype"))){
                holder.ptypeId.setText("路面");
            }else{
                holder.ptypeId.setText("");
            }
            // Flips this row's flag, then counts selected rows. The select-all icon shows
            // "selected" only when every row is selected: with 3 rows, 3 selected gives the
            // selected icon and 2 gives the normal one.
            holder.parkcheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passing false makes setIsSelect toggle the flag and repaint this row in
                    // place, without a full redraw.
                    setIsSelect(position,v,false,holder);
                    boolean isAllSelected=true;
                    //计算是否被选中
                    int selectNum=0;
                    for(int i=0;i<myCollectionList.size();i++){
                        Boolean isselectTemp=(Boolean)myCollectionList.get(i).get("isselect");
                        isselectTemp=isselectTemp==null?false:isselectTemp;
                        if(isselectTemp){
                            selectNum++;
                        }
                    }
                    int size=myCollectionList.size();
                    if(selectNum-size==0){
                        isAllSelected=true;
                    }else {
                        isAllSelected=false;
                    }
                    if(isAllSelected){
                        selectParkButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_titlebar_selectall_selected));
                    }else {
                        selectParkButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_titlebar_selectall_normal));
                    }
                }
            });
            //定位
            holder.favGotoMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object parkPoint=oneMap.get("ppoint");
                    Object parkIdObj=oneMap.get("pid");
                    LogUtil.i(TAG,"ppoint  "+parkPoint);
                    LogUtil.i(TAG,"pid  "+parkIdObj);
                    // The map button does nothing unless the row has both a pid and a ppoint.
                    if(parkIdObj==null||"".equals(parkIdObj)){
                        return;
                    }
                    if(parkPoint==null||"".equals(parkPoint)){
                        return;
                    }
                    try {
                        // Opens MenuActivity, reordering an existing instance to the front, with
                        // the lot id, point, isCollect=true and code 1. "ComeFrom" is set to
                        // findCar and committed synchronously before the start, and finish then
                        // removes this screen. Any exception is printed and swallowed.
                        Intent intent = new Intent();
                        intent.putExtra("isLogIn", "yes");
                        intent.setClass(MyCollectActivity.this,MenuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putString("pid", parkIdObj.toString());
                        bundle.putString("p", parkPoint.toString());
                        bundle.putBoolean("isCollect", true);
                        bundle.putInt("code", 1);
                        edit.putString("ComeFrom","findCar");
                        edit.commit();
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //根据选中状态设置背景
            this.setIsSelect(position, holder.parkcheck,true,holder);
            // Drops the first three characters, which is exactly the "预订-" prefix when the name
            // starts with it; pname must be non-null here.
            if(oneMap.get("pname").toString().contains("预订-")){
                holder.pname.setText(oneMap.get("pname").toString().substring(3));
            }else {
                holder.pname.setText((String)oneMap.get("pname"));
            }
            // Concatenation turns a missing price into "null". Prices longer than 12 characters
            // keep their first 13 and gain "...", so a 15-character price shows 13 characters plus
            // the ellipsis.
            String ppay = oneMap.get("ppay")+"";
            if(ppay.length()>12){
                ppay = ppay.substring(0,13)+"...";
            }
            holder.ppay.setText("价格：" + ppay + " 元/小时");

            //空车位数量
            String parkRemainNum = "";

            //车位状态
            ParkStateEnum stat= ParkStateEnum.UNKNOW;
            //level
            Object berthFreeLevel =oneMap.get("berthFreeLevel");

            // Until a server level arrives, or for a lot missing from the reply, the view is
            // hidden but still gets the UNKNOW state's text and colour. Otherwise getStat picks
            // the state from the level and ptype, which must be present.
            if(berthFreeLevel==null||"".equals(berthFreeLevel)){
                holder.pshengyunum.setVisibility(View.INVISIBLE);
            }else{
                String parkType = oneMap.get("ptype").toString();

                //获取车位枚举信息
                stat = ParkStateEnum.getStat(berthFreeLevel.toString() ,parkType);
                holder.pshengyunum.setVisibility(View.VISIBLE);
            }
            // Nothing assigns parkRemainNum before this check, so the shown text always comes from
            // the state's getStatShow.
            if("".equals(parkRemainNum)){
                parkRemainNum = stat.getStatShow();
            }

            holder.pshengyunum.setText(parkRemainNum);
            holder.pshengyunum.setTextColor(getResources().getColor(stat.getStatColor()));

            String address = (String)oneMap.get("paddress");
            // isNotBlank guards against a null address before length is read; the same 12/13
            // truncation rule as the price applies.
            if(StringUtils.isNotBlank(address)&&address.length()>12){
                address = address.substring(0,13)+"...";
            }

            holder.paddress.setText("地址：" + address);


            return convertView;
        }

        /**
         * 点击或者长按 两种不同的情况下，设置选中颜色
         * @param position
         * @param v
         * @param isColorChage
         * 			总共有两种情况
         * 			true:按当前选中状态设置颜色
         * 			false:切换某一条的选中状态
         */
        private void setIsSelect(int position,View v,
                                 boolean isColorChage,
                                 ViewHolder holder ){
            // Row visibility follows isShowSelect: selection mode shows the checkbox container and
            // hides the map button. With isColorChage true, the checkbox and row background are
            // painted from the stored flag. With false, the flag is flipped in the map and the new
            // state is painted. This is the only place a single row's flag is toggled.
            Boolean isselect=(Boolean) myCollectionList.get(position).get("isselect");
            isselect=isselect==null?false:isselect;
            if(isShowSelect){
                holder.layoutCOntainer.setVisibility(View.VISIBLE);
                holder.favGotoMap.setVisibility(View.GONE);
            }else{
                holder.layoutCOntainer.setVisibility(View.GONE);
                holder.favGotoMap.setVisibility(View.VISIBLE);
            }

            if(isColorChage){
                if(isselect){
                    v.setBackgroundResource(R.drawable.btn_checkbox_selected);
                    holder.parklistviewitem.setBackgroundResource(R.color.deepbackcolor);
                }else{
                    v.setBackgroundResource(R.drawable.btn_checkbox_normal);
                    holder.parklistviewitem.setBackgroundResource(R.color.qianbackcolor);
                }
            }else{
                if(!isselect){
                    v.setBackgroundResource(R.drawable.btn_checkbox_selected);
                    myCollectionList.get(position).put("isselect", true);//选中
                    holder.parklistviewitem.setBackgroundResource(R.color.deepbackcolor);
                }else{
                    v.setBackgroundResource(R.drawable.btn_checkbox_normal);
                    holder.parklistviewitem.setBackgroundResource(R.color.qianbackcolor);
                    myCollectionList.get(position).put("isselect", false);//取消选中
                }
            }


        }

    }

    /** 长按监听器 */
    AdapterView.OnItemLongClickListener longSelectListener=new AdapterView.OnItemLongClickListener() {
        // A long press enters selection mode and selects the pressed row but never deselects it.
        // The list redraws only if one of those changed, and returning true consumes the press.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            boolean isNeedRefresh=false;
            if(!isShowSelect){
                isNeedRefresh=true;
                isShowSelect=true;
            }
            Boolean isselect=(Boolean) myCollectionList.get(position).get("isselect");
            isselect=isselect==null?false:isselect;
            if(!isselect){
                isNeedRefresh=true;
                myCollectionList.get(position).put("isselect", true);//选中
            }
            if(isNeedRefresh){
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Assigned in init; the row checkbox listener and isChangeSelectImage switch
     * selectParkButton's icon.
     */
    public ImageButton delteParkButton;
    public ImageButton selectParkButton;

    /**
     * Deletes selected rows from the store and then from memory. Using the iterator allows removal
     * while traversing. An entry leaves the list only if ParkDbUtil.delete reports at least one
     * row, which keeps list and store in step. If nothing was deleted, a tip is shown and
     * selection mode is turned on so the user can pick rows.
     */
    View.OnClickListener deleteParkListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //遍历，删除所选中的记录
            boolean isDeletedOneRecord=false;
            for (Iterator<Map<String, Object>> iterator=myCollectionList.iterator();iterator.hasNext();) {
                Map<String,Object> map=iterator.next();
                Boolean isselect=(Boolean) map.get("isselect");
                isselect=isselect==null?false:isselect;
                if(isselect){
                    // Assumes pid is stored as a String; a null pid skips the store call and keeps
                    // the row.
                    String pid=(String) map.get("pid");
                    int delCount=0;
                    if(pid!=null){
                        delCount=ParkDbUtil.delete(MyCollectActivity.this,pid);
                    }
                    if(delCount>0){
                        isDeletedOneRecord=true;
                        iterator.remove();
                    }
                }
            }
            if(isDeletedOneRecord){
                adapter.notifyDataSetChanged();
            }else{
                TipUtil.tipMsg(MyCollectActivity.this, "请先选中一条记录");
                if(!isShowSelect){
                    isShowSelect=true;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Entering selection mode always happens, whichever way isChangeSelectImage decides.
     */
    View.OnClickListener selectParkListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //true，选中全部；false,不选中全部
            boolean isSelectAll=isChangeSelectImage();
            isShowSelect=true;
            selectAllOrNot(isSelectAll, isShowSelect);
            adapter.notifyDataSetChanged();
        }
    };

    /** true,选中全部图标；false,不选中全部图标 */
    private boolean isChangeSelectImage(){
        // Returns true (select all, selected icon) when at most half the rows are selected, else
        // false (clear all, normal icon). With 4 rows, 2 selected gives 2<=2, true; 3 selected
        // gives 3<=1, false. An empty list gives 0<=0, true.
        boolean isChange=true;
        //计算是否被选中
        int selectNum=0;
        for(int i=0;i<myCollectionList.size();i++){
            Boolean isselectTemp=(Boolean)myCollectionList.get(i).get("isselect");
            isselectTemp=isselectTemp==null?false:isselectTemp;
            if(isselectTemp){
                selectNum++;
            }
        }
        int size=myCollectionList.size();
        if(selectNum<=size-selectNum){
            isChange=true;
        }else {
            isChange=false;
        }
        if(isChange){
            selectParkButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.btn_titlebar_selectall_selected));
        }else {
            selectParkButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.btn_titlebar_selectall_normal));
        }
        return isChange;
    }
    /**
     * 选中或者取消全部
     * @param isSelectAll
     * 			true，全部选中
     * 			false,取消全部
     * @param isShowSelect
     * 			true,show；
     * 			false,不show
     */
    private void selectAllOrNot(boolean isSelectAll,boolean isShowSelect){
        // Writes the flag onto every row, overwriting any absent or earlier value.
        for(int i=0;i<myCollectionList.size();i++){
            if(isSelectAll){
                myCollectionList.get(i).put("isselect",true);
            }else {
                myCollectionList.get(i).put("isselect",false);
            }

        }
        // The parameter shadows the field, so the field is set through this.
        this.isShowSelect=isShowSelect;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button returns to MenuActivity, recording "personInfo" as where
            // it came from.
            case R.id.parkbackid:
                Intent intent = new Intent();
                intent.setClass(MyCollectActivity.this, MenuActivity.class);
                edit.putString("ComeFrom","personInfo");
                edit.commit();
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainFragment = new MainFragment();

        // The layout must be set before init, which looks up its views.
        this.setContentView(R.layout.activity_park_label);
        init();
    }

    /**
     * The preferences editor and handler are set up before getData, because its reply posts to the
     * handler. getData only queues the request, and the adapter the handler touches is assigned
     * just after it.
     */
    private void init() {
        loginFrom= getSharedPreferences("LoginFrom",Activity.MODE_PRIVATE);
        edit = loginFrom.edit();

        // 异步请求我的收藏信息handler
        myCollectionHandler=new MyCollectionHandler(this);

        myCollectionListView=(ListView) findViewById(R.id.ListView01);
        this.delteParkButton=(ImageButton)findViewById(R.id.delteParkButton);
        this.selectParkButton=(ImageButton)findViewById(R.id.selectParkButton);
        findViewById(R.id.parkbackid).setOnClickListener(this);

        getData();
        adapter=new MyAdapter(this);
        myCollectionListView.setAdapter(adapter);

        myCollectionListView.setLongClickable(true);
        //长按触发相关监听
        myCollectionListView.setOnItemLongClickListener(longSelectListener);
        delteParkButton.setOnClickListener(deleteParkListener);
        selectParkButton.setOnClickListener(selectParkListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In selection mode the first back press clears every flag and leaves selection mode. Only
        // a press outside selection mode records "personInfo" and closes the screen. Both branches
        // consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isShowSelect){
                selectAllOrNot(false, false);
                adapter.notifyDataSetChanged();
                return true;
            }
            edit.putString("ComeFrom","personInfo");
            edit.commit();
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the store each time the screen returns, which also runs right after
        // onCreate on first launch. The fresh maps drop "isselect" and "berthFreeLevel" until the
        // new reply is merged.
        getData();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
