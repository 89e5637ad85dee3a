/*
 * Shows a list of time-period strings as checkable rows, with the checked state of each row kept
 * in a static map keyed by position. Either constructor replaces that map and marks every position
 * unchecked. The three-argument constructor then checks each position whose text exactly matches
 * one space-separated token of modifyTime. getView reads the map to set each row's check mark,
 * text colour and background, so outside code can change the selection through getIsSelected and
 * refresh the list.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyTimePeriodAdapter extends BaseAdapter {

    private static final String TAG = "MyTimePeriodAdapter";

    private List<String> timePeriodList = null;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Space-separated period strings to preselect; only the three-argument constructor sets this
     * field.
     */
    private String modifyTime; //修改的时间段

    public MyTimePeriodAdapter(List<String> rentTimePeriodList, Context context){
        this.context = context;
        this.timePeriodList = rentTimePeriodList;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        //初始化数据
        initData();
    }

    public MyTimePeriodAdapter(List<String> rentTimePeriodList, Context context,String modifyTime){
        this.context = context;
        this.timePeriodList = rentTimePeriodList;
        this.modifyTime = modifyTime;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        //初始化数据
        initData();
        //初始化选择
        initState();
    }

    /**
     * A blank modifyTime leaves everything unchecked. Every token is compared with every entry, so
     * duplicate entries all get checked, and tokens with no exact match are ignored; with "a b"
     * and a list ["a", "c", "a"], positions 0 and 2 are checked.
     */
    private void initState(){
        if (StringUtils.isNotBlank(modifyTime)){

            String[] times = modifyTime.split(" ");
            for (int j = 0; j < times.length; j++) {
                for (int i = 0; i < timePeriodList.size(); i++) {

                    if (timePeriodList.get(i).equals(times[j])){
                        getIsSelected().put(i, true);
                    }
                }
            }
        }
    }

    /**
     * Seeds false for every index, so the unboxing in getView finds a value for each position that
     * existed when the adapter was built.
     */
    private void initData() {
        for (int i = 0; i < timePeriodList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return timePeriodList == null ? 0 : timePeriodList.size();
    }

    @Override
    public Object getItem(int position) {
        return timePeriodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.i(TAG, "position: "+position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.time_period_item, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_rent_time_period);
            holder.llTimePeriod =  (LinearLayout) convertView.findViewById(R.id.ll_rent_time_period);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cb.setText(timePeriodList.get(position));
        // A position with no entry in the map gives null here and throws on unboxing, so items
        // added to the list later need entries before they are shown.
        holder.cb.setChecked(getIsSelected().get(position));

        // Every row sets both the checked and the unchecked colours and backgrounds, so a recycled
        // row never keeps the wrong look.
        if (getIsSelected().get(position)){
            holder.cb.setTextColor(context.getResources().getColor(R.color.white));
            holder.llTimePeriod.setBackgroundResource(R.drawable.time_period_checked);
        }else{
            holder.cb.setTextColor(context.getResources().getColor(R.color.black));
            holder.llTimePeriod.setBackgroundResource(R.drawable.time_period_normal);
        }

        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Static, so all instances share one map, and building any new adapter replaces the map the
     * earlier ones read.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public class ViewHolder {
        public CheckBox cb;
        public LinearLayout llTimePeriod;
    }
}
