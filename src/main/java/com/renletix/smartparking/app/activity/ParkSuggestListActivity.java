/*
 * Lists the search results handed over by the caller and returns the chosen place to it. The
 * results arrive as a list of maps in the intent extras; the adapter shows each entry's "title",
 * "address" and "distance" strings. Tapping an entry that has a title and a "pAddress" returns
 * result code 12 with the name, address and "uid". The map text returns code 111 with no data, and
 * the back image just finishes.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 搜索 列表
 * 
 */
public class ParkSuggestListActivity extends Activity {
	private ListView list = null;
	MyAdapter adapter = null;
	private List<Map<String, Object>> listItem;
	private TextView suggestBackMap;
	/**
	 * Result code the caller receives when a place has been picked.
	 */
	protected static final int RESULT_OK_MAP = 12;
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Intent intent = new Intent();
			// Code 111 with an empty intent tells the caller the user went back to the map without
			// picking.
			setResult(111, intent);
			finish();
		}
	};
	private TextView searchSuggestId;
	private ImageView suggestbackid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("ActivityName", getClass().getSimpleName());
		setContentView(R.layout.activity_park_suggest_list);

		list = (ListView) findViewById(R.id.listView02);
		suggestbackid = (ImageView) findViewById(R.id.suggestbackid);
		suggestbackid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		suggestBackMap = (TextView) findViewById(R.id.suggestBackMap);
		suggestBackMap.setOnClickListener(backListener);
		searchSuggestId = (TextView) findViewById(R.id.searchSuggestId);
		Intent intent = this.getIntent();
		// The whole result list is stored as the first element of the "key1" parcelable list, so
		// the extras must exist and that element must be a List of Maps.
		listItem = (List<Map<String, Object>>) intent.getExtras().getParcelableArrayList("key1").get(0);
		searchSuggestId.setText("搜索地点：" + intent.getExtras().getString("searchText"));
		adapter = new MyAdapter(ParkSuggestListActivity.this);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only title and pAddress are checked, but uid is read with toString as well, so
				// every selectable entry needs a uid.
				if (listItem.get(pos) != null) {
					if (listItem.get(pos).get("pAddress") != null
							&& listItem.get(pos).get("title") != null) {
						Intent mainIntent = new Intent().setClass(
								ParkSuggestListActivity.this,
								MenuActivity.class);
						// The intent is handed back through setResult and is not started here.
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						Bundle bundle = new Bundle();
						bundle.putString("pname", listItem.get(pos).get("title")
								.toString());
						bundle.putString("result", listItem.get(pos).get(
								"pAddress").toString());
						bundle.putString("uid", listItem.get(pos).get("uid")
								.toString());
						mainIntent.putExtras(bundle);
						setResult(RESULT_OK_MAP, mainIntent);
						finish();
					}

				}
			}
		});

	}

	/*********************************************************************************************************
	 * 商圈model
	 */
	public final class ViewHolder {
		public TextView online_place_list_item_textview; // 商圈名称
		public TextView online_address_list_item_textview; // 商圈地址
		public TextView online_distance_list_item_textview; // 距中心点距离

	}

	/**
	 * Reads listItem from the enclosing activity, so the list must be set before setAdapter is
	 * called.
	 */
	public class MyAdapter extends BaseAdapter {// 请注意这个是内部类
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			// Returns the entry's title rather than the whole map.
			return listItem.get(position).get("title");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The new holder is thrown away when a recycled view comes in; the holder stored in
			// the view's tag is used instead.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.auto_item, null);

				holder.online_place_list_item_textview = (TextView) convertView
						.findViewById(R.id.online_place_list_item_textview); // 商圈名称
				holder.online_address_list_item_textview = (TextView) convertView
						.findViewById(R.id.online_address_list_item_textview); // 商圈地址
				holder.online_distance_list_item_textview = (TextView) convertView
						.findViewById(R.id.online_distance_list_item_textview); // 距中心点距离

				holder.online_distance_list_item_textview.setVisibility(View.VISIBLE);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Values are cast to String, so non-string values under these keys would throw
			// ClassCastException.
			holder.online_place_list_item_textview.setText((String) listItem
					.get(position).get("title")); // 商圈名称
			holder.online_address_list_item_textview.setText((String) listItem
					.get(position).get("address")); // 商圈地址
			holder.online_distance_list_item_textview
					.setText((String) listItem.get(position).get("distance")); // 距中心点距离
			holder.online_distance_list_item_textview
					.setText((String) listItem.get(position).get("distance"));

			return convertView;
		}

	}
}
