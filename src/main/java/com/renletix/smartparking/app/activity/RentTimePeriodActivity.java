/*
 * Shows a grid of selectable rental time periods and returns the chosen ones to the activity that
 * started it. Each item's checked state lives in the adapter's static getIsSelected() map keyed by
 * grid position. The item listener and the select-all handler both update that map, the checkNum
 * counter and selectedTimePeriodList together. The add button rebuilds the list from the map. In
 * modify mode, set by a "modifyRentalItem" extra, it returns the periods as one space-separated
 * string with result code 6; otherwise it returns the list with result code 8.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.MyTimePeriodAdapter;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 租车时间段
 */
public class RentTimePeriodActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "RentTimePeriodActivity";

	private ImageButton rentTimePeriodBack;// 返回
	private ImageButton rentTimePeriodAdd;// 添加
	private GridView rentTimePeriodGrid;
	private RelativeLayout selectAllRentTimePeriod; // 全选布局
	private ImageButton btnSelectAllRentTimePeriod; // 全选按钮

	/**
	 * Decides the select-all icon and what select-all does: when it equals the number of periods,
	 * select-all clears every item.
	 */
	private int checkNum; // 记录选中的条目数量
	private List<String> rentTimePeriodList;
	/**
	 * Kept in step with the map on every toggle; StrUtil.removeDuplicate is called after each bulk
	 * add to drop repeated entries.
	 */
	private ArrayList<String> selectedTimePeriodList = new ArrayList<String>();
	private MyTimePeriodAdapter rentTimePeriodAdapter;

	// 修改时间段相关变量
	private String modifyRentalTimePeriod;
	/**
	 * Passed back unchanged as the "rentalDate" extra in modify mode.
	 */
	private String modifyRentalDate;
	private String newRentalTimePeriod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rent_time_period);
		initView();
		initData();
		setListeners();

	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		rentTimePeriodGrid = (GridView) findViewById(R.id.grid_time_period);
		selectAllRentTimePeriod = (RelativeLayout) findViewById(R.id.rl_select_all_time_period);
		btnSelectAllRentTimePeriod = (ImageButton) findViewById(R.id.btn_select_all_time_period);
		rentTimePeriodBack = (ImageButton) findViewById(R.id.ib_rent_time_period_back);
		rentTimePeriodAdd = (ImageButton) findViewById(R.id.ib_rent_time_period_add);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		rentTimePeriodList = new ArrayList<String>();

		// Replaces the empty list made on the line above; its order defines the positions used as
		// keys in the adapter's selection map.
		rentTimePeriodList = StrUtil.setRentalTimePeriodList(this);

		// Both extras stay null when the activity is started without them, which selects the
		// non-modify branch below.
		if (getIntent() != null && getIntent().getExtras() != null) {
			modifyRentalTimePeriod = getIntent().getExtras().getString("modifyRentalItem");
			modifyRentalDate = getIntent().getExtras().getString("modifyRentalDate");
		}

		// 判断是否修改了时间段
		if (StringUtils.isNotBlank(modifyRentalTimePeriod)) {
			// In modify mode the adapter also receives the period being changed.
			rentTimePeriodAdapter = new MyTimePeriodAdapter(rentTimePeriodList, this, modifyRentalTimePeriod);
			rentTimePeriodGrid.setAdapter(rentTimePeriodAdapter);
		} else {
			rentTimePeriodAdapter = new MyTimePeriodAdapter(rentTimePeriodList, this);
			rentTimePeriodGrid.setAdapter(rentTimePeriodAdapter);

		}
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		rentTimePeriodGrid.setOnItemClickListener(new MyRentTimePeriodItemListener());
		selectAllRentTimePeriod.setOnClickListener(this);
		btnSelectAllRentTimePeriod.setOnClickListener(this);
		rentTimePeriodBack.setOnClickListener(this);
		rentTimePeriodAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_rent_time_period_back:
			finish();
			break;
		case R.id.ib_rent_time_period_add:
			// Created on every click but only used in the modify branch.
			StringBuffer sb = new StringBuffer();
			getNewTimePeriodList();
			// Clicking add with nothing selected shows a tip and keeps the screen open.
			if (selectedTimePeriodList != null && selectedTimePeriodList.size() > 0) {
				// 判断是否是修改租车时间段
				if (StringUtils.isNotBlank(modifyRentalTimePeriod)) {
					for (String str : selectedTimePeriodList) {
						sb.append(str + " ");
					}
					// Each period is followed by a space, so selecting A and B yields "A B ", with
					// a trailing space.
					newRentalTimePeriod = sb.toString();
					Intent intent = new Intent();

					intent.setClass(this, SelectHourRentTimeActivity.class);
					intent.putExtra("newRentalTimePeriod", newRentalTimePeriod);
					intent.putExtra("rentalDate", modifyRentalDate);
					// Code 6 marks a modified period and code 8 a new list; the calling activity
					// tells the two cases apart by this code.
					setResult(6, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, SelectHourRentTimeActivity.class);
					intent.putStringArrayListExtra("rentalTimePeriodList", selectedTimePeriodList);
					setResult(8, intent);
					finish();
				}

			} else {
				TipUtil.tipMsg(this, "请至少选择一个时间段");
			}

			break;
		case R.id.rl_select_all_time_period:
			selectAllTimePeriod();
			break;
		case R.id.btn_select_all_time_period:
			selectAllTimePeriod();
			break;
		default:
			break;
		}

	}

	/**
	 * 获得新的需要返回的时间段列表
	 */
	private void getNewTimePeriodList() {
		// Adds every position the map marks as selected, on top of what the click handlers already
		// added; removeDuplicate below drops the repeats.
		for (int i = 0; i < rentTimePeriodList.size(); i++) {
			if (MyTimePeriodAdapter.getIsSelected().get(i)) {
				selectedTimePeriodList.add(rentTimePeriodList.get(i));
			}
		}
		StrUtil.removeDuplicate(selectedTimePeriodList);
	}

	/**
	 * 全选时间段
	 */
	private void selectAllTimePeriod() {
		// Example with 12 periods: if all 12 are counted as checked, every flag is cleared and
		// checkNum drops to 0; if only 11 are, all 12 are set and checkNum becomes 12.
		if (checkNum == rentTimePeriodList.size()) {
			for (int i = 0; i < rentTimePeriodList.size(); i++) {
				if (MyTimePeriodAdapter.getIsSelected().get(i)) {
					MyTimePeriodAdapter.getIsSelected().put(i, false);
					checkNum--;
					selectedTimePeriodList.remove(rentTimePeriodList.get(i));
				}
			}
			btnSelectAllRentTimePeriod.setBackgroundResource(R.drawable.checkbox_default);

		} else {
			for (int i = 0; i < rentTimePeriodList.size(); i++) {
				MyTimePeriodAdapter.getIsSelected().put(i, true);
				selectedTimePeriodList.add(rentTimePeriodList.get(i));
			}
			// Set directly rather than incremented, because items that were already checked were
			// not counted again in the loop above.
			checkNum = rentTimePeriodList.size();
			btnSelectAllRentTimePeriod.setBackgroundResource(R.drawable.checkbox_checked);
		}
		StrUtil.removeDuplicate(selectedTimePeriodList);
		// Redraws the grid so each cell reflects the updated map.
		rentTimePeriodAdapter.notifyDataSetChanged();

	}

	/**
	 * GridView item监听
	 */
	private class MyRentTimePeriodItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each grid cell carries its MyTimePeriodAdapter.ViewHolder as the view tag, and the
			// checkbox lives in that holder.
			MyTimePeriodAdapter.ViewHolder holder = (MyTimePeriodAdapter.ViewHolder) view.getTag();
			holder.cb.toggle();
			LogUtil.e(TAG, "checkbox:" + holder.cb.isChecked());// 返回true 选中
			LogUtil.e(TAG, "checked position:" + position);
			// The map must be updated before notifyDataSetChanged so the redraw uses the new
			// state.
			MyTimePeriodAdapter.getIsSelected().put(position, holder.cb.isChecked());
			rentTimePeriodAdapter.notifyDataSetChanged();

			if (holder.cb.isChecked()) {
				holder.llTimePeriod.setBackgroundResource(R.drawable.time_period_checked);
				holder.cb.setTextColor(getResources().getColor(R.color.white));
				checkNum++;
				// The checkbox text is the period string itself, so it is added to and removed
				// from selectedTimePeriodList by that text.
				selectedTimePeriodList.add(holder.cb.getText().toString());
			} else {
				holder.llTimePeriod.setBackgroundResource(R.drawable.time_period_normal);
				holder.cb.setTextColor(getResources().getColor(R.color.black));
				checkNum--;
				selectedTimePeriodList.remove(holder.cb.getText().toString());
			}

			StrUtil.removeDuplicate(selectedTimePeriodList);

			// 判断选中的checkBox数量是否和总数量相等，设置全选按钮状态
			if (checkNum == rentTimePeriodList.size()) {
				// The select-all icon shows checked only when the count equals the total number of
				// periods.
				btnSelectAllRentTimePeriod.setBackgroundResource(R.drawable.checkbox_checked);
			} else {
				btnSelectAllRentTimePeriod.setBackgroundResource(R.drawable.checkbox_default);
			}
		}
	}

}
