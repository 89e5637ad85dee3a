/*
 * Lets a user pick rental days on a multi-select calendar, attach hourly time periods to them, and
 * build an encoded rental-time string from the result. Dates tapped on the calendar collect in
 * selectedDateList. The confirm tip sends them to RentTimePeriodActivity for a time period, or
 * opens the modify flow when a single already-listed date is picked. onActivityResult turns the
 * replies into rentalDate/timePeriod maps in selectedMapList, which the swipe list shows and lets
 * the user delete or edit. The title button then either posts the encoded list to the server, when
 * opened with edit data, or forwards it to CellInputPhoneActivity.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.SelectedRentTimeAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.custom.MyMapList;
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
import com.renletix.smartparking.app.swipemenulistview.SwipeMenuView;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Request codes pair with result codes: 7/8 adds periods for new dates, and 5/6 replaces one
 * listed entry. On a successful update, result code 10 is returned to the caller.
 */
public class SelectHourRentTimeActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "HourRentTimeActivity";
    /**
     * Produces the yyyy-MM-dd strings that are stored as rentalDate and compared in
     * selectRentTimePeriod. Every date string must go through this one format for those equals
     * checks to match.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private ImageButton ibBack;
    private TextView tvAddDateTime;
    private MaterialCalendarView calendarView;
    private LinearLayout selectDateOk;
    /**
     * CalendarDay objects for the dates ticked since the last clear. They are kept in step with
     * selectedDateList and later passed to the red EventDecorator.
     */
    private ArrayList<CalendarDay> dates = new ArrayList<>();
    /**
     * Formatted dates currently selected on the calendar. onResume and ApiSimulator.onPostExecute
     * empty it, so it holds only the selection in progress.
     */
    private ArrayList<String> selectedDateList = new ArrayList<>();
    private ArrayList<String> selectedTimePeriodList = new ArrayList<>();
    /**
     * Master list of rentals; each map holds the keys "rentalDate" and "timePeriod". It backs the
     * adapter, and getRentalDateTime encodes it.
     */
    private List<Map<String, Object>> selectedMapList = new ArrayList<>();
    private CustomProgressDialog progressDialog;
    private List<String> timePeriodList;
    private SelectedRentTimeAdapter selectedRentTimeAdapter;
    private SwipeMenuView swipeMenuView;
    private int currentTileSize;
    private SwipeMenuListView selectedRentListView;
    private String newTimePeriod;
    private String modifyDate;
    /**
     * Index into selectedMapList that getNewTimePeriod replaces when the modify screen returns.
     */
    private int modifyPosition;
    /**
     * Set only when the intent carried a non-empty editMapList. It switches the title button from
     * forwarding to a server update.
     */
    private boolean isFromEditParking;
    private String rentalId;
    private String rentalDateTime;
    private SharedPreferences locationCityPreference;
    private String cityName;
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_rent_time);
        // The calendar is bound before initView and setListeners, because setListeners attaches
        // listeners to calendarView.
        initCalendar();
        initView();
        setListeners();
        // Runs last so that selectedRentListView, created in initView, exists before the edit data
        // fills its adapter.
        getEditData();
    }
    // 初始化日历控件，禁止选择今天之前的日期
    private void initCalendar()
    {
        ButterKnife.bind(this);
        calendarView=(MaterialCalendarView)findViewById(R.id.calendarView);
        currentTileSize = 60;
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        // Today becomes the minimum date, so earlier days cannot be selected.
        calendarView.setMinimumDate(CalendarDay.from(CalendarDay.today().getYear(),CalendarDay.today().getMonth(),CalendarDay.today().getDay()));
    }
    private void initView()
    {
        ibBack = (ImageButton)findViewById(R.id.rental_time_title_back);
        tvAddDateTime = (TextView)findViewById(R.id.rental_time_title_other);
        selectDateOk = (LinearLayout)findViewById(R.id.rent_time_period_tip);
        // 获取出租时段列表
        timePeriodList = StrUtil.setRentalTimePeriodList(this);
        // 初始化滑动删除列表
        initSwipeMenuListView();
        getCityCode();
    }
    // 初始化滑动删除列表
    private void initSwipeMenuListView()
    {
        selectedRentListView = (SwipeMenuListView)findViewById(R.id.selected_rent_time);
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {
            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.font_red)));
                // dp2px turns the 90dp width into pixels for the screen density, for example 180px
                // at density 2.0.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        selectedRentListView.setMenuCreator(creator);
        // 删除选中项
        selectedRentListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index)
            {

                // The creator adds one item, so index 0 is the delete button. Removing from
                // selectedMapList and notifying the adapter updates the list in place.
                switch (index)
                {
                    case 0:
                        selectedMapList.remove(position);
                        selectedRentTimeAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        selectedRentListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 修改选中项
                modifyRentalTime(position);
            }
        });
    }
    // 跳转到时间段页面，修改出租时间段
    private void modifyRentalTime(int position)
    {
        // The position is stored before the result comes back, because getNewTimePeriod reads
        // modifyPosition to know which entry to replace.
        this.modifyPosition = position;
        if ((selectedMapList != null) && (selectedMapList.size() > 0))
        {
            Map<String, Object> map = selectedMapList.get(position);
            if (map != null)
            {
                // The stored date and period are sent to RentTimePeriodActivity for editing.
                // Request code 5 expects result 6 with the new values.
                modifyDate = map.get("rentalDate").toString();
                String timePeriod = map.get("timePeriod").toString();
                Bundle bundle = new Bundle();
                bundle.putString("modifyRentalItem", timePeriod);
                bundle.putString("modifyRentalDate", modifyDate);
                Intent modifyIntent = new Intent(SelectHourRentTimeActivity.this, RentTimePeriodActivity.class);
                modifyIntent.putExtras(bundle);
                startActivityForResult(modifyIntent, 5);
            }
        }
    }
    // dp转换为px，返回转换后的值
    private int dp2px(int dp)
    {
        // applyDimension multiplies by the display density; the cast truncates, so 1.5dp-scale
        // fractions round down.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
    private void getCityCode()
    {
        //获得城市缓存
        locationCityPreference = getSharedPreferences("locationCity", Context.MODE_MULTI_PROCESS);
        // The city name saved under locationCity is preferred; MyApplication.cityUtils is used
        // only when that value is empty.
        cityName = locationCityPreference.getString("locationCityName", "");
        if(StringUtils.isEmpty(cityName))
            cityName = MyApplication.cityUtils.getCity();
        LogUtil.e(TAG, "cityName--" + cityName);
        Cursor cursor = CityDbUtil.queryCityCode(SelectHourRentTimeActivity.this, cityName);
        // Only the first row's first column is read. If no row matches, cityCode is left as it
        // was.
        if (cursor != null && cursor.moveToFirst())
        {
            cityCode = cursor.getString(0);
        }
    }
    // 日历控件设置监听事件
    private void setListeners()
    {
        ibBack.setOnClickListener(this);
        tvAddDateTime.setOnClickListener(this);
        calendarView.setOnMonthChangedListener(new MyMonthSetChangeListener());
        calendarView.setOnDateChangedListener(new MyDateSetChangeListener());
        selectDateOk.setOnClickListener(this);
    }
    // 获取编辑车位传过来的数据，初始化选中的出租时段列表
    private void getEditData()
    {
        if ((getIntent() != null) && (getIntent().getExtras() != null))
        {
            // Entries from the edit screen arrive with the keys editRentalDate and
            // editRentalTimePeriod. They are copied into fresh maps under the keys the rest of the
            // activity uses.
            MyMapList mapList = (MyMapList)getIntent().getExtras().getSerializable("editMapList");
            rentalId = getIntent().getExtras().getString("rentalId");
            // Only a non-empty list counts as coming from the edit screen. With an empty list,
            // isFromEditParking stays false and the adapter is not created here.
            if (mapList.getMapList().size() > 0)
            {
                // 是来自于编辑车位界面
                isFromEditParking = true;
                for (int i = 0; i < mapList.getMapList().size(); i++)
                {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("rentalDate", mapList.getMapList().get(i).get("editRentalDate"));
                    map.put("timePeriod", mapList.getMapList().get(i).get("editRentalTimePeriod"));
                    selectedMapList.add(map);
                }
                selectedRentTimeAdapter = new SelectedRentTimeAdapter(this, selectedMapList);
                selectedRentListView.setAdapter(selectedRentTimeAdapter);
            }
        }
    }

    // 获得日历控件选取的时间
    private String getRentalDateTime()
    {
        StringBuffer buffer = new StringBuffer();
        // Each entry becomes one StrUtil.formatRentTime piece. With several entries they are
        // joined by commas and the trailing comma is cut, so pieces A and B give "A,B". One entry
        // gives a single piece with no comma. An empty list returns null.
        if (selectedMapList.size() > 1)
        {
            for (int i = 0; i < selectedMapList.size(); i++)
            {
                // 日历出租时间, 时间格式为： yyyy-MM-dd
                String[] tempDate = selectedMapList.get(i).get("rentalDate").toString().split("-");
                String tempYear = tempDate[0].trim();
                String tempMonth = tempDate[1].trim();
                String rentalMonth;
                // 若月份不以0开头，则不需要截取
                if (tempMonth.startsWith("0"))
                    rentalMonth = tempMonth.substring(tempMonth.length() - 1);
                else
                    rentalMonth = tempMonth;
                String tempDay = tempDate[2].trim();
                // The day is turned into a binary string by StrUtil.setBinaryDay and then into
                // hex. The period is encoded against timePeriodList the same way.
                String rentalDayHex = StrUtil
                        .binaryString2hexString(StrUtil.setBinaryDay(tempDay));
                // 时间段
                String tempTimePeriod = selectedMapList.get(i).get("timePeriod").toString();
                String binaryRentalTimePeriod = StrUtil.setBinaryRentalTimePeriod(tempTimePeriod, timePeriodList);
                String rentalTimePeriodHex = StrUtil.binaryString2hexString(binaryRentalTimePeriod);

                LogUtil.i(TAG, "32位二进制出租日期:" + StrUtil.setBinaryDay(tempDay));
                LogUtil.i(TAG, "8位十六进制出租日期:" + rentalDayHex);
                LogUtil.i(TAG, "时间段:" + tempTimePeriod);
                LogUtil.i(TAG, "48位二进制出租时间段:" + binaryRentalTimePeriod);
                LogUtil.i(TAG, "8位十六进制出租时间段:" + rentalTimePeriodHex);

                // The result of getRentalDateTime is cached in rentalDateTime as well as returned.
                buffer.append(StrUtil.formatRentTime(tempYear, rentalMonth, rentalDayHex, rentalTimePeriodHex) + ",");
            }
            rentalDateTime = buffer.toString();
            LogUtil.i(TAG, "rentalDateTime1:" + rentalDateTime.substring(0, rentalDateTime.length() - 1));
            return rentalDateTime.substring(0, rentalDateTime.length() - 1);
        }
        else if (selectedMapList.size() == 1)
        {
            String[] tempDate = selectedMapList.get(0).get("rentalDate").toString().split("-");
            String rentalYear = tempDate[0].trim();
            String tempMonth = tempDate[1].trim();
            String rentalMonth;
            // 若月份不以0开头，则不需要截取
            if (tempMonth.startsWith("0"))
                rentalMonth = tempMonth.substring(tempMonth.length() - 1);
            else
                rentalMonth = tempMonth;
            String tempDay = tempDate[2].trim();
            String rentalDayHex = StrUtil
                    .binaryString2hexString(StrUtil.setBinaryDay(tempDay));

            String tempTimePeriod = selectedMapList.get(0).get("timePeriod").toString();
            String binaryRentalTimePeriod = StrUtil.setBinaryRentalTimePeriod(tempTimePeriod, timePeriodList);
            String rentalTimePeriodHex = StrUtil.binaryString2hexString(binaryRentalTimePeriod);

            rentalDateTime = StrUtil.formatRentTime(rentalYear, rentalMonth, rentalDayHex, rentalTimePeriodHex);
            LogUtil.i(TAG, "32位二进制出租日期:" + StrUtil.setBinaryDay(tempDay));
            LogUtil.i(TAG, "8位十六进制出租日期:" + rentalDayHex);
            LogUtil.i(TAG, "时间段:" + tempTimePeriod);
            LogUtil.i(TAG, "48位二进制出租时间段:" + binaryRentalTimePeriod);
            LogUtil.i(TAG, "8位十六进制出租时间段:" + rentalTimePeriodHex);
            LogUtil.i(TAG, "rentalDateTime2:" + rentalDateTime);
            return rentalDateTime;
        }
        return null;
    }

    // 修改出租时间
    private void updateRentalDatetime()
    {
        progressDialog = CustomProgressDialog.createDialog(SelectHourRentTimeActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // The dialog stays up until onResponse or VolleyErrorListener dismisses it.
        TipUtil.showCustomDialog(this.progressDialog);
        // The encoded list is wrapped in square brackets and paired with rentalId. The whole query
        // is encrypted into the single parameter p, with f=0 sent alongside.
        final String params = "rentalId=" + this.rentalId + "&rentalDateTime=[" + getRentalDateTime() + "]";
        String encryptParam = MySecurity.encryptBaseUrl(params, MySecurity.forp);
        String url = URLConst.URL_UPDATE_RENTAL_TIME + "?p=" + encryptParam + "&f=0";
        LogUtil.i(TAG, "params:" + params);
        LogUtil.i(TAG, "URL:" + url);
        StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        TipUtil.disCustomDialog(progressDialog);
                        try
                        {
                            // The response body is decrypted with the same MySecurity.forp key
                            // before it is parsed as JSON.
                            String decodeResponse = MySecurity.decode(response, MySecurity.forp);
                            JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(decodeResponse,
                                    JsonObject.class);
                            LogUtil.i(TAG, "isSuccess:" + jsonObject.getAsJsonPrimitive("isSuccess"));
                            LogUtil.i(TAG, "jsonObject:" + jsonObject);
                            // toString on a JsonPrimitive keeps quotes for strings, so only a JSON
                            // boolean true matches "true" here.
                            String isSuccess = jsonObject.getAsJsonPrimitive("isSuccess").toString();
                            if ("true".equals(isSuccess))
                            {
                                // 若修改出租时间成功，则把已选中的出租时间返回给编辑车位页面
                                Intent editParkingIntent = new Intent(SelectHourRentTimeActivity.this,
                                        CellEditParkingActivity.class);
                                MyMapList myMapList = new MyMapList();
                                myMapList.setMapList(selectedMapList);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("selectedMapList", myMapList);
                                editParkingIntent.putExtras(bundle);
                                // Result code 10 carries the current selectedMapList back to the
                                // edit screen as a MyMapList under "selectedMapList".
                                setResult(10, editParkingIntent);
                                finish();
                                TipUtil.tipMsg(SelectHourRentTimeActivity.this, "修改出租时间成功");
                            }
                            else
                                TipUtil.tipMsg(SelectHourRentTimeActivity.this, "修改出租时间失败");
                        }
                        catch (Exception e)
                        {
                            // A failure while decoding or parsing only closes the dialog; the user
                            // gets no message.
                            TipUtil.disCustomDialog(progressDialog);
                            e.printStackTrace();
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.mQueue.add(request);
    }

    /**
     * Shared error callback for the update request: it closes the progress dialog and shows the
     * message from VolleyErrorHelper.
     */
    private class VolleyErrorListener implements Response.ErrorListener
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            TipUtil.disCustomDialog(progressDialog);
            TipUtil.tipMsgCenter(SelectHourRentTimeActivity.this, VolleyErrorHelper.getMessage(error, SelectHourRentTimeActivity.this));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rental_time_title_back:
                finish();
                break;
            // 标题栏完成按钮，若从编辑车位页面过来，则修改出租时间，否则，跳转到手机号码页面
            case R.id.rental_time_title_other:
                // Both branches first require at least one rental entry and show select_time_tip
                // otherwise.
                if (isFromEditParking)
                {

                    if ((selectedMapList != null) && (selectedMapList.size() > 0))
                        // 修改出租时间
                        updateRentalDatetime();
                    else
                        TipUtil.tipMsg(SelectHourRentTimeActivity.this, getResources().getString(R.string.select_time_tip));
                }
                else
                {
                    if ((selectedMapList != null) && (selectedMapList.size() > 0))
                    {
                        Intent inputPhoneIntent = new Intent();
                        inputPhoneIntent.setClass(SelectHourRentTimeActivity.this, CellInputPhoneActivity.class);
                        // Outside the edit flow, the same encoded string from getRentalDateTime is
                        // handed to the phone-number screen without a server call.
                        inputPhoneIntent.putExtra("rentalDateTime", getRentalDateTime());
                        startActivity(inputPhoneIntent);
                    }
                    else
                        TipUtil.tipMsg(SelectHourRentTimeActivity.this, getResources().getString(R.string.select_time_tip));
                }
                break;
            case R.id.rent_time_period_tip:
                selectRentTimePeriod();
                break;
        }
    }

    /**
     * Opens the period picker for the dates selected on the calendar, or shows
     * select_time_next_tip when none are selected.
     */
    private void selectRentTimePeriod()
    {
        if ((selectedDateList != null) && (selectedDateList.size() > 0))
        {
            // 若添加时间和修改时间相同，则是修改时间
            if ((selectedDateList.size() == 1) && (selectedMapList.size() > 0))
            {
                int matchedIndex = -1;
                for (int i = 0; i < selectedMapList.size(); i++)
                {
                    Map<String, Object> map = selectedMapList.get(i);
                    // The comparison relies on both strings coming from dateFormat, so the
                    // yyyy-MM-dd text matches exactly.
                    if ((selectedDateList.get(0).equals(map.get("rentalDate").toString())))
                    {
                        matchedIndex = i;
                        break;
                    }
                }
                if (matchedIndex >= 0)
                {
                    modifyRentalTime(matchedIndex);
                }
                else
                {
                    Intent timePeriodIntent = new Intent();
                    timePeriodIntent.setClass(SelectHourRentTimeActivity.this, RentTimePeriodActivity.class);
                    timePeriodIntent.putStringArrayListExtra("selectedDateList", selectedDateList);
                    startActivityForResult(timePeriodIntent, 7);
                }
            }
            else
            {
                // Several dates, or a date with no existing entry, go to the add flow. All the
                // selected dates share the one period chosen there.
                Intent timePeriodIntent = new Intent();
                timePeriodIntent.setClass(SelectHourRentTimeActivity.this, RentTimePeriodActivity.class);
                timePeriodIntent.putStringArrayListExtra("selectedDateList", selectedDateList);
                startActivityForResult(timePeriodIntent, 7);
            }
        }
        else
            TipUtil.tipMsg(SelectHourRentTimeActivity.this, getResources().getString(R.string.select_time_next_tip));
    }

    // 接收传递过来的出租时间
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.e(TAG, "---onActivityResult---");
        StringBuffer buffer = new StringBuffer();
        // onActivityResult runs before onResume. That lets getSelectedTime read selectedDateList
        // before onResume clears it.
        if (requestCode == 7 && resultCode == 8)
        {
            getTimePeriod(data, buffer);
            getSelectedTime(buffer.toString());
        }
        else if (requestCode == 5 && resultCode == 6)
        {
            getNewTimePeriod(data);
        }
        // Other request and result code pairs, such as cancelled screens, fall through here with
        // no change to the list.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getTimePeriod(Intent data, StringBuffer buffer)
    {
        if (data != null)
        {
            // The chosen periods arrive under rentalTimePeriodList and are joined with a space
            // after each one, so ["A","B"] becomes "A B ".
            selectedTimePeriodList = data.getStringArrayListExtra("rentalTimePeriodList");
            if (!selectedTimePeriodList.isEmpty())
            {
                for (int i = 0; i < selectedTimePeriodList.size(); i++)
                {
                    buffer.append(selectedTimePeriodList.get(i) + " ");
                }
            }
        }
    }

    private void getNewTimePeriod(Intent data)
    {
        if (data != null)
        {
            newTimePeriod = data.getStringExtra("newRentalTimePeriod");
            modifyDate = data.getStringExtra("rentalDate");
            // The old entry is removed and the new one appended, so an edited entry moves to the
            // end of the list. The adapter is rebuilt on the list.
            selectedMapList.remove(modifyPosition);
            HashMap<String, Object> map = new HashMap<>();
            map.put("rentalDate", modifyDate);
            map.put("timePeriod", newTimePeriod);
            selectedMapList.add(map);
            selectedRentTimeAdapter = new SelectedRentTimeAdapter(this, selectedMapList);
            selectedRentListView.setAdapter(selectedRentTimeAdapter);
        }
    }

    private void getSelectedTime(String rentTimePeriod)
    {
        // Each selected date gets its own map that shares the same period string.
        for(int i = 0; i < selectedDateList.size(); i++)
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("rentalDate", selectedDateList.get(i));
            map.put("timePeriod", rentTimePeriod);
            selectedMapList.add(map);
        }
        // onPostExecute is called directly on the UI thread, so doInBackground does not run. The
        // decorator is applied at once with the current dates list, and the calendar selection is
        // cleared.
        new ApiSimulator().onPostExecute(dates);
        selectedRentTimeAdapter = new SelectedRentTimeAdapter(this, selectedMapList);
        selectedRentListView.setAdapter(selectedRentTimeAdapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 清空选中的日期，但是保留选中的时间段
        if ((selectedDateList != null) && (selectedDateList.size() > 0))
            selectedDateList.clear();
        calendarView.clearSelection();
    }

    private class MyDateSetChangeListener implements OnDateSelectedListener
    {
        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected)
        {
            if (selected)
            {
                // 出租日期转换为yyyy-MM-dd格式
                selectedDateList.add(dateFormat.format(date.getDate()));
                dates.add(date);
                LogUtil.e(TAG, "--" + date.getYear());
                LogUtil.e(TAG, "--" + (date.getMonth() + 1));
                LogUtil.e(TAG, "--" + date.getDay());
                LogUtil.e(TAG, "--" + dateFormat.format(date.getDate()));
                calendarView.invalidateDecorators();
                LogUtil.e(TAG, "出租日期列表:" + dates.size());
                LogUtil.e(TAG, "出租日期列表:" + selectedDateList.size());
            }
            else
            {
                // Deselecting removes the equal string and the equal CalendarDay, which keeps the
                // two lists in step.
                selectedDateList.remove(dateFormat.format(date.getDate()));
                dates.remove(date);
            }
        }
    }

    private class MyMonthSetChangeListener implements OnMonthChangedListener
    {
        @Override
        public void onMonthChanged(MaterialCalendarView widget, CalendarDay date)
        {}
    }

    /**
     * Its doInBackground returns the shared dates list after a pause and ignores the calendar
     * value it computes. onPostExecute clears the selection and marks the given days in red.
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>>
    {
        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids)
        {
            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -2);
            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays)
        {
            super.onPostExecute(calendarDays);
            // Skips all view changes once the activity is finishing.
            if (isFinishing())
                return;
            // 清空选中的日期，但是保留选中的时间段
            if ((selectedDateList != null) && (selectedDateList.size() > 0))
                selectedDateList.clear();
            calendarView.clearSelection();
            // A new EventDecorator is added on each call, with the same dates list that
            // MyDateSetChangeListener keeps growing.
            calendarView.addDecorator(new EventDecorator(Color.RED, calendarDays));
        }
    }

    /**
     * 点击返回键关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // finish is called for back, and then super handles the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }
}
