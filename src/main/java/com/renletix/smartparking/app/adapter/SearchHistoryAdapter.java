/*
 * Lists saved points of interest with each one's name and its distance from MainFragment's static
 * start location, which must be set before any row is drawn. getView computes the distance for
 * each row and formats it in metres or kilometres.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.bo.MyPoiInfo;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.MathUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private final static String TAG = "SearchHistoryAdapter";
	private Context mContext;
	private List<MyPoiInfo> myPoiInfoList;
	private LayoutInflater inflater;
	private int selectPosition = -1;

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public SearchHistoryAdapter(Context context, List<MyPoiInfo> myPoiInfoList) {
		this.mContext = context;
		this.myPoiInfoList = myPoiInfoList;
		//原生加载方式
		this.inflater = LayoutInflater.from(context);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (myPoiInfoList.isEmpty() ? 0 : myPoiInfoList.size());
	}

	@Override
	public Object getItem(int position) {
		return myPoiInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyPoiInfo myPoiInfo = myPoiInfoList.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_history_item, null);
			holder.tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
			holder.tv_search_distance = (TextView) convertView.findViewById(R.id.tv_search_distance);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_search_title.setText(myPoiInfo.getName());


		// The branch below treats this result as metres. Example: 1523.4 is over 1000, becomes
		// 1.5234 and prints "距离1.52km"; 850.256 stays in metres and prints "距离850.26m". The "#.00"
		// pattern always prints two decimal places.
		double searchDistance = MathUtil.getDistanceFromXtoY(MainFragment.start.latitude, MainFragment.start.longitude,
				myPoiInfoList.get(position).getLatitude(), myPoiInfoList.get(position).getLontitude());
		DecimalFormat df = new DecimalFormat("#.00");
		LogUtil.i(TAG,"searchDistance: "+searchDistance);
		//如果距离大于1000m,则显示用“千米”为单位的结果
		if(searchDistance > 1000)
		{
			searchDistance = searchDistance/1000;
			holder.tv_search_distance.setText("距离"+df.format(searchDistance)+"km");
		}
		else
		{
			holder.tv_search_distance.setText("距离"+df.format(searchDistance)+"m");
		}

		return convertView;
	}

	/**
	 * Caches the title and distance views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		// 标题
		private TextView tv_search_title;
		private TextView tv_search_distance;
	}
}
