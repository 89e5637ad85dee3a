/*
 * Shows one row per chosen rental day, with the map's rentalDate and its timePeriod text. A period
 * string with no inner space is shown as it is. One holding several space-separated periods goes
 * through StrUtil.getCombineRentalTimePeriod, and the returned pieces are shown joined.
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

/**
 * “指定日期出租时间段” Adapter
 * 
 */
public class SelectedRentTimeAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> selectedMapList;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param selectedMapList
	 *            指定日期出租时间段
	 */
	public SelectedRentTimeAdapter(Context context,
			List<Map<String, Object>> selectedMapList) {
		this.context = context;
		this.selectedMapList = selectedMapList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (selectedMapList == null ? 0 : selectedMapList.size());
	}

	@Override
	public Object getItem(int position) {
		return selectedMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// convertView  指的是 当前使用的View.
			// position     指的是 Item的位置.   ListView的第几行.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selected_time_item, null);
			// 日期
			holder.tvSelectedDate = (TextView) convertView
					.findViewById(R.id.selected_date_item);
			// 时间段
			holder.tvSelectedTimePeriod = (TextView) convertView
					.findViewById(R.id.selected_timeperiod_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = selectedMapList.get(position);
		// 设置日期
		holder.tvSelectedDate.setText(map.get("rentalDate").toString());
		// 时间段
		if (!map.get("timePeriod").toString().trim().contains(" ")){
			// The string is trimmed before the space test, so only inner spaces count:
			// "08:00-09:00 " has none after trimming and is shown here untrimmed.
			holder.tvSelectedTimePeriod.setText(map.get("timePeriod").toString());
		}else{
			StringBuffer buffer = new StringBuffer();
			try {
				List<String> list = StrUtil.getCombineRentalTimePeriod(map.get("timePeriod").toString());
				// Each piece is followed by one space, so two pieces A and B display as "A B "
				// with a trailing space.
				for (int i=0;i<list.size();i++){
					buffer.append(list.get(i)+" ");
				}
				holder.tvSelectedTimePeriod.setText(buffer.toString());
			} catch (Exception e) {
				// A failure while combining is printed, not rethrown, and in that case the period
				// text is not set.
				e.printStackTrace();
			}
		}

		return convertView;
	}
	class ViewHolder {
		TextView tvSelectedDate, tvSelectedTimePeriod;
	}
}
