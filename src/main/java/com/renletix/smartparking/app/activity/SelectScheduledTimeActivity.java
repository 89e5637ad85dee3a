/*
 * Lets the user pick one or more future days on a multi-select calendar, attach time periods to
 * them through ScheduleTimePeriodActivity, and pass the encoded result to CellParkCarActivity.
 * Opening the screen, and each month change, asks the server which days are available in that
 * month for the park id saved in the "LoginFrom" preferences. The reply is decoded and only
 * logged. Picked days collect in selectedDateList and dates. When a period result comes back on
 * request 3, each picked day becomes a "scheduleDate"/"timePeriod" map in selectedMapList. That
 * list backs the swipe list, where rows can be deleted, or tapped to edit through request 2. The
 * add button turns selectedMapList into one comma-joined rent-time string.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.SelectedScheduleTimeAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.decorators.EventDecorator;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.CalendarDay;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.renletix.smartparking.app.store.CityDbUtil;
import com.renletix.smartparking.app.swipemenulistview.SwipeMenu;
import com.renletix.smartparking.app.swipemenulistview.SwipeMenuCreator;
import com.renletix.smartparking.app.swipemenulistview.SwipeMenuItem;
import com.renletix.smartparking.app.swipemenulistview.SwipeMenuListView;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SelectScheduledTimeActivity extends Activity implements View.OnClickListener {
    private MaterialCalendarView calendarView;
    /**
     * Dates picked on the calendar, as yyyy-MM-dd strings. MyDateSetChangeListener keeps this list
     * in step with dates, and it is sent to ScheduleTimePeriodActivity. It is emptied in onResume
     * and after periods are attached.
     */
    private ArrayList<String> selectedDateList = new ArrayList<String>();
    /**
     * The same picks as CalendarDay objects. This list is handed to the red EventDecorator, and it
     * is not emptied when the string list is.
     */
    private ArrayList<CalendarDay> dates = new ArrayList<CalendarDay>();
    private ImageButton addScheduledTime;
    private ImageButton scheduleTitleBack;
    /**
     * Row index tapped for editing. getModifyTimePeriod removes the entry at this index when
     * request 2 returns.
     */
    private int modifyPosition;
    private LinearLayout scheduleDateDone;
    /**
     * One map per booked day, with keys "scheduleDate" (yyyy-MM-dd) and "timePeriod"
     * (space-separated periods). It backs the swipe list and is what getScheduleDateTime encodes.
     */
    private ArrayList<Map<String, Object>> selectedMapList = new ArrayList<Map<String, Object>>();
    /**
     * Reference period list from StrUtil. setBinaryScheduleTimePeriod matches each row's period
     * text against it.
     */
    private List<String> timePeriodList = new ArrayList<String>();
    private String cityName;
    private String cityCode;

    private SharedPreferences locationCityPreference;
    private String rentalDateTime;
    /**
     * Date of the row being edited. It is stored before request 2 starts so that the replacement
     * row keeps the same date.
     */
    private String modifyDate = null;
    private String modifyTimePeriod = null;
    private SharedPreferences loginFromPreference;
    private CustomProgressDialog progressDialog;
    private SwipeMenuListView scheduleTimeListView;
    private SelectedScheduleTimeAdapter scheduleTimeAdapter;
    private int currentTileSize;


    private static final String TAG = "ScheduledTimeActivity";
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
    /**
     * Must match the "-" split in getScheduleDateTime, which expects year, month and day at
     * indexes 0, 1 and 2.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private List<String> scheduledTimePeriodList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_schedule_time);
        // initCalendar and initView must run before setListeners, because setListeners attaches
        // listeners to views those two methods look up. initCalendar also starts the first
        // availability request.
        initCalendar();
        initView();
        setListeners();
        getCityCode();
        initSwipeMenuListView();

    }

    private void initCalendar() {
        ButterKnife.bind(this);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        currentTileSize = 60;
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        // Days before today cannot be picked.
        calendarView.setMinimumDate(CalendarDay.from(CalendarDay.today().getYear(), CalendarDay.today().getMonth(), CalendarDay.today().getDay()));
        String yearParam = String.valueOf(CalendarDay.today().getYear());
        // CalendarDay months are zero-based, so +1 gives the month number the request sends; for
        // example, index 0 sends month=1.
        int tempMonthParam = (CalendarDay.today().getMonth()) + 1;
        String monthParam = String.valueOf(tempMonthParam);
        getAvailableMonthDay(yearParam, monthParam);
    }

    private void initView() {
        addScheduledTime = ButterKnife.findById(this, R.id.ib_title_add);
        scheduleTitleBack = ButterKnife.findById(this, R.id.ib_scheduled_title_back);
        scheduleDateDone = ButterKnife.findById(this, R.id.schedule_time_period_tip);
        timePeriodList = StrUtil.setScheduleTimePeriodList(this);

    }

    private void initSwipeMenuListView() {
        scheduleTimeListView = ButterKnife.findById(this, R.id.selected_timeperiod_item);
        //新建一个SwipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //右侧侧滑菜单设计
                SwipeMenuItem deleteItem = new SwipeMenuItem(SelectScheduledTimeActivity.this);
                //设置背景
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.font_red)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        scheduleTimeListView.setMenuCreator(creator);
        scheduleTimeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:

                        // Removing by position and notifying the existing adapter keeps the list
                        // and the adapter in step without rebuilding, unlike the add and edit
                        // paths.
                        selectedMapList.remove(position);
                        scheduleTimeAdapter.notifyDataSetChanged();
                        break;
                }

            }
        });
        scheduleTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modifyTimePeriod(position);
            }
        });

    }

    /**
     * Converts density-independent pixels to pixels for the current screen; for example, 90dp at a
     * density of 2.0 gives 180.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Opens ScheduleTimePeriodActivity with the row's current date and period. Request code 2
     * routes the answer to getModifyTimePeriod, which relies on the modifyPosition and modifyDate
     * saved here.
     */
    private void modifyTimePeriod(int position) {
        modifyPosition = position;
        if (selectedMapList != null && selectedMapList.size() > 0) {
            Map<String, Object> map = selectedMapList.get(position);
            if (map != null) {
                modifyDate = map.get("scheduleDate").toString();
                String timePeriod = map.get("timePeriod").toString();
                Bundle bundle = new Bundle();
                bundle.putString("modifyScheduleTimePeriod", timePeriod);
                bundle.putString("modifyScheduleDate", modifyDate);
                Intent modifyIntent = new Intent(this, ScheduleTimePeriodActivity.class);
                modifyIntent.putExtras(bundle);
                startActivityForResult(modifyIntent, 2);
            }
        }
    }


    private void setListeners() {
        calendarView.setOnMonthChangedListener(new MyMonthSetChangeListener());
        calendarView.setOnDateChangedListener(new MyDateSetChangeListener());
        addScheduledTime.setOnClickListener(this);
        scheduleTitleBack.setOnClickListener(this);
        scheduleDateDone.setOnClickListener(this);
    }


    /**
     * Reads cityName from the "locationCity" preferences and falls back to MyApplication.cityUtils
     * when the stored name is empty. It then takes the first column of the first matching row from
     * CityDbUtil. cityCode stays null when no row comes back.
     */
    private void getCityCode() {
        locationCityPreference = getSharedPreferences("locationCity", MODE_MULTI_PROCESS);
        cityName = locationCityPreference.getString("locationCityName", "");
        LogUtil.d(TAG, "cityName--" + cityName);
        if (StringUtils.isEmpty(cityName)) {
            cityName = MyApplication.cityUtils.getCity();
        }
        Cursor cursor = CityDbUtil.queryCityCode(this, cityName);
        if (cursor != null && cursor.moveToFirst()) {
            cityCode = cursor.getString(0);
        }
    }


    /*根据所传的年月获取该年月下有车位的天和时间段*/
    private void getAvailableMonthDay(String year, String month) {
        // A new dialog is created on each call, so every path below dismisses it: the success
        // handler, its catch, the error listener and the blank-park branch.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(this.getResources().getString(R.string.loading));
        TipUtil.showCustomDialog(progressDialog);
        loginFromPreference = getSharedPreferences("LoginFrom", MODE_PRIVATE);
        String parkId = loginFromPreference.getString("parkId", "");
        // Without a saved park id, no request is made.
        if (StringUtils.isNotBlank(parkId)) {
            // The plain query string is encrypted with MySecurity and sent as the single p
            // parameter.
            String params = "pid=" + UUIDUtil.getUUID(SelectScheduledTimeActivity.this) + "&tid=" + MyApplication.L_TID
                    + "&year=" + year + "&month=" + month + "&parkId=" + parkId;
            String encryptParam = MySecurity.encryptBaseUrl(params, MySecurity.forp);
            String url = URLConst.URL_GET_AVAILABLE_MONTH_DAY + "?p=" + encryptParam + "&f=0";
            LogUtil.i(TAG, "params:" + params);
            LogUtil.i(TAG, "url:" + url);
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    TipUtil.disCustomDialog(progressDialog);
                    try {
                        // The response body is decoded with the same key used to encrypt the
                        // request, then parsed as JSON.
                        String decodeResponse = MySecurity.decode(response, MySecurity.forp);
                        JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(decodeResponse, JsonObject.class);
                        LogUtil.i(TAG, "jsonObject:" + jsonObject);
                        String isSuccess = jsonObject.getAsJsonPrimitive("isSuccess").getAsString();
                        if ("true".equals(isSuccess)) {
                            String scheduleMonthDateHex = jsonObject.getAsJsonPrimitive("monthDate").getAsString();
                            // monthDate arrives as hex. It is expanded to a bit string and then to
                            // the bookable days, which are only logged.
                            String binaryScheduleMonthDate = StrUtil.hexString2binaryString(scheduleMonthDateHex);
                            String scheduleMonthDate = StrUtil.getRealMonthDay(binaryScheduleMonthDate);//有效的预定日期

                            String scheduleYear = jsonObject.getAsJsonPrimitive("year").getAsString();
                            String scheduleMonth = jsonObject.getAsJsonPrimitive("month").getAsString();
                            LogUtil.i(TAG, "有车位日期:" + scheduleYear + "-" + scheduleMonth + "-" + scheduleMonthDate);
                        }

                    } catch (Exception e) {
                        TipUtil.disCustomDialog(progressDialog);
                        e.printStackTrace();
                    }


                }
            }, new VolleyErrorListener());
            // Sets a 5-second timeout. With Volley's DefaultRetryPolicy, a retry count of -1
            // allows no retry, and the 0 multiplier means no backoff.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
            MyApplication.mQueue.add(request);
        } else {
            TipUtil.disCustomDialog(progressDialog);
        }

    }


    /**
     * Dismisses the loading dialog and shows VolleyErrorHelper's message for the failure.
     */
    private class VolleyErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            TipUtil.disCustomDialog(progressDialog);
            TipUtil.tipMsgCenter(SelectScheduledTimeActivity.this, VolleyErrorHelper.getMessage(error, SelectScheduledTimeActivity.this));

        }
    }


    /**
     * Encodes each row as StrUtil.formatRentTime(year, month, dayHex, periodHex) and joins the
     * rows with commas. With two rows the buffer holds "A,B,", and cutting the last character
     * gives "A,B". An empty list returns null. A scheduleDate that does not split into three parts
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getScheduleDateTime() {
        String scheduleDateTime = null;
        StringBuffer buffer = new StringBuffer();
        if (selectedMapList.size() > 1) {
            for (int i = 0; i < selectedMapList.size(); i++) {
                String[] tempDate = selectedMapList.get(i).get("scheduleDate").toString().split("-");
                String tempYear = tempDate[0].trim();
                String tempMonth = tempDate[1].trim();
                String tempDay = tempDate[2].trim();
                // The day number becomes a bit string through setBinaryDay, then hex. The period
                // text becomes a bit string laid out against timePeriodList, then hex.
                String binaryScheduleDay = StrUtil.setBinaryDay(tempDay);
                String scheduleDayHex = StrUtil.binaryString2hexString(binaryScheduleDay);
                String tempTimePeriod = selectedMapList.get(i).get("timePeriod").toString();

                String binaryScheduleTimePeriod = StrUtil.setBinaryScheduleTimePeriod(tempTimePeriod, timePeriodList);
                String scheduleTimePeriodHex = StrUtil.binaryString2hexString(binaryScheduleTimePeriod);
                LogUtil.i(TAG, "32位二进制预定日期:" + StrUtil.setBinaryDay(tempDay));
                LogUtil.i(TAG, "8位十六进制预定日期:" + scheduleDayHex);
                LogUtil.i(TAG, "48位二进制预定时间段:" + binaryScheduleTimePeriod);
                LogUtil.i(TAG, "8位十六进制预定时间段:" + scheduleTimePeriodHex);

                buffer.append(StrUtil.formatRentTime(tempYear, tempMonth, scheduleDayHex, scheduleTimePeriodHex) + ",");


            }
            // rentalDateTime keeps the trailing comma; only the returned value has it cut.
            rentalDateTime = buffer.toString();
            LogUtil.i(TAG, "rentalDateTime1:" + rentalDateTime.substring(0, rentalDateTime.length() - 1));
            scheduleDateTime = rentalDateTime.substring(0, rentalDateTime.length() - 1);
        } else if (selectedMapList.size() == 1) {
            String[] tempDate = selectedMapList.get(0).get("scheduleDate").toString().split("-");
            String scheduleYear = tempDate[0].trim();
            String scheduleMonth = tempDate[1].trim();
            String tempDay = tempDate[2].trim();
            String binaryScheduleDay = StrUtil.setBinaryDay(tempDay);
            String scheduleDayHex = StrUtil.binaryString2hexString(binaryScheduleDay);
            String tempTimePeriod = selectedMapList.get(0).get("timePeriod").toString();
            String binaryScheduleTimePeriod = StrUtil.setBinaryScheduleTimePeriod(tempTimePeriod, timePeriodList);
            String scheduleTimePeriodHex = StrUtil.binaryString2hexString(binaryScheduleTimePeriod);
            rentalDateTime = StrUtil.formatRentTime(scheduleYear, scheduleMonth, scheduleDayHex, scheduleTimePeriodHex);
            scheduleDateTime = rentalDateTime;
            LogUtil.i(TAG, "rentalDateTime2:" + rentalDateTime);
        }

        return scheduleDateTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so getSelectedTime has already read
        // the picked dates by the time they are cleared here. Each visit therefore starts with
        // nothing selected.
        if (selectedDateList != null && selectedDateList.size() > 0) {
            selectedDateList.clear();
        }
        calendarView.clearSelection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly, and the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_scheduled_title_back:
                finish();
                break;
            case R.id.ib_title_add:
                if (selectedMapList != null && selectedMapList.size() > 0) {
                    Intent inputParkCarIntent = new Intent();
                    inputParkCarIntent.setClass(this, CellParkCarActivity.class);
                    // getScheduleDateTime returns null only for an empty list, and this branch
                    // needs at least one row.
                    inputParkCarIntent.putExtra("scheduleTime", getScheduleDateTime());
                    // The isReBook flag this screen was launched with is passed on unchanged,
                    // defaulting to false.
                    inputParkCarIntent.putExtra("isReBook", getIntent().getBooleanExtra("isReBook", false));
                    startActivity(inputParkCarIntent);
                    // Finishing removes this screen, so pressing back from the next screen does
                    // not return here.
                    finish();
                } else {
                    TipUtil.tipMsg(this, getResources().getString(R.string.select_time_tip));
                }

                break;
            case R.id.schedule_time_period_tip:
                if (selectedDateList != null && selectedDateList.size() > 0) {
                    Intent timePeriodIntent = new Intent();
                    timePeriodIntent.setClass(this, ScheduleTimePeriodActivity.class);
                    timePeriodIntent.putStringArrayListExtra("selectedDateList", selectedDateList);
                    // Request code 3 pairs with result code 4 in onActivityResult.
                    startActivityForResult(timePeriodIntent, 3);
                } else {
                    TipUtil.tipMsg(this, getResources().getString(R.string.select_time_next_tip));
                }
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuffer buffer = new StringBuffer();

        // Only the request/result pairs 3/4 (new periods) and 2/1 (edited period) are handled. Any
        // other pair, such as a cancel, leaves the list unchanged.
        if (requestCode == 3 && resultCode == 4) {
            //从主动预定
            getTimePeriod(buffer, data);
            getSelectedTime(buffer.toString());
        } else if (requestCode == 2 && resultCode == 1) {
            //修改预定
            getModifyTimePeriod(data);
        }
    }

    /**
     * get selected time period from ScheduleTimePeriodActivity
     * @param buffer the string buffer for scheduled time period
     * @param data the data from ScheduleTimePeriodActivity
     */
    private void getTimePeriod(StringBuffer buffer, Intent data) {
        // Each period is followed by a space, so ["A","B"] gives "A B " with a trailing space.
        // That whole string becomes the timePeriod of every new row.
        if (data != null) {
            scheduledTimePeriodList = data.getStringArrayListExtra("scheduledTimePeriodList");

            for (int i = 0; i < scheduledTimePeriodList.size(); i++) {
                buffer.append(scheduledTimePeriodList.get(i) + " ");

            }
        }
    }

    /**
     * 用户添加预定 添加selectedMapList
     * @param rentTimePeriod 预约时间段
     */
    private void getSelectedTime(String rentTimePeriod) {
        // Every picked date gets its own map with the same period string. Booking a date again
        // adds a second row rather than merging with the first.
        for (int i = 0; i < selectedDateList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("scheduleDate", selectedDateList.get(i));
            map.put("timePeriod", rentTimePeriod);
            selectedMapList.add(map);
        }
        // onPostExecute is called directly on the main thread, so it runs at once. It clears the
        // picked dates and the selection, then adds a red decorator for every entry in dates.
        new ApiSimulator().onPostExecute(dates);
        // The adapter is rebuilt so the list shows the enlarged selectedMapList.
        scheduleTimeAdapter = new SelectedScheduleTimeAdapter(this, selectedMapList);
        scheduleTimeListView.setAdapter(scheduleTimeAdapter);

    }

    private void getModifyTimePeriod(Intent data) {
        if (data != null) {
            modifyTimePeriod = data.getStringExtra("newTimePeriod");
            // The old row is removed and its replacement appended, so an edited row moves to the
            // end of the list. For example, editing row 0 of [a, b] gives [b, a'].
            selectedMapList.remove(modifyPosition);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("scheduleDate", modifyDate);
            map.put("timePeriod", modifyTimePeriod);
            selectedMapList.add(map);
            scheduleTimeAdapter = new SelectedScheduleTimeAdapter(this, selectedMapList);
            scheduleTimeListView.setAdapter(scheduleTimeAdapter);
        }
    }


    private class MyDateSetChangeListener implements OnDateSelectedListener {

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

            // Strings and CalendarDay objects are added and removed together so the two lists stay
            // parallel. Removal drops the first equal entry.
            if (selected) {
                selectedDateList.add(dateFormat.format(date.getDate()));
                dates.add(date);
            } else {
                selectedDateList.remove(dateFormat.format(date.getDate()));
                dates.remove(date);
            }


        }
    }


    /**
     * Clears the current selection and marks the given dates on the calendar
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {


        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -2);
            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // Skipped when the activity is closing, so the calendar view is not touched.
            if (isFinishing()) {
                return;
            }

            if (selectedDateList != null && selectedDateList.size() > 0) {
                selectedDateList.clear();
            }
            calendarView.clearSelection();

            // Decorators are added, not replaced, so earlier red marks stay.
            calendarView.addDecorator(new EventDecorator(Color.RED, calendarDays));
        }
    }


    private class MyMonthSetChangeListener implements OnMonthChangedListener {

        @Override
        public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            // Each page turn refetches availability for the month shown, converting the zero-based
            // month as initCalendar does; for example, index 11 requests month=12.
            LogUtil.i(TAG, "---year---" + date.getYear());
            LogUtil.i(TAG, "---month---" + date.getMonth());
            String yearParam = String.valueOf(date.getYear());
            int tempMonthParam = (date.getMonth()) + 1;
            String monthParam = String.valueOf(tempMonthParam);
            getAvailableMonthDay(yearParam, monthParam);


        }
    }
}
