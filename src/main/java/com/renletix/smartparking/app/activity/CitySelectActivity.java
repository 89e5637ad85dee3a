/*
 * Shows a searchable, letter-indexed list of cities read from the local city database. It saves
 * the chosen city's code and name into the "cityCode" shared preferences, then opens
 * CellSelectActivity. onCreate must run initView, getData and setListeners in that order: getData
 * needs cityListView from initView, and the listeners need the cityAdapter that getData builds.
 * Search, clear and reload all refill the one cityList every adapter is built on, then call
 * notifyDataSetChanged. Picking a row, or the located-city row, commits the preferences before the
 * next screen starts.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.CityAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.City;
import com.renletix.smartparking.app.custom.MyLetterSortView;
import com.renletix.smartparking.app.store.CityDbUtil;
import com.renletix.smartparking.app.util.EditUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CitySelectActivity extends Activity implements View.OnClickListener{

    private static String TAG = "CitySelectActivity";

    private TextView cellTitleText;
    private ImageButton cellTitleBack;
    /**
     * Read from the launching intent in initView; in this class they are only written to the log.
     */
    private String cityName;
    private String cityCode;
    private MyLetterSortView myLetterSortView;
    /**
     * Single backing list for every CityAdapter made here; it is cleared and refilled in place, so
     * onItemClick positions always index the rows on screen.
     */
    private List<City> cityList = new ArrayList<>();
    private ListView cityListView;
    private TextView tvMiddleLetter;
    private EditText et_search;
    private Button btn_clear;
    private CityAdapter cityAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * Editor of the "cityCode" preferences file opened in initView; the item and located-city
     * clicks write "cityCode" and "cityName" through it and commit synchronously.
     */
    private SharedPreferences.Editor cityCodeEdit;
    private SharedPreferences cityCodePrefer;
    private RelativeLayout locationCityLayout;
    private TextView tvCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        LogUtil.i(TAG, "onCreate()");

        initView();
        getData();
        setListeners();
    }

    /**
     * Loads the full city list into cityList. With no rows cityList is left as it was; a new
     * adapter on it is built either way.
     */
    private void getData() {
        // The query below runs synchronously on the UI thread, so the dialog is shown and
        // dismissed around it before any row is read.
        progressDialog = CustomProgressDialog.createDialog(CitySelectActivity.this);
        progressDialog.setMessage("正在加载数据...");
        TipUtil.showCustomDialog(progressDialog);
        Cursor cursor = CityDbUtil.queryCityList(CitySelectActivity.this);
        LogUtil.e(TAG,"城市数目："+(cursor == null ? 0 : cursor.getCount()));
        TipUtil.disCustomDialog(progressDialog);
        // Columns are read by index: 0 code, 4 name, 2 pinyin, 3 initials.
        if (cursor != null&&cursor.getCount()>0) {
            // Clearing matters because the clear button and an emptied search box reload into the
            // same list; without it every city would appear twice.
            if(!cityList.isEmpty()){
                cityList.clear();
            }
            while (cursor.moveToNext()){
                    City city = new City();
                    city.setCityCode(cursor.getString(0));
                    city.setCityName(cursor.getString(4));
                    city.setPinyin(cursor.getString(2));
                    city.setInitials(cursor.getString(3));
                    cityList.add(city);
            }
            cursor.close();
        }
        // A fresh adapter is made on each call, so anything set on the previous one, such as the
        // selected position, is lost.
        cityAdapter = new CityAdapter(CitySelectActivity.this, cityList);
        cityListView.setAdapter(cityAdapter);
    }

    private void initView() {
        if(getIntent()!=null){
            cityName= getIntent().getStringExtra("cityName");
            cityCode = getIntent().getStringExtra("cityCode");
            LogUtil.e(TAG,"cityName"+cityName);
            LogUtil.e(TAG,"cityCode"+cityCode);
        }

        cellTitleBack = (ImageButton)findViewById(R.id.ib_title_back);
        cellTitleText = (TextView)findViewById(R.id.tv_title_text);
        cityListView = (ListView) findViewById(R.id.city_list_view);
        myLetterSortView = (MyLetterSortView) findViewById(R.id.myLetterSortView);
        tvMiddleLetter = (TextView) findViewById(R.id.tv_mid_letter);
        myLetterSortView.setTextView(tvMiddleLetter);
        et_search = (EditText)findViewById(R.id.et_search);
        btn_clear = (Button)findViewById(R.id.btn_clear);
        tvCityName = (TextView)findViewById(R.id.tv_city_name);
        //当前定位的城市
        locationCityLayout = (RelativeLayout)findViewById(R.id.rl_location_city);
        // The located city comes from MyApplication.cityUtils; when it is empty the label is
        // blanked and a location-failed tip is shown instead.
        if(StringUtils.isNotEmpty(MyApplication.cityUtils.getCity())){
            tvCityName.setText(MyApplication.cityUtils.getCity());
        }else{
            TipUtil.tipMsg(this,"定位失败!");
            tvCityName.setText("");
        }
        cellTitleText.setText("城市列表");
        // The preferences are opened with MODE_MULTI_PROCESS, and the editor is kept for the
        // activity's lifetime.
        cityCodePrefer = getSharedPreferences("cityCode", Context.MODE_MULTI_PROCESS);
        cityCodeEdit = cityCodePrefer.edit();
    }

    private void setListeners(){
        btn_clear.setOnClickListener(this);
        cellTitleBack.setOnClickListener(this);
        cityListView.setOnItemClickListener(new MyItemClickListener());
        et_search.addTextChangedListener(new MyCitySearchChangeListener());
        myLetterSortView.setOnTouchingLetterChangedListener(new SortLetterListener());
        locationCityLayout.setOnClickListener(this);
    }

    /**
     * 清除搜索、返回及当前定位城市的点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the back case uses this intent.
        Intent localIntent = new Intent();
        switch (v.getId()) {
            case R.id.btn_clear:
                // Setting empty text fires onTextChanged, which already hides the button and
                // reloads, so the full list is loaded again by the next call.
                et_search.setText("");
                getData();
                cityAdapter.notifyDataSetChanged();
                break;
            case R.id.ib_title_back:
                localIntent.setClass(CitySelectActivity.this, CellSelectActivity.class);
                // finish only schedules destruction, so the following startActivity still opens
                // CellSelectActivity.
                finish();
                startActivity(localIntent);
                break;
            case R.id.rl_location_city:
                // The located city's code is looked up by its Baidu name, as CellSelectActivity
                // does; a name with no row leaves any "cityCode" saved earlier as it was.
                cityCodeEdit.putString("cityName",MyApplication.cityUtils.getCity());
                Cursor located = CityDbUtil.queryCityCode(this, MyApplication.cityUtils.getCity());
                if (located != null && located.moveToFirst()) {
                    cityCodeEdit.putString("cityCode", located.getString(0));
                    located.close();
                }
                cityCodeEdit.commit();
                Intent locationBack = new Intent(this, CellSelectActivity.class);
                startActivity(locationBack);
                break;
        }
    }


    /**
     * 搜索城市文本框监听事件
     *
     */
    private class MyCitySearchChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text is passed whole to CityDbUtil.searchCity, and cityList is emptied
            // first, so a search with no match leaves an empty list on screen.
            if(s.length()>0){
                btn_clear.setVisibility(View.VISIBLE);
                Cursor cursor = CityDbUtil.searchCity(CitySelectActivity.this, String.valueOf(s));
                cityList.clear();
                // A null cursor is treated as no match.
                if (cursor == null) {
                    cityAdapter.notifyDataSetChanged();
                } else {
                    if (cursor.moveToFirst()) {
                        do {
                            City city1 = new City();
                            city1.setCityCode(cursor.getString(0));
                            city1.setCityName(cursor.getString(4));
                            city1.setPinyin(cursor.getString(2));
                            city1.setInitials(cursor.getString(3));
                            cityList.add(city1);
                        } while (cursor.moveToNext());
                        LogUtil.i("CellSelectActivity","city=="+cityList.toString());
                    }
                    cursor.close();
                    cityAdapter.notifyDataSetChanged();
                }
            }else{
                // An emptied box restores the full city list from the database and hides the clear
                // button.
                btn_clear.setVisibility(View.GONE);
                getData();
                cityAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * city列表监听器
     *
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // position indexes cityList directly, which holds because the adapter was built on
            // that same list.
            LogUtil.e(TAG,"cityCode=="+cityList.get(position).getCityCode());
            LogUtil.e(TAG,"cityName=="+cityList.get(position).getCityName());

            cityCodeEdit.putString("cityCode",cityList.get(position).getCityCode());
            cityCodeEdit.putString("cityName",cityList.get(position).getCityName());
            cityCodeEdit.commit();

            // This activity is not finished, so it stays under CellSelectActivity with the picked
            // row marked.
            cityAdapter.setSelectPosition(position);
            cityAdapter.notifyDataSetChanged();
             Intent localIntent = new Intent(CitySelectActivity.this, CellSelectActivity.class);
             startActivity(localIntent);
        }
    }

    /**
     * 城市列表快速导航
     *
     */
    private class SortLetterListener implements MyLetterSortView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            // The adapter maps the touched letter's first character to the first row in that
            // section; -1 means no city sits under that letter, and the list is left where it is.
            int position = cityAdapter.getPositionForSection(s.charAt(0));

            if (position != -1) {
                cityListView.setSelection(position);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, EditUtil decides from the focused view and the touch whether the keyboard
        // should close, and the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager)CitySelectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions take the same route Activity.dispatchTouchEvent uses: window first, then
        // onTouchEvent as fallback.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


}
