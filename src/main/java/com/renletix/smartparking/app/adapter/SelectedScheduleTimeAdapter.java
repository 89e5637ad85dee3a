/*
 * Feeds a list widget with one row per selected schedule entry: each row is a map whose
 * "scheduleDate" value is trimmed into one text view and whose "timePeriod" value fills the other.
 * Rows are inflated once and their two text views cached in a holder stored as the view's tag, so
 * recycled views skip the lookups. The list passed in is held by reference, so later changes to it
 * show after a data-set change.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renletix.smartparking.app.R;

import java.util.ArrayList;
import java.util.Map;

public class SelectedScheduleTimeAdapter extends BaseAdapter {
    private final static String TAG = "SelectedScheduleTimeAdapter";
    private ArrayList<Map<String, Object>> selectedMapList;
    private Context context;

    public SelectedScheduleTimeAdapter(Context context, ArrayList<Map<String, Object>> selectedMapList) {
        this.context = context;
        this.selectedMapList = selectedMapList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for anything in
        // that case.
        return selectedMapList == null ? 0 : selectedMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means layout params set on the item layout's root are
            // not applied.
            convertView = inflater.inflate(R.layout.selected_time_item, null);
            holder.tvSelectedTime = (TextView) convertView.findViewById(R.id.selected_date_item);
            holder.tvSelectedTimePeriod = (TextView)convertView.findViewById(R.id.selected_timeperiod_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // toString() throws if the key is missing, so every map must carry both "scheduleDate" and
        // "timePeriod".
        String date = selectedMapList.get(position).get("scheduleDate").toString();

        holder.tvSelectedTime.setText(date.trim());
        holder.tvSelectedTimePeriod.setText(selectedMapList.get(position).get("timePeriod").toString());

        return convertView;
    }


    class ViewHolder {
        TextView tvSelectedTime;
        TextView tvSelectedTimePeriod;
    }
}
