/*
 * Turns a list of maps into rows that show a rental date and a rental time period. A period with
 * no space inside is shown as stored. One that contains a space is passed to
 * StrUtil.getCombineRentalTimePeriod, and the returned pieces are shown joined, each followed by a
 * space.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.StrUtil;

import java.util.List;
import java.util.Map;

public class CellEditAdapter extends BaseAdapter {

    /**
     * Created once in the constructor from the given context and reused for every newly inflated
     * row.
     */
    LayoutInflater inflater = null;
    Context mContext = null;
    List<Map<String, Object>> mapList;

    public CellEditAdapter(Context context, List<Map<String, Object>> mapList) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mapList = mapList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mapList == null ? 0 : mapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no view is offered for reuse; otherwise the holder saved
        // in the tag supplies both TextViews.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edit_time_item, null);
            viewHolder.tvEditDate = (TextView) convertView.findViewById(R.id.edit_date_item);
            viewHolder.tvEditTimePeriod = (TextView) convertView.findViewById(R.id.edit_timeperiod_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> editMap = mapList.get(position);
        // Each key is optional, and when it is missing that field is left unset in this pass.
        if (editMap.containsKey("editRentalDate")) {
            viewHolder.tvEditDate.setText(mapList.get(position).get("editRentalDate").toString().trim());
        }

        if (mapList.get(position).containsKey("editRentalTimePeriod")) {
            // 时间段不需要合并
            if (!editMap.get("editRentalTimePeriod").toString().trim().contains(" ")) {
                viewHolder.tvEditTimePeriod.setText(editMap.get("editRentalTimePeriod").toString());
            }
            // 需要合并
            else {
                StringBuffer stringBuffer = new StringBuffer();
                // Any exception from the combining call or the loop is printed and swallowed. The
                // row is still returned, but its period text is not set in that pass.
                try {
                    List<String> combineList = StrUtil.getCombineRentalTimePeriod(editMap.get(
                            "editRentalTimePeriod").toString());
                    for (int k = 0; k < combineList.size(); k++) {
                        stringBuffer.append(combineList.get(k) + " ");
                    }
                    viewHolder.tvEditTimePeriod.setText(stringBuffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvEditDate;
        TextView tvEditTimePeriod;
    }

}
