/*
 * Backs a city ListView whose sections are the uppercase first characters of each City's initials.
 * getView shows the letter header only on the row that getPositionForSection finds first for that
 * section, so the list must be sorted by initials for each letter to appear once.
 * setSelectPosition marks one row with the selected indicator.
 */
package com.renletix.smartparking.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.bo.City;

import java.util.List;

/**
 * Lists cities sorted by their initials, with a letter header on the first city of each letter.
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<City> cityList;
	/**
	 * -1 means no row is marked, since no position equals it.
	 */
	private int selectedPosition = -1;

	public CityAdapter(Context context, List<City> cityList) {
		this.context = context;
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses the holder stored in its tag instead of calling findViewById
		// again.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.city_item, parent, false);
			viewHolder.sortKey = (TextView) view.findViewById(R.id.tv_city_sort_key);
			viewHolder.cityName = (TextView) view.findViewById(R.id.tv_city_item_name);
			viewHolder.selected = (TextView) view.findViewById(R.id.tv_city_item_selected);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		City city = cityList.get(position);
		viewHolder.cityName.setText(city.getCityName());
		viewHolder.selected.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
		// E.g. initials "A","A","B": position 2 maps to section 'B', whose first position is 2, so
		// its header shows; position 1 maps to 'A' at 0, so it is hidden.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.sortKey.setVisibility(View.VISIBLE);
			viewHolder.sortKey.setText(city.getInitials());
		} else {
			viewHolder.sortKey.setVisibility(View.GONE);
		}
		return view;
	}

	static class ViewHolder {
		TextView sortKey;
		TextView cityName;
		TextView selected;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 首字母为section的第一个城市的位置，没有时为-1.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top on every call, so each getView costs a pass over the list.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the character code of the uppercase first initial, e.g. "bj" gives 'B'
		// (66); null or empty initials throw.
		return cityList.get(position).getInitials().toUpperCase().charAt(0);
	}

	public void setSelectPosition(int selectPosition) {
		// Only stores the position; the list redraws the mark when the adapter is refreshed.
		this.selectedPosition = selectPosition;
	}
}
