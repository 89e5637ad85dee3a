/*
 * Lets the user pick time periods for a reservation from a grid and hands them back to the calling
 * activity as a result. On create it loads the full period list, reads extras that mark the modify
 * flow, and then sends an encrypted GET asking the server which periods are open on the chosen
 * dates. The item listener, select-all and confirm handlers share selection state and update it
 * together: ScheduleTimeAdapter's static position-to-boolean map, the checkNum counter and
 * selectedTimePeriodList. In the modify flow the grid is built at once from the passed period;
 * otherwise it appears only after the server replies, built from the decoded open periods.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.ScheduleTimeAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 预约时间段
 */
public class ScheduleTimePeriodActivity extends Activity implements View.OnClickListener{

	private static final String TAG="ScheduleTimePeriodActivity";
	private GridView scheduleTimePeriodGrid;
	private RelativeLayout selectAllScheduleTimePeriod;
	private ImageButton btnSelectAllScheduleTimePeriod;
	/**
	 * Periods in the order they were checked; clicks and select-all add to it, and the list may
	 * hold duplicates until StrUtil.removeDuplicate runs after each change.
	 */
	private ArrayList<String> selectedTimePeriodList=new ArrayList<String>();
	/**被选中的日期集合**/
	private ArrayList<String> selectedDateList=new ArrayList<String>();
	/**时间段集合**/
	private List<String> scheduleTimePeriodList;
	/**
	 * Number of grid positions now checked; when it equals scheduleTimePeriodList.size(), the
	 * select-all box shows as checked and select-all clears instead of filling.
	 */
	private int checkNum;
	private ImageButton scheduleTimePeriodBack,scheduleTimePeriodAdd;
	private ScheduleTimeAdapter scheduleAdapter;
	private CustomProgressDialog progressDialog;
	private SharedPreferences loginFromPreference;
	/**可预约的时间段**/
	private String scheduleValidTime;
	/**
	 * Period passed in by the caller; a non-blank value switches the screen to the modify flow,
	 * both here and in the confirm handler.
	 */
	private String modifyScheduleTimePeriod=null;
	/**进入这个界面的来源：登记业务**/
	private boolean isFromModify;
	/**
	 * Date text that getScheduleDateTime splits on "-" into year, month and day.
	 */
	private String modifyScheduleDate;
	private String newTimePeriod=null;
	/**
	 * Request date text last built by getScheduleDateTime; each call rewrites it.
	 */
	private String rentalDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_time_period);
		// Order matters: initView loads scheduleTimePeriodList, which the adapter in initData
		// needs, and initData sets modifyScheduleDate, which getAvailableTimePeriod reads through
		// getScheduleDateTime.
		initView();
		setListeners();
		initData();
		getAvailableTimePeriod();

	}

	private void initView(){
		scheduleTimePeriodGrid=(GridView)findViewById(R.id.gv_time_period);
		selectAllScheduleTimePeriod=(RelativeLayout)findViewById(R.id.rl_select_all_time_period);
		btnSelectAllScheduleTimePeriod=(ImageButton)findViewById(R.id.btn_select_all);
		scheduleTimePeriodBack=(ImageButton)findViewById(R.id.ib_schedule_time_period_back);
		scheduleTimePeriodAdd=(ImageButton)findViewById(R.id.ib_schedule_time_period_add);
		scheduleTimePeriodList=StrUtil.setScheduleTimePeriodList(this);
		
	}

	private void setListeners(){
		scheduleTimePeriodGrid.setOnItemClickListener(new MyScheduleTimePeriodItemListener());
		selectAllScheduleTimePeriod.setOnClickListener(this);
		btnSelectAllScheduleTimePeriod.setOnClickListener(this);
		scheduleTimePeriodBack.setOnClickListener(this);
		scheduleTimePeriodAdd.setOnClickListener(this);
	}

	private void initData(){
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			//此处为登记业务而来
			modifyScheduleTimePeriod=getIntent().getExtras().getString("modifyScheduleTimePeriod");
			modifyScheduleDate=getIntent().getExtras().getString("modifyScheduleDate");
			
		}
		// In the modify flow the adapter gets the passed period and the true flag, so the grid
		// shows before the server replies, and the reply does not replace it.
		if(StringUtils.isNotBlank(modifyScheduleTimePeriod)){
			isFromModify=true;
			scheduleAdapter=new ScheduleTimeAdapter(scheduleTimePeriodList, this, modifyScheduleTimePeriod, true);
			scheduleTimePeriodGrid.setAdapter(scheduleAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_all_time_period:
			selectAllTimePeriod();
			
			break;
		case R.id.btn_select_all:
			selectAllTimePeriod();
			break;
			
		case R.id.ib_schedule_time_period_back:
			finish();
			break;
			
		case R.id.ib_schedule_time_period_add:
			StringBuffer buffer=new StringBuffer();
			// Refreshes selectedTimePeriodList from the shared map before the emptiness check, so
			// a checked period counts even if the list missed it.
			getNewTimePeriodList();
			if(selectedTimePeriodList!=null&&selectedTimePeriodList.size()>0){
				if(StringUtils.isNotBlank(modifyScheduleTimePeriod)){
					//此处为登记业务而来
					
					for(String oneTimePeriod:selectedTimePeriodList){
						buffer.append(oneTimePeriod+" ");
					}
					newTimePeriod=buffer.toString();
					Intent backIntent=new Intent();
					backIntent.setClass(ScheduleTimePeriodActivity.this, SelectScheduledTimeActivity.class);
					backIntent.putExtra("newTimePeriod", newTimePeriod);
					// Result code 1 carries the joined string for the modify flow; code 4 below
					// carries the list itself for the booking flow.
					setResult(1,backIntent);
					ScheduleTimePeriodActivity.this.finish();
				}else{
					Intent backIntent=new Intent();
					backIntent.setClass(ScheduleTimePeriodActivity.this, SelectScheduledTimeActivity.class);
					backIntent.putStringArrayListExtra("scheduledTimePeriodList", selectedTimePeriodList);
					setResult(4,backIntent);
					ScheduleTimePeriodActivity.this.finish();
				}
				
			}else{
				TipUtil.tipMsg(this, "请至少选择一个时间段");
			}
			
			break;
		}

	}
	
	/**
	 * 获取gridview的新时间段
	 */
	private void getNewTimePeriodList(){
		
		// The shared selection map is indexed by grid position, matching indexes in
		// scheduleTimePeriodList. Items may already be in the list from clicks, so duplicates are
		// removed afterwards. Before a grid is shown there is no selection to read.
		if(scheduleAdapter==null){
			return;
		}
		for(int i=0;i<scheduleTimePeriodList.size();i++){
    		if(ScheduleTimeAdapter.getIsSelected().get(i)){
    			selectedTimePeriodList.add(scheduleTimePeriodList.get(i));
    		}
    	}
		StrUtil.removeDuplicate(selectedTimePeriodList);
	}

	private void selectAllTimePeriod(){
		// No grid is shown before the periods come, or when they did not: nothing to select.
		if(scheduleAdapter==null){
			return;
		}
		// If all are checked, each checked position is cleared and checkNum drops to 0; otherwise
		// every position is marked. With 4 periods and 2 checked, a press checks all 4 and sets
		// checkNum to 4, and a second press clears all 4.
		if(checkNum==scheduleTimePeriodList.size()){
			for(int i=0;i<scheduleTimePeriodList.size();i++){
				if(ScheduleTimeAdapter.getIsSelected().get(i)){
					ScheduleTimeAdapter.getIsSelected().put(i, false);
					checkNum--;
					selectedTimePeriodList.remove(scheduleTimePeriodList.get(i));
				}
			}
			btnSelectAllScheduleTimePeriod.setBackgroundResource(R.drawable.checkbox_default);
			
		}else{
			for(int i=0;i<scheduleTimePeriodList.size();i++){
				ScheduleTimeAdapter.getIsSelected().put(i, true);
				selectedTimePeriodList.add(scheduleTimePeriodList.get(i));
			}
			checkNum=scheduleTimePeriodList.size();
			btnSelectAllScheduleTimePeriod.setBackgroundResource(R.drawable.checkbox_checked);
			
		}
		StrUtil.removeDuplicate(selectedTimePeriodList);
		scheduleAdapter.notifyDataSetChanged();
	}


	/**
	 * GET 获取可预约的时间段
	 */
	private void getAvailableTimePeriod(){
		progressDialog=CustomProgressDialog.createDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		TipUtil.showCustomDialog(progressDialog);
		loginFromPreference=getSharedPreferences("LoginFrom", MODE_PRIVATE);
		String parkId=loginFromPreference.getString("parkId", "");
		String params;
		// getScheduleDateTime returns null when there are no usable dates, and no request is sent.
		// It runs again while building params, which rewrites rentalDateTime and selectedDateList.
		if(StringUtils.isNotBlank(parkId)&&StringUtils.isNotBlank(getScheduleDateTime())){
			params="pid="+UUIDUtil.getUUID(ScheduleTimePeriodActivity.this)+"&tid="+MyApplication.L_TID+
					"&parkId="+parkId+
					"&rentalDateTime=["+getScheduleDateTime()+"]" ;

			// The plain parameters are encrypted with MySecurity.forp and sent as p, with f=0.
			String encodeParams = MySecurity.encryptBaseUrl(params, MySecurity.forp);
			String url=URLConst.URL_GET_AVAILABLE_DAYS_TIME_RANGE+"?p="+encodeParams+"&f=0";
			LogUtil.i(TAG, "params:"+params);
			LogUtil.i(TAG, "url:"+url);
			StringRequest request=new StringRequest((Request.Method.GET), url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The dialog closes first, so it is gone even when decoding or parsing below
					// throws.
					TipUtil.disCustomDialog(progressDialog);

					String decodeResponse;
					try {
						//解密返回的数据
						decodeResponse = MySecurity.decode(response, MySecurity.forp);
						JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(decodeResponse, JsonObject.class);
						LogUtil.i(TAG,"jsonObject:"+jsonObject);

						// validTime arrives as hex; StrUtil turns it into a binary string and maps
						// that onto scheduleTimePeriodList, giving space-separated period text
						// that is split below.
						String validTimeHex = jsonObject.getAsJsonPrimitive("validTime").getAsString();
						String binaryValidTime=StrUtil.hexString2binaryString(validTimeHex);
						scheduleValidTime=StrUtil.getRealScheduleTimePeriod(binaryValidTime, scheduleTimePeriodList);
						LogUtil.i(TAG,"十六进制validTime:"+validTimeHex);
						LogUtil.i(TAG,
								"二进制validTime:"+binaryValidTime);
						LogUtil.i(TAG,"validTime:"+scheduleValidTime);
						
						// In the modify flow the adapter already exists from initData, so only the
						// booking flow builds the grid from the open periods.
						if(!isFromModify){
							//如果不是登记预约管理过来的
							//设置适配器
							scheduleAdapter=new ScheduleTimeAdapter(scheduleTimePeriodList, ScheduleTimePeriodActivity.this,scheduleValidTime,false);
							scheduleTimePeriodGrid.setAdapter(scheduleAdapter);
							scheduleAdapter.notifyDataSetChanged();
						}
						String[] validTimeArray=scheduleValidTime.split(" ");
						for(String oneValid:validTimeArray){
							LogUtil.i(TAG,"可预订时间段："+oneValid );
						}

					} catch (Exception e) {
						// Any decode or parse failure ends here with only a stack trace. In the
						// booking flow no adapter exists then, so the grid stays empty, select-all
						// returns early and confirm shows the at-least-one tip.
						TipUtil.disCustomDialog(progressDialog);
						e.printStackTrace();
					}
				}
			}, new VolleyErrorListener());
			// A 5000 ms timeout with a backoff multiplier of 0. Since Volley checks the retry
			// count against -1, no retry is made.
			request.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
			MyApplication.mQueue.add(request);
		}else{
			// Reached when no park id is stored or no dates could be formatted.
			TipUtil.disCustomDialog(progressDialog);
			TipUtil.tipMsg(this, "请求参数错误");
		}


	}


	private String getScheduleDateTime(){
		StringBuffer buffer=new StringBuffer();


		if(StringUtils.isNotBlank(modifyScheduleDate)){
			//如果用户登记业务来的
			String[] tempDate=modifyScheduleDate.split("-");
			String tempYear=tempDate[0].trim();

			String tempMonth=tempDate[1].trim();
			String rentalMonth;
			// A leading zero is dropped by keeping only the last character, so "03" becomes "3"
			// and "10" is kept.
			if(tempMonth.startsWith("0")){
				rentalMonth=tempMonth.substring(tempMonth.length()-1);
			}else{
				rentalMonth=tempMonth;
			}

			String tempDay=tempDate[2].trim();
			// StrUtil turns the day into a binary string and then into hex; that hex becomes
			// rentalMonthDate.
			String scheduleDayHex=StrUtil.binaryString2hexString(StrUtil.setBinaryDay(tempDay));
			rentalDateTime=formatScheduleTime(tempYear, rentalMonth, scheduleDayHex);

			LogUtil.i(TAG, "rentalDateTime2:"+rentalDateTime);

			return rentalDateTime;
		}else{
			//如果用户预约来的
			if(getIntent()!=null&&!getIntent().getStringArrayListExtra("selectedDateList").isEmpty()){
				selectedDateList=getIntent().getStringArrayListExtra("selectedDateList");

				if(selectedDateList.size()>1){
					for(int i=0;i<selectedDateList.size();i++){
						String[] tempDate=selectedDateList.get(i).split("-");
						String tempYear=tempDate[0].trim();
						String rentalMonth = null;

						String tempMonth=tempDate[1].trim();
						if(tempMonth.startsWith("0")){
							rentalMonth=tempMonth.substring(tempMonth.length()-1);
						}else{
							rentalMonth=tempMonth;
						}

						String tempDay=tempDate[2].trim();
						//设置8位十六进制日期
						String scheduleDayHex=StrUtil.binaryString2hexString(StrUtil.setBinaryDay(tempDay));
						LogUtil.i(TAG, "32位二进制预定日期:"+StrUtil.setBinaryDay(tempDay));
						LogUtil.i(TAG, "8位十六进制预定日期:"+scheduleDayHex);
						// Each date object is followed by a comma, and the last comma is cut off
						// on return, so two dates give "{...},{...}", which the caller wraps in [
						// ].
						buffer.append(formatScheduleTime(tempYear, rentalMonth, scheduleDayHex)+",");

					}

					rentalDateTime=buffer.toString();
					LogUtil.i(TAG, "rentalDateTime1:"+rentalDateTime.substring(0, rentalDateTime.length()-1));

					return rentalDateTime.substring(0, rentalDateTime.length()-1);

				}else if(selectedDateList.size()==1){

					String[] tempDate=selectedDateList.get(0).split("-");

					String tempYear=tempDate[0].trim();

					String tempMonth=tempDate[1].trim();
					String rentalMonth;
					if(tempMonth.startsWith("0")){
						rentalMonth=tempMonth.substring(tempMonth.length()-1);
					}else{
						rentalMonth=tempMonth;
					}

					String tempDay=tempDate[2].trim();
					//设置8位十六进制日期
					String scheduleDayHex=StrUtil.binaryString2hexString(StrUtil.setBinaryDay(tempDay));
					rentalDateTime=formatScheduleTime(tempYear, rentalMonth, scheduleDayHex);
					LogUtil.i(TAG, "rentalDateTime2:"+rentalDateTime);
					return rentalDateTime;
				}
			}
		}

		// Reached when the intent carries no dates; the caller then reports a parameter error.
		return null;
	}

	/**
	 * 设置时间格式
	 * @param scheduleYear
	 * @param scheduleMonth
	 * @param scheduleMonthDate
	 */
	private String formatScheduleTime(String scheduleYear,String scheduleMonth,String scheduleMonthDate){
		// Keys are written unquoted and the values are quoted, producing text like
		// {rentalYear:"y",rentalMonth:"m",rentalMonthDate:"hex"}.
		return "{rentalYear:\""+scheduleYear+
				"\",rentalMonth:\""+scheduleMonth+"\",rentalMonthDate:\""+scheduleMonthDate+"\"}";
	}

	/**
	 * 错误监听器
	 *
	 */
	private class VolleyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Closes the loading dialog and shows a centered message that VolleyErrorHelper
			// derives from the error.
			TipUtil.disCustomDialog(progressDialog);
			TipUtil.tipMsgCenter(ScheduleTimePeriodActivity.this, VolleyErrorHelper.getMessage(error, ScheduleTimePeriodActivity.this));
		}

	}

	/**
	 * GridView item点击监听
	 *
	 */
	private class MyScheduleTimePeriodItemListener implements
	AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter stores a ViewHolder as the tag of each cell. Toggling its checkbox and
			// writing the new state at this position keeps the shared map, which confirm and
			// select-all read, in step with the screen.
			ScheduleTimeAdapter.ViewHolder holder=(ScheduleTimeAdapter.ViewHolder) view.getTag();
			holder.cb.toggle();
			ScheduleTimeAdapter.getIsSelected().put(position, holder.cb.isChecked());
			scheduleAdapter.notifyDataSetChanged();
			if(holder.cb.isChecked()){
				// Background and text color change directly on the clicked cell, and checkNum and
				// the list follow the new checkbox state.
				holder.llTimePeriod.setBackgroundResource(R.drawable.time_period_checked);
				checkNum++;
				holder.cb.setTextColor(getResources().getColor(R.color.white));
				selectedTimePeriodList.add(scheduleTimePeriodList.get(position));
				
			}else{
				holder.llTimePeriod.setBackgroundResource(R.drawable.time_period_normal);
				checkNum--;
				holder.cb.setTextColor(getResources().getColor(R.color.black));
				selectedTimePeriodList.remove(scheduleTimePeriodList.get(position));
			}
			StrUtil.removeDuplicate(selectedTimePeriodList);
			// Keeps the select-all box in step with single clicks, for example checking it once
			// the last of 4 periods is checked.
			if(checkNum==scheduleTimePeriodList.size()){
				//如果全选的话，把全选按钮也设置为勾上
				btnSelectAllScheduleTimePeriod.setBackgroundResource(R.drawable.checkbox_checked);
			}else{
				btnSelectAllScheduleTimePeriod.setBackgroundResource(R.drawable.checkbox_default);
			}



		}
	}
}
