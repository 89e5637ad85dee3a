/*
 * Shows a list of time-period strings as checkboxes whose checked state and colours come from a
 * static map of position to Boolean. The constructor resets that map to false for every position.
 * It then either marks the positions whose text appears in a space-separated string of selected
 * periods, or, when not modifying, records in a second static map which positions appear in a
 * space-separated string of bookable periods. Both maps are static, so all instances share them
 * and the latest constructor's state applies.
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
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 时间段 Adapter
 * 
 */
public class ScheduleTimeAdapter extends BaseAdapter {
	private static final String TAG = "ScheduleTimeAdapter";

	private Context context;
	private List<String> timePeriodList;

	private String[] validTimeArray;//可预订时间段数组，每项形如 XX:XX-XX:XX
	private LayoutInflater inflater = null;
	//用于记录每个CheckBox的选择状态
	private static HashMap<Integer, Boolean> isSelected;

	/**
	 * Maps each position to whether its period string matched one of the bookable tokens; only
	 * initValidTime fills it.
	 */
	private static Map<Integer, Boolean>isValid = new HashMap<Integer, Boolean>();

	/**
	 * 构造函数
	 * 
	 * @param rentTimePeriodList
	 *            租车时段
	 * @param context
	 *            上下文
	 * @param currentValidTime
	 *            以空格分隔的时间段
	 * @param fromModify
	 *            是否来自修改时间段
	 */
	public ScheduleTimeAdapter(List<String> rentTimePeriodList,
			Context context, String currentValidTime, boolean fromModify) {
		this.context = context;
		this.timePeriodList = rentTimePeriodList;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();

		// 初始化所有CheckBox的状态都为未选择
		for (int i = 0; i < rentTimePeriodList.size(); i++) {
			getIsSelected().put(i, false);
		}

		// Must run after the reset loop above, because initModifyTime only ever writes true and
		// relies on the false defaults.
		if(fromModify) {
			//如果是从修改时间段的activity过来的
			initModifyTime(currentValidTime);
		} else {
			//将 xx:xx-xx:xx 的字符串数组，与当前可预订时间的数组进行比较。
			initValidTime(currentValidTime);
		}
	}

	private void initModifyTime(String currentTime) {
		//currentValidTime is like xx:xx-xx:xx xx:xx-xx:xx xx:xx-xx:xx
		if(StringUtils.isNotBlank(currentTime)) {
			// Blank input leaves every position unselected. Example: "08:00-10:00 14:00-16:00"
			// against the list [08:00-10:00, 10:00-12:00, 14:00-16:00] marks positions 0 and 2.
			// Matching is exact, so "8:00-10:00" would match nothing.
			String[] currentTimeArrary = currentTime.split(" ");

			for(int x=0;x<currentTimeArrary.length;x++) {
				for (int i = 0; i < timePeriodList.size(); i++) {
					//时间段字符串相同则选中。这里，配置服务器和客户端的时间应该一致。
					if (timePeriodList.get(i).equals(currentTimeArrary[x])) {
						getIsSelected().put(i, true);
					}
				}
			}
		}
	}

	private void initValidTime(String currentValidTime) {
		//currentValidTime is like xx:xx-xx:xx xx:xx-xx:xx xx:xx-xx:xx
		//将currentValidTime用 空格进行分割，获得分段字符串数组，
		//利用此字符串数组，比较timePeriodList即可得到isValid
		validTimeArray = currentValidTime.split(" ");
		// With the same example string, the first token sets position 0 true and the others false,
		// and the second token then adds position 2 as true.
		for (int i = 0; i < validTimeArray.length; i++){
			for(int j = 0;j<timePeriodList.size();j++) {
				//逐项比较时间段字符串。这里，配置服务器和客户端的时间应该一致。
				if (timePeriodList.get(j).equals(validTimeArray[i])) {
					isValid.put(j,true);
					LogUtil.e(TAG,"valid time: "+timePeriodList.get(j));
				}
				else if (i == 0)
				{
					// Only the first pass clears the positions, so a match against any token of
					// validTimeArray stays true.
					isValid.put(j,false);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return timePeriodList.size();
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
		LogUtil.i(TAG, "position: " + position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.time_period_item, null);
			//将xml转换成一个View对象

			holder.cb = (CheckBox) convertView
					.findViewById(R.id.cb_rent_time_period);
				//LinearLayout 用于改变背景的layout
			holder.llTimePeriod = (LinearLayout) convertView
					.findViewById(R.id.ll_rent_time_period);
			//使用setTag 与 getTag
			//View提供的一种为单个View存储对象的机制（View Tag）
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//根据下标进行CheckBox状态的切换
		holder.cb.setText(timePeriodList.get(position));
		// Every position up to the list's size at construction has an entry, so this Boolean
		// unboxes to a value. Checked rows get white text on time_period_checked; the others get
		// black text on time_period_normal.
		holder.cb.setChecked(getIsSelected().get(position));

		if (getIsSelected().get(position)) {
			holder.cb.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.llTimePeriod
					.setBackgroundResource(R.drawable.time_period_checked);
		} else {
			holder.cb.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.llTimePeriod
					.setBackgroundResource(R.drawable.time_period_normal);
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;//所有项均可选
	}

	/**
	 * Returns the live static map, not a copy, so writes through it change what the next getView
	 * draws.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public class ViewHolder {
		public CheckBox cb;
		//用于改变背景
		public LinearLayout llTimePeriod;
	}
}
