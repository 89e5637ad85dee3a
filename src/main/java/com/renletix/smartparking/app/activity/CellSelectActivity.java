/*
 * Lists the parking places of one city for selection, with a letter bar and name search. onCreate
 * runs initView, initCity, initData and setListeners in that order: views must exist before the
 * city name is shown, and the city code must be resolved before the local database is queried. If
 * the local database has rows for the city code, they are used; otherwise the places are fetched
 * from the server, saved locally and then re-read. Either way, setCellData builds cellList from
 * the database. Search, clearing and item clicks all work on the shared cellList. Choosing a place
 * stores it in MyApplication.appCell before opening CellInputParkingActivity.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.CellAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Cell;
import com.renletix.smartparking.app.custom.MyLetterSortView;
import com.renletix.smartparking.app.listener.VolleyErrorListener;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.store.CellUtil;
import com.renletix.smartparking.app.store.CityDbUtil;
import com.renletix.smartparking.app.util.ChineseToEnglish;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.EditUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.RequestParamsUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 地点
 *
 */
public class CellSelectActivity extends Activity implements View.OnClickListener{

    private static String TAG = "CellSelectActivity";
    /**
     * Rows currently shown. setCellData refills it with the whole city, the search watcher
     * replaces it with matches, and list positions index into it.
     */
    private List<Cell> cellList = new ArrayList<Cell>();
    /**
     * Collects the places parsed from one server response; the screen displays the database copy
     * instead.
     */
    private List<Cell> cellServerList;
    private RelativeLayout rlCity;
    private TextView tvCityName;
    //获取缓存
    private SharedPreferences cityCodePreferences;

    private String cityName;
    private String cityCode;
	/**
	 * Last measured gap between root-view height and layout height. Because it starts at 0, a
	 * first pass with a zero gap changes nothing.
	 */
	private int preHeight = 0;
	private RelativeLayout cellRootLayout;
	private RelativeLayout rlApplyCell;
    
	private EditText etSearchCell;
	private Button btnClear;//清空按钮
	private ListView cellListView;
	private CellAdapter cellAdapter;
	private MyLetterSortView letterSortView;

    // 用于记录从首页地点界面传送过来的类型值
    private SharedPreferences loginFrom;
    /**
     * Shared editor for "LoginFrom"; both back paths write "ComeFrom" = "parkInfo" through it.
     */
    private SharedPreferences.Editor edit;

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        setContentView(R.layout.activity_cell_select);
        initView();
        initCity();
        initData();
        setListeners();
    }

	private void initView() {
		
		 TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
		 tvTitle.setText("选择地点");
        
        // 用于记录从首页地点界面传送过来的类型值
        loginFrom = getSharedPreferences("LoginFrom", Context.MODE_PRIVATE);
        edit = loginFrom.edit();

		cellListView = (ListView) findViewById(R.id.cell_list_view);
		// An empty list until the rows come, so that search and the letter bar work meanwhile.
		cellAdapter = new CellAdapter(this, cellList);
		cellListView.setAdapter(cellAdapter);
		letterSortView = (MyLetterSortView) findViewById(R.id.myLetterSortView);
		etSearchCell = (EditText) findViewById(R.id.et_search);
		btnClear = (Button) findViewById(R.id.btn_clear);
		tvCityName = (TextView) findViewById(R.id.tv_city);
		rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        cellRootLayout = (RelativeLayout) findViewById(R.id.cell_root_layout);
        rlApplyCell = (RelativeLayout) findViewById(R.id.rl_apply_cell);

    }

    private void initCity() {

        //获取城市缓存，为空时取当前定位城市
        cityCodePreferences = this.getSharedPreferences("cityCode", Context.MODE_MULTI_PROCESS);
        // The city name cached under "cityName" is used first; an empty or absent value falls back
        // to the located city from MyApplication.cityUtils.
        cityName = cityCodePreferences.getString("cityName", "");

        LogUtil.i(TAG,"cityName:"+cityName );
        if (StringUtils.isEmpty(cityName)){
            cityName = MyApplication.cityUtils.getCity();
        }
        //根据城市名拿到城市代码
        Cursor cityCodeCursor = CityDbUtil.queryCityCode(this, cityName);
        // Only the first column of the first row is read; with no matching row, cityCode stays
        // null and later queries receive null.
        if (cityCodeCursor != null && cityCodeCursor.moveToFirst()) {
            cityCode = cityCodeCursor.getString(0);
        }
        LogUtil.i(TAG,"cityCode:"+cityCode );

        tvCityName.setText(cityName);
    }

    private void initData() {

        // This cursor only tests whether rows exist; setCellData runs its own query.
        Cursor cursor = CellUtil.queryCell(this, cityCode);
        //如果local中有地点信息
        if (cursor!=null && cursor.getCount()>0){
            setCellData(cityCode);
        }else {//如果local中没有地点信息，获取之从server获取加入local
            // The progress dialog is shown only on the server path. It is dismissed in both
            // response branches and also passed to VolleyErrorListener.
            progressDialog = CustomProgressDialog.createDialog(this);
            TipUtil.showCustomDialog(progressDialog);
            String url = RequestParamsUtil.getParkListUrl(this, cityCode);
            LogUtil.i(TAG, "url:" + url);
            cellServerList = new ArrayList<>();
            StringRequest cellRequest = new StringRequest(url,new Response.Listener() {
                @Override
                public void onResponse(Object response) {

                    // The body is decoded with MySecurity.forp before JSON parsing. A false
                    // "isSuccess" only dismisses the dialog and leaves the list empty.
                    String responseMsg = MySecurity.decode((String) response, MySecurity.forp);
                    JsonObject jsonObject = CommonUtil.getGsonObject().fromJson(responseMsg, JsonObject.class);
                    LogUtil.i(TAG, "jsonObject:" + jsonObject);
                    if (!jsonObject.getAsJsonPrimitive("isSuccess").getAsBoolean()) {
                        TipUtil.disCustomDialog(progressDialog);
                    } else {

                        TipUtil.disCustomDialog(progressDialog);
                        JsonArray jsonArray = jsonObject.getAsJsonArray("parkings");
                        for (int i=0;i<jsonArray.size();i++){
                            JsonObject gsonObj = jsonArray.get(i).getAsJsonObject();
                            Cell cell = CommonUtil.getGsonObject().fromJson(gsonObj, Cell.class);
                            String pingyin = ChineseToEnglish.getPingYin(cell.getName());
                            cell.setPinyin(pingyin);
                            // The key is the capital first letter of the name's pinyin.
                            cell.setKey(StrUtil.getCapitalFirstLetter(pingyin));
                            cellServerList.add(cell);
                            //保存地点信息到本地数据库
                            String cellId = cell.getId();

                            // paramKey and paramValue are parallel arrays of nine entries each:
                            // the i-th column name pairs with the i-th value, so both must change
                            // together.
                            String[] paramKey = {"cellId","cellName","cellStatus","cellNum","cellPinyin","cellKey","cityCode","price","isshort" };
                            String[] paramValue = {cell.getId(), cell.getName(), cell.getStatus(), cell.getNum(), cell.getPinyin(), cell.getKey(), cityCode, cell.getPrice(),cell.getIsshort()};
                            // Each row is saved under the place id with the current time in
                            // milliseconds.
                            CellUtil.saveCellValue(CellSelectActivity.this,cellId,paramKey,paramValue,System.currentTimeMillis());
                        }
                        // Re-reads the rows just saved, so the list matches the database rather
                        // than the parsed objects.
                        setCellData(cityCode);
                    }
                }
            }, new VolleyErrorListener(this,progressDialog));
            // Sets a 5000 ms timeout, a retry count of -1 and a backoff multiplier of 0, so Volley
            // makes no retry after the first timeout.
            cellRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0));
            MyApplication.mQueue.add(cellRequest);
        }

    }

	private void setCellData(String cityCode) {
		Cursor cursor = CellUtil.queryCell(this, cityCode);
		// With no rows, the method returns without touching cellList or the adapter, and whatever
		// was listed stays.
		if (cursor != null && cursor.getCount() > 0){
            if (!cellList.isEmpty()){
                cellList.clear();
            }
            // A fresh cursor starts before the first row, so moveToNext visits every row from the
            // first. Columns 0 to 5, 9 and 10 are read; columns 6 to 8 are not.
            while (cursor.moveToNext()) {
                Cell cell = new Cell();
                cell.setId(cursor.getString(0));
                cell.setName(cursor.getString(1));
                cell.setStatus(cursor.getString(2));
                cell.setNum(cursor.getString(3));
                cell.setPinyin(cursor.getString(4));
                cell.setKey(cursor.getString(5));
                cell.setCityCode(cityCode);
                cell.setPrice(cursor.getString(9));
                cell.setIsshort(cursor.getString(10));
                cellList.add(cell);
            }

            // A new adapter replaces the old one, and -1 clears any highlighted row.
            cellAdapter = new CellAdapter(this, cellList);
            cellAdapter.setSelectPosition(-1);
            cellListView.setAdapter(cellAdapter);
        }

	}

	private void setListeners(){

        rlCity.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		findViewById(R.id.ib_title_back).setOnClickListener(this);
		findViewById(R.id.rl_apply_cell).setOnClickListener(this);

        // Watches layout passes to detect the soft keyboard and toggle the apply entry.
        cellRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
        //设置点击右侧字母导航条时，listview滑动到对应位置
		letterSortView.setOnTouchingLetterChangedListener(new SortListViewListener());
		//设置listview的item点击事件
		cellListView.setOnItemClickListener(new MyCellItemClickListener());
		//设置搜索框的文本监听事件
        etSearchCell.addTextChangedListener(new MyCellChangeListener());

	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ib_title_back:
			intent.setClass(CellSelectActivity.this, MenuActivity.class);
            // commit() stores "ComeFrom" before MenuActivity starts; the system back key follows
            // the same path in onKeyDown.
            edit.putString("ComeFrom","parkInfo");
            edit.commit();
			startActivity(intent);
			finish();
			break;
		case R.id.btn_clear:
			// Emptying the text already triggers onTextChanged, which reloads the full list; the
			// reload and notify below repeat that work.
			etSearchCell.setText("");
            setCellData(cityCode);
			cellAdapter.notifyDataSetChanged();
			break;
		case R.id.rl_city:
			intent.setClass(CellSelectActivity.this,CitySelectActivity.class);
            intent.putExtra("cityName",cityName);
            intent.putExtra("cityCode",cityCode);
			startActivity(intent);
			break;
        case R.id.rl_apply_cell:
            intent.setClass(CellSelectActivity.this,CellApplyOpenActivity.class);
            intent.putExtra("cityName",cityName);
            intent.putExtra("cityCode",cityCode);
            startActivity(intent);
            break;
		default:
			// Only the four registered views reach this switch; any other id throws
			// IllegalArgumentException.
			throw new IllegalArgumentException();
		}
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After handling back, it returns false and finishes the activity explicitly rather than
        // through the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(CellSelectActivity.this, MenuActivity.class);
            edit.putString("ComeFrom","parkInfo");
            edit.commit();
            startActivity(intent);
            finish();
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

	@Override
	protected void onResume() {

		super.onResume();
        LogUtil.i(TAG,"onResume");
	}

    private class MyCellItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            //将选择的地点对应cityCode放入缓存
            SharedPreferences.Editor editor =cityCodePreferences.edit();
            // Stores the current city's code under "cityCode", not a per-place value, and commits
            // synchronously.
            editor.putString("cityCode", cityCode);
            editor.commit();

            cellAdapter.setSelectPosition(position);
            cellAdapter.notifyDataSetChanged();

            // position indexes cellList as it is now, which after a search holds only the matching
            // rows.
            Cell cell = cellList.get(position);
            LogUtil.i(TAG,"one cell:"+cell.toString());
            Intent intent = new Intent();

            // The chosen place reaches CellInputParkingActivity through this application field,
            // not an intent extra.
            MyApplication.appCell = cell;

            intent.setClass(CellSelectActivity.this, CellInputParkingActivity.class);
            startActivity(intent);
        }
    }

    private class MyCellChangeListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Non-empty text switches to a database search limited to cityCode; empty text
            // restores the full list and hides the clear button.
            if (s.length() > 0) {
                btnClear.setVisibility(View.VISIBLE);

                //根据输入地点名查找，且只在该地点所对应的城市中查找
                Cursor cursor = CellUtil.searchCell(CellSelectActivity.this,cityCode,s.toString());
                // Cleared before reading, so a null cursor or one with no rows leaves an empty
                // list.
                cellList.clear();//清空adapter的数据
                if (cursor == null) {
                    cellAdapter.notifyDataSetChanged();
                } else {
                    if (cursor.moveToFirst()) {
                        do {

                            Cell cell = new Cell();
                            cell.setId(cursor.getString(0));
                            cell.setName(cursor.getString(1));
                            cell.setStatus(cursor.getString(2));
                            cell.setNum(cursor.getString(3));
                            cell.setPinyin(cursor.getString(4));
                            cell.setKey(cursor.getString(5));
                            cell.setCityCode(cityCode);
                            cell.setPrice(cursor.getString(9));
                            cell.setIsshort(cursor.getString(10));

                            cellList.add(cell);

                        } while (cursor.moveToNext());
                        LogUtil.i("CellSelectActivity","cellList=="+cellList.toString());
                    }
                    cellAdapter.notifyDataSetChanged();
                }
            } else {
                btnClear.setVisibility(View.GONE);
                setCellData(cityCode);
                cellAdapter.notifyDataSetChanged();
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 设置右侧导航条监听
     */
    private class SortListViewListener implements MyLetterSortView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            // Only the first character of the touched letter is looked up; -1 means there is no
            // section, and the list stays where it is.
            int position = cellAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                cellListView.setSelection(position);
            }
        }
    }


    /**
     * 软键盘弹出时隐藏申请开通入口，收起时重新显示
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
        @Override
        public void onGlobalLayout() {

            // When the soft keyboard opens, the layout shrinks while the root view keeps its
            // height. For example, root 1920 px and layout 1800 px give 120, which is above 100,
            // so the apply entry is hidden; root 1920 px and layout 1900 px give 20, so it shows.
            int currHeight = cellRootLayout.getRootView().getHeight()
                    - cellRootLayout.getHeight();
            // Visibility changes only when the gap differs from the last pass, so repeated passes
            // with the same gap do nothing.
            if (preHeight != currHeight) {
                preHeight = currHeight;
                if (currHeight > 100) {
                    rlApplyCell.setVisibility(View.GONE);
                } else {
                    rlApplyCell.setVisibility(View.VISIBLE);
                }
            }
        }
    }

	/**
	 * 重写该方法，达到点击其他区域隐藏输入法的目的
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// On each press, if EditUtil says the focused view should hide input, the keyboard is
			// hidden; the touch is then dispatched normally.
			if (EditUtil.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first and fall back to onTouchEvent when the window does
		// not consume them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

}
